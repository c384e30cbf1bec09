/*
 * Abstract SzUserInterface base whose subclasses are driven by an Activity: init with it, forward
 * its start, stop and result events, sign in with a handler, then release.
 */
package com.draleza.sdk.modules.user.googleplus;

import android.app.Activity;
import android.content.Intent;

import com.draleza.sdk.core.interfaces.SzUserInterface;

public abstract class SzAbsGooglePlus implements SzUserInterface {
    public abstract void init(Activity activity);

    public abstract void actOnStart();

    public abstract void actOnStop();

    public abstract void signIn(SignInOnResult call);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void release();
}
