/*
 * Holds one static listener per SDK event (init, login, logout, registration, user-info
 * modification, language change) and turns each outcome into a JSON string passed to that
 * listener's onCallBack. Callers register listeners through the setters. Each call method reads
 * the stored listener and skips delivery when none is set, so an event fired before registration
 * reaches nobody. Payloads carry timestamp, msg and code, either copied from an SzResponse or
 * filled with fixed values. Login success also adds stored user info, and bind results reuse the
 * user-info-modification listener. A successful login is also reported to the analytics module
 * when one is loaded.
 */
package com.draleza.sdk.core.interfaces;

import android.content.Context;

import com.draleza.sdk.SzApplication;
import com.draleza.sdk.core.request.SzResponse;
import com.draleza.sdk.core.utility.SzModulesManage;
import com.draleza.sdk.core.utility.SzSettingDm;
import com.draleza.sdk.core.utility.SzUtility;
import com.draleza.sdk.modules.dataanalytics.SzAbsDataAnalyticsSDK;

import org.json.JSONException;
import org.json.JSONObject;

public class SzCallBackManage {


    /**
     * sdk 初始化回调
     */

    private static SzSdkInitCallBack szSdkInitCallBack;

    /**
     * 设置sdk初始化回调
     */
    public static void setSzSdkInitCallBack(SzSdkInitCallBack szSdkInitCallBack) {
        // Replaces any listener set before; passing null stops init notifications, since every
        // call method checks the listener for null first.
        SzCallBackManage.szSdkInitCallBack = szSdkInitCallBack;
    }

    /**
     * 获取sdk初始化返回函数
     */
    private static SzSdkInitCallBack getSzSdkInitCallBack(){
        return szSdkInitCallBack;
    }

    /**
     * 回调初始化成功
     */
    public static void callSdkInitSuccessful(){
        // Builds a default success response: code 0, msg Successful and the current time narrowed
        // to int.
        SzResponse szResponse = new SzResponse();
        szResponse.msg = "Successful";
        szResponse.code = 0;
        szResponse.timestamp = (int) SzUtility.getTimestamp();
        callSdkInitSuccessful(szResponse);
    }

    /**
     * Sends only timestamp, msg and code from the response; any other response content is left out
     * of the JSON.
     */
    public static void callSdkInitSuccessful(SzResponse response){
        SzSdkInitCallBack szSdkInitCallBack = getSzSdkInitCallBack();
        if (szSdkInitCallBack!=null){

            JSONObject object = new JSONObject();
            try {
                object.put("timestamp",response.timestamp);
                object.put("msg",response.msg);
                object.put("code",response.code);

            } catch (JSONException e) {
                // A JSON error is only printed, and the listener still receives the object with
                // whatever keys were put before the error.
                e.printStackTrace();
            }
            // The listener runs synchronously on whichever thread fired the event.
            szSdkInitCallBack.onCallBack(object.toString());
        }
    }

