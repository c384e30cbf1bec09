/*
 * Tests the main SDK bridge from the game's side: server selection, signed init and its retry
 * dialog, calls made before init, user info, logout, and the activity's startup work. Each test
 * starts from the fresh state that SdkTestBase builds.
 */
package com.draleza.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;

import com.draleza.sdk.core.api.SzOpenApiConfig;
import com.draleza.sdk.core.api.SzSdkConfigDm;
import com.draleza.sdk.core.ui.SzTwoBtnDia;
import com.draleza.sdk.unity.SzSDKUnityBridge;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Arrays;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

public class SzSDKTest extends SdkTestBase {

    @Test
    public void setServerPointsLaterRequestsAtTheChosenServer() throws Exception {
        // Server numbers 5 and 9 select fixed update servers and replace the address set in setup.
        SzSDKUnityBridge.setServer(game, 5);
        assertEquals("https://api-sa.gamesdk.example/2.1/", SzOpenApiConfig.getInstance().getApiServerUpdata());
        SzSDKUnityBridge.setServer(game, 9);
        assertEquals("https://api-test.gamesdk.example/2.1/", SzOpenApiConfig.getInstance().getApiServerUpdata());

        // Pointing back at the local server shows init then uses whatever address was set last.
        SzOpenApiConfig.getInstance().setApiServerUpdata(server.url());
        initSdk();
        assertEquals(1, server.received("user/update_version").size());
    }

    @Test
    public void initSignsTheRequestAndStoresTheServersConfig() throws Exception {
        JSONObject answer = initSdk();
        assertEquals(0, answer.getInt("code"));
        assertTrue(SzSDKUnityBridge.isInit());
        Map<String, Object> request = server.received("user/update_version").get(0);
        assertEquals(CP_ID, request.get("cp_id"));
        // The game id is sent as a string in the request.
        assertEquals(String.valueOf(GAME_ID), request.get("game_id"));
        // After init the API address comes from the server's config, the local URL plus "2.1/".
        assertEquals(server.url() + "2.1/", SzOpenApiConfig.getInstance().getApiServer());
        assertEquals("support@draleza.example", SzSdkConfigDm.getSupEmail());
        assertEquals(GAME_ID, SzSdkConfigDm.getGameId());
    }

    @Test
    public void initAgainstAServerThatDoesNotAnswerRetriesFromTheDialog() throws Exception {
        // Nothing answers on port 1, so the request fails and init reports code 10001.
        SzOpenApiConfig.getInstance().setApiServerUpdata("http://127.0.0.1:1/");
        SzSDKUnityBridge.initSdk(game, CP_ID, CP_KEY, GAME_ID);
        JSONObject answer = awaitUnity("_initSdkCallBack");
        assertEquals(10001, answer.getInt("code"));
        assertFalse(SzSDKUnityBridge.isInit());
        SzTwoBtnDia retry = dialog();
        assertTrue(retry.isShowing());
        // The retry dialog hides its right button, leaving only the retry button.
        assertEquals(View.GONE, retry.rightBtn.getVisibility());

        SzOpenApiConfig.getInstance().setApiServerUpdata(server.url());
        // The retry uses the address set just before, so the second init reaches the local server.
        retry.leftBtn.performClick();
        assertEquals(0, awaitUnity("_initSdkCallBack").getInt("code"));
        assertTrue(SzSDKUnityBridge.isInit());
    }

    @Test
    public void callsBeforeInitDoNothing() throws Exception {
        SzSDKUnityBridge.login(game);
        SzSDKUnityBridge.switchLanguage(game);
        shadowOf(Looper.getMainLooper()).idle();
        // Login before init sends no callback to the game and starts no screen.
        assertNull(unity("_loginCallBack"));
        assertNull(shadowOf(game).getNextStartedActivity());
        assertEquals("{}", SzSDKUnityBridge.getUserInfo());
        assertFalse(SzSDKUnityBridge.logout(game));
        // No request of any kind reached the server.
        assertTrue(server.routes().isEmpty());
    }

    @Test
    public void userInfoIsTheLoggedInPlayer() throws Exception {
        JSONObject login = initAndLogin();
        JSONObject info = new JSONObject(SzSDKUnityBridge.getUserInfo());
        // Every id and the token in getUserInfo match the login answer.
        for (String key : Arrays.asList("token", "sdk_id", "sz_id", "fb_id", "gg_id")) {
            assertEquals(login.getString(key), info.getString(key));
        }
    }

    @Test
    public void logoutClearsThePlayerAndIsTrueOnlyWhenSomeoneWasLoggedIn() throws Exception {
        initAndLogin();
        assertTrue(SzSDKUnityBridge.logout(game));
        // After logout, user info is still JSON but with an empty sdk_id.
        assertEquals("", new JSONObject(SzSDKUnityBridge.getUserInfo()).getString("sdk_id"));
        // A second logout has no player to clear, so it returns false.
        assertFalse(SzSDKUnityBridge.logout(game));
    }

    @Test
    public void gameActivityStartsCrashReportingAndAsksForStorage() {
        // Both happen when the game activity launches during setup, with no SDK call made.
        assertTrue(CrashReport.isStarted());
        assertTrue(Arrays.asList(shadowOf(game).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
    }
}
