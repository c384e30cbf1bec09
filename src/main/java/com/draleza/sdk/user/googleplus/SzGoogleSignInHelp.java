/*
 * Runs Google sign-in through a GoogleApiClient configured to request the email and an ID token
 * for the server client id read from string resources. init builds the client and sets isInited;
 * actOnStart and actOnStop connect and disconnect it, and signIn launches the sign-in Activity
 * only while the client is connected. The outcome returns through onActivityResult, which parses
 * the RC_SIGN_IN intent and hands the ID token and email to the listener saved by signIn.
 * Connection failures that have a resolution start a resolution Activity whose OK result
 * reconnects; release clears all state so later callbacks are ignored.
 */
package com.draleza.sdk.user.googleplus;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.draleza.sdk.core.logger.SzLogger;
import com.draleza.sdk.core.utility.SzResourceManage;
import com.draleza.sdk.core.utility.SzTip;

public class SzGoogleSignInHelp implements GoogleApiClient.OnConnectionFailedListener {

    private GoogleApiClient mGoogleApiClient;
    /**
     * Set by init and cleared by release; while false, actOnStart, actOnStop and onActivityResult
     * do nothing.
     */
    private boolean isInited;
    private Activity activity;
    private SzTip szTip;
    /**
     * Request code for the sign-in Activity; onActivityResult uses it and REQUEST_RESOLVE_ERROR to
     * tell its two kinds of result apart.
     */
    private static final int RC_SIGN_IN = 9001;
    private static final int REQUEST_RESOLVE_ERROR = 1001;
    /**
     * True while a resolution Activity is pending, or after a failure with no resolution; it
     * blocks further resolution attempts in onConnectionFailed until a REQUEST_RESOLVE_ERROR
     * result resets it.
     */
    private boolean mResolvingError = false;
    private OnUserInfoResultListener userInfoResultListener;

    /**
     * 初始化GooglePlus
     * @param activity
     */
    public void init(Activity activity) {
        this.activity = activity;
        isInited = true;
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail().requestIdToken(SzResourceManage.findStringByName("server_client_id"))
                .build();
        mGoogleApiClient = new GoogleApiClient.Builder(activity).addOnConnectionFailedListener(this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();
        szTip = new SzTip();
    }

    /**
     * 登录回调
     */
    public interface OnUserInfoResultListener {
        void onResult(String token, String email);
    }

    /**
     * 谷歌账号登录
     * @param listener 登录结果回调 account
     */
    public void signIn(OnUserInfoResultListener listener) {
        // A missing or disconnected client fails immediately with (null, null) instead of opening
        // the sign-in screen, so actOnStart must have connected it first.
        if (!isClientConnected()) {
            if (listener != null) {
                listener.onResult(null, null);
            }
            return;
        }
        // Stored for handleSignInResult, which runs later from onActivityResult.
        userInfoResultListener = listener;
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        activity.startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    public void signOut() {
        if (!isClientConnected()) {
            return;
        }
        // The result callback is empty, so the sign-out status is not examined.
        Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(new ResultCallback<Status>() {
            @Override
            public void onResult(Status status) {
            }
        });
    }

    public void revokeAccess() {
        if (!isClientConnected()) {
            return;
        }
        Auth.GoogleSignInApi.revokeAccess(mGoogleApiClient).setResultCallback(new ResultCallback<Status>() {
            @Override
            public void onResult(Status status) {
            }
        });
    }


    public void actOnStart() {
        // Guarded because the client field is non-null only between init and release.
        if (isInited) mGoogleApiClient.connect();
    }

    public void actOnStop() {
        if (isInited) mGoogleApiClient.disconnect();
    }

    public void release() {
        isInited = false;
        activity = null;
        mGoogleApiClient = null;
        userInfoResultListener = null;
    }

    private void handleSignInResult(GoogleSignInResult result) {
        // After release the listener is gone, so late results are dropped.
        if (!isInited) {
            return;
        }
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            SzLogger.debug("google SignIn Token:" + acct.getDisplayName() + "  email:" + acct.getEmail() + "   id:" + acct.getId() + "  photo:" + acct.getPhotoUrl());
            if (userInfoResultListener != null) {
                // getIdToken returns the token requested through requestIdToken in init.
                userInfoResultListener.onResult(acct.getIdToken(),acct.getEmail());
            }
        } else {
            SzLogger.debug("google Signed Out  or  SignIn fail");
            if (userInfoResultListener != null) {
                userInfoResultListener.onResult(null, null);
            }
        }

    }

    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (!isInited) {
            return;
        }
        if (requestCode == REQUEST_RESOLVE_ERROR) {
            // Returning from the connection error resolution.
            mResolvingError = false;
            if (resultCode == Activity.RESULT_OK) {
                // Make sure the app is not already connected or attempting to connect
                if (!mGoogleApiClient.isConnecting() && !mGoogleApiClient.isConnected()) {
                    mGoogleApiClient.connect();
                }
            }
        } else if (requestCode == RC_SIGN_IN) {
                // resultCode is not checked here; success or failure is decided by the parsed
                // GoogleSignInResult in handleSignInResult.
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                handleSignInResult(result);//返回登录信息
        }

    }


    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Only one resolution runs at a time; when the failure has no resolution the flag is still
        // set, so later failures are not resolved here.
        if (!mResolvingError) {
            if (result.hasResolution()) {
                try {
                    mResolvingError = true;
                    // The resolution Activity's result comes back through onActivityResult under
                    // REQUEST_RESOLVE_ERROR, where RESULT_OK reconnects the client.
                    result.startResolutionForResult(activity, REQUEST_RESOLVE_ERROR);
                } catch (IntentSender.SendIntentException e) {
                    // There was an error with the resolution intent. Try again.
                    mGoogleApiClient.connect();
                }
            } else {
                mResolvingError = true;
            }
        }
    }

    private boolean isClientConnected() {
        return (mGoogleApiClient != null && mGoogleApiClient.isConnected());
    }

    private void showProgressDialog() {
        szTip.showWaitProgress(activity);
    }

    private void hideProgressDialog() {
        szTip.disWaitProgress();
    }
}
