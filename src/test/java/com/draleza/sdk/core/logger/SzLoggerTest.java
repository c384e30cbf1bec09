/*
 * Checks SzLogger's two outputs. Debug lines reach logcat under the tag SzLogger only while
 * logging is switched on through the Unity bridge. Error lines go to a file kept per day, which
 * the error logger reads back and clears.
 */
package com.draleza.sdk.core.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.draleza.sdk.SdkTestBase;
import com.draleza.sdk.core.logger.impl.SzErrorLogger;
import com.draleza.sdk.core.utility.SzUtility;
import com.draleza.sdk.unity.SzSDKUnityBridge;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class SzLoggerTest extends SdkTestBase {

    /**
     * Scans Robolectric's captured log for the SzLogger tag and needs an exact match of the whole
     * message.
     */
    private static boolean inLogcat(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SzLogger")) {
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void logcatOnlyWhenOpenAndFileLogsAreReadBackWhereWritten() {
        SzSDKUnityBridge.setLogState(true);
        SzLogger.debug("shown");
        SzSDKUnityBridge.setLogState(false);
        SzLogger.debug("hidden");
        assertTrue(inLogcat("shown"));
        assertTrue(!inLogcat("hidden"));

        // The newline comes back as ###, so "broken\nthing" is stored as the single line
        // "broken###thing". The file is found by today's date in yyyyMMdd form.
        SzLogger.error("broken\nthing");
        String today = SzUtility.getFormatDate(SzUtility.getTimestampInMillis(), "yyyyMMdd");
        SzAbstractFileLogger errors = SzErrorLogger.getInstance();
        assertTrue(errors.readLoggerFile(today).contains("broken###thing"));
        errors.clearLoggerFile(today);
        assertEquals(0, errors.readLoggerFile(today).size());
    }
}
