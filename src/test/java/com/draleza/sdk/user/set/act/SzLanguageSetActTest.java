/*
 * Checks the language screen that switchLanguage opens. Its list is filled from the API server's
 * user/get_languages answer. Tapping an entry saves the choice, switches the default strings and
 * tells the game. When the screen opens again it shows the cached list at once while it asks the
 * server again, sending the cached config version.
 */
package com.draleza.sdk.user.set.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.draleza.sdk.SdkTestBase;
import com.draleza.sdk.core.utility.SzLanguageManage;
import com.draleza.sdk.core.utility.SzResourceManage;
import com.draleza.sdk.unity.SzSDKUnityBridge;

import org.json.JSONObject;
import org.junit.Test;

public class SzLanguageSetActTest extends SdkTestBase {

    @Test
    public void tappingALanguageStoresItAndTellsTheGame() throws Exception {
        initSdk();
        SzSDKUnityBridge.switchLanguage(game);
        SzLanguageSetAct screen = openScreen(game, SzLanguageSetAct.class);
        ListView list = (ListView) screen.findViewById(SzResourceManage.findViewIdByName(screen, "act_language_set_lv"));
        // The list fills asynchronously, so the test waits for the three entries the server
        // returns.
        waitFor(() -> list.getAdapter().getCount() == 3);
        // Position 1 is chinese simple with language_type 2. Choosing it saves it as the user
        // language and closes the screen.
        list.performItemClick(null, 1, 0);
        JSONObject answer = awaitUnity("_switchLanguageCallBack");
        assertEquals("chinese simple", answer.getString("language"));
        assertEquals(2, answer.getInt("language_type"));
        assertEquals("chinese simple", SzLanguageManage.getUserLanguage(screen).language);
        // Default lookups of sure now return the _CN text.
        assertEquals(text("sure_CN"), SzResourceManage.findDefaultLocStringByName("sure"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void languageListComesFromTheCacheWhenItsConfigVersionIsCurrent() throws Exception {
        initSdk();
        SzSDKUnityBridge.switchLanguage(game);
        openScreen(game, SzLanguageSetAct.class);
        waitFor(() -> server.received("user/get_languages").size() == 1);
        SzSDKUnityBridge.switchLanguage(game);
        SzLanguageSetAct second = openScreen(game, SzLanguageSetAct.class);
        ListView list = (ListView) second.findViewById(SzResourceManage.findViewIdByName(second, "act_language_set_lv"));
        // Read right after opening, without waiting, so the three entries come from the cache
        // rather than from the second request.
        assertEquals(3, list.getAdapter().getCount());
        waitFor(() -> server.received("user/get_languages").size() == 2);
        // The second request sends config_version 4, and the list keeps its three entries
        // afterward.
        assertEquals("4", server.received("user/get_languages").get(1).get("config_version"));
        assertEquals(3, list.getAdapter().getCount());
    }
}
