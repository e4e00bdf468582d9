/*
 * Declares the callbacks the SDK layer makes into the game for init, login, logout and the login
 * choices, passing result codes and JSON strings as plain values.
 */
package com.jaltalin.thirdsdk;

/**
 * The game's receiving end of ThirdSdkManager, handed in through ThirdSdkManager.init.
 */
public interface ThirSdkDelegate {

	void onInitResult(int resultCode);

	void onLoginResult(int resultCode, String channel, String token, String cmpType);

	void onLoginResult(int resultCode, String channel, String token);

	void onLogoutResult(int resultCode);

	void officialQuietLogin();

	void showHWLoginSelection();

	void onSdkCheckoutResult(String jsonData);

	void onSdkLoginInfo(String jsonData);
}
