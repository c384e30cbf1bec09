/*
 * Records game analytics events as JSON lines in daily log files and uploads them later. Each
 * public log method passes name-value pairs to logEvent; the logGame methods put the player's
 * coin, cash, level and area first. logEvent adds the game, user, session and synced time taken
 * from SzOpenApi and SzTimeZoneSync, then writes the line through the shared file logger.
 * reSendLogFromLogFile reads each file back, sends its events in one "events" array, and on
 * success keeps only lines added while the upload was running. All static methods go through the
 * lazily made singleton, whose constructor creates the logger.
 */
package com.draleza.sdk.dataanalytics;

import com.draleza.sdk.SzApplication;
import com.draleza.sdk.core.api.SzCallBack;
import com.draleza.sdk.core.api.SzOpenApi;
import com.draleza.sdk.core.exception.SzException;
import com.draleza.sdk.core.lifecycle.SzTimeZoneSync;
import com.draleza.sdk.core.logger.SzAbstractFileLogger;
import com.draleza.sdk.core.request.SzFileCaChe;
import com.draleza.sdk.core.request.SzResponse;
import com.draleza.sdk.modules.dataanalytics.SzAbsDataAnalyticsSDK;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据采集: 每个事件写入日志文件, 再上传到服务器(logs)
 */
public class SzDataAnalyticsSDK extends SzAbsDataAnalyticsSDK {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built instance.
     */
    private static volatile SzDataAnalyticsSDK instance;

    private SzDataAnalyticsSDK() {
        // absSzDataAnalytics comes from the base class; logEvent casts it back to
        // SzDataAnalyticsLogger to write.
        absSzDataAnalytics = new SzDataAnalyticsLogger();
    }

    public static SzDataAnalyticsSDK getInstance() {
        if (instance == null) {
            synchronized (SzDataAnalyticsSDK.class) {
                if (instance == null) {
                    instance = new SzDataAnalyticsSDK();
                }
            }
        }
        return instance;
    }

    /**
     * Later events read these values back from SzOpenApi as user_id and registration_time, so this
     * must be called before the events that should carry them.
     */
    public static void setUserInfo(String userId, long registrationTime) {
        SzOpenApi.getInstance().setUserId(userId);
        SzOpenApi.getInstance().setRegisterTime(registrationTime);
    }

    @Override
    public void logLogin(long rtime, String cid, int accType) {
        // Login events carry only these three fields, with no player stats.
        logEvent("login", "rtime", rtime, "cid", cid, "accType", accType);
    }

    public static void logConsume(int coin, int cash, int level, int areaId, String currencyType, String item,
                                  String channel, int amount) {
        logGame("consume", coin, cash, level, areaId, "currencyType", currencyType, "item", item, "channel", channel, "amount", amount);
    }

    public static void logTutorialStep(int coin, int cash, int level, int areaId, int stepId) {
        logGame("tutorial_step", coin, cash, level, areaId, "stepId", stepId);
    }

    public static void logRecharge(int coin, int cash, int level, int areaId, String orderId, String itemId,
                                   double amount, int payment_type) {
        logGame("recharge", coin, cash, level, areaId, "orderId", orderId, "itemId", itemId, "amount", amount, "payment_type", payment_type);
    }

    public static void logUseCash(int coin, int cash, int level, int areaId, String channel, int amount) {
        logGame("use_cash", coin, cash, level, areaId, "channel", channel, "amount", amount);
    }

    public static void logUserInfo(int coin, int cash, int level, int areaId, String name, String gender, String local,
                                   String nick, String tz, String email) {
        logGame("user_info", coin, cash, level, areaId, "name", name, "gender", gender, "local", local, "nick", nick, "tz", tz, "email", email);
    }

    public static void logLevelUp(int coin, int cash, int level, int areaId) {
        logGame("level_up", coin, cash, level, areaId);
    }

    public static void logGain(int coin, int cash, int level, int areaId, String currencyType, String item,
                               String channel, int amount, int inventory) {
        logGame("gain", coin, cash, level, areaId, "currencyType", currencyType, "item", item, "channel", channel, "amount", amount, "inventory", inventory);
    }

