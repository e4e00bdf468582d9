/*
 * Keeps the signed JSON and signature exactly as given and reads four fields from it; a string
 * that is not a JSON object makes the constructor throw JSONException.
 */
package com.jaltalin.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An in-app purchase, read from the purchase JSON that the Play Store signs.
 */
public class Purchase {
	String mOrderId;
	String mSku;
	String mDeveloperPayload;
	String mToken;
	String mOriginalJson;
	String mSignature;

	public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
		mOriginalJson = jsonPurchaseInfo;
		mSignature = signature;
		// optString yields an empty string for a missing key, so an absent field reads as ""
		// rather than null.
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		mOrderId = o.optString("orderId");
		mSku = o.optString("productId");
		mDeveloperPayload = o.optString("developerPayload");
		// This token is what IabHelper.consumeAsync hands the service to consume the purchase.
		mToken = o.optString("purchaseToken");
	}

	public String getOrderId() { return mOrderId; }
	public String getSku() { return mSku; }
	public String getDeveloperPayload() { return mDeveloperPayload; }
	public String getToken() { return mToken; }
	public String getOriginalJson() { return mOriginalJson; }
	public String getSignature() { return mSignature; }

	/** The signed purchase JSON, which GooglePay posts beside the signature. */
	@Override
	public String toString() {
		return mOriginalJson;
	}
}
