/*
 * Checks how ThirdSdkManager chooses, runs and reports a login. rememberLoginType writes the
 * last-login file that picks the provider at the next start. Each test then starts the app, calls
 * a ThirdSdkManager entry point and uses answer to give the provider's screen a result, and
 * callbacks() lists what the game side was told. In these cases onLoginResult carries the provider
 * token and ends in 102 after a Google answer and 103 after a Facebook one. newProcess followed by
 * start shows what a later launch reads back, and the Paylog case reads the AppsFlyer log lines
 * instead.
 */
package com.u776.poke.android.xm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.jaltalin.thirdsdk.ThirdSdkManager;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {

	/**
	 * Overwrites multisdk/sdkinfo.xml under the external cache dir with a single logintype
	 * element. The tests expect type 1 to lead to officialQuietLogin(), 2 to the Google picker and
	 * 3 to the Facebook login screen, while with no file at all login() shows the selection.
	 */
	static void rememberLoginType(int type) throws Exception {
		File dir = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "multisdk");
		// The multisdk folder may not exist yet on a fresh test filesystem; mkdirs returns false
		// when it already does, and that result is ignored.
		dir.mkdirs();
		FileWriter writer = new FileWriter(new File(dir, "sdkinfo.xml"));
		// FileWriter truncates, so a later call in the same test, as with types 1 and 3 below,
		// replaces the earlier type rather than adding a second entry.
		writer.write("<data><lastlogin><logintype>" + type + "</logintype></lastlogin></data>");
		writer.close();
	}

	/**
	 * Result data for the Google picker. The stub's getSignInResultFromIntent treats a missing
	 * email as a failed sign-in, and without a granted-scopes extra the account gets an empty
	 * scope set.
	 */
	static Intent googleAccount(String email, String authCode) {
		return new Intent().putExtra(GoogleSignInAccount.EXTRA_EMAIL, email)
				.putExtra(GoogleSignInAccount.EXTRA_SERVER_AUTH_CODE, authCode);
	}

	/**
	 * Result data for the Facebook login screen. Passing null for both name and email makes
	 * LoginManager.profileOf return null, so the later Graph "me" answer is null too; the last
	 * cases in facebookLoginReportsTokenAndAccount rely on that.
	 */
	static Intent facebookLogin(String token, String userId, String name, String email) {
		return new Intent().putExtra(LoginManager.EXTRA_ACCESS_TOKEN, token).putExtra(LoginManager.EXTRA_USER_ID, userId)
				.putExtra(LoginManager.EXTRA_NAME, name).putExtra(LoginManager.EXTRA_EMAIL, email);
	}

	@Test
	public void loginRoutesByTheLastLoginType() throws Exception {
		start();
		ThirdSdkManager.login();
		// With no sdkinfo.xml there is no remembered provider, so the first login only asks for
		// the selection, and these are the only two callbacks so far.
		assertEquals(Arrays.asList("onInitResult(0)", "showHWLoginSelection()"), callbacks());

		rememberLoginType(1);
		newProcess();
		start();
		ThirdSdkManager.login();
		// contains rather than equals, because each start also reports onInitResult before the
		// quiet login.
		assertTrue(callbacks().contains("officialQuietLogin()"));

		rememberLoginType(3);
		newProcess();
		start();
		ThirdSdkManager.login();
		// Type 3 goes straight to the Facebook login screen, started for a result under
		// LoginManager.REQUEST_CODE (64206).
		assertEquals(LoginManager.REQUEST_CODE, shadowOf(activity).getNextStartedActivityForResult().requestCode);
	}

	@Test
	public void googleLoginIsRememberedForTheNextStart() throws Exception {
		start();
		ThirdSdkManager.login();
		// the player picks Google in the selection
		ThirdSdkManager.switchAccountWithParam("{\"sdkType\":\"2\"}");
		answer(Activity.RESULT_OK, googleAccount("player@example.com", "code-1"));
		// For Google the token field carries the server auth code, "code-1" here, not the email.
		assertTrue(callbacks().contains("onLoginResult(0, yuenan, code-1, 102)"));
		// LoginSuccess() comes before the restart, and the test expects the next start to open the
		// Google picker without showing the selection.
		ThirdSdkManager.LoginSuccess();

		newProcess();
		start();
		ThirdSdkManager.login();
		Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Auth.SignInApi.ACTION_SIGN_IN, signIn.getAction());
		// The client id from the app's sign-in options reaches the picker's intent as
		// EXTRA_CLIENT_ID through getSignInIntent.
		assertEquals("GOOGLE_OAUTH_CLIENT_ID", signIn.getStringExtra(Auth.SignInApi.EXTRA_CLIENT_ID));
	}

	@Test
	public void googleLoginReportsAuthCodeAndEmail() throws Exception {
		rememberLoginType(2);
		start();
		ThirdSdkManager.login();
		answer(Activity.RESULT_OK, googleAccount("player@example.com", "code-1"));
		List<String> calls = callbacks();
		assertTrue(calls.contains("onLoginResult(0, yuenan, code-1, 102)"));
		// The account reported to the game is the Google email, and server stays empty.
		assertTrue(calls.contains("onSdkLoginInfo({\"sdkType\":\"2\",\"account\":\"player@example.com\",\"server\":\"\"})"));

		ThirdSdkManager.login();
		// A cancel with no data gives a sign-in result with no account, and the app answers it
		// with the google_login_fail toast.
		answer(Activity.RESULT_CANCELED, null);
		assertEquals(activity.getString(R.string.google_login_fail), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void facebookLoginReportsTokenAndAccount() throws Exception {
		rememberLoginType(3);
		start();
		ThirdSdkManager.login();
		Intent login = answer(Activity.RESULT_OK, facebookLogin("fb-token", "42", "Player", "player@example.com"));
		// answer returns the intent the login started; its permissions come from
		// logInWithReadPermissions, public_profile and then email.
		assertEquals(Arrays.asList("public_profile", "email"), login.getStringArrayListExtra(LoginManager.EXTRA_PERMISSIONS));
		assertTrue(callbacks().contains("onLoginResult(0, yuenan, fb-token, 103)"));
		// The account comes from the Graph "me" profile and, when an email is present, it is the
		// email.
		assertTrue(callbacks().contains("onSdkLoginInfo({\"sdkType\":\"3\",\"account\":\"player@example.com\",\"server\":\"\"})"));

		ThirdSdkManager.login();
		answer(Activity.RESULT_OK, facebookLogin("fb-token2", "42", "Player", null));
		// Without an email the account falls back to the profile name, "Player".
		assertTrue(callbacks().contains("onSdkLoginInfo({\"sdkType\":\"3\",\"account\":\"Player\",\"server\":\"\"})"));

		ThirdSdkManager.login();
		answer(Activity.RESULT_OK, facebookLogin("fb-token3", "42", null, null));
		// With neither name nor email, profileOf returns null, the Graph callback gets a null
		// object and the account is empty.
		assertTrue(callbacks().contains("onSdkLoginInfo({\"sdkType\":\"3\",\"account\":\"\",\"server\":\"\"})"));

		ThirdSdkManager.login();
		answer(Activity.RESULT_CANCELED, null);
		// RESULT_CANCELED makes LoginManager call onCancel, which the app shows as the
		// fb_login_fail toast.
		assertEquals(activity.getString(R.string.fb_login_fail), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void logoutAndSwitchAccount() throws Exception {
		rememberLoginType(3);
		start();
		ThirdSdkManager.login();
		answer(Activity.RESULT_OK, facebookLogin("fb-token", "42", "Player", null));
		ThirdSdkManager.logout();
		// logout() has to reach LoginManager.logOut, which clears the current token.
		assertNull(AccessToken.getCurrentAccessToken());
		assertEquals("onLogoutResult(0)", callbacks().get(callbacks().size() - 1));

		ThirdSdkManager.switchAccount();
		List<String> calls = callbacks();
		// switchAccount first reports the logout and then asks for the selection again, so these
		// are the last two callbacks.
		assertEquals(Arrays.asList("onLogoutResult(0)", "showHWLoginSelection()"), calls.subList(calls.size() - 2, calls.size()));

		int before = callbacks().size();
		ThirdSdkManager.switchAccountWithParam("not json");
		// Unparsable JSON is dropped quietly: no callback is added and no provider screen is
		// waiting to be started.
		assertEquals(before, callbacks().size());
		assertNull(shadowOf(activity).getNextStartedActivityForResult());

		ThirdSdkManager.switchAccountWithParam("{\"sdkType\":\"3\"}");
		answer(Activity.RESULT_OK, facebookLogin("fb-new", "43", "Other", null));
		calls = callbacks().subList(before, callbacks().size());
		// before was taken after the switchAccount calls, so this sublist holds only the new
		// switch, in this order: a logout, the login with the new token, and the account taken
		// from the new profile's name.
		assertEquals(Arrays.asList("onLogoutResult(0)", "onLoginResult(0, yuenan, fb-new, 103)",
				"onSdkLoginInfo({\"sdkType\":\"3\",\"account\":\"Other\",\"server\":\"\"})"), calls);
	}

	@Test
	public void accountCheckReportsTheProviderAccount() throws Exception {
		start();
		ThirdSdkManager.checkoutSdkAccount("{\"sdkType\":\"2\"}");
		answer(Activity.RESULT_OK, googleAccount("player@example.com", "code-9"));
		// An account check reports the Google email as account and the server auth code as both
		// uid and token, so "code-9" appears twice.
		assertTrue(callbacks().contains("onSdkCheckoutResult({\"sdkType\":\"2\",\"account\":\"player@example.com\","
				+ "\"uid\":\"code-9\",\"token\":\"code-9\",\"country\":\"yuenan\"})"));

		ThirdSdkManager.checkoutSdkAccount("{\"sdkType\":\"2\"}");
		// RESULT_OK without data still fails, because the stub finds no email, and the check shows
		// the google_bind_fail toast rather than the login one.
		answer(Activity.RESULT_OK, null);
		assertEquals(activity.getString(R.string.google_bind_fail), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void paylogStatisticsGoToAppsFlyer() {
		start();
		ThirdSdkManager.Statistics("Paylog", "{\"accountid\":\"a1\",\"serverid\":\"s7\",\"money\":\"20000\"}", false);
		// The first AppsFlyer line is the startTracking one, so it is skipped. The stub copies the
		// values into a TreeMap, so they print sorted by key, and money 20000 appears as
		// af_revenue with currency VND.
		assertEquals(Arrays.asList("trackEvent af_purchase {af_account_id=a1, af_currency=VND, af_revenue=20000, af_server_id=s7}"),
				logs("AppsFlyer").subList(1, logs("AppsFlyer").size()));

		ThirdSdkManager.Statistics("Paylog", "{\"accountid\":\"a1\",\"money\":\"20000\"}", false);
		// Without serverid no purchase event is logged, so the count stays at the startTracking
		// line plus the first event.
		assertEquals(2, logs("AppsFlyer").size());
	}
}
