/*
 * Wraps the Facebook SDK's shared LoginManager: the constructor registers one callback on a new
 * CallbackManager, login opens the SDK's login with the public_profile and email read permissions,
 * and the result arrives only once the host feeds activity results into getCallbackManager's
 * manager. Success passes the access token on, while cancel and error both become
 * facebookLoginFail.
 */
package com.jaltalin.login;

import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

/**
 * facebook登录
 */
public class FaceBookLogin {

    public String cmpType="103";
    private FacebookListener facebookListener;
    public interface FacebookListener {
        void facebookLoginSuccess(AccessToken accessToken);

        void facebookLoginFail();
    }

    private FragmentActivity activity;
    private CallbackManager callbackManager;

    public FaceBookLogin(FragmentActivity activity) {
        this.activity=activity;
        callbackManager = CallbackManager.Factory.create();
        // Every branch skips the listener while it is null, so a result that arrives before
        // setFacebookListener is only logged or dropped.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                if (facebookListener != null)
                    facebookListener.facebookLoginSuccess(loginResult.getAccessToken());
            }

            @Override
            public void onCancel() {
                // Cancel and error give the listener the same call; only these log lines under the
                // tag "haiwai" tell them apart.
                Log.i("haiwai", "facebook login cancel");
                if (facebookListener != null)
                    facebookListener.facebookLoginFail();
            }

            @Override
            public void onError(FacebookException error) {
                Log.i("haiwai", "facebook login error:" + error);
                if (facebookListener != null)
                    facebookListener.facebookLoginFail();
            }
        });
    }

    //登录
    public void login() {
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "email"));
    }

    //登出
    public void logout() {
        LoginManager.getInstance().logOut();
    }

    //登录结果由ThirdSdkManager.onActivityResult交给它
    public CallbackManager getCallbackManager() {
        return callbackManager;
    }

    //设置登录回调
    public void setFacebookListener(FacebookListener facebookListener) {
        this.facebookListener = facebookListener;
    }

}
