/*
 * Connection is a flag that connect sets at once, so the failure listener, context and added API
 * are kept but never called or read, and isConnecting is always false; the real client connects
 * asynchronously and can fail.
 */
package com.google.android.gms.common.api;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;

/**
 * Stand-in for Google Play services' GoogleApiClient: connect() always connects,
 * disconnect() disconnects.
 */
public class GoogleApiClient {

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final Context context;
    private final OnConnectionFailedListener connectionFailedListener;
    private volatile boolean connected;

    private GoogleApiClient(Builder builder) {
        this.context = builder.context;
        this.connectionFailedListener = builder.connectionFailedListener;
    }

    public void connect() {
        connected = true;
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isConnecting() {
        return false;
    }

    public static class Builder {

        private final Context context;
        private OnConnectionFailedListener connectionFailedListener;
        private Object api;
        private GoogleSignInOptions options;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            this.connectionFailedListener = listener;
            return this;
        }

        public Builder addApi(Object api, GoogleSignInOptions options) {
            this.api = api;
            this.options = options;
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }

    }

}
