// Stand-in for Google Play services' GoogleApiClient: a client that connects at once (there is no Play services process to reach).
package com.google.android.gms.common.api;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {
    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private boolean connected;

    GoogleApiClient() {}

    public boolean isConnected() {
        return connected;
    }

    public void connect() {
        connected = true;
    }

    public void disconnect() {
        connected = false;
    }

    public static final class Builder {
        private boolean autoManage;

        public Builder(Context context) {}

        /** The auto-managed client connects as soon as it is built (the real one connects in the activity's onStart). */
        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            autoManage = true;
            return this;
        }

        public <O> Builder addApi(Api<O> api, O options) {
            // Ignores the API and its options, which Play services would register.
            return this;
        }

        public GoogleApiClient build() {
            GoogleApiClient client = new GoogleApiClient();
            if (autoManage) client.connect();
            return client;
        }
    }
}
