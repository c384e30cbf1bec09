/*
 * Registers this device's Firebase push token with the SDK server through the
 * "push/register_token" call. The request carries the SDK id, game id, token and push mode. The
 * outcome is reported back on the main thread through the base class's register success and
 * failure callbacks.
 */
package com.draleza.sdk.push.gcm;

import android.content.Context;

import com.draleza.sdk.core.api.SzCallBack;
import com.draleza.sdk.core.api.SzOpenApi;
import com.draleza.sdk.core.request.SzRequest;
import com.draleza.sdk.core.request.SzResponse;
import com.draleza.sdk.core.utility.SzSettingDm;
import com.draleza.sdk.modules.push.SzPush;
import com.draleza.sdk.modules.push.fcm.SzAbsGcm;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.HashMap;
import java.util.Map;

/**
 * FCM推送: 取得本机推送token并注册到服务器
 */
public class SzGcmPush extends SzAbsGcm {
    /**
     * Volatile so double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile SzGcmPush instance;

    public static SzGcmPush getInstance() {
        if (instance == null) {
            synchronized (SzGcmPush.class) {
                if (instance == null) {
                    instance = new SzGcmPush();
                }
            }
        }
        return instance;
    }

    @Override
    public void init(final Context context) {
        // The token is read once, when init runs, and is not refreshed later.
        final String token = FirebaseInstanceId.getInstance().getToken();
        String[] api = {"push", "register_token"};
        Map<String, Object> params = new HashMap<String, Object>() {
            {
                put("sdk_id", SzSettingDm.getSdkId());
                // Concatenating with "" sends the game id as a string.
                put("game_id", SzOpenApi.getInstance().gameId + "");
                put("token", token);
                // Mode is 1 when SzPush reports production push mode for this context, otherwise
                // 0.
                put("mode", SzPush.isProductPushMode(context) ? 1 : 0);
            }
        };
        netTool.doPost(new SzRequest(api, params), new SzCallBack() {
            @Override
            public void onSuccess(final SzResponse response) {
                // The network callback may arrive on another thread, so both outcomes are posted
                // to the main thread before the listeners are told.
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callPushRegisterSuccessful(response);
                    }
                });
            }

            @Override
            public void onError(final SzResponse response) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callPushRegisterFail(response);
                    }
                });
            }
        });
    }
}
