package com.u776.poke.android.xm;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.jaltalin.thirdsdk.ThirdSdkManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** The start: `mvn -B test -Dtest=MainActivityTest` launches the app and prints its log. */
public class MainActivityTest extends AppTestBase {

	@Test
	public void launchInitsAndCreatesTheSdks() {
		ShadowLog.stream = System.out;
		start();
		assertTrue(callbacks().contains("onInitResult(0)"));
		assertNotNull(ThirdSdkManager.googlePay);
		assertNotNull(ThirdSdkManager.googleLogin);
		assertNotNull(ThirdSdkManager.faceBookLogin);
	}
}