    /**
     * 回调初始化失败
     */
    public static void callSdkInitFail(SzResponse response){
        // Same JSON shape as the success path, so the listener must tell the two outcomes apart by
        // code.
        SzSdkInitCallBack szSdkInitCallBack = getSzSdkInitCallBack();
        if(szSdkInitCallBack!=null){
            JSONObject object = new JSONObject();
            try {
                object.put("timestamp",response.timestamp);
                object.put("msg",response.msg);
                object.put("code",response.code);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            szSdkInitCallBack.onCallBack(object.toString());
        }
    }

    /**
     * sdk登录回调
     */
    private static SzLoginCallBack szLoginCallBack;
    /**
     * Replaces any earlier login listener; null turns login notifications off.
     */
    public static void setSzLoginCallBack(SzLoginCallBack szLoginCallBack){
        SzCallBackManage.szLoginCallBack = szLoginCallBack;
    }

    private static SzLoginCallBack getSzLoginCallBack(){
        return szLoginCallBack;
    }

    /**
     * Reports the login to analytics first, so it is logged even when no listener is registered.
     * Then the listener gets user info plus the response fields and operation_type.
     */
    public static void callLoginSuccessful(SzResponse response,int operation_type){
        logLogin();
        SzLoginCallBack szLoginCallBack = getSzLoginCallBack();
        if (szLoginCallBack!=null){
            // The stored user info is the base object, so its keys reach the listener; put
            // replaces any timestamp, msg or code key already in it.
            JSONObject object = SzSettingDm.getUserInfo();
            try {
                object.put("timestamp",response.timestamp);
                object.put("msg",response.msg);
                object.put("code",response.code);
                //添加一个，返回结果是登录或者绑定成功
                object.put("operation_type",operation_type);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            szLoginCallBack.onCallBack(object.toString());
        }

    }

    public static void callLoginFail(SzResponse response,int operation_type){
        // The failure payload starts empty and carries only timestamp, msg and code, with no user
        // info and no analytics report.
        SzLoginCallBack szLoginCallBack = getSzLoginCallBack();
        if (szLoginCallBack!=null){
            JSONObject object = new JSONObject();
            try {
                object.put("timestamp",response.timestamp);
                object.put("msg",response.msg);
                object.put("code",response.code);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            szLoginCallBack.onCallBack(object.toString());
        }
    }

    /**
     * Logout callback
     */
    private static SzLogoutCallBack szLogoutCallBack;

    public static void setSzLogoutCallBack(SzLogoutCallBack szLogoutCallBack) {
        SzCallBackManage.szLogoutCallBack = szLogoutCallBack;
    }

    public static SzLogoutCallBack getSzLogoutCallBack() {
        return SzCallBackManage.szLogoutCallBack;
    }

    /**
     * Needs no response: it sends a fixed payload with code 0, msg Successful and the current time
     * narrowed to int.
     */
    public static void callLogoutSuccessful() {
        SzLogoutCallBack szLogoutCallBack = getSzLogoutCallBack();
        if (szLogoutCallBack != null) {
            final JSONObject data = new JSONObject();
            try {
                data.put("timestamp", (int) SzUtility.getTimestamp());
                data.put("msg", "Successful");
                data.put("code", 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            szLogoutCallBack.onCallBack(data.toString());
        }
    }

    public static void callLogoutFail(SzResponse response) {
        // Forwards the response fields unchanged, so code and msg are whatever the caller set on
        // the response.
        SzLogoutCallBack szLogoutCallBack = getSzLogoutCallBack();
        if (szLogoutCallBack != null) {
            JSONObject object = new JSONObject();
            try {
                object.put("timestamp", response.timestamp);
                object.put("msg", response.msg);
                object.put("code", response.code);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            szLogoutCallBack.onCallBack(object.toString());
        }
    }


    /**
     * register callback
     */
    private static SzRegisterCallBack szRegisterCallBack;

    public static SzRegisterCallBack getSzRegisterCallBack() {
        return szRegisterCallBack;
    }

    public static void setSzRegisterCallBack(SzRegisterCallBack szRegisterCallBack) {
        SzCallBackManage.szRegisterCallBack = szRegisterCallBack;
    }

    /**
     * Copies the three response fields into a fresh object; the registration payload carries no
     * user info.
     */
    public static void callRegisterSuccessful(SzResponse response) {
        SzRegisterCallBack szRegisterCallBack = getSzRegisterCallBack();
        if (szRegisterCallBack != null) {
            JSONObject data = new JSONObject();
            try {
                data.put("timestamp", response.timestamp);
                data.put("msg", response.msg);
                data.put("code", response.code);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            szRegisterCallBack.onCallBack(data.toString());

        }
    }

    public static void callRegisterFail(SzResponse response) {
        // Same shape as the success payload; only the code and msg values distinguish the two.
        SzRegisterCallBack szRegisterCallBack = getSzRegisterCallBack();
        if (szRegisterCallBack != null) {
            JSONObject data = new JSONObject();
            try {
                data.put("timestamp", response.timestamp);
                data.put("msg", response.msg);
                data.put("code", response.code);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            szRegisterCallBack.onCallBack(data.toString());
        }
    }


    /**
     * ModifyUserInfo callback 修改用户信息回调
     *
     */
    private static SzModifyUserInfoCallBack szModifyUserInfoCallBack;

    public static SzModifyUserInfoCallBack getSzModifyUserInfoCallBack() {
        return szModifyUserInfoCallBack;
    }

    public static void setSzModifyUserInfoCallBack(SzModifyUserInfoCallBack szModifyUserInfoCallBack) {
        SzCallBackManage.szModifyUserInfoCallBack = szModifyUserInfoCallBack;
    }

    /**
     * Fixed payload with code 0 and lowercase msg successful, unlike the capitalized Successful
     * sent for init and logout; the timestamp is put without an int cast.
     */
    public static void callModifyUserInfoSuccessful() {
        SzModifyUserInfoCallBack szModifyUserInfoCallBack = getSzModifyUserInfoCallBack();
        if (szModifyUserInfoCallBack != null) {
            JSONObject object = new JSONObject();
            try {
                object.put("timestamp", SzUtility.getTimestamp());
                object.put("msg", "successful");
                object.put("code", 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            szModifyUserInfoCallBack.onCallBack(object.toString());
        }
    }

    /**
     * Fixed failure payload with code -1, msg fail and the current timestamp; it carries no detail
     * about what failed.
     */
    public static void callModifyUserInfoFail() {
        SzModifyUserInfoCallBack szModifyUserInfoCallBack = getSzModifyUserInfoCallBack();
        if (szModifyUserInfoCallBack != null) {
            JSONObject object = new JSONObject();
            try {
                object.put("timestamp", SzUtility.getTimestamp());
                object.put("msg", "fail");
                object.put("code", -1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            szModifyUserInfoCallBack.onCallBack(object.toString());
        }
    }


    /**
     * bind callback 绑定账号回调
     */
    public static void callBindSuccessful(SzResponse response, int platformType) {
        // Bind results go to the user-info-modification listener, so that listener may receive
        // either kind of payload. A bind success adds sz_id, gg_id, fb_id, sdk_id and platform.
        SzModifyUserInfoCallBack szModifyUserInfoCallBack = getSzModifyUserInfoCallBack();
        if (szModifyUserInfoCallBack!= null) {
            JSONObject data = new JSONObject();
            try {
                //获取回调参数
                data.put("timestamp", response.timestamp);
                data.put("msg", response.msg);
                data.put("code", response.code);
                //获取第三方平台id
                JSONObject object = response.response.getJSONObject("data");
                // The ids come from the response's data object. If data or any id key is missing,
                // the lookup throws, and the caught error leaves out that id, every later id and
                // platform.
                data.put("sz_id", object.getString("sz_id"));
                data.put("gg_id", object.getString("gg_id"));
                data.put("fb_id", object.getString("fb_id"));
                data.put("sdk_id", object.getString("sdk_id"));
                data.put("platform", platformType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            szModifyUserInfoCallBack.onCallBack(data.toString());
        }
    }

    public static void callBindFail(SzResponse response, int platformType) {
        // Bind failure sends only timestamp, msg and code to the same listener, without ids or
        // platform.
        SzModifyUserInfoCallBack szModifyUserInfoCallBack = getSzModifyUserInfoCallBack();
        if (szModifyUserInfoCallBack!= null) {
            JSONObject data = new JSONObject();
            try {
                data.put("timestamp", response.timestamp);
                data.put("msg", response.msg);
                data.put("code", response.code);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            szModifyUserInfoCallBack.onCallBack(data.toString());
        }
    }

    /**
     * change Language
     */
    private static SzSdkLanguageChangeCallBack szSdkLanguageChangeCallBack;

    public static SzSdkLanguageChangeCallBack getSzSdkLanguageChangeCallBack() {
        return szSdkLanguageChangeCallBack;
    }

    public static void setSzSdkLanguageChangeCallBack(SzSdkLanguageChangeCallBack szSdkLanguageChangeCallBack) {
        // Replaces any earlier language-change listener; null clears it.
        SzCallBackManage.szSdkLanguageChangeCallBack = szSdkLanguageChangeCallBack;
    }

    /**
     * Picks the name and account type reported to analytics. Email gives 1 and mobile gives 2;
     * anything else gives 0, and the stored sz id is reported in place of the name.
     */
    public static void logLogin() {
        Context context = SzApplication.getInstance();
        String userName = SzSettingDm.getUserName(context);
        int accountType;
        // Email is tested before mobile, so a name that both checks accept is reported as type 1.
        if (SzUtility.isEmail(userName)) {
            accountType = 1;
        } else if (SzUtility.isMobile(userName)) {
            accountType = 2;
        } else {
            accountType =0;
            userName = SzSettingDm.getSzId(context);
        }
        SzAbsDataAnalyticsSDK szAbsDataAnalyticsSDK = SzModulesManage.getAbsSzDataAnalyticsSDK();
        // Analytics is optional; with no module loaded, the login is simply not reported and
        // nothing else changes.
        if (szAbsDataAnalyticsSDK != null) {
            szAbsDataAnalyticsSDK.logLogin(SzSettingDm.getUidTime(context), userName, accountType);
        }
    }
}
