/*
 * Binds the billing service in startSetup, then serves three paths that depend on mService:
 * inventory pages and consumption run on threads from runAsync and report through answer on the
 * main looper, while a purchase starts with launchPurchaseFlow and ends when the host passes the
 * activity result to handleActivityResult. Purchase data becomes a Purchase only after
 * verifyPurchase accepts its signature, and every outcome reaches a listener as an IabResult, with
 * the helper's own failures taking negative codes.
 */
package com.jaltalin.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Talks to the Play Store's in-app billing service (API version 3) for managed ("inapp") items.
 * Setup binds the service; inventory queries and consumption run on a thread of their own and
 * answer on the main thread. A purchase counts only when its signature verifies with the
 * public key given here.
 */
public class IabHelper {
	static final String TAG = "IabHelper";

	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	/**
	 * The helper's own codes are negative so they never equal the service codes above, which start
	 * at 0.
	 */
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_VERIFICATION_FAILED = -1003;

	public static final String ITEM_TYPE_INAPP = "inapp";
	public static final String RESPONSE_CODE = "RESPONSE_CODE";
	public static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
	public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	public static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
	public static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
	public static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
	/**
	 * getPurchases returns this token while more owned items remain; passing it back fetches the
	 * next page.
	 */
	public static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";

	static final int API_VERSION = 3;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	Context mContext;
	String mSignatureBase64;
	boolean mDebugLog = false;
	boolean mSetupDone = false;
	/**
	 * Jobs started by runAsync whose answer has not yet run on the main thread; isAsyncInProgress
	 * reads it.
	 */
	int mAsyncCount = 0;
	IInAppBillingService mService;
	ServiceConnection mServiceConn;
	/**
	 * Tied to the main looper whatever thread builds the helper, so every async answer runs there.
	 */
	Handler mHandler = new Handler(Looper.getMainLooper());

	// The purchase flow under way, if any
	int mRequestCode;
	/**
	 * Set only while a purchase flow is pending; handleActivityResult claims and clears it.
	 */
	OnIabPurchaseFinishedListener mPurchaseListener;