    /**
     * JSONObject.wrap in logEvent turns the map into a nested JSON object, so {"sword": 2} is
     * uploaded as an object and not as a string.
     */
    public static void logUserItemInfo(int coin, int cash, int level, int areaId, HashMap<String, Integer> items) {
        logGame("user_item_info", coin, cash, level, areaId, "items", items);
    }

    public static void logUpgrade(int coin, int cash, int level, int areaId, String objective, String item,
                                  String formLevel, String changeLev, String targetLev) {
        logGame("upgrade", coin, cash, level, areaId, "objective", objective, "item", item, "formLevel", formLevel, "changeLev", changeLev, "targetLev", targetLev);
    }

    public static void logUserOrbit(int coin, int cash, int level, int areaId, String module, String action,
                                    String info, int info2) {
        logGame("user_orbit", coin, cash, level, areaId, "module", module, "action", action, "info", info, "info2", info2);
    }

    public static void logSpecialDetail(int coin, int cash, int level, int areaId, String type, String info) {
        logGame("special_detail", coin, cash, level, areaId, "type", type, "info", info);
    }

    public static void logResourceInput(int coin, int cash, int level, int areaId, HashMap<String, Integer> resources,
                                        String channel) {
        logGame("resource_input", coin, cash, level, areaId, "resources", resources, "channel", channel);
    }

    public static void logResourceOutput(int coin, int cash, int level, int areaId, HashMap<String, Integer> resources,
                                         String channel) {
        logGame("resource_output", coin, cash, level, areaId, "resources", resources, "channel", channel);
    }

    public static void logUserStatus(int coin, int cash, int level, int areaId, String statusType, String statusInfo) {
        logGame("user_status", coin, cash, level, areaId, "statusType", statusType, "statusInfo", statusInfo);
    }

    public static void logIpParser(int coin, int cash, int level, int areaId, String ccode, String cname, String city) {
        logGame("ip_parser", coin, cash, level, areaId, "ccode", ccode, "cname", cname, "city", city);
    }

    public static void logInstall() {
        // An event with no pairs gets only the name and the common fields from logEvent.
        getInstance().logEvent("install");
    }

    public static void logLoginInfo(int coin, int cash, int level, int areaId, String virusId, int virusType) {
        logGame("login_info", coin, cash, level, areaId, "virusId", virusId, "virusType", virusType);
    }

    public static void logLoadStep(int coin, int cash, int level, int areaId, String loadStep) {
        logGame("load_step", coin, cash, level, areaId, "loadStep", loadStep);
    }

    public static void logExplorer(int coin, int cash, int level, int areaId) {
        logGame("explorer", coin, cash, level, areaId);
    }

    public static void logFeedPopup(int coin, int cash, int level, int areaId, String feedType) {
        logGame("feed_popup", coin, cash, level, areaId, "feedType", feedType);
    }

    public static void logFeedSent(int coin, int cash, int level, int areaId, String feedId, String feedType) {
        logGame("feed_sent", coin, cash, level, areaId, "feedId", feedId, "feedType", feedType);
    }

    private static void logGame(String event, int coin, int cash, int level, int areaId, Object... values) {
        // The 8 extra slots hold the four fixed name-value pairs ahead of the caller's own pairs.
        Object[] all = new Object[values.length + 8];
        Object[] player = {"coin", coin, "cash", cash, "level", level, "areaId", areaId};
        System.arraycopy(player, 0, all, 0, player.length);
        // For logLevelUp(10, 20, 3, 1) the result is {"coin", 10, "cash", 20, "level", 3,
        // "areaId", 1}, with nothing after it.
        System.arraycopy(values, 0, all, player.length, values.length);
        getInstance().logEvent(event, all);
    }

