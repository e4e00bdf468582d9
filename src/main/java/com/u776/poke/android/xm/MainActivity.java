/*
 * Ties the launcher activity's lifecycle to ThirdSdkManager and SCShare and, as the
 * ThirSdkDelegate, logs each callback as its name with the arguments in parentheses, for example
 * "onInitResult(0)".
 */
package com.u776.poke.android.xm;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.jaltalin.share.SCShare;
import com.jaltalin.thirdsdk.ThirSdkDelegate;
import com.jaltalin.thirdsdk.ThirdSdkManager;

/**
 * The app's launcher activity. It stands in for the game engine, which in the real app receives
 * these ThirSdkDelegate callbacks: here each one is only logged under the tag "ThirSdkDelegate".
 */
public class MainActivity extends FragmentActivity implements ThirSdkDelegate {

	/**
	 * AppTestBase reads the logged callbacks back by this tag.
	 */
	static final String TAG = "ThirSdkDelegate";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity is given to the manager as both host and delegate, and init must run before
		// ThirdSdkManager.onCreate.
		ThirdSdkManager.init(this, this);
		ThirdSdkManager.onCreate();
		SCShare.initActivity(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is forwarded, so the billing purchase screen's answer reaches
		// ThirdSdkManager after the framework has seen it.
		ThirdSdkManager.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// The SDKs are torn down before the framework's own onDestroy runs.
		ThirdSdkManager.onDestroy();
		SCShare.onDestroy();
		super.onDestroy();
	}

	public void onInitResult(int resultCode) {
		Log.i(TAG, "onInitResult(" + resultCode + ")");
	}

	public void onLoginResult(int resultCode, String channel, String token, String cmpType) {
		Log.i(TAG, "onLoginResult(" + resultCode + ", " + channel + ", " + token + ", " + cmpType + ")");
	}

	public void onLoginResult(int resultCode, String channel, String token) {
		Log.i(TAG, "onLoginResult(" + resultCode + ", " + channel + ", " + token + ")");
	}

	public void onLogoutResult(int resultCode) {
		Log.i(TAG, "onLogoutResult(" + resultCode + ")");
	}

	public void officialQuietLogin() {
		Log.i(TAG, "officialQuietLogin()");
	}

	public void showHWLoginSelection() {
		Log.i(TAG, "showHWLoginSelection()");
	}

	public void onSdkCheckoutResult(String jsonData) {
		Log.i(TAG, "onSdkCheckoutResult(" + jsonData + ")");
	}

	public void onSdkLoginInfo(String jsonData) {
		Log.i(TAG, "onSdkLoginInfo(" + jsonData + ")");
	}
}
