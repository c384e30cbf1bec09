/*
 * Checks what the SDK does when the game activity leaves the foreground and comes back, by driving
 * the activity controller through pause, stop, restart and resume. backgroundFor fakes the time
 * spent away by rewriting the stored background timestamp, so no real waiting is needed. The tests
 * cover three things: the session renewing after a long enough gap, a patch being downloaded and
 * installed on return, and the 300-second timer that asks for the game time zone and resends logs.
 * Results are read from the requests the API server recorded.
 */
package com.draleza.sdk.core.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.draleza.sdk.SdkTestBase;
import com.draleza.sdk.SzApplication;
import com.draleza.sdk.core.api.SzOpenApi;
import com.draleza.sdk.core.utility.SzSettingDm;
import com.draleza.sdk.core.utility.SzUtility;
import com.draleza.sdk.unity.SzSDKUnityBridge;
import com.tencent.tinker.lib.tinker.TinkerInstaller;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Test;

public class SzLifeCycleCallbackTest extends SdkTestBase {

    /**
     * Stores the current time in whole minutes minus the given minutes as the moment the app went
     * to the background. For example, if timestamp/60 is 1,000,000, then backgroundFor(4) stores
     * 999,996. The write sits between stop and restart, so this value is in place when the
     * activity returns, and commit writes it synchronously.
     */
    private void backgroundFor(int minutes) {
        controller.pause().stop();
        SzApplication.getInstance().getSharedPreferences(SzBackground.CONFIG_FILE_NAME, Context.MODE_PRIVATE).edit()
                .putLong(SzBackground.CONFIG_TIME_KEY, SzUtility.getTimestamp() / 60 - minutes).commit();
        controller.restart().resume();
    }

    @Test
    public void aNewSessionStartsOnlyAfterMoreThanThreeMinutesInTheBackground() throws Exception {
        initSdk();
        String session = SzOpenApi.getInstance().getSessionId();
        // A 3-minute gap must keep the session id, while a 4-minute gap must replace it and save
        // the new id in settings.
        backgroundFor(3);
        assertEquals(session, SzOpenApi.getInstance().getSessionId());
        backgroundFor(4);
        String next = SzOpenApi.getInstance().getSessionId();
        assertNotEquals(session, next);
        assertEquals(next, SzSettingDm.getSessionId(game));
        // Clearing the stored sdk id makes the next login go by device id, and the test then
        // checks the session_id of that devid_login request.
        SzSettingDm.setSdkId("");
        SzSDKUnityBridge.login(game);
        awaitUnity("_loginCallBack");
        assertEquals(next, server.received("account/devid_login").get(0).get("session_id"));
    }

    @Test
    public void comingToTheForegroundInstallsANewPatchOnce() throws Exception {
        // RECEIVED is static, so it is cleared to keep installs from earlier tests out of the
        // count.
        TinkerInstaller.RECEIVED.clear();
        initSdk();
        // The server offers patch 3, so the first return to the foreground has something to
        // download and install.
        server.putPatch("3", "patch-3".getBytes("UTF-8"));
        backgroundFor(1);
        waitFor(() -> TinkerInstaller.RECEIVED.size() == 1);
        assertEquals("patch-3", new String(Files.readAllBytes(new File(TinkerInstaller.RECEIVED.get(0)).toPath()), "UTF-8"));
        // The patch request must carry the tinker id shown.
        assertEquals("SzSDK251", server.received("user/get_patch").get(0).get("tinker_id"));
        // A second return must query the server again. The sleep and the main-looper idle let any
        // late download or install finish before checking that only one install happened.
        backgroundFor(1);
        waitFor(() -> server.received("user/get_patch").size() == 2);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, TinkerInstaller.RECEIVED.size());
    }

    @Test
    public void every300SecondsTheTimeZoneIsSyncedAndLogsAreResent() throws Exception {
        initAndLogin();
        // Sets the private counter to 299 by reflection, so the 300-second sync is one tick away
        // instead of five minutes.
        Field seconds = SzTimeZoneSync.class.getDeclaredField("seconds");
        seconds.setAccessible(true);
        seconds.setInt(SzTimeZoneSync.getInstance(), 299);
        waitFor(() -> !server.received("user/get_game_timezone").isEmpty() && !server.received("logs").isEmpty());
        assertEquals(String.valueOf(GAME_ID), server.received("user/get_game_timezone").get(0).get("game_id"));
    }
}