    /**
     * 写入一个事件: 事件名, 传入的值, 以及游戏, 用户, session和同步后的时间
     */
    private void logEvent(String event, Object... values) {
        JSONObject object = new JSONObject();
        try {
            object.put("event", event);
            // Values are read as key, value pairs; with an odd length the last key has no value
            // and is skipped, because i + 1 < length stops the loop.
            for (int i = 0; i + 1 < values.length; i += 2) {
                // Each key must be a String or the cast throws; wrap turns maps and collections
                // into JSON types and null into JSONObject.NULL.
                object.put((String) values[i], JSONObject.wrap(values[i + 1]));
            }
            // These common fields are written after the caller's pairs, so a caller key with the
            // same name, such as "user_id", is overwritten.
            SzOpenApi openApi = SzOpenApi.getInstance();
            object.put("game_id", openApi.getGameId());
            object.put("user_id", openApi.getUserId());
            object.put("registration_time", openApi.getRegisterTime());
            object.put("session_id", openApi.getSessionId());
            // The time comes from SzTimeZoneSync, not from the device clock.
            object.put("timestamp", SzTimeZoneSync.getInstance().getTimeStamp());
        } catch (JSONException e) {
            // On a JSON error the fields put so far are still written as the event below.
            SzException.saveLog("SzDataAnalyticsSDK::logEvent:" + e.toString());
        }
        ((SzDataAnalyticsLogger) absSzDataAnalytics).write(object.toString());
    }

    /**
     * 事件日志文件: 按天保存, 服务器接收后删除
     */
    static class SzDataAnalyticsLogger extends SzAbstractFileLogger {

        /**
         * logName also names the subfolder under the data directory that reSendLogFromLogFile
         * scans.
         */
        SzDataAnalyticsLogger() {
            locked = false;
            logName = "/dataanalytics";
            setContext(SzApplication.getInstance());
        }

        void write(String event) {
            log(event);
        }

        @Override
        public void reSendLogFromLogFile() {
            // One file per day is expected in the folder; listFiles gives null when the folder
            // does not exist yet, so nothing is sent.
            File[] files = new File(SzFileCaChe.getDataDir() + logName).listFiles();
            if (files == null) {
                return;
            }
            for (File file : files) {
                // Removing ".log" gives the file's date key, which the base class read, clear and
                // save methods take.
                final String date = file.getName().replace(".log", "");
                ArrayList<String> lines = readLoggerFile(date);
                // Empty files are skipped, so no upload is made with an empty events array.
                if (lines.isEmpty()) {
                    continue;
                }
                try {
                    JSONArray events = new JSONArray();
                    for (String line : lines) {
                        try {
                            // Each "###" in a stored line is turned back into a newline before it
                            // is parsed.
                            events.put(new JSONObject(line.replace("###", "\n")));
                        } catch (JSONException e) {
                            // An unreadable line is logged and left out, and the other lines of
                            // the file are still sent.
                            SzException.saveLog("SzDataAnalyticsSDK::reSendLogFromLogFile:" + e.toString());
                        }
                    }
                    // The events are wrapped as {"events": [...]}, one upload per file.
                    SzOpenApi.getInstance().sendLog(new JSONObject().put("events", events).toString(), new SzCallBack() {
                        @Override
                        public void onSuccess(SzResponse response) {
                            // 只删除已上传的事件, 上传期间写入的事件留到下次
                            synchronized (SzDataAnalyticsLogger.this) {
                                // Events logged during the upload were appended after the ones
                                // sent, so the file is read again under the logger's lock, the
                                // part already uploaded is dropped, and the rest is saved back.
                                // Example: 3 lines sent and 4 found now, so only the 4th is kept.
                                ArrayList<String> now = readLoggerFile(date);
                                clearLoggerFile(date);
                                if (now.size() > lines.size()) {
                                    saveLoggerFile(new ArrayList<>(now.subList(lines.size(), now.size())));
                                }
                            }
                        }

                        // On failure nothing is removed, so the same lines are sent again on the
                        // next call.
                        @Override
                        public void onError(SzResponse response) {
                        }
                    });
                } catch (Exception e) {
                    SzException.saveLog("SzDataAnalyticsSDK::reSendLogFromLogFile:" + e.toString());
                }
            }
        }
    }
}
