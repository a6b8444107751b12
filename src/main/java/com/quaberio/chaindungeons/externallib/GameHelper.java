/*
 * Wraps a GoogleApiClient that setup builds, and reports connection outcomes to one listener.
 * setup must run before connect, disconnect or signOut, because they call the client directly;
 * only isSignedIn tolerates a missing client. A sign-in starts with beginUserInitiatedSignIn.
 * Success arrives through onConnected. Failure arrives through onConnectionFailed, or through a
 * non-OK result for RC_RESOLVE in onActivityResult. A suspended connection reconnects at once.
 */
package com.quaberio.chaindungeons.externallib;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Drives the Google Play Games sign-in through a GoogleApiClient and tells its listener whether
 * sign-in succeeded or failed.
 */
public class GameHelper implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    static final String TAG = "GameHelper";

    /** Request code for a sign-in that needs the user's action. */
    static final int RC_RESOLVE = 9001;

    /**
     * Bit flag for the games client. It is stored in mRequestedClients, which setup writes to the
     * debug log.
     */
    public static final int CLIENT_GAMES = 0x01;

    /** The device's API level. */
    public int _apilevel = Build.VERSION.SDK_INT;

    Activity mActivity;
    int mRequestedClients;
    GoogleApiClient mGoogleApiClient;
    GameHelperListener mListener;
    boolean mDebugLog = false;

    public interface GameHelperListener {
        void onSignInFailed();

        void onSignInSucceeded();
    }

    public GameHelper(Activity activity, int clientsToUse) {
        mActivity = activity;
        mRequestedClients = clientsToUse;
    }

    public void enableDebugLog(boolean enabled) {
        mDebugLog = enabled;
    }

    void debugLog(String message) {
        if (mDebugLog) Log.d(TAG, message);
    }

    public void setup(GameHelperListener listener) {
        mListener = listener;
        debugLog("Setup: requested clients: " + mRequestedClients);
        // The helper itself is both the connection callback and the failure callback, so outcomes
        // land in onConnected and onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(mActivity, this, this).build();
    }

    public GoogleApiClient getApiClient() {
        return mGoogleApiClient;
    }

    public boolean isSignedIn() {
        // False before setup as well as while disconnected.
        return mGoogleApiClient != null && mGoogleApiClient.isConnected();
    }

    public void connect() {
        debugLog("Connecting client.");
        mGoogleApiClient.connect();
    }

    public void disconnect() {
        debugLog("Disconnecting client.");
        mGoogleApiClient.disconnect();
    }

    public void onStop() {
        disconnect();
    }

    public void beginUserInitiatedSignIn() {
        // When already connected there is nothing to do. Otherwise the outcome arrives later
        // through the callbacks.
        if (!isSignedIn()) {
            connect();
        }
    }

    public void signOut() {
        disconnect();
    }

    /**
     * Finishes a sign-in that needed the user's action; other request codes are not the helper's.
     */
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        if (requestCode != RC_RESOLVE) {
            return;
        }
        // RESULT_OK retries the connection, whose outcome again reaches onConnected or
        // onConnectionFailed. Any other answer counts as a sign-in failure.
        if (responseCode == Activity.RESULT_OK) {
            connect();
        } else {
            mListener.onSignInFailed();
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        debugLog("onConnected: connected!");
        mListener.onSignInSucceeded();
    }

    @Override
    public void onConnectionSuspended(int cause) {
        debugLog("onConnectionSuspended, cause=" + cause);
        // Reconnects immediately; the listener hears nothing about the suspension itself.
        connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        debugLog("onConnectionFailed");
        // Every failure goes straight to the listener; the ConnectionResult is not inspected.
        mListener.onSignInFailed();
    }
}
