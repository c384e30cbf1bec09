/*
 * Static facade that routes payment calls to the Google Pay module returned by SzModulesManage. It
 * also holds the one shared pay callback, which module code reads back through getPayCallBack. pay
 * and checkOrder write a debug log when no module is integrated, while onActivityResult and
 * release then do nothing. Each call looks the module up again rather than caching it.
 */
package com.draleza.sdk.modules.pay;

import android.app.Activity;
import android.content.Intent;

import com.draleza.sdk.core.interfaces.SzPayCallBack;
import com.draleza.sdk.core.logger.SzLogger;
import com.draleza.sdk.core.utility.SzModulesManage;
import com.draleza.sdk.modules.pay.google.SzAbsGooglePay;

public class SzPay {

    public enum SzPayType {
        GooglePay
    }

    /**
     * Single slot: adding a callback replaces the previous one, and after removal, module results
     * reach no listener.
     */
    private static SzPayCallBack payCallBack;

    public static void addPayCallBack(SzPayCallBack payCallBack) {
        SzPay.payCallBack = payCallBack;
    }

    public static void removePayCallBack() {
        payCallBack = null;
    }

    public static SzPayCallBack getPayCallBack() {
        return payCallBack;
    }

    /**
     * Acts only for GooglePay; a null payType matches no branch and does nothing.
     */
    public static void pay(Activity activity, String productid, SzPayType payType) {
        if (payType == SzPayType.GooglePay) {
            SzAbsGooglePay gGooglePay = SzModulesManage.getSzAbsGooglePay();
            if (gGooglePay != null) {
                gGooglePay.pay(activity, productid);
            } else {
                SzLogger.debug("Google Pay支付未集成");
            }
        }
    }

    public static void checkOrder(Activity activity) {
        SzAbsGooglePay gGooglePay = SzModulesManage.getSzAbsGooglePay();
        if (gGooglePay != null) {
            gGooglePay.checkOrder(activity);
        } else {
            SzLogger.debug("Google Pay支付未集成");
        }
    }

    /**
     * The host activity must forward its own onActivityResult here so the module sees purchase
     * results; without a module, the call is dropped.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        SzAbsGooglePay gGooglePay = SzModulesManage.getSzAbsGooglePay();
        if (gGooglePay != null) {
            gGooglePay.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void release() {
        SzAbsGooglePay gGooglePay = SzModulesManage.getSzAbsGooglePay();
        if (gGooglePay != null) {
            gGooglePay.release();
        }
    }
}
