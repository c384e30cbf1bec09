/*
 * Base class for Google Pay modules. It declares the purchase lifecycle that SzPay and
 * SzFbSwitchHelp drive, and adds helpers that turn a SzResponse into a string for the callback
 * registered on SzPay. Success passes the raw response text through. Failure is repackaged as a
 * small JSON object. When no callback is registered, both helpers drop the result.
 */
package com.draleza.sdk.modules.pay.google;

import android.app.Activity;
import android.content.Intent;

import com.draleza.sdk.core.request.SzResponse;
import com.draleza.sdk.modules.pay.SzPay;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SzAbsGooglePay {


    /**
     * Argument-less completion signal passed to checkOrderState.
     */
    public interface ActionCompletelistener {
        public void onComplete();
    }


    /**
     * Forwards response.toString() unchanged, so the callback receives whatever JSON the server
     * response held.
     */
    protected void callPaySuccessful(SzResponse szResponse) {
        if (SzPay.getPayCallBack() != null) {
            SzPay.getPayCallBack().onCallBack(szResponse.response.toString());
        }
    }

    /**
     * Builds {"timestamp":…, "msg":…, "code":…}, for example code 10002 with its msg. If a put
     * throws JSONException, the trace is printed and the partly filled object is still sent.
     */
    protected void callPayFail(SzResponse szResponse) {
        if (SzPay.getPayCallBack() != null) {
            JSONObject object = new JSONObject();
            try {
                object.put("timestamp", szResponse.timestamp);
                object.put("msg", szResponse.msg);
                object.put("code", szResponse.code);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SzPay.getPayCallBack().onCallBack(object.toString());
        }
    }

    protected abstract void init(Activity activity, String base64EncodedPublicKey);

    public abstract void pay(Activity activity, String productid);

    public abstract void checkOrder(Activity activity);

    public abstract void checkOrderState(ActionCompletelistener actionCompletelistener, Activity context);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void release();
}
