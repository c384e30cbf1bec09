/*
 * Wraps the Facebook login SDK as a lazily created singleton that reports a sign-in as an access
 * token plus email. init must run first: it stores the Activity, creates the CallbackManager and
 * registers this object as the login callback. signIn then logs out and starts a login, and the
 * host Activity must forward onActivityResult so the CallbackManager can deliver onSuccess,
 * onCancel or onError. A success starts an asynchronous Graph "me" request for the email before
 * the stored SignInOnResult is called; every other path reports (null, null).
 */
package com.draleza.sdk.user.facebooklib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.draleza.sdk.core.interfaces.SzUserInterface;
import com.draleza.sdk.modules.user.facebook.SzAbsFaceBook;

import java.util.Arrays;

import org.json.JSONObject;

public class SzFaceBook extends SzAbsFaceBook implements FacebookCallback {
    private static volatile SzFaceBook instance;

    private CallbackManager callbackManager;
    private Activity act;
    private SzUserInterface.SignInOnResult signInOnResult;

    /**
     * Double-checked locking: the volatile field lets callers skip the lock once the instance
     * exists, and the second null check inside the lock stops two threads from each constructing
     * one.
     */
    public static SzFaceBook getInstance() {
        if (instance == null) {
            synchronized (SzFaceBook.class) {
                if (instance == null) {
                    instance = new SzFaceBook();
                }
            }
        }
        return instance;
    }
    @Override
    public void init(Activity activity) {
        this.act=activity;
        FacebookSdk.sdkInitialize(activity);
        callbackManager = CallbackManager.Factory.create();
        //设置登陆模式为网页登陆
        LoginManager.getInstance().setLoginBehavior(LoginBehavior.WEB_ONLY);
        LoginManager.getInstance().registerCallback(callbackManager, this);
    }

    @Override
    public void signIn(SzUserInterface.SignInOnResult result) {
        // Kept in a field because the result arrives later through the FacebookCallback methods; a
        // second signIn before the first completes replaces the earlier listener.
        this.signInOnResult=result;
        // Logging out first clears the cached Facebook session, so each signIn goes through a
        // fresh login instead of reusing the previous access token.
        LoginManager.getInstance().logOut();
        LoginManager.getInstance().logInWithReadPermissions(act, Arrays.asList("public_profile", "email", "user_friends"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Null until init has run, so results forwarded before init are ignored.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void release() {
        act = null;
        signInOnResult=null;
    }

    @Override
    public void onSuccess(final Object res) {
        // The exact class comparison means only a LoginResult starts the Graph request; any other
        // object reports (null, null).
        if (res.getClass() == LoginResult.class) {
            final LoginResult result = (LoginResult) res;
            GraphRequest request = GraphRequest.newMeRequest(result.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                @Override
                public void onCompleted(JSONObject object, GraphResponse response) {
                    String email = null;
                    if (object != null) {
                        // optString yields an empty string, not null, when the field is absent, so
                        // email stays null only when the Graph response carries no JSON object.
                        email = object.optString("email");//用户邮箱
                        object.optString("name");//用户名称
                    }
                    if (signInOnResult != null) {
                        signInOnResult.onResult(result.getAccessToken().getToken(),email);
                    }
                }
            });
            Bundle parameters = new Bundle();
            // Limits the Graph "me" response to these fields; the email is read from it in
            // onCompleted.
            parameters.putString("fields", "id,name,email");
            request.setParameters(parameters);
            request.executeAsync();
        } else {
            if (signInOnResult != null) {
                signInOnResult.onResult(null,null);
            }
        }
    }
    @Override
    public void onCancel() {
        if (signInOnResult != null) {
            signInOnResult.onResult(null,null);
        }
    }
    @Override
    public void onError(FacebookException error) {
        if (signInOnResult != null) {
            signInOnResult.onResult(null,null);
        }
    }
}
