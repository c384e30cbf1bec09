/*
 * Checks the login paths through the Unity bridge. Each answer is read from the game's
 * _loginCallBack message and each request from the API server's record. Automatic login goes by
 * device id the first time and by the stored sdk id after that, and an sdk id the server does not
 * know fails with its own code and a toast. Facebook login is completed by clicking the dialog and
 * answering the Facebook screen with a token and an email. An unbound account is created after a
 * second dialog, and later logins with that email land on the same account.
 */
package com.draleza.sdk.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;

import com.draleza.apiserver.ApiServer;
import com.draleza.sdk.SdkTestBase;
import com.draleza.sdk.core.utility.SzSettingDm;
import com.draleza.sdk.unity.SzSDKUnityBridge;
import com.facebook.login.LoginManager;

import org.json.JSONObject;
import org.junit.Test;

public class LoginTest extends SdkTestBase {

    @Test
    public void autoLoginUsesTheDeviceFirstThenTheStoredSdkId() throws Exception {
        // The first login sends device-1 as dev_id. The second login uses sdkid_login exactly once
        // and returns the same sdk id.
        JSONObject first = initAndLogin();
        assertEquals(0, first.getInt("code"));
        assertFalse(first.getString("sdk_id").isEmpty());
        assertEquals("device-1", server.received("account/devid_login").get(0).get("dev_id"));
        SzSDKUnityBridge.login(game);
        JSONObject second = awaitUnity("_loginCallBack");
        assertEquals(first.getString("sdk_id"), second.getString("sdk_id"));
        assertEquals(1, server.received("account/devid_login").size());
        assertEquals(1, server.received("account/sdkid_login").size());
    }

    @Test
    public void unknownSdkIdFailsTheLogin() throws Exception {
        initAndLogin();
        // With 999 stored as the sdk id, login must fail with ApiServer.UNKNOWN_SDK_ID and toast
        // the English wrong-id text.
        SzSettingDm.setSdkId("999");
        SzSDKUnityBridge.login(game);
        assertEquals(ApiServer.UNKNOWN_SDK_ID, awaitUnity("_loginCallBack").getInt("code"));
        assertEquals(text("sdk_id_wrong_EN"), toast());
    }

    @Test
    public void facebookLoginCreatesAnAccountWhenNoneIsBoundThenLogsIntoIt() throws Exception {
        String guest = initAndLogin().getString("sdk_id");
        SzSDKUnityBridge.loginFacebook(game);
        dialog().leftBtn.performClick();
        answer(game, LoginManager.ACTION_LOGIN, Activity.RESULT_OK, facebook("fb-token", "ann@example.com"));
        // No account is bound to this Facebook user, so the create dialog appears. Its left button
        // makes a new account, different from the guest, and the token is sent as account.
        awaitDialog("switch_to_creat_EN").leftBtn.performClick();
        JSONObject created = awaitUnity("_loginCallBack");
        assertEquals(0, created.getInt("code"));
        assertEquals("ann@example.com", created.getString("fb_id"));
        assertNotEquals(guest, created.getString("sdk_id"));
        assertEquals("fb-token", server.received("account/create_sdkid").get(0).get("account"));

        // A new token with the same email returns the created sdk id, and no dialog needs clicking
        // this time.
        SzSDKUnityBridge.loginFacebook(game);
        answer(game, LoginManager.ACTION_LOGIN, Activity.RESULT_OK, facebook("fb-token-2", "ann@example.com"));
        assertEquals(created.getString("sdk_id"), awaitUnity("_loginCallBack").getString("sdk_id"));
    }

    @Test
    public void cancelledFacebookSignInFailsTheLogin() throws Exception {
        initAndLogin();
        SzSDKUnityBridge.loginFacebook(game);
        dialog().leftBtn.performClick();
        // A cancelled Facebook screen fails with 10003 before any account_login request is sent.
        answer(game, LoginManager.ACTION_LOGIN, Activity.RESULT_CANCELED, null);
        assertEquals(10003, awaitUnity("_loginCallBack").getInt("code"));
        assertEquals(0, server.received("account/account_login").size());
    }
}
