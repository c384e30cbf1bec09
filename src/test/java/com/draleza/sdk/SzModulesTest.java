/*
 * Tests push registration, the community page and analytics upload through the Unity bridges
 * against the local server. The analytics tests read uploaded events from the server's "logs"
 * requests and check what is left in the log folder on disk.
 */
package com.draleza.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.draleza.sdk.core.logger.SzAbstractFileLogger;
import com.draleza.sdk.core.request.SzFileCaChe;
import com.draleza.sdk.core.utility.SzModulesManage;
import com.draleza.sdk.unity.SzDataAnalyticsSDKUnityBridge;
import com.draleza.sdk.unity.SzSDKUnityBridge;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

public class SzModulesTest extends SdkTestBase {

    @Test
    public void registerPushSendsTheDeviceTokenAndAnswersTheGame() throws Exception {
        // The sdk_id from the login answer is the one the push request must carry.
        String sdkId = initAndLogin().getString("sdk_id");
        SzSDKUnityBridge.registerPush(game, 2);
        JSONObject answer = awaitUnity("_registerPushCallBack");
        assertEquals(0, answer.getInt("code"));
        assertEquals(FirebaseInstanceId.getInstance().getToken(), answer.getJSONObject("data").getString("token"));
        Map<String, Object> request = server.received("push/register_token").get(0);
        assertEquals(sdkId, request.get("sdk_id"));
        // Numbers in the recorded requests come back as Long, hence 1L.
        assertEquals(1L, request.get("mode"));
    }

    @Test
    public void openSocialShowsTheConfiguredCommunityPage() throws Exception {
        initSdk();
        SzSDKUnityBridge.openSocial(game);
        // Opening the page is checked at once, without waiting for a server answer.
        Intent page = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(server.url() + "community", page.getDataString());
    }

    @Test
    public void analyticsEventsAreUploadedAtTheNextInitThenCleared() throws Exception {
        initAndLogin();
        // User info is set before the second login, so the login event records rtime 1000.
        SzDataAnalyticsSDKUnityBridge.setUserInfo("player-9", 1000L);
        SzSDKUnityBridge.login(game);
        awaitUnity("_loginCallBack");
        SzDataAnalyticsSDKUnityBridge.logLevelUp(10, 20, 3, 1);
        // The items arrive as a JSON string and must be uploaded as a nested object.
        SzDataAnalyticsSDKUnityBridge.logUserItemInfo(10, 20, 3, 1, "{\"sword\":2}");
        // A second init is what uploads the stored events here.
        initSdk();
        // At least the two logins and the two game events are expected.
        waitFor(() -> events().size() >= 4);
        Map<String, Object> levelUp = event("level_up");
        assertEquals(10L, levelUp.get("coin"));
        assertEquals(3L, levelUp.get("level"));
        assertEquals("player-9", levelUp.get("user_id"));
        assertEquals(1000L, levelUp.get("registration_time"));
        assertEquals((long) GAME_ID, levelUp.get("game_id"));
        assertTrue(levelUp.get("session_id").toString().length() > 0);
        // The nested items object keeps its number as a Long.
        assertEquals(2L, ((Map<?, ?>) event("user_item_info").get("items")).get("sword"));
        assertEquals(1000L, event("login").get("rtime"));

        // After the upload succeeds the folder must be empty.
        waitFor(() -> new File(SzFileCaChe.getDataDir() + "/dataanalytics").listFiles().length == 0);
        int uploads = server.received("logs").size();
        initSdk();
        Thread.sleep(300);
        // A third init finds no files left, so no new "logs" request arrives within 300 ms.
        assertEquals(uploads, server.received("logs").size());
    }

    @Test
    public void anEventLoggedWhileItsFileIsUploadingIsKeptForTheNextUpload() throws Exception {
        initAndLogin();
        File logs = new File(SzFileCaChe.getDataDir() + "/dataanalytics");
        // The login events leave one log file before the upload starts.
        waitFor(() -> logs.listFiles().length == 1);
        SzAbstractFileLogger logger = SzModulesManage.getAbsSzDataAnalyticsSDK().getAbsSzDataAnalytics();
        // The new level_up event is logged inside the same block that starts the upload, with the
        // server object locked, so it is written while that upload is pending.
        synchronized (server) {
            logger.reSendLogFromLogFile();
            SzDataAnalyticsSDKUnityBridge.logLevelUp(10, 20, 4, 1);
        }
        waitFor(() -> {
            // The file is read under the logger's lock, the one the upload's success handler holds
            // while it rewrites the file.
            synchronized (logger) {
                // Only the late level_up line should be left once the first upload has finished.
                return logs.listFiles().length == 1 && Files.readAllLines(logs.listFiles()[0].toPath()).size() == 1;
            }
        });
        logger.reSendLogFromLogFile();
        waitFor(() -> events().stream().anyMatch(event -> "level_up".equals(event.get("event"))));
        // The kept event is the one logged at level 4, sent by the second upload.
        assertEquals(4L, event("level_up").get("level"));
    }

    private List<Map<String, Object>> events() {
        List<Map<String, Object>> events = new ArrayList<>();
        for (Map<String, Object> upload : server.received("logs")) {
            // Each upload's "contents" holds the {"events": [...]} body that sendLog posted.
            events.addAll((List<Map<String, Object>>) ((Map<String, Object>) upload.get("contents")).get("events"));
        }
        return events;
    }

    /** The newest uploaded event of that name. */
    private Map<String, Object> event(String name) {
        // Later matches replace earlier ones, so the last uploaded event of that name is returned.
        Map<String, Object> found = null;
        for (Map<String, Object> event : events()) {
            if (name.equals(event.get("event"))) {
                found = event;
            }
        }
        assertTrue("no " + name + " event", found != null);
        return found;
    }
}
