/*
 * Registers for push through the GCM module from SzModulesManage. It records the push mode as a
 * boolean in the private SharedPreferences file "sz_push", where true means production.
 * registerPush stores the mode before initializing, so the module can read isProductPushMode
 * during its init. It also holds the single registration callback that SzAbsGcm helpers deliver
 * to.
 */
package com.draleza.sdk.modules.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.draleza.sdk.SzApplication;
import com.draleza.sdk.core.interfaces.SzRegisterPushCallBack;
import com.draleza.sdk.core.logger.SzLogger;
import com.draleza.sdk.core.utility.SzModulesManage;
import com.draleza.sdk.modules.push.fcm.SzAbsGcm;

public class SzPush {

    public enum SzPushType {
        GCM
    }

    public enum SzPushMode {
        SzPushModeDevelopment,
        SzPushModeProduction
    }

    /**
     * Single slot; a new registration replaces the old one.
     */
    private static SzRegisterPushCallBack callBack;

    /**
     * Order matters: the mode is written synchronously first, then the GCM module is initialized
     * with the application instance.
     */
    public static void registerPush(SzPushMode pushMode) {
        setPushMode(SzApplication.getInstance(), pushMode);
        initPush(SzApplication.getInstance(), SzPushType.GCM);
    }

    public static void addRegisterPushCallBack(SzRegisterPushCallBack callBack) {
        SzPush.callBack = callBack;
    }

    public static void removeRegisterPushCallBack() {
        callBack = null;
    }

    public static SzRegisterPushCallBack getRegisterPushCallBack() {
        return callBack;
    }

    /**
     * Calling this directly skips mode storage, so isProductPushMode keeps its earlier value, or
     * false if none was ever stored.
     */
    public static void initPush(Context context, SzPushType pushType) {
        if (pushType == SzPushType.GCM) {
            SzAbsGcm fcm = SzModulesManage.getSzAbsGcm();
            if (fcm != null) {
                fcm.init(context);
            } else {
                SzLogger.debug("GCM 推送未集成");
            }
        }
    }

    private static final String PUSH_MODE = "sz_push_mode";
    private static final String FILE_NAME = "sz_push";

    /**
     * Development stores false and Production stores true; a null mode writes nothing and leaves
     * the prior value. commit() writes synchronously, so the value is stored before initPush runs.
     */
    private static void setPushMode(Context context, SzPushMode pushMode) {
        SharedPreferences user = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (pushMode == SzPushMode.SzPushModeDevelopment) {
            user.edit().putBoolean(PUSH_MODE, false).commit();
        } else if (pushMode == SzPushMode.SzPushModeProduction) {
            user.edit().putBoolean(PUSH_MODE, true).commit();
        }
    }

    /**
     * Returns false when no mode was ever stored, which is the same result as development mode.
     */
    public static boolean isProductPushMode(Context context) {
        SharedPreferences user = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return user.getBoolean(PUSH_MODE, false);
    }
}
