/*
 * Launch and teardown checks for MainActivity. The app must report a successful init and create
 * its Google pay, Google login and Facebook login helpers. Destroying the activity must log
 * Facebook out and unbind the billing service.
 */
package com.u776.poke.android.xm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.facebook.AccessToken;
import com.jaltalin.thirdsdk.ThirdSdkManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** The start: `mvn -B test -Dtest=MainActivityTest` launches the app and prints its log. */
public class MainActivityTest extends AppTestBase {

	@Test
	public void launchInitsAndCreatesTheSdks() {
		// This is set before start() so that the startup log lines are printed too.
		ShadowLog.stream = System.out;
		start();
		assertTrue(callbacks().contains("onInitResult(0)"));
		assertNotNull(ThirdSdkManager.googlePay);
		assertNotNull(ThirdSdkManager.googleLogin);
		assertNotNull(ThirdSdkManager.faceBookLogin);
	}

	@Test
	public void destroyUnbindsBillingAndLogsFacebookOut() throws Exception {
		LoginTest.rememberLoginType(3);
		// Built through its own controller so that the test keeps the controller and can destroy
		// the activity later.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		ThirdSdkManager.login();
		answer(Activity.RESULT_OK, LoginTest.facebookLogin("fb-token", "42", "Player", null));
		assertNotNull(AccessToken.getCurrentAccessToken());

		controller.destroy();
		assertNull(AccessToken.getCurrentAccessToken());
		// Exactly one connection is unbound, the billing service connection this launch bound.
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
	}
}
