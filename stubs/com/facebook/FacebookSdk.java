package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK's FacebookSdk: sdkInitialize only keeps the application context.
 */
public class FacebookSdk {

    private static volatile Context applicationContext;

    public static void sdkInitialize(Context context) {
        Context app = context.getApplicationContext();
        applicationContext = app != null ? app : context;
    }

}