	public IabHelper(Context ctx, String base64PublicKey) {
		mContext = ctx;
		mSignatureBase64 = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// A null binder means no usable service, reported as billing unavailable without
				// finishing setup.
				if (service == null) {
					listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
							"Billing service unavailable on device."));
					return;
				}
				mService = IInAppBillingService.Stub.asInterface(service);
				try {
					// The service must support API version 3 for inapp items; any other code goes
					// straight to the listener and setup stays undone.
					int response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
					if (response != BILLING_RESPONSE_RESULT_OK) {
						listener.onIabSetupFinished(new IabResult(response, "Error checking for billing v3 support."));
						return;
					}
				} catch (Exception e) {
					listener.onIabSetupFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing."));
					return;
				}
				// mSetupDone turns true only here, after both the binder and the support check
				// succeed.
				mSetupDone = true;
				logDebug("In-app billing setup successful.");
				listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				// With the reference cleared, later calls through mService fall into their
				// exception branches until a new connection arrives.
				mService = null;
			}
		};

		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		// When the bind is refused the connection is dropped, so dispose will not unbind it, and
		// the listener hears billing unavailable at once on the calling thread.
		if (!mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)) {
			mServiceConn = null;
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
					"Billing service unavailable on device."));
		}
	}

	public boolean isSetupDone() {
		return mSetupDone;
	}

	public boolean isAsyncInProgress() {
		return mAsyncCount > 0;
	}

	public void dispose() {
		mSetupDone = false;
		// Unbinds only if a bind succeeded, and dropping the purchase listener makes a later
		// handleActivityResult return false.
		if (mServiceConn != null) {
			mContext.unbindService(mServiceConn);
			mServiceConn = null;
		}
		mService = null;
		mPurchaseListener = null;
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		queryInventoryAsync(false, null, listener);
	}

	/**
	 * Queries the owned purchases. Sku details are not kept, as nothing reads them, so
	 * querySkuDetails and moreSkus change nothing.
	 */
	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
									final QueryInventoryFinishedListener listener) {
		// The service is read once here, so the worker uses the binding current at the call; if it
		// is null, the NullPointerException is caught below and reported as
		// IABHELPER_REMOTE_EXCEPTION.
		final IInAppBillingService service = mService;
		runAsync(new Runnable() {
			public void run() {
				final Inventory inv = new Inventory();
				IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
				try {
					String continueToken = null;
					// Pages through owned items until no continuation token comes back; a failing
					// page ends the loop and keeps the purchases verified so far.
					do {
						Bundle owned = service.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, continueToken);
						int response = getResponseCode(owned);
						if (response != BILLING_RESPONSE_RESULT_OK) {
							result = new IabResult(response, "Error refreshing inventory (querying owned items).");
							break;
						}
						ArrayList<String> dataList = owned.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
						ArrayList<String> signatureList = owned.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
						// Data and signature lists are paired by index; a purchase that fails
						// verification is logged and left out, not reported as an error.
						for (int i = 0; i < dataList.size(); i++) {
							if (verifyPurchase(mSignatureBase64, dataList.get(i), signatureList.get(i))) {
								inv.addPurchase(new Purchase(dataList.get(i), signatureList.get(i)));
							} else {
								Log.w(TAG, "Purchase signature verification FAILED, not adding it.");
							}
						}
						continueToken = owned.getString(INAPP_CONTINUATION_TOKEN);
					} while (!TextUtils.isEmpty(continueToken));
				} catch (Exception e) {
					result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Error refreshing inventory: " + e);
				}
				final IabResult finalResult = result;
				// The listener always runs on the main thread and gets the inventory even when the
				// result is a failure.
				answer(new Runnable() {
					public void run() {
						listener.onQueryInventoryFinished(finalResult, inv);
					}
				});
			}
		});
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
								   OnIabPurchaseFinishedListener listener, String extraData) {
		try {
			// Runs on the calling thread; with mService null this throws and the catch below
			// reports IABHELPER_REMOTE_EXCEPTION.
			Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
			int response = getResponseCode(buyIntentBundle);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
				return;
			}
			PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
			// Request code and listener are stored before the purchase screen starts, so
			// handleActivityResult can match the result that comes back.
			mRequestCode = requestCode;
			mPurchaseListener = listener;
			act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (Exception e) {
			// A failure after storing the listener clears it, so no later result with this request
			// code is taken for this purchase.
			mPurchaseListener = null;
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Failed to start the purchase flow: " + e), null);
		}
	}

	/**
	 * Takes the result of the purchase flow under way; other request codes are left to the caller.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Returning false leaves the result to other handlers; on a match the listener is claimed
		// and cleared first, so each flow is answered once.
		if (mPurchaseListener == null || requestCode != mRequestCode) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		mPurchaseListener = null;

		if (data == null) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
			return true;
		}
		int responseCode = getResponseCode(data.getExtras());
		String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
		String dataSignature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);

		// Success needs both RESULT_OK and response 0; for example RESULT_OK with RESPONSE_CODE 7
		// falls to the last branch and reports IabResult 7, "Problem purchasing item.".
		if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK) {
			if (purchaseData == null || dataSignature == null) {
				listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "IAB returned null purchaseData or dataSignature"), null);
			} else if (!verifyPurchase(mSignatureBase64, purchaseData, dataSignature)) {
				listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed"), null);
			} else {
				try {
					listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), new Purchase(purchaseData, dataSignature));
				} catch (Exception e) {
					// Purchase data that does not parse as JSON ends here as
					// IABHELPER_BAD_RESPONSE.
					listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
				}
			}
		} else if (resultCode == Activity.RESULT_CANCELED) {
			// A cancelled screen reports USER_CANCELED whatever response code it carried.
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled."), null);
		} else {
			listener.onIabPurchaseFinished(new IabResult(responseCode, "Problem purchasing item."), null);
		}
		return true;
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		final IInAppBillingService service = mService;
		runAsync(new Runnable() {
			public void run() {
				IabResult result;
				try {
					// The purchase token names the item to consume; the listener gets the same
					// purchase back with the result.
					int response = service.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
					result = response == BILLING_RESPONSE_RESULT_OK
							? new IabResult(response, "Successful consume of sku " + purchase.getSku())
							: new IabResult(response, "Error consuming sku " + purchase.getSku());
				} catch (Exception e) {
					result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Error consuming sku " + purchase.getSku() + ": " + e);
				}
				final IabResult finalResult = result;
				answer(new Runnable() {
					public void run() {
						listener.onConsumeFinished(purchase, finalResult);
					}
				});
			}
		});
	}

	// Starts a job off the main thread; it is in progress until its answer runs on the main thread.
	void runAsync(Runnable job) {
		// Counted on the calling thread before the job starts, so isAsyncInProgress is true as
		// soon as an async call returns.
		mAsyncCount++;
		new Thread(job).start();
	}

	void answer(final Runnable callback) {
		mHandler.post(new Runnable() {
			public void run() {
				// The count drops just before the listener runs, so inside the callback this job
				// no longer counts as in progress.
				mAsyncCount--;
				callback.run();
			}
		});
	}

	static int getResponseCode(Bundle b) {
		// A missing bundle or code counts as OK; otherwise any Number is accepted, Integer or Long
		// alike.
		Object o = b == null ? null : b.get(RESPONSE_CODE);
		if (o == null) return BILLING_RESPONSE_RESULT_OK;
		return ((Number) o).intValue();
	}

	/**
	 * SHA1withRSA over the purchase JSON with the base64 X.509 public key; an empty or malformed
	 * key verifies nothing.
	 */
	static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
		// An empty argument fails verification without touching the key.
		if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
			return false;
		}
		try {
			// The key is decoded and parsed on every call; bad base64, a key that is not RSA or a
			// malformed signature lands in the catch and returns false.
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(key);
			sig.update(signedData.getBytes("UTF-8"));
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			Log.e(TAG, "Signature verification failed: " + e);
			return false;
		}
	}

	void logDebug(String msg) {
		if (mDebugLog) Log.d(TAG, msg);
	}
}
