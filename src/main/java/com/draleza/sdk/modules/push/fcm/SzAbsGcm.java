/*
 * Base for push modules: subclasses implement init and report registration results through two
 * helpers. The helpers deliver a string to the callback registered on SzPush. Success passes the
 * raw response text, and failure is repackaged as JSON with timestamp, msg and code. When no
 * callback is registered, both drop the result.
 */
package com.draleza.sdk.modules.push.fcm;

import android.content.Context;

import com.draleza.sdk.core.api.SzAbstractApi;
import com.draleza.sdk.core.request.SzResponse;
import com.draleza.sdk.modules.push.SzPush;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SzAbsGcm extends SzAbstractApi {

    public abstract void init(Context context);

    protected void callPushRegisterSuccessful(SzResponse szResponse) {
        if (SzPush.getRegisterPushCallBack() != null) {
            SzPush.getRegisterPushCallBack().onCallBack(szResponse.response.toString());
        }
    }

    /**
     * If a put throws JSONException, the trace is printed and the partly built object is still
     * delivered.
     */
    protected void callPushRegisterFail(SzResponse szResponse) {
        if (SzPush.getRegisterPushCallBack() != null) {
            JSONObject object = new JSONObject();
            try {
                object.put("timestamp", szResponse.timestamp);
                object.put("msg", szResponse.msg);
                object.put("code", szResponse.code);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SzPush.getRegisterPushCallBack().onCallBack(object.toString());
        }
    }
}
