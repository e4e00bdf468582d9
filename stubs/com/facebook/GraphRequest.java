// Stand-in for the Facebook SDK's Graph API (no Graph server here): "me" answers from the profile
// that the token's login returned, with id and name unless "fields" lists others.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * Answers on the main looper from the token's profile. With no profile the callback gets null
     * and a GraphResponse without the error the SDK would report.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject me = null;
                JSONObject profile = accessToken.profile;
                if (profile != null) {
                    me = new JSONObject();
                    for (String field : parameters.getString("fields", "id,name").split(",")) {
                        Object value = profile.opt(field);
                        if (value != null) {
                            try {
                                me.put(field, value);
                            } catch (Exception e) {
                                throw new IllegalStateException(e);
                            }
                        }
                    }
                }
                callback.onCompleted(me, new GraphResponse());
            }
        });
    }
}
