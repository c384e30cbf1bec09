/*
 * Static helpers for screen size, orientation, network state and the data directory, with
 * dip-to-pixel conversion. init must run first to cache the screen density. Until then density
 * stays 1, so dip2px returns dips unchanged.
 */
package com.draleza.sdk.core.utility;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import com.draleza.sdk.SzApplication;
import com.draleza.sdk.core.request.SzFileCaChe;

public class SzDevice {
    /**
     * Cached by init and read by dip2px; the default of 1 maps one dip to one pixel.
     */
    private static float density = 1f;

    public static void init(Activity activity) {
        density = activity.getResources().getDisplayMetrics().density;
    }

    public static boolean checkNetworkConnection() {
        // Any network type other than "none" from SzUtility.getNetWorkType counts as connected,
        // whether wifi or mobile.
        return !"none".equals(SzUtility.getNetWorkType());
    }

    public static boolean isLandScape() {
        return SzApplication.getInstance().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static int dip2px(float dip) {
        // Adding 0.5 before the int cast rounds half up for positive values: 3 dip at density 1.5
        // gives 4.5 + 0.5 = 5.0, so 5 pixels.
        return (int) (dip * density + 0.5f);
    }

    public static String getDataDir() {
        return SzFileCaChe.getDataDir();
    }

    public static int getWidth(Activity activity) {
        return getMetrics(activity).widthPixels;
    }

    public static int getHeight(Activity activity) {
        return getMetrics(activity).heightPixels;
    }

    private static DisplayMetrics getMetrics(Activity activity) {
        return activity.getResources().getDisplayMetrics();
    }
}
