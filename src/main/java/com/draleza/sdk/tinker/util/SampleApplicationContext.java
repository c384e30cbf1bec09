package com.draleza.sdk.tinker.util;

import android.app.Application;
import android.content.Context;

/**
 * Sample application context.
 */
public class SampleApplicationContext {
    /**
     * application context.
     */
    public static Context context;

    /**
     * real application object.
     */
    public static Application application;
}
