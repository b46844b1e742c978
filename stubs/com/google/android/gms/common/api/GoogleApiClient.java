// Stand-in for Google Play services' client (com.google.android.gms.common.api.GoogleApiClient).
// There is no Play services app here: connecting signs in the Google account of this device,
// `account` ("player@example.com" unless a test changes it), and reports onConnected on the main
// looper, as Play services do. With no account (a test sets null) connecting fails with
// SIGN_IN_REQUIRED, whose resolution is the account picker. The Games and Plus stand-ins read the
// signed-in account from the client.
package com.google.android.gms.common.api;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
    /** The Google account on this device; null: none, so the user must pick or add one. */
    public static String account = "player@example.com";

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final Context context;
    private final List<ConnectionCallbacks> callbacks;
    private final List<OnConnectionFailedListener> failedListeners;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean connecting;
    private String signedInAccount;

    private GoogleApiClient(Builder b) {
        context = b.context;
        callbacks = b.callbacks;
        failedListeners = b.failedListeners;
    }

    public void connect() {
        if (connecting || signedInAccount != null) {
            return;
        }
        connecting = true;
        main.post(new Runnable() {
            @Override
            public void run() {
                connecting = false;
                String a = account;
                if (a != null) {
                    signedInAccount = a;
                    for (ConnectionCallbacks c : new ArrayList<ConnectionCallbacks>(callbacks)) {
                        c.onConnected(null);
                    }
                    return;
                }
                PendingIntent picker = PendingIntent.getActivity(context, 0,
                        new Intent("com.google.android.gms.common.account.CHOOSE_ACCOUNT"), PendingIntent.FLAG_IMMUTABLE);
                ConnectionResult result = new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, picker);
                for (OnConnectionFailedListener l : new ArrayList<OnConnectionFailedListener>(failedListeners)) {
                    l.onConnectionFailed(result);
                }
            }
        });
    }

    public void disconnect() {
        signedInAccount = null;
    }

    public boolean isConnected() {
        return signedInAccount != null;
    }

    /** The account this client signed in, or null when not connected. */
    public String getSignedInAccount() {
        return signedInAccount;
    }

    public static final class Builder {
        private final Context context;
        private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<OnConnectionFailedListener>();
        private final List<Api> apis = new ArrayList<Api>();
        private final List<Scope> scopes = new ArrayList<Scope>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks c) {
            callbacks.add(c);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener l) {
            failedListeners.add(l);
            return this;
        }

        public Builder addApi(Api api) {
            apis.add(api);
            return this;
        }

        public Builder addScope(Scope scope) {
            scopes.add(scope);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}
