/*
 * Drives ThirdSdkManager.charge end to end: PlayStoreStandIn is bound as the billing service, a
 * local HttpServer at /pay records each POST body and answers with status, and a fresh RSA key
 * pair per test signs the purchases. The tests check that a verified purchase is posted and
 * consumed on 200, kept on 500, refused under the manifest's key, recovered from the inventory
 * after setup, and that charge shows its guard toasts.
 */
package com.u776.poke.android.xm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.android.vending.billing.PlayStoreStandIn;
import com.jaltalin.pay.GooglePay;
import com.jaltalin.thirdsdk.ThirdSdkManager;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class ChargeTest extends AppTestBase {

	/**
	 * buy expects the developer payload to begin "7_12_a9_yuenan_5_30_": gameID 7, serverId 12,
	 * accountId a9, then "yuenan", giftId 5 and userLevel 30 from this order.
	 */
	static final String ORDER = "{\"userLevel\":\"30\",\"serverId\":\"12\",\"gameID\":\"7\",\"accountId\":\"a9\",\"productId\":\"gem_100\",\"giftId\":\"5\"}";

	KeyPair keys;
	PlayStoreStandIn store;
	HttpServer callback;
	/**
	 * The server thread appends while the test thread reads, hence a concurrent list.
	 */
	final List<String> posts = new CopyOnWriteArrayList<String>();
	/**
	 * The status the callback server answers; a test sets it before the first post.
	 */
	int status = 200;

	@Before
	public void callbackServer() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		keys = generator.generateKeyPair();
		callback = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		callback.createContext("/pay", exchange -> {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			exchange.getRequestBody().transferTo(body);
			posts.add(body.toString("UTF-8"));
			// A length of -1 sends the headers with no body.
			exchange.sendResponseHeaders(status, -1);
			exchange.close();
		});
		callback.start();
	}

	@After
	public void stopServer() {
		callback.stop(0);
	}

	void bindStore() {
		store = new PlayStoreStandIn(RuntimeEnvironment.getApplication());
		// Routes the billing bind to store; it is called before start so the bind made while
		// starting finds it.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"), store);
	}

	/** The game's GooglePay on the test's key and callback, in place of the manifest's. */
	void payOnTestKey() throws Exception {
		// The count is taken before the swap so the wait below is for the new instance's own first
		// inventory query.
		int ready = inventoriesQueried();
		// Disposing the old instance unbinds its billing connection before the replacement binds.
		ThirdSdkManager.googlePay.dispose();
		ThirdSdkManager.googlePay = new GooglePay(activity, Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()),
				"http://127.0.0.1:" + callback.getAddress().getPort() + "/pay");
		waitFor(() -> inventoriesQueried() > ready);
	}

	/** How many GooglePay setups have finished their first inventory query. */
	static int inventoriesQueried() {
		// Counts this exact message among the GooglePay log lines.
		return Collections.frequency(logs("GooglePay"), "Initial inventory query finished; enabling main UI.");
	}

	String purchase(String payload) {
		return "{\"orderId\":\"GPA.1\",\"packageName\":\"com.u776.poke.android.xm\",\"productId\":\"gem_100\","
				+ "\"purchaseState\":0,\"developerPayload\":\"" + payload + "\",\"purchaseToken\":\"token-1\"}";
	}

	/**
	 * SHA1withRSA with PKCS#1 padding is deterministic, so signing the same JSON again gives the
	 * same signature, which purchaseIsPostedAndConsumedOn200 relies on.
	 */
	String sign(String data) throws Exception {
		Signature signature = Signature.getInstance("SHA1withRSA");
		signature.initSign(keys.getPrivate());
		signature.update(data.getBytes("UTF-8"));
		return Base64.getEncoder().encodeToString(signature.sign());
	}

	int owned() {
		// Asks the store directly; 0 means every owned purchase has been consumed.
		return store.getPurchases(3, "com.u776.poke.android.xm", "inapp", null).getStringArrayList("INAPP_PURCHASE_DATA_LIST").size();
	}

	/** Charges gem_100 and completes the Play Store's purchase screen with a signed purchase. */
	String buy() throws Exception {
		ThirdSdkManager.charge(1.99f, ORDER);
		// Waits until charge has actually started the purchase screen before taking it off the
		// queue.
		waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult buyScreen = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("gem_100", buyScreen.intent.getStringExtra("sku"));
		String payload = buyScreen.intent.getStringExtra("developerPayload");
		assertTrue(payload.startsWith("7_12_a9_yuenan_5_30_"));
		String json = purchase(payload);
		String signature = sign(json);
		// The purchase is made owned before the result arrives, so the consume that follows has an
		// item to remove.
		store.addOwnedPurchase(json, signature);
		// The extras use the keys IabHelper reads and the request code is the one the screen
		// started with, so handleActivityResult claims this result.
		activity.onActivityResult(buyScreen.requestCode, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0)
				.putExtra("INAPP_PURCHASE_DATA", json).putExtra("INAPP_DATA_SIGNATURE", signature));
		return json;
	}

	static String base64(String text) throws Exception {
		return Base64.getEncoder().encodeToString(text.getBytes("UTF-8"));
	}

	@Test
	public void purchaseIsPostedAndConsumedOn200() throws Exception {
		bindStore();
		start();
		payOnTestKey();
		String json = buy();
		waitFor(() -> owned() == 0);
		String signature = sign(json);
		// Exactly one post, its body the base64 signature under sinature and the base64 JSON under
		// sinedData, joined by &.
		assertEquals(List.of("sinature=" + base64(signature) + "&sinedData=" + base64(json)), posts);
	}

	@Test
	public void purchaseStaysUnconsumedOn500() throws Exception {
		status = 500;
		bindStore();
		start();
		payOnTestKey();
		buy();
		waitFor(() -> posts.size() == 1);
		// With the post seen, the pause and idle give any consume a chance to run before the count
		// is checked.
		Thread.sleep(200);
		idle();
		assertEquals(1, owned());
	}

	@Test
	public void manifestKeyRefusesThePurchase() throws Exception {
		bindStore();
		start();
		// The manifest's GooglePay stays in place; its key did not sign the purchase, so
		// verification fails with -1003, nothing is sent and the item stays owned.
		waitFor(() -> inventoriesQueried() == 1);
		buy();
		idle();
		assertTrue(logs("GooglePay").contains("**** TrivialDrive Error: Error purchasing: "
				+ "IabResult: Signature verification failed (response: -1003)"));
		assertFalse(logs("GooglePay").stream().anyMatch(message -> message.startsWith("sendGoodInfoToWeb")));
		assertEquals(1, owned());
	}

	@Test
	public void ownedPurchaseIsSentAndConsumedAfterSetup() throws Exception {
		bindStore();
		String json = purchase("7_12_a9_yuenan_5_30_1");
		// Owned before start, so the replacement GooglePay finds it in its first inventory query,
		// posts it once and consumes it.
		store.addOwnedPurchase(json, sign(json));
		start();
		payOnTestKey();
		waitFor(() -> owned() == 0);
		assertEquals(1, posts.size());
	}

	@Test
	public void chargeGuards() {
		// No store is bound here; the first charge shows call_googlepay_fail and the next shows
		// google_paying_msg.
		start();
		ThirdSdkManager.charge(1.99f, ORDER);
		assertEquals(activity.getString(R.string.call_googlepay_fail), ShadowToast.getTextOfLatestToast());
		ThirdSdkManager.charge(1.99f, ORDER);
		assertEquals(activity.getString(R.string.google_paying_msg), ShadowToast.getTextOfLatestToast());
	}
}
