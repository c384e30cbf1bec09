/*
 * Keeps the process-wide Application that the SDK works from in one volatile static field. The
 * field is filled either by setInstance or, on the first getInstance call, from
 * SampleApplication.getInstance(). Double-checked locking means the first non-null value wins and
 * later setInstance calls are ignored. initCache hands cache cleaning to a pool thread so the
 * caller is not blocked.
 */
package com.draleza.sdk;

import android.app.Application;

import com.draleza.sdk.core.request.SzFileCaChe;
import com.draleza.sdk.core.utility.SzThreadManage;
import com.draleza.sdk.tinker.app.SampleApplication;

public class SzApplication {

    private SzApplication() {
    }

    //获得程序全局上下问环境
    private static volatile Application selfInstance = null;

    public static Application getInstance() {
        // If SampleApplication.getInstance() returns null, the field stays null and the next call
        // tries again.
        if (selfInstance == null) {
            synchronized (SzApplication.class) {
                if (selfInstance == null) {
                    selfInstance = SampleApplication.getInstance();
                }
            }
        }
        return selfInstance;
    }

    public static void setInstance(Application application) {
        // Does nothing once a value is stored, whether getInstance or an earlier setInstance
        // stored it, so repeated SzSDK.init calls keep the first Application.
        if (selfInstance == null) {
            synchronized (SzApplication.class) {
                if (selfInstance == null) {
                    selfInstance = application;
                }
            }
        }
    }

    protected void initCache() {
        // SzFileCaChe.checkCacheClean runs on a SzThreadManage pool thread, and this method
        // returns before the cleaning finishes.
        SzThreadManage.getSomeThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                SzFileCaChe.checkCacheClean();
            }
        });
    }
}
