package com.draleza.sdk.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.draleza.sdk.SdkTestBase;
import com.draleza.sdk.unity.SzSDKUnityBridge;

import org.json.JSONObject;
import org.junit.Test;

public class LoginTest extends SdkTestBase {

    @Test
    public void autoLoginUsesTheDeviceFirstThenTheStoredSdkId() throws Exception {
        JSONObject first = initAndLogin();
        assertEquals(0, first.getInt("code"));
        assertFalse(first.getString("sdk_id").isEmpty());
        SzSDKUnityBridge.login(game);
        JSONObject second = awaitUnity("_loginCallBack");
        assertEquals(first.getString("sdk_id"), second.getString("sdk_id"));
        assertEquals(1, server.received("account/devid_login").size());
        assertEquals(1, server.received("account/sdkid_login").size());
    }
}
