// Stand-in for the Facebook SDK (com.facebook.android:facebook-core): GraphRequest.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Graph API "me" request, answered locally from the token's user: id and the asked fields
 * (name, email).
 */
public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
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
     * Returns nothing and makes no network call, where the SDK returns a GraphRequestAsyncTask;
     * the callback is still posted to the main thread.
     */
    public void executeAsync() {
        String userId = accessToken.getUserId();
        JSONObject me = new JSONObject();
        try {
            me.put("id", userId);
            String fields = parameters.getString("fields", "");
            for (String field : fields.split(",")) {
                if ("name".equals(field.trim())) me.put("name", "Facebook " + userId);
                if ("email".equals(field.trim())) me.put("email", userId + "@facebook.example");
            }
        } catch (JSONException e) {
            throw new FacebookException(e.getMessage());
        }
        System.out.println("[GraphRequest] me " + me);
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(me, new GraphResponse(me)));
    }
}
