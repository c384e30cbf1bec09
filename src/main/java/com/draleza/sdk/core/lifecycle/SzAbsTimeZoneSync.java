/*
 * Declares the periodic sync contract: start ticking with an Activity, stop ticking, read the kept
 * timestamp, and refresh it from the server.
 */
package com.draleza.sdk.core.lifecycle;

import android.app.Activity;

/**
 * 定时同步时区 和定时上传日志
 */
public abstract class SzAbsTimeZoneSync {

    public abstract void startAsyncTimeZone(Activity activity);

    public abstract void stopAsyncTimeZone();

    public abstract long getTimeStamp();

    public abstract void upDataTimeZone() throws Exception;
}
