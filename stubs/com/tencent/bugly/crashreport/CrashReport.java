package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Tencent Bugly's CrashReport: initCrashReport only records (and logs)
 * that crash reporting was started; nothing is reported anywhere.
 */
public class CrashReport {

    private static volatile boolean started;

    public static void initCrashReport(Context context) {
        started = true;
        Log.i("CrashReport", "crash report started for " + (context == null ? null : context.getPackageName()));
    }

    public static boolean isStarted() {
        return started;
    }

}
