// Stand-in for the Facebook SDK's GraphRequest: the "me" request, answered from the profile the login returned.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import org.json.JSONException;
import org.json.JSONObject;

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

    public Bundle getParameters() {
        return parameters;
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /** Answers on the main thread: the profile's fields named in the "fields" parameter (all of them without it). */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override public void run() {
                if (accessToken == null) {
                    callback.onCompleted(null, new GraphResponse());
                    return;
                }
                JSONObject json = me();
                callback.onCompleted(json, new GraphResponse());
            }
        });
    }

    private JSONObject me() {
        Bundle profile = accessToken.getProfile();
        String fields = parameters == null ? null : parameters.getString("fields");
        JSONObject json = new JSONObject();
        try {
            if (fields == null) {
                for (String key : profile.keySet()) put(json, profile, key);
            } else {
                for (String field : fields.split(",")) {
                    // "picture.type(large)" names the field "picture"
                    put(json, profile, field.trim().split("[.{(]")[0]);
                }
            }
        } catch (JSONException e) {
            throw new FacebookException(e.getMessage());
        }
        return json;
    }

    private static void put(JSONObject json, Bundle profile, String key) throws JSONException {
        Object value = profile.get(key);
        if (value != null) json.put(key, JSONObject.wrap(value));
    }
}
