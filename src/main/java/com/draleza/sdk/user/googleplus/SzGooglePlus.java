/*
 * Exposes Google sign-in through the module's abstract interface as a lazily created singleton
 * that forwards each call to one SzGoogleSignInHelp built in the private constructor. The host
 * Activity drives it: init, then actOnStart to connect the client before signIn can succeed,
 * onActivityResult to deliver the outcome, and actOnStop with release when finished.
 */
package com.draleza.sdk.user.googleplus;

import android.app.Activity;
import android.content.Intent;

import com.draleza.sdk.core.interfaces.SzUserInterface;
import com.draleza.sdk.modules.user.googleplus.SzAbsGooglePlus;

public class SzGooglePlus extends SzAbsGooglePlus {
    private static volatile SzGooglePlus instance;
    private SzGoogleSignInHelp szGoogleSignInHelp;
    private SzGooglePlus() {
        szGoogleSignInHelp = new SzGoogleSignInHelp();
    }

    public static SzGooglePlus getInstance() {
        if (instance == null) {
            synchronized (SzGooglePlus.class) {
                if (instance == null) {
                    instance = new SzGooglePlus();
                }
            }
        }
        return instance;
    }

    @Override
    public void init(Activity activity) {
        szGoogleSignInHelp.init(activity);
    }

    @Override
    public void signIn(final SzUserInterface.SignInOnResult result) {
        szGoogleSignInHelp.signIn(new SzGoogleSignInHelp.OnUserInfoResultListener() {
            @Override
            public void onResult(String token,String email) {
                // Signs the Google client out after every result, success or failure, so the next
                // signIn begins without a remembered account; the token and email are passed on
                // afterwards.
                szGoogleSignInHelp.signOut();
                if (result != null) {
                    result.onResult(token,email);
                }
            }
        });
    }

    @Override
    public void actOnStart() {
        szGoogleSignInHelp.actOnStart();
    }

    @Override
    public void actOnStop() {
        szGoogleSignInHelp.actOnStop();
    }

    @Override
    public void release() {
        szGoogleSignInHelp.release();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        szGoogleSignInHelp.onActivityResult(requestCode, resultCode, data);
    }
}
