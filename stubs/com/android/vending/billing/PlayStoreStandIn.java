// Stand-in for the Play Store's billing service (no Play Store here). It answers unpaid: it
// supports "inapp", owns nothing, hands out a buy intent for any sku and knows no token to
// consume. Only a test's own call to addOwnedPurchase gives it an owned purchase. It is there only
// where a run or test binds it as the device's Play Store.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class PlayStoreStandIn extends IInAppBillingService.Stub {
    static final int OK = 0;
    static final int BILLING_UNAVAILABLE = 3;
    static final int ITEM_NOT_OWNED = 8;

    private final Context context;
    private final ArrayList<String> ownedData = new ArrayList<String>();
    private final ArrayList<String> ownedSignatures = new ArrayList<String>();
    private final ArrayList<String> ownedTokens = new ArrayList<String>();

    public PlayStoreStandIn(Context context) {
        this.context = context;
    }

    public synchronized void addOwnedPurchase(String purchaseJson, String signature) throws JSONException {
        ownedTokens.add(new JSONObject(purchaseJson).getString("purchaseToken"));
        ownedData.add(purchaseJson);
        ownedSignatures.add(signature);
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return "inapp".equals(type) ? OK : BILLING_UNAVAILABLE;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        // Even an owned sku gets a buy intent with OK here, where the Play Store answers
        // ITEM_ALREADY_OWNED.
        Intent buy = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending")
                .putExtra("packageName", packageName).putExtra("sku", sku).putExtra("developerPayload", developerPayload);
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", OK);
        answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, buy, PendingIntent.FLAG_IMMUTABLE));
        return answer;
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", OK);
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(ownedData));
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>(ownedSignatures));
        return answer;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        int i = ownedTokens.indexOf(purchaseToken);
        if (i < 0) {
            return ITEM_NOT_OWNED;
        }
        ownedTokens.remove(i);
        ownedData.remove(i);
        ownedSignatures.remove(i);
        return OK;
    }
}
