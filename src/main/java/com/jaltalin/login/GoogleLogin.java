/*
 * Wraps Google Sign-In for a FragmentActivity. The constructor builds sign-in options and an
 * auto-managed GoogleApiClient, and signIn starts the account picker. The host activity must pass
 * its onActivityResult arguments to handleSignInResult to finish the flow. Sign-in and sign-out
 * outcomes go to one optional GoogleSignListener; while none is set, results are dropped.
 */
package com.jaltalin.login;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

/**
 * google登录
 */
public class GoogleLogin {

    public String cmpType="102";
    private GoogleSignListener googleSignListener;
    public  interface GoogleSignListener {
        void googleLoginSuccess(GoogleSignInAccount result);

        void googleLoginFail();

        void googleLogoutSuccess();

        void googleLogoutFail();

    }

    public GoogleApiClient.OnConnectionFailedListener listener;
    public GoogleApiClient mGoogleApiClient;
    // Configure sign-in to request the user's ID, email address, and basic
    // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
    public GoogleSignInOptions gso;
    /**
     * signIn uses this request code and handleSignInResult checks for it, so any other
     * startActivityForResult in the same activity needs a different code or its result would be
     * read as a sign-in result.
     */
    public  static int S_RequestCode=9001;
    private  FragmentActivity activity;
    /**
     * The same client id is used to request both the ID token and the server auth code.
     * enableAutoManage ties the client's connection to the activity's lifecycle and sends
     * connection failures to listener.
     */
    public GoogleLogin( FragmentActivity activity,String clientid,GoogleApiClient.OnConnectionFailedListener listener) {
        this.activity=activity;
        this.listener=listener;

        gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(clientid)
                .requestServerAuthCode(clientid)
                .build();

        mGoogleApiClient = new GoogleApiClient.Builder(activity)
                .enableAutoManage(activity, listener)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }

    //登录
    public void signIn() {
        // This only opens the sign-in UI; the outcome arrives later in the activity's
        // onActivityResult with requestCode S_RequestCode.
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        activity.startActivityForResult(signInIntent, S_RequestCode);
    }
    //登出
    public void signOut() {
        // Sign-out completes asynchronously, and the callback maps the returned Status to exactly
        // one of the two logout methods.
        Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
                new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                        if(status.isSuccess()){
                            if(googleSignListener!=null){
                            googleSignListener.googleLogoutSuccess();}
                        }else{
                            if(googleSignListener!=null) {
                                googleSignListener.googleLogoutFail();
                            }
                        }
                    }
                });
    }


    // 处理登录结果
    public void handleSignInResult(int requestCode,int resultCode,Intent data) {
        // Results for any other request code are ignored, so this can be called from a shared
        // onActivityResult without filtering first.
        if(requestCode==S_RequestCode){
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result.isSuccess()) {
                GoogleSignInAccount acct = result.getSignInAccount();
                String res = "登录成功 GrantedScopes为：" + acct.getGrantedScopes();
                Log.e("res", "res:" + res);
                if (googleSignListener != null)
                    googleSignListener.googleLoginSuccess(acct);
            } else {
                if (googleSignListener != null)
                    googleSignListener.googleLoginFail();
            }
        }

    }


    //设置登录回调
    public void setGoogleSignListener(GoogleSignListener googleSignListener) {
        // This replaces any earlier listener. Passing null turns all callbacks off, since every
        // call site checks for null.
        this.googleSignListener = googleSignListener;
    }

}
