package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

/**
 * Stand-in for the Facebook SDK's CallbackManager: reads the result of the login screen
 * (started by LoginManager with LoginManager.REQUEST_CODE) and tells the registered callback.
 * RESULT_OK with a non-empty LoginManager.EXTRA_TOKEN extra = signed in; anything else = cancelled.
 */
public class CallbackManager {

    private FacebookCallback<LoginResult> callback;

    public static class Factory {

        public static CallbackManager create() {
            return new CallbackManager();
        }

    }

    /** Used by LoginManager.registerCallback. */
    public void setLoginCallback(FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LoginManager.REQUEST_CODE || callback == null) {
            return false;
        }
        String token = data == null ? null : data.getStringExtra(LoginManager.EXTRA_TOKEN);
        if (resultCode == Activity.RESULT_OK && token != null && token.length() > 0) {
            String email = data.getStringExtra(LoginManager.EXTRA_EMAIL);
            callback.onSuccess(new LoginResult(new AccessToken(token, email)));
        } else {
            callback.onCancel();
        }
        return true;
    }

}
