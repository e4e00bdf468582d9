/*
 * Runs Google Play in-app purchases through an IabHelper and reports each purchase to the server
 * at mNoticeUrl. An item is consumed only after the server answers 200. Setup starts in the
 * constructor; once it is done, every purchase still owned is sent again, so items left unconsumed
 * earlier get delivered. The host activity must forward onActivityResult to handlePayResult. The
 * mIsPaying flag blocks new payments from pay until a report fails or consumption ends.
 */
package com.jaltalin.pay;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.jaltalin.base.SCHttp;
import com.jaltalin.base.SCHttpDelegate;
import com.jaltalin.util.IabHelper;
import com.jaltalin.util.IabResult;
import com.jaltalin.util.Inventory;
import com.jaltalin.util.Purchase;
import com.u776.poke.android.xm.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class GooglePay {

	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

	// Debug tag, for logging
	static final String TAG = "GooglePay";

	// The helper object
	IabHelper mHelper;

	// Activity
	Activity mGameActivity = null;

	/**
	 * pay sets this flag. It is cleared only by a failed or abandoned purchase, a non-200 or
	 * failed server report, or the end of consumption.
	 */
	boolean mIsPaying = false;

	// (arbitrary) request code for the purchase flow
	static final int RC_REQUEST = 10001;

	/**
	 * The server endpoint that receives each purchase's data and signature by HTTP POST.
	 */
	String mNoticeUrl;

	/**
	 * checkPlayServices runs before the helper exists and can end the whole process on an
	 * unsupported device. Setup is asynchronous, so a pay call made before it finishes shows the
	 * failure toast.
	 */
	public GooglePay(Activity activity,
			String base64EncodedPublicKey, String url) {
		mGameActivity = activity;
		mNoticeUrl = url;

		checkPlayServices();

		// Create the helper, passing it our context and the public key to
		// verify signatures with

		mHelper = new IabHelper(mGameActivity, base64EncodedPublicKey);

		// enable debug logging (for a production application, you should set
		// this to false).
		mHelper.enableDebugLogging(false);

		// Start setup. This is asynchronous and the specified listener
		// will be called once setup completes.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				// A failed setup skips the initial inventory query; complain only logs the result.
				if (!result.isSuccess()) {
					// Oh noes, there was a problem.
					complain("Problem setting up in-app billing: " + result);
					return;
				}
				// Have we been disposed of in the meantime? If so, quit.
				if (mHelper == null)
					return;

				// IAB is fully set up. Now, let's get an inventory of stuff we
				// own.
				mHelper.queryInventoryAsync(mGotInventoryListener);
			}
		});
	}


	public void pay(final String sku,final String externData) {

		// The checks run left to right, so isValidHits is reached, and updates its click time,
		// only when no payment is active. Any of the three conditions shows the same in-progress
		// toast.
		if (mIsPaying ||!isValidHits()|| mHelper.isAsyncInProgress()) {
			mGameActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(mGameActivity,mGameActivity.getString(R.string.google_paying_msg), Toast.LENGTH_SHORT).show();
				}
			});
			return;
		}

		Log.i(TAG, "pay:" + sku + "," + externData);
		if (!mHelper.isSetupDone()) {
			mGameActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(mGameActivity,mGameActivity.getString(R.string.call_googlepay_fail), Toast.LENGTH_SHORT).show();
				}
			});
			return;
		}
		// The flag is set before the asynchronous query, so a second pay arriving meanwhile is
		// rejected.
		mIsPaying = true;

		mGameActivity.runOnUiThread(new Runnable() {
			public void run() {
				List<String> querySkus = new ArrayList<String>();
				querySkus.add(sku);
				// The query covers only this sku; its result decides between buying the item and
				// resending an existing purchase.
				mHelper.queryInventoryAsync(true,querySkus,
						new IabHelper.QueryInventoryFinishedListener(){
							@Override
							public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
								Log.i(TAG, "pay1:" + sku + "," + externData);
								// A failed query does not stop the purchase. The purchase flow is
								// launched anyway, as if the item were not owned.
								if(result.isFailure()){
									mGameActivity.runOnUiThread(new Runnable() {
										public void run() {
											Log.d(TAG, "Buy gas button clicked.");


											// externData becomes the developer payload. RC_REQUEST
											// is the code handlePayResult must receive for the
											// helper to process the result.
											mHelper.launchPurchaseFlow(mGameActivity, sku,
													RC_REQUEST, mPurchaseFinishedListener, externData);

										}
									});

								}else{
									Log.i(TAG, "pay2:" + sku + "," + externData);

									// An item already owned but not consumed is not bought again.
									// Its existing purchase is reported to the server, and
									// consuming it afterwards frees the sku.
									if(inventory.getPurchase(sku) ==null){

										Log.i(TAG, "pay3:" + sku + "," + externData);
										mGameActivity.runOnUiThread(new Runnable() {
											public void run() {
												Log.d(TAG, "Buy gas button clicked.");


												mHelper.launchPurchaseFlow(mGameActivity, sku,
														RC_REQUEST, mPurchaseFinishedListener, externData);

											}
										});
									}else{
										Log.i(TAG, "pay4:" + sku + "," + externData);
										sendGoodInfoToWeb(inventory.getPurchase(sku));
									}

								}
							}
						}
				);
			}
		});


	}

	/**
	 * Call this from the host activity's onActivityResult. When the result is not the helper's
	 * purchase request, it is only logged.
	 */
	public void handlePayResult(int requestCode, int resultCode, Intent data){
		Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + ","
				+ data);
		if (mHelper == null)
			return;

		// Pass on the activity result to the helper for handling
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			// not handled, so handle it ourselves (here's where you'd
			// perform any handling of activity results not related to in-app
			// billing...
			Log.d(TAG, "onActivityResult handled by super activity.");
		} else {
			Log.d(TAG, "onActivityResult handled by IABUtil.");
		}
	}

	/**
	 * Setting mHelper to null makes each pending listener return early instead of using the
	 * released helper.
	 */
	public void dispose() {
		// very important:
		Log.d(TAG, "Destroying helper.");
		if (mHelper != null) {
			mHelper.dispose();
			mHelper = null;
		}
	}

	// Listener that's called when we finish querying the items and
	// subscriptions we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result,
											 Inventory inventory) {
			Log.d(TAG, "Query inventory finished.");

			// Have we been disposed of in the meantime? If so, quit.
			if (mHelper == null)
				return;

			// Is it a failure?
			if (result.isFailure()) {
				complain("Failed to query inventory: " + result);
				return;
			}

			Log.d(TAG, "Query inventory was successful.");

			/**
			 * Here is where you would check to see if the user has purchased
			 * anything and, if so, set up the app so they can use purchase.
			 */

			List<Purchase> allPurchase = inventory.getAllPurchases();

			// Every owned purchase found at startup is reported again. A purchase whose server
			// report failed in an earlier session is therefore sent once more.
			for (Purchase tmpPurchase : allPurchase) {
				if (verifyDeveloperPayload(tmpPurchase)) {
					sendGoodInfoToWeb(tmpPurchase);
				}
			}

			Log.d(TAG, "Initial inventory query finished; enabling main UI.");
		}
	};

	// Listener that's called when we finish querying the items and
	// subscriptions we own
	IabHelper.QueryInventoryFinishedListener mPayInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result,
											 Inventory inventory) {
			Log.d(TAG, "Query inventory finished.");

			// Have we been disposed of in the meantime? If so, quit.
			if (mHelper == null)
				return;

			// Is it a failure?
			if (result.isFailure()) {
				complain("Failed to query inventory: " + result);
				return;
			}

			Log.d(TAG, "Query inventory was successful.");

			/**
			 * Here is where you would check to see if the user has purchased
			 * anything and, if so, set up the app so they can use purchase.
			 */

			List<Purchase> allPurchase = inventory.getAllPurchases();

			for (Purchase tmpPurchase : allPurchase) {
				sendGoodInfoToWeb(tmpPurchase);
			}

			Log.d(TAG, "Initial inventory query finished; enabling main UI.");
		}
	};


	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		// On success mIsPaying stays true; the server report or the consumption clears it later.
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Log.d(TAG, "Purchase finished: " + result + ", purchase: "
					+ purchase);

			// if we were disposed of in the meantime, quit.
			if (mHelper == null) {
				mIsPaying = false;
				return;
			}

			if (result.isFailure()) {
				complain("Error purchasing: " + result);
				mIsPaying = false;
				return;
			}
			if (!verifyDeveloperPayload(purchase)) {
				complain("Error purchasing. Authenticity verification failed.");
				mIsPaying = false;
				return;
			}

			// The item is consumed only after the server accepts this report.
			sendGoodInfoToWeb(purchase);
			Log.d(TAG, "Purchase successful.");
		}
	};

	// Callback that's called when we try to consume some item
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			Log.d(TAG, "Consumption finished. Purchase: " + purchase
					+ ", result: " + result);


			// The flag is cleared first, whatever the result, so a failed consume does not leave
			// pay blocked. The purchase then stays owned and is resent by the next startup
			// inventory query.
			mIsPaying = false;

			if (mHelper == null)
				return;

			if (result.isSuccess()) {
				Log.d(TAG, "Consumption successful. Provisioning.");
			}else{
				complain("Error while consuming: " + result);
			}

			Log.d(TAG, "End consumption flow.");
		}
	};

	/**
	 * Verifies the developer payload of a purchase.
	 */
	boolean verifyDeveloperPayload(Purchase p) {
		String payload = p.getDeveloperPayload();

		/*
		 * TODO: verify that the developer payload of the purchase is correct.
		 * It will be the same one that you sent when initiating the purchase.
		 * 
		 * WARNING: Locally generating a random string when starting a purchase
		 * and verifying it here might seem like a good approach, but this will
		 * fail in the case where the user purchases an item on one device and
		 * then uses your app on a different device, because on the other device
		 * you will not have access to the random string you originally
		 * generated.
		 * 
		 * So a good developer payload has these characteristics:
		 * 
		 * 1. If two different users purchase an item, the payload is different
		 * between them, so that one user's purchase can't be replayed to
		 * another user.
		 * 
		 * 2. The payload must be such that you can verify it even when the app
		 * wasn't the one who initiated the purchase flow (so that items
		 * purchased by the user on one device work on other devices owned by
		 * the user).
		 * 
		 * Using your own server to store and verify developer payloads across
		 * app installations is recommended.
		 */

		return true;
	}

	void complain(String message) {
		Log.e(TAG, "**** TrivialDrive Error: " + message);
		alert("Error: " + message);
	}

	void alert(String message) {
	}



	/**
	 * Check to see that the device with Google Play services APK. If it is not
	 * installed, prompt the user to install/enable/update the Google Play
	 * services APK through Google Play Store.
	 */
	private boolean checkPlayServices() {
		// Returns false when Play services are missing or unusable on this device.
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mGameActivity);
		if (resultCode != ConnectionResult.SUCCESS) {
			// For a recoverable problem, a dialog offers to install, enable or update Play
			// services, using PLAY_SERVICES_RESOLUTION_REQUEST as its request code.
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				GooglePlayServicesUtil.getErrorDialog(resultCode, mGameActivity,
						PLAY_SERVICES_RESOLUTION_REQUEST).show();
			} else {
				Log.i(TAG, "This device is not supported");

				mGameActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(mGameActivity,mGameActivity.getString(R.string.device_not_supported), Toast.LENGTH_SHORT).show();
					}
				});

				// Otherwise the activity is finished and the process is killed, so nothing after
				// this call runs.
				mGameActivity.finish();
				System.gc();
				android.os.Process.killProcess(android.os.Process.myPid());

			}
			return false;
		}
		return true;
	}

	/**
	 * 将google返回的购买信息发送到自己的服务器,成功后消耗该商品
	 */
	private void sendGoodInfoToWeb(final Purchase tmpPurchase) {
		Log.i(TAG, "sendGoodInfoToWeb:" + tmpPurchase.toString());
		Log.i(TAG, "sendGoodInfoToWeb:" + tmpPurchase.getOriginalJson());
		Log.i(TAG, "sendGoodInfoToWeb:" + tmpPurchase.getOrderId());

		// The network call runs on a new thread; only consumption is posted back to the UI thread.
		new Thread() {
			public void run() {

				String signedData = tmpPurchase.toString();
				// The signed data sent is the purchase's toString() result. It and the signature
				// are both Base64-encoded without line breaks, so each fits in a single form
				// value.
				String signedDataBase64 = Base64.encodeToString(signedData.getBytes(), Base64.NO_WRAP);

				String signatureBase64 = Base64.encodeToString(tmpPurchase.getSignature().getBytes(), Base64.NO_WRAP);

				// The form field names are sinature and sinedData exactly as written, so the
				// server must read those names.
				SCHttp.sharedInstance().HttpPost(mNoticeUrl,
						"sinature=" + signatureBase64 + "&sinedData=" + signedDataBase64,
						new SCHttpDelegate() {

							@Override
							public void Success(int status, InputStream buffer) {

								Log.i(TAG, "sendGoodInfoToWeb:success");
								// Only status 200 counts as accepted. Any other status clears
								// mIsPaying and leaves the item owned, so the next pay of the same
								// sku resends the purchase.
								if (status == 200) {

									mGameActivity.runOnUiThread(new Runnable() {
										public void run() {
											Log.d(TAG, "sendGoodInfoToWeb:consumeAsync");
											// Consumption starts on the UI thread, and
											// mConsumeFinishedListener clears mIsPaying when it
											// ends.
											mHelper.consumeAsync(tmpPurchase, mConsumeFinishedListener);
										}
									});
								}else{

									mIsPaying = false;
								}

							}

							@Override
							public void Error(final Exception e) {
								// A network failure also clears the flag and leaves the purchase
								// unconsumed.
								mIsPaying = false;
								Log.i(TAG, "sendGoodInfoToWeb:faile");
							}
						});
			};
		}.start();
	}

	protected long lastClickTime = 0;
	/**
	 * Returns true only when more than 3000 ms have passed since the last accepted call. For
	 * example, calls at 0, 2000 and 3500 ms relative to an accepted call give true, false, true,
	 * because the rejected call does not move lastClickTime.
	 */
	protected boolean isValidHits() {
		boolean ret = false;
		long currentTime = System.currentTimeMillis();
		if ((currentTime - lastClickTime) > 3000) {
			lastClickTime = System.currentTimeMillis();
			ret = true;
		}

		return ret;
	}

}
