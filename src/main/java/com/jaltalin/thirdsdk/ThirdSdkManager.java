/*
 * Static bridge between one game activity and the Google sign-in, Google payment, Facebook login
 * and AppsFlyer libraries. init stores the activity and the ThirSdkDelegate and loads config.xml;
 * onCreate then reads manifest meta-data, builds the GooglePay, GoogleLogin and FaceBookLogin
 * objects and registers their listeners. Entry points such as login, switchAccountWithParam and
 * checkoutSdkAccount set MultiSdkMgr's shared getTokenActionType field before a sign-in starts.
 * The listeners read that field to decide whether a result is reported as a login, an
 * account-binding check or an account switch. All results go to the delegate, and init must run
 * before onCreate because onCreate dereferences gameActivity.
 */
package com.jaltalin.thirdsdk;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.jaltalin.login.FaceBookLogin;
import com.jaltalin.login.GoogleLogin;
import com.jaltalin.multisdk.MultiSdkMgr;
import com.jaltalin.multisdk.MultiSdkMgr.GetTokenActionType;
import com.jaltalin.multisdk.MultiSdkMgr.SdkType;
import com.jaltalin.pay.GooglePay;
import com.u776.poke.android.xm.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ThirdSdkManager {


	/**
	 * Set by init and read by onCreate, showInToast and the AppsFlyer events; it stays null until
	 * init has run.
	 */
	private static FragmentActivity gameActivity = null;
	/**
	 * Receiver for every result this class produces; each forwarding call checks it for null, so
	 * results produced before init are dropped.
	 */
	private static ThirSdkDelegate thirSdkDelegate = null;

	/**
	 * These three are created in onCreate and stay null before it runs.
	 */
	public static GoogleLogin googleLogin = null;
	public static GooglePay googlePay = null;
	public static FaceBookLogin faceBookLogin = null;

	public static int mCurLoginType = 0;

	public static boolean isCheckoutSdkAccount = false; //标记是否有三方登录，进行账号保护

	public static void initSdk() {
	}

	/**
	 * 三方登录
	 */
	public static void login() {
		// The action type must be set before multiLogin, because the sign-in listeners read it to
		// treat the result as a plain login.
		MultiSdkMgr.instance().getTokenActionType = GetTokenActionType.login;
		MultiSdkMgr.instance().multiLogin();
	}

	/**
	 * 登出
	 */
	public static void logout() {
		MultiSdkMgr.instance().multiLogout();
	}

	/**
	 * 切换账号
	 */
	public static void switchAccount() {
		// getTokenActionType is left unchanged here, so the next sign-in result is handled with
		// whichever action type was last set.
		MultiSdkMgr.instance().multiLogout();
		showHWLoginSelection();
	}

	public static void switchAccountWithParam(String jsonData) {

		Log.i("haiwai", "switchAccountWithParam");
		// The type is set before parsing, so it stays switchAccount even when the JSON is rejected
		// below.
		MultiSdkMgr.instance().getTokenActionType = GetTokenActionType.switchAccount;
		try {
			// Example: {"sdkType":"2"} parses to 2, which is passed to multiSwitchAccount; a
			// missing key or non-numeric text throws, the catch prints the trace, and no switch is
			// started.
			JSONObject _object = new JSONObject(jsonData);
			String sdkType = _object.getString("sdkType");
			isCheckoutSdkAccount = false;
			MultiSdkMgr.instance().multiSwitchAccount(Integer.parseInt(sdkType));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 渠道统计
	 *
	 * @param msgHead  上报类型 1：登录⾏行行为上报（Login） 2：注册⾏行行为（Register） 3：订单付款⾏行行为上报（Paylog）
	 * @param jsonData
	 */
	private static boolean m_enabledAppsFlyer = false;

	/**
	 * Returns at once unless onCreate found a non-empty AppsFlyer id. msgHead is matched
	 * case-insensitively, and a head other than Login, Register or Paylog sends nothing.
	 */
	public static void Statistics(String msgHead, String jsonData, boolean isStore) {
		if (!m_enabledAppsFlyer) {
			return;
		}

		try {
			String accountid = "";
			String serverid = "";
			String userid = "";

			String money = "";


			JSONObject jsonObj = new JSONObject(jsonData);

			// Example: msgHead "login" with {"accountid":"a1","userid":"u1"} sends af_login with
			// af_account_id a1 and af_user_id u1; a missing key makes getString throw, so no event
			// is sent.
			if (msgHead.equalsIgnoreCase("Login")) {
				accountid = jsonObj.getString("accountid");//"账号id"
				userid = jsonObj.getString("userid");//"用户id"

				Map<String, Object> eventValue = new HashMap<String, Object>();
				eventValue.put("af_account_id", accountid);
				eventValue.put("af_user_id", userid);
				AppsFlyerLib.getInstance().trackEvent(gameActivity, "af_login", eventValue);

			} else if (msgHead.equalsIgnoreCase("Register")) {
				accountid = jsonObj.getString("accountid");//"账号id"

				Map<String, Object> eventValue = new HashMap<String, Object>();
				eventValue.put("af_account_id", accountid);
				AppsFlyerLib.getInstance().trackEvent(gameActivity, "af_complete_registration", eventValue);

			} else if (msgHead.equalsIgnoreCase("Paylog")) {
				accountid = jsonObj.getString("accountid");//"账号id"
				serverid = jsonObj.getString("serverid");//"用户所在服务器id"
				money = jsonObj.getString("money");      //"支付金额"

				Map<String, Object> eventValue = new HashMap<String, Object>();
				// The amount is passed on as the text from the JSON, and the currency is always
				// VND.
				eventValue.put("af_revenue", money);
				eventValue.put("af_account_id", accountid);
				eventValue.put("af_server_id", serverid);
				eventValue.put("af_currency", "VND");
				AppsFlyerLib.getInstance().trackEvent(gameActivity, "af_purchase", eventValue);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void charge(float money, String jsonData) {

		try {
			JSONObject jsonObj = new JSONObject(jsonData);

			String userLevel = jsonObj.getString("userLevel");//"角色等级"
			String serverId = jsonObj.getString("serverId");//"角色所在服务器ID"
			String gameID = jsonObj.getString("gameID");//"游戏ID"
			String accountId = jsonObj.getString("accountId");//"账号ID"
			String productId = jsonObj.getString("productId");//"商品Id"
			String giftId = jsonObj.getString("giftId");//"礼包Id"

			// The payload joins the fields with underscores and appends the current time in
			// milliseconds. Example: gameID g, serverId 5, accountId 77, giftId 0, userLevel 10
			// gives "g_5_77_yuenan_0_10_<millis>". If googlePay has not been created yet, the call
			// throws and the catch only prints the trace.
			googlePay.pay(productId, gameID + "_" +
					serverId + "_" +
					accountId + "_" +
					"yuenan" + "_" +
					giftId + "_" +
					userLevel + "_" +
					System.currentTimeMillis());


		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public static void init(FragmentActivity activity, ThirSdkDelegate thirdDelegate) {
		gameActivity = activity;
		thirSdkDelegate = thirdDelegate;
		try {
			// config.xml is read from the app assets into GameConfig. Only IOException is caught,
			// so a missing asset skips both the delegate notice and MultiSdkMgr.init.
			InputStream inputStream = activity.getResources().getAssets().open("config.xml");
			GameConfig.sharedInstance().loadConfigXML(inputStream);
			// Success is reported to the delegate before MultiSdkMgr.init runs.
			if (thirSdkDelegate != null)
				thirSdkDelegate.onInitResult(0);

			MultiSdkMgr.instance().init(activity);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 登陆成功回调
	 */
	public static void LoginSuccess() {
		MultiSdkMgr.instance().onLoginAccSucc();
	}

	/**
	 * Returns an empty string for every method name and parameter.
	 */
	public static String CallPlatformMethod(String methodName, String param) {
		return "";
	}


	public static void onCreate() {
		try {
			// Reads all settings from the application's manifest meta-data. Any exception in this
			// method stops the remaining setup, including the AppsFlyer start.
			ApplicationInfo appInfo = gameActivity.getPackageManager().getApplicationInfo(gameActivity.getPackageName(), PackageManager.GET_META_DATA);
			String publicKey = appInfo.metaData.getString("com.google.sdk.Publickey");//google商店公钥
			final String callbackUrl = appInfo.metaData.getString("com.google.sdk.CallBackUrl");//回调地址
			String clientId = appInfo.metaData.getString("com.google.sdk.ClientId");
			final String loginType = appInfo.metaData.getString("com.hn.sdk.LoginType");
			String appsFlyers = appInfo.metaData.getString("com.appsflyer.sdk.appsflyerId");


			// The public key and callback address from the manifest configure the payment helper.
			googlePay = new GooglePay(gameActivity, publicKey, callbackUrl);
			// Connection failures reported by GoogleApiClient are ignored.
			googleLogin = new GoogleLogin(gameActivity, clientId, new GoogleApiClient.OnConnectionFailedListener() {
				@Override
				public void onConnectionFailed(@NonNull ConnectionResult result) {
				}
			});

			// Each callback branches on MultiSdkMgr's getTokenActionType, which the entry points
			// set before starting a sign-in.
			googleLogin.setGoogleSignListener(new GoogleLogin.GoogleSignListener() {
				@Override
				public void googleLoginSuccess(GoogleSignInAccount acct) {
					String authCode = "";
					Log.i("jaltalin", "googleLoginSuccess");
					// Login: the server auth code goes to the delegate's four-argument
					// onLoginResult, and then the email goes out as login info with an empty
					// server.
					if (MultiSdkMgr.instance().getTokenActionType == GetTokenActionType.login) {
						authCode = acct.getServerAuthCode();
						Log.i("haiwai", "gg登录 cmpType:" + googleLogin.cmpType);
						if (thirSdkDelegate != null) {
							thirSdkDelegate.onLoginResult(0, loginType, authCode, googleLogin.cmpType);
						}

						try {

							String _email = acct.getEmail();
							JSONObject _jsonObj = new JSONObject();
							// SdkType.google is sent as a string, the same form that
							// switchAccountWithParam and checkoutSdkAccount parse back into an
							// int.
							_jsonObj.put("sdkType", String.valueOf(SdkType.google));
							_jsonObj.put("account", _email);
							_jsonObj.put("server", "");
							onSdkLoginInfo(_jsonObj.toString());
						} catch (Exception e) {
							e.printStackTrace();
						}

					} else if (MultiSdkMgr.instance().getTokenActionType == GetTokenActionType.bindAccount) {
						try {
							//账号	String        SDK账号
							//唯一ID	String  可以为空
							//token	String  可以为空
							//地区	String        SDK类型 例如yuenan
							String email = acct.getEmail();
							// In the binding case the server auth code fills both uid and token,
							// and country carries the LoginType meta-data value.
							String token = acct.getServerAuthCode();

							JSONObject jsonObj = new JSONObject();
							jsonObj.put("sdkType", String.valueOf(SdkType.google));
							jsonObj.put("account", email);
							jsonObj.put("uid", token);
							jsonObj.put("token", token);
							jsonObj.put("country", loginType);

							Log.i("haiwai", "gg校验");
							onSdkCheckoutResult(jsonObj.toString());

						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (MultiSdkMgr.instance().getTokenActionType == GetTokenActionType.switchAccount) {

						// Switch: a logout result of 0 is reported first, and then the login flow
						// is the same as in the login branch.
						onLogoutResult(0);

						authCode = acct.getServerAuthCode();

						Log.i("haiwai", "gg登录 cmpType:" + googleLogin.cmpType);
						if (thirSdkDelegate != null) {
							thirSdkDelegate.onLoginResult(0, loginType, authCode, googleLogin.cmpType);
						}
						try {

							String _email = acct.getEmail();
							JSONObject _jsonObj = new JSONObject();
							_jsonObj.put("sdkType", String.valueOf(SdkType.google));
							_jsonObj.put("account", _email);
							_jsonObj.put("server", "");
							Log.i("haiwai", " account gg:" + _email);
							onSdkLoginInfo(_jsonObj.toString());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				@Override
				public void googleLoginFail() {
					// A toast is shown only for login and bind failures; a failed switch only
					// reaches the listener without a toast or log.
					if (MultiSdkMgr.instance().getTokenActionType == GetTokenActionType.login) {
						Log.i("haiwai", "googleLoginFail 登录失败");
						showInToast(gameActivity.getString(R.string.google_login_fail));
					} else if (MultiSdkMgr.instance().getTokenActionType == GetTokenActionType.bindAccount) {
						showInToast(gameActivity.getString(R.string.google_bind_fail));
						Log.i("haiwai", "googleLoginFail 验证失败");
					}
				}

				@Override
				public void googleLogoutSuccess() {
					Log.i("haiwai", "googleLogoutSuccess");
				}

				@Override
				public void googleLogoutFail() {
					Log.i("jaltalin", "googleLogoutFail");
				}
			});

			// The Facebook listener mirrors the Google branches, but each branch first fetches the
			// profile through an asynchronous Graph "me" request.
			faceBookLogin = new FaceBookLogin(gameActivity);
			faceBookLogin.setFacebookListener(new FaceBookLogin.FacebookListener() {

				@Override
				public void facebookLoginSuccess(AccessToken accessToken) {
					Log.i("haiwai", "facebookLoginSuccess");
					if (MultiSdkMgr.instance().getTokenActionType == GetTokenActionType.login) {

						// The delegate is called inside onCompleted, so login results arrive only
						// after the Graph request finishes.
						GraphRequest request = GraphRequest.newMeRequest(
								accessToken,
								new GraphRequest.GraphJSONObjectCallback() {
									@Override
									public void onCompleted(
											JSONObject object,
											GraphResponse response) {
										Log.i("haiwai", "uid:" + accessToken.getUserId() + ",cmpType:" + faceBookLogin.cmpType);

										if (thirSdkDelegate != null) {
											thirSdkDelegate.onLoginResult(0, loginType, accessToken.getToken(), faceBookLogin.cmpType);
										}

										if (object != null) {
											// optString returns "" when email is absent, so the
											// name is used instead. Example: a profile with no
											// email and the name "A B" reports the account "A B".
											String email = object.optString("email");
											if (email==null || email.isEmpty()){
												email= object.optString("name");
											}
											try {
												JSONObject jsonObj = new JSONObject();
												jsonObj.put("sdkType", String.valueOf(SdkType.facebook));
												jsonObj.put("account", email);
												jsonObj.put("server", "");
												Log.i("haiwai", " account fb:" + email);
												onSdkLoginInfo(jsonObj.toString());
											} catch (Exception e) {
												e.printStackTrace();
											}


										} else {
											// With no profile object, login info is still sent,
											// with an empty account.
											try {
												JSONObject jsonObj = new JSONObject();
												jsonObj.put("sdkType", String.valueOf(SdkType.facebook));
												jsonObj.put("account", "");
												jsonObj.put("server", "");
												Log.i("haiwai", " account fb:obj null");
												onSdkLoginInfo(jsonObj.toString());
											} catch (Exception e) {
												e.printStackTrace();
											}
										}

									}
								}
						);
						Bundle parameters = new Bundle();
						parameters.putString(
								"fields",
								"id,name,link,gender,birthday,email,picture,locale,updated_time,timezone,age_range,first_name,last_name"
						);
						request.setParameters(parameters);
						request.executeAsync();
					} else if (MultiSdkMgr.instance().getTokenActionType == GetTokenActionType.bindAccount) {
						GraphRequest request = GraphRequest.newMeRequest(
								accessToken,
								new GraphRequest.GraphJSONObjectCallback() {
									@Override
									public void onCompleted(
											JSONObject object,
											GraphResponse response) {

										// Binding sends a checkout result only when a profile came
										// back. uid here is the Facebook user id, unlike the
										// Google branch, which uses the auth code.
										if (object != null) {
											String email = object.optString("email");

											if (email==null || email.isEmpty()){
												email= object.optString("name");
											}
											try {
												JSONObject jsonObj = new JSONObject();
												jsonObj.put("sdkType", String.valueOf(SdkType.facebook));
												jsonObj.put("account", email);
												jsonObj.put("uid", accessToken.getUserId());
												jsonObj.put("token", accessToken.getToken());
												jsonObj.put("country", loginType);
												Log.i("haiwai", "fb校验 uid:" + accessToken.getUserId());
												onSdkCheckoutResult(jsonObj.toString());
											} catch (Exception e) {
												e.printStackTrace();
											}
										}

									}
								}
						);
						Bundle parameters = new Bundle();
						parameters.putString(
								"fields",
								"id,name,link,gender,birthday,email,picture,locale,updated_time,timezone,age_range,first_name,last_name"
						);
						request.setParameters(parameters);
						request.executeAsync();
					} else if (MultiSdkMgr.instance().getTokenActionType == GetTokenActionType.switchAccount) {
						GraphRequest request = GraphRequest.newMeRequest(
								accessToken,
								new GraphRequest.GraphJSONObjectCallback() {
									@Override
									public void onCompleted(
											JSONObject object,
											GraphResponse response) {
										Log.i("haiwai", "uid:" + accessToken.getUserId() + ",cmpType:" + faceBookLogin.cmpType);

										// As in the Google switch branch, the logout is reported
										// before the new login.
										onLogoutResult(0);

										if (thirSdkDelegate != null) {
											thirSdkDelegate.onLoginResult(0, loginType, accessToken.getToken(), faceBookLogin.cmpType);
										}
										if (object != null) {
											String email = object.optString("email");
											if (email==null || email.isEmpty()){
												email= object.optString("name");
											}
											try {
												JSONObject jsonObj = new JSONObject();
												jsonObj.put("sdkType", String.valueOf(SdkType.facebook));
												jsonObj.put("account", email);
												jsonObj.put("server", "");
												Log.i("haiwai", " account fb:" + email);
												onSdkLoginInfo(jsonObj.toString());
											} catch (Exception e) {
												e.printStackTrace();
											}
										} else {
											try {
												JSONObject jsonObj = new JSONObject();
												jsonObj.put("sdkType", String.valueOf(SdkType.facebook));
												jsonObj.put("account", "");
												jsonObj.put("server", "");
												Log.i("haiwai", " account fb:obj null");
												onSdkLoginInfo(jsonObj.toString());
											} catch (Exception e) {
												e.printStackTrace();
											}
										}

									}
								}
						);
						Bundle parameters = new Bundle();
						parameters.putString(
								"fields",
								"id,name,link,gender,birthday,email,picture,locale,updated_time,timezone,age_range,first_name,last_name"
						);
						request.setParameters(parameters);
						request.executeAsync();
					}

				}

				@Override
				public void facebookLoginFail() {

					// After any failure the Facebook session is logged out, whatever the action
					// type.
					if (MultiSdkMgr.instance().getTokenActionType == GetTokenActionType.login) {
						showInToast(gameActivity.getString(R.string.fb_login_fail));
					} else if (MultiSdkMgr.instance().getTokenActionType == GetTokenActionType.bindAccount) {
						showInToast(gameActivity.getString(R.string.fb_bind_fail));
					}
					if (faceBookLogin != null) {
						faceBookLogin.logout();
					}
				}
			});

			// An empty AppsFlyer id leaves Statistics disabled. Otherwise tracking starts on the
			// Application object and Statistics begins sending events.
			if (appsFlyers.length() > 0){
				m_enabledAppsFlyer = true;
				AppsFlyerLib.getInstance().startTracking(gameActivity.getApplication(), appsFlyers);

			}else {
				m_enabledAppsFlyer = false;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public static void onStart() {
	}

	public static void onPause() {

	}

	public static void onResume() {
	}

	public static void onStop() {
	}

	public static void onRestart() {
	}

	/**
	 * Releases the payment helper and ends the Facebook session; each is skipped if onCreate never
	 * created it.
	 */
	public static void onDestroy() {
		if (googlePay != null) {
			googlePay.dispose();
		}

		if (faceBookLogin != null) {
			faceBookLogin.logout();
		}
	}

	public static void onSaveInstanceState(Bundle outState) {
	}

	/**
	 * None of the lifecycle hooks below do anything; the boolean ones always return false.
	 */
	public static boolean onBackPressed() {
		return false;

	}

	public static void onWindowFocusChanged(boolean hasFocus) {

	}

	public static boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	public static boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	public static void onNewIntent(Intent intent) {
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every activity result is passed to all three handlers in turn, so this needs onCreate to
		// have created them.
		googlePay.handlePayResult(requestCode, resultCode, data);
		googleLogin.handleSignInResult(requestCode, resultCode, data);
		faceBookLogin.getCallbackManager().onActivityResult(requestCode, resultCode, data);
	}

	public static void onConfigurationChanged(Configuration newConfig) {
	}

	public static void onRequestPermissionsResult(int requestCode, String[] permissions,
												  int[] grantResults) {
	}

	public static boolean OnBackProcess() {
		return false;
	}


	/**
	 * The methods from here down forward to the delegate and do nothing when no delegate was given
	 * to init.
	 */
	public static void onInitResult(int resultCode) {
		if (thirSdkDelegate != null) {
			thirSdkDelegate.onInitResult(resultCode);
		}
	}


	public static void onLoginResult(int resultCode, String channel, String token) {
		if (thirSdkDelegate != null) {
			// Uses the three-argument delegate overload, while the sign-in listeners call the
			// four-argument one with cmpType.
			thirSdkDelegate.onLoginResult(resultCode, channel, token);
		}
		Log.i("jaltalin", "ThirdSdkManager.onLoginSuccess");
	}

	public static void onLogoutResult(int resultCode) {
		if (thirSdkDelegate != null) {
			thirSdkDelegate.onLogoutResult(resultCode);
		}
	}


	public static void officialQuietLogin() {

		if (thirSdkDelegate != null) {
			thirSdkDelegate.officialQuietLogin();
		}
	}


	private static void showInToast(final String msg) {
		// The toast is posted to the activity's UI thread, so callers may run on any thread.
		gameActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(gameActivity, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static void showHWLoginSelection() {
		if (thirSdkDelegate != null) {
			thirSdkDelegate.showHWLoginSelection();
		}
	}

	//////////////////////////////////////////////////////////////////////
	//账号保护

	public static void checkoutSdkAccount(String jsonData) {

		Log.i("haiwai", "账号绑定:" + jsonData);
		// bindAccount routes the coming sign-in result to onSdkCheckoutResult instead of the login
		// path.
		MultiSdkMgr.instance().getTokenActionType = GetTokenActionType.bindAccount;

		try {
			JSONObject jsonObj = new JSONObject(jsonData);
			String sdkType = jsonObj.getString("sdkType");
			int sdkTypeInt = Integer.parseInt(sdkType);

			// 3: Facebook, 2: Google
			if (sdkTypeInt == SdkType.facebook) {
				if (faceBookLogin != null) {
					// Each provider is signed out and then signed in again. The result arrives
					// through the listeners set in onCreate, which now see bindAccount. An sdkType
					// that is neither facebook nor google does nothing.
					faceBookLogin.logout();
					faceBookLogin.login();
				}

			} else if (sdkTypeInt == SdkType.google) {

				if (googleLogin != null) {
					googleLogin.signOut();
					googleLogin.signIn();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Receives the binding JSON built by the listeners: sdkType, account, uid, token and country.
	 */
	public static void onSdkCheckoutResult(String jsonData) {
		if (thirSdkDelegate != null) {
			thirSdkDelegate.onSdkCheckoutResult(jsonData);
		}
	}

	/**
	 * Receives the login-info JSON built by the listeners: sdkType, account and an empty server.
	 */
	public static void onSdkLoginInfo(String jsonData) {
		if (thirSdkDelegate != null) {
			thirSdkDelegate.onSdkLoginInfo(jsonData);
		}
	}
}
