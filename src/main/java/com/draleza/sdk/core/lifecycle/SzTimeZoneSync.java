/*
 * Runs a lazily created singleton that ticks once per second on a Timer thread and advances a
 * local timestamp by one on each tick. Every 300 ticks it resends saved analytics logs, posts a
 * Google order check to the UI thread of the last activity passed to start, and requests the game
 * timezone timestamp from the server. A successful response overwrites the local timestamp.
 * Stopping cancels both the timer and the task, so the next start builds fresh ones.
 */
package com.draleza.sdk.core.lifecycle;

import android.app.Activity;

import com.draleza.sdk.SzSDK;
import com.draleza.sdk.core.api.SzCallBack;
import com.draleza.sdk.core.api.SzOpenApi;
import com.draleza.sdk.core.exception.SzException;
import com.draleza.sdk.core.logger.SzAbstractFileLogger;
import com.draleza.sdk.core.request.SzNetTool;
import com.draleza.sdk.core.request.SzRequest;
import com.draleza.sdk.core.request.SzResponse;
import com.draleza.sdk.core.utility.SzModulesManage;
import com.draleza.sdk.core.utility.SzUtility;
import com.draleza.sdk.modules.dataanalytics.SzAbsDataAnalyticsSDK;
import com.draleza.sdk.modules.pay.google.SzAbsGooglePay;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

/**
 * 定时同步时区 和定时上传日志，同步订单状态
 */
public class SzTimeZoneSync extends SzAbsTimeZoneSync {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built object to
     * other threads.
     */
    private volatile static SzTimeZoneSync szTimeZoneSync;
    private Timer timer;
    private TimerTask task ;
    /**
     * Keeps the same task from being scheduled twice, since Timer rejects a TimerTask that is
     * already scheduled.
     */
    private boolean isRunning;
    private Activity activity;//最近进入前台的Activity, 用于检查订单
    /**
     * Ticks since the last 300-tick round; the round resets it to 0.
     */
    private int seconds;
    /**
     * Starts at the device timestamp, gains one per tick, and is replaced by the server value
     * after each successful sync.
     */
    private long timeStamp = SzUtility.getTimestamp();//当前时区时间戳


    public static SzTimeZoneSync getInstance(){
        if (szTimeZoneSync == null){
            synchronized (SzTimeZoneSync.class){
                if (szTimeZoneSync == null){
                    szTimeZoneSync = new SzTimeZoneSync();
                }
            }
        }
        return szTimeZoneSync;
    }
    private SzNetTool netTool;
    private SzTimeZoneSync(){
        if (netTool == null){
            netTool = SzNetTool.getInstance();
        }
    }

    @Override
    public void startAsyncTimeZone(final Activity activity) {
        // Updated on every call, so later order checks use the most recent foreground activity.
        this.activity = activity;
        try {
            if (timer == null) timer = new Timer();
            if (task == null){
                task = new TimerTask() {
                    @Override
                    public void run() {
                        seconds++;
                        timeStamp++;
                        // The first tick runs immediately, so tick 300 and the first round come
                        // about 299 seconds after start, then every 300 seconds.
                        if(seconds >= 300){
                            reSendLog();
                            checkGoogleBill(SzTimeZoneSync.this.activity);
                            seconds = 0;
                            try {
                                // Exceptions are caught and saved so they do not escape run; an
                                // uncaught exception in a TimerTask ends the Timer thread.
                                upDataTimeZone();
                            } catch (Exception e) {
                                e.printStackTrace();
                                SzException.saveLog("SzTimeZoneSync::upDataTimeZone:"+e.toString());
                            }
                        }
                    }
                };
            }
            if (!isRunning) {
                isRunning =true;
                timer.schedule(task,0, 1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
            SzException.saveLog("SzTimeZoneSync::startAsyncTimeZone:"+e.toString());
        }
    }

    @Override
    public void stopAsyncTimeZone() {
        if (task != null){
            // A cancelled Timer or TimerTask cannot be scheduled again, so both are cleared and
            // the next start creates new ones.
            task.cancel();
            task = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        isRunning = false;
    }


    @Override
    public long getTimeStamp() {
        return timeStamp;
    }

    @Override
    public void upDataTimeZone() throws Exception {
        // The request is stamped and signed with the device time, not the kept timestamp.
        final String ts = String.valueOf(SzUtility.getTimestamp());
        String[] api = {"user", "get_game_timezone"};
        Map<String, Object> params = new HashMap<String, Object>() {
            {
                put("cp_id", SzOpenApi.getInstance().cpId);
                put("timestamp", ts);
                put("game_id", SzOpenApi.getInstance().gameId + "");
                // The sign is derived from cp id, this same ts and the cp key, so the timestamp
                // sent must match the one signed.
                put("sign", SzUtility.getSign(SzOpenApi.getInstance().cpId, ts, SzOpenApi.getInstance().cpKey));
            }
        };
        SzRequest request = new SzRequest(api, params);
        netTool.doPost(request, new SzCallBack() {
            @Override
            public void onSuccess(SzResponse obj) {
                try {
                    // From here the timer keeps adding one per tick to the server value.
                    timeStamp = obj.response.getLong("timestamp");
                } catch (JSONException e) {
                    e.printStackTrace();
                    // If the response has no readable timestamp, the device time is used instead.
                    timeStamp = SzUtility.getTimestamp();
                    SzException.saveLog("SzTimeZoneSync::upDataTimeZone:"+e.toString());
                }
            }

            @Override
            public void onError(SzResponse r) {

            }
        });
    }

    /**
     * 重发日志
     */
    private void reSendLog(){
        // Does nothing until the SDK reports that it is initialised, and also when there is no
        // analytics module or no file logger.
        if (SzSDK.isInit()) {
            SzAbsDataAnalyticsSDK analyticsSDK =  SzModulesManage.getAbsSzDataAnalyticsSDK();
            if (analyticsSDK !=null) {
                SzAbstractFileLogger szAbstractFileLogger = analyticsSDK.getAbsSzDataAnalytics();
                if (szAbstractFileLogger != null) szAbstractFileLogger.reSendLogFromLogFile();
            }
        }
    }


    /**
     *  检查订单状态
     */
    private void checkGoogleBill(final Activity activity){
        // Runs on the UI thread of the stored activity, so startAsyncTimeZone must have set a
        // non-null activity first.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (SzSDK.isInit()){
                    SzAbsGooglePay szAbsGooglePay = SzModulesManage.getSzAbsGooglePay();
                    if (szAbsGooglePay != null){
                        szAbsGooglePay.checkOrderState(new SzAbsGooglePay.ActionCompletelistener() {
                            @Override
                            public void onComplete() {
                                // The completion listener does nothing, so the result of the order
                                // check is not used here.
                                return ;
                            }
                        },activity);
                    }
                }
            }
        });
    }
}
