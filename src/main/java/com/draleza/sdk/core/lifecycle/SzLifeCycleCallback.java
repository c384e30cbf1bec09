/*
 * Counts started activities to tell when the app enters or leaves the foreground. On the move from
 * 0 to 1 it checks the patch version, lets SzBackground decide on a new session and, if an
 * analytics or Google pay module exists, starts the periodic sync with that activity. When the
 * count falls back to 0 it records the background time. When the configured game activity is
 * destroyed while no activity is started, it stops the sync and releases payment.
 */
package com.draleza.sdk.core.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.draleza.sdk.SzApplication;
import com.draleza.sdk.core.api.SzOpenApi;
import com.draleza.sdk.core.api.SzSdkConfigDm;
import com.draleza.sdk.core.logger.SzLogger;
import com.draleza.sdk.core.utility.SzModulesManage;
import com.draleza.sdk.modules.dataanalytics.SzAbsDataAnalyticsSDK;
import com.draleza.sdk.modules.pay.SzPay;
import com.draleza.sdk.modules.pay.google.SzAbsGooglePay;
import com.draleza.sdk.tinker.TinkerManage;

public class SzLifeCycleCallback implements Application.ActivityLifecycleCallbacks {
    /**
     * Number of activities started and not yet stopped; 0 means the app is in the background.
     */
    private int actCountInStack = 0;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        SzLogger.debug("Created: " + activity.toString());
    }

    @Override
    public void onActivityStarted(Activity activity) {
        actCountInStack++;
        // Android starts the next activity before stopping the previous one, so switching screens
        // moves the count 1, 2, 1 and this branch does not run again.
        if (actCountInStack == 1)  {
            SzLogger.debug("游戏 进入前台");
            TinkerManage.checkPatchVer();
            SzBackground.getInstance(activity,SzOpenApi.getInstance()).setSessionIdBeForeground();
            // startAsyncTimeZone also replaces the activity that is later used for order checks,
            // even when the timer is already running.
            if (checkTimeZoneSync()) SzTimeZoneSync.getInstance().startAsyncTimeZone(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        SzLogger.debug("Resumed: " + activity.toString());
        if (isGameActivity(activity)) {

        }
        SzLogger.debug("actCountInStack: " + actCountInStack);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        SzLogger.debug("Paused: " + activity.toString());
        if (isGameActivity(activity)) {
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        SzLogger.debug("Stop: " + activity.toString());
        actCountInStack--;
        // True only when the last started activity has stopped and the count is back to 0.
        if (isRunningBackground())  {
            SzLogger.debug("游戏 进入后台");
            SzBackground.getInstance(activity,SzOpenApi.getInstance()).setSessionIdBeBackground();
        }
        SzLogger.debug("actCountInStack: " + actCountInStack);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        SzLogger.debug("Destroy: " + activity.toString());
        // Both checks are needed: destroying another activity, or destroying the game activity
        // while another is still started, leaves the sync running.
        if (isRunningBackground() && isGameActivity(activity)) {
            SzLogger.debug("游戏 退出");
            if (checkTimeZoneSync()) SzTimeZoneSync.getInstance().stopAsyncTimeZone();
            SzPay.release();
        }
    }

    /**
     * 判断是否为Game Activity
     */
    private boolean isGameActivity(Activity activity) {
        // Compares the full class name, ignoring case, with the game activity name from the SDK
        // config.
        return activity.getClass().getName().equalsIgnoreCase(SzSdkConfigDm.getGameActivityName(SzApplication.getInstance()));
    }

    public boolean isRunningBackground() {
        return actCountInStack == 0;
    }

    /**
     * 检查是否有同步时区和日志上传的sdk
     */
    private boolean checkTimeZoneSync(){
        SzAbsDataAnalyticsSDK analyticsSDK = SzModulesManage.getAbsSzDataAnalyticsSDK();
        SzAbsGooglePay szAbsGooglePay = SzModulesManage.getSzAbsGooglePay();
        boolean isSync = false;
        if (analyticsSDK != null || szAbsGooglePay != null){
           isSync = true;
            SzLogger.info("checkTimeZoneSync:"+isSync);
        }else {
            SzLogger.info("checkTimeZoneSync false");
        }
        return isSync;
    }
}
