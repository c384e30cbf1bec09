/*
 * Loads optional SDK modules by reflection and keeps each one in a static field once it loads.
 * Each lazy getter returns the cached instance if there is one. Otherwise it calls
 * invokeStaticMethod to run a no-argument static getInstance() on a fully qualified class name,
 * casts the result to the abstract module type and caches it. A missing class, missing method,
 * failed call or failed cast is caught and logged at debug level, and the getter returns null, so
 * callers must handle null. The pay module is the exception: only init loads it, and its getter
 * never loads anything.
 */
package com.draleza.sdk.core.utility;

import android.app.Activity;

import com.draleza.sdk.core.logger.SzLogger;
import com.draleza.sdk.modules.community.SzAbsCommunity;
import com.draleza.sdk.modules.dataanalytics.SzAbsDataAnalyticsSDK;
import com.draleza.sdk.modules.pay.google.SzAbsGooglePay;
import com.draleza.sdk.modules.push.fcm.SzAbsGcm;
import com.draleza.sdk.modules.user.facebook.SzAbsFaceBook;
import com.draleza.sdk.modules.user.googleplus.SzAbsGooglePlus;
import com.draleza.sdk.modules.user.draleza.SzAbsUser;

import java.lang.reflect.Method;

public class SzModulesManage {
    private static SzAbsGooglePlus szAbsGooglePlus;
    private static SzAbsCommunity szAbsCommunity;
    private static SzAbsGcm szAbsGcm;
    private static SzAbsGooglePay szAbsGooglePay;
    private static SzAbsUser szAbsUser;
    private static SzAbsFaceBook szAbsFaceBook;
    private static SzAbsDataAnalyticsSDK absSzDataAnalyticsSDK;

    /**
     * Tries to load the pay module on every call. A success replaces the cached instance; a
     * failure only logs and leaves the previous value in place.
     */
    public static void init(Activity act) {
        try {
            // An empty argument array makes invokeStaticMethod look up the zero-parameter overload
            // of getInstance.
            Object[] inputParam = new Object[]{};
            szAbsGooglePay = (SzAbsGooglePay) invokeStaticMethod("com.draleza.sdk.pay.google.SzGooglePay", "getInstance", inputParam);
        } catch (Exception e) {
            SzLogger.debug("GooglePay 三方功能未集成");
        }
    }

    /**
     * Only a successful load is cached. After a failure the field stays null, so each later call
     * repeats the reflection attempt and logs again.
     */
    public static SzAbsDataAnalyticsSDK getAbsSzDataAnalyticsSDK() {
        if (absSzDataAnalyticsSDK != null) {
            return absSzDataAnalyticsSDK;
        }
        try {
            Object[] inputParam = new Object[]{};
            absSzDataAnalyticsSDK = (SzAbsDataAnalyticsSDK) invokeStaticMethod("com.draleza.sdk.dataanalytics.SzDataAnalyticsSDK", "getInstance", inputParam);
            return absSzDataAnalyticsSDK;
        } catch (Exception e) {
            SzLogger.debug("数据采集 三方功能未集成");
        }
        return null;
    }

    public static SzAbsFaceBook getSzAbsFaceBook() {
        if (szAbsFaceBook != null) {
            return szAbsFaceBook;
        }
        try {
            Object[] inputParam = new Object[]{};
            szAbsFaceBook = (SzAbsFaceBook) invokeStaticMethod("com.draleza.sdk.user.facebooklib.SzFaceBook", "getInstance", inputParam);
            return szAbsFaceBook;
        } catch (Exception e) {
            SzLogger.debug("FaceBook 三方功能未集成");
        }
        return null;
    }

    public static SzAbsUser getSzAbsUser() {
        if (szAbsUser != null) {
            return szAbsUser;
        }
        try {
            Object[] inputParam = new Object[]{};
            szAbsUser = (SzAbsUser) invokeStaticMethod("com.draleza.sdk.user.SzUser", "getInstance", inputParam);

            return szAbsUser;
        } catch (Exception e) {
            SzLogger.debug("用户模块 三方功能未集成");
        }
        return null;
    }

    /**
     * Returns only what init stored and does no lazy loading, so this is null until init has run
     * successfully.
     */
    public static SzAbsGooglePay getSzAbsGooglePay() {
        return szAbsGooglePay;
    }

    public static SzAbsGcm getSzAbsGcm() {
        if (szAbsGcm != null) {
            return szAbsGcm;
        }
        try {
            Object[] inputParam = new Object[]{};
            szAbsGcm = (SzAbsGcm) invokeStaticMethod("com.draleza.sdk.push.gcm.SzGcmPush", "getInstance", inputParam);
            return szAbsGcm;
        } catch (Exception e) {
            SzLogger.debug("GCM 三方功能未集成");
        }
        return null;
    }

    public static SzAbsCommunity getSzAbsCommunity() {
        if (szAbsCommunity != null) {
            return szAbsCommunity;
        }
        try {
            Object[] inputParam = new Object[]{};
            szAbsCommunity = (SzAbsCommunity) invokeStaticMethod("com.draleza.sdk.community.SzCommunity", "getInstance", inputParam);
            return szAbsCommunity;
        } catch (Exception e) {
            SzLogger.debug("社区 三方功能未集成");
        }
        return null;
    }

    public static SzAbsGooglePlus getSzAbsGooglePlus() {
        if (szAbsGooglePlus != null) {
            return szAbsGooglePlus;
        }
        try {
            Object[] inputParam = new Object[]{};
            szAbsGooglePlus = (SzAbsGooglePlus) invokeStaticMethod("com.draleza.sdk.user.googleplus.SzGooglePlus", "getInstance", inputParam);
            return szAbsGooglePlus;
        } catch (Exception e) {
            SzLogger.debug("Google账户 三方功能未集成");
        }
        return null;
    }

    /**
     * Resolves the class, builds the parameter type list from the runtime class of each argument,
     * then invokes with a null receiver, so the target method must be static. Lookup and call
     * failures such as ClassNotFoundException, NoSuchMethodException or InvocationTargetException
     * propagate to the caller.
     */
    static public Object invokeStaticMethod(String className, String methodName,
                                            Object[] args) throws Exception {
        Class<?> ownerClass = Class.forName(className);

        Class<?>[] argsClass = new Class<?>[args.length];

        for (int i = 0, j = args.length; i < j; i++) {
            // Runtime classes are matched exactly. For example, an Integer argument finds only a
            // method declared with an Integer parameter, not int or Object. A null element throws
            // NullPointerException here.
            argsClass[i] = args[i].getClass();
        }
        Method method = ownerClass.getMethod(methodName, argsClass);
        return method.invoke(null, args);
    }
}
