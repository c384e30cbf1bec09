/*
 * Facebook sign-in module contract: init with an activity, signIn returning a token and openId,
 * forward activity results, release.
 */
package com.draleza.sdk.modules.user.facebook;

import android.app.Activity;
import android.content.Intent;

import com.draleza.sdk.core.interfaces.SzUserInterface;

public abstract class SzAbsFaceBook  implements SzUserInterface{

    public abstract void init(Activity activity);

    public abstract void signIn(SignInOnResult callback);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void release();

}
