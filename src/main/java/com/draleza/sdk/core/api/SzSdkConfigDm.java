/*
 * Keeps the SDK's configuration as key/value pairs in one private SharedPreferences file: the
 * game's identifiers, server addresses, version and state strings, third-party keys and support
 * links. Each setter writes one key with a synchronous commit, and each getter reads it back with
 * a fallback when it is missing. Most methods reach the file through SzApplication.getInstance(),
 * while a few take a Context from the caller, but both paths open the same file by name.
 */
package com.draleza.sdk.core.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.draleza.sdk.SzApplication;
import com.draleza.sdk.core.SzConst;

/**
 * The SDK's stored configuration: what the game set at init and what the server sent back.
 * A file of its own, so that SzSettingDm.cleanAllInfo does not wipe it.
 */
public class SzSdkConfigDm {
    /**
     * Every accessor opens the file by this name, so renaming it leaves values already saved under
     * the old name unread.
     */
    private static final String FILE_NAME = "sz_sdk_config";
    /**
     * Keys inside the file; changing one of these strings orphans the value saved under the old
     * key, which then reads back as the getter's default.
     */
    private static final String CP_ID = "cp_id";
    private static final String CP_KEY = "cp_key";
    private static final String GAME_ID = "game_id";
    private static final String GAME_ACTIVITY_NAME = "game_activity_name";
    private static final String API_SERVICE = "api_service";
    private static final String API_SERVICE_UPDATA = "api_service_updata";
    private static final String LAST_SERVICE = "last_service";
    private static final String MIN_VERSION = "min_version";
    private static final String VERSION = "version";
    private static final String STATE = "state";
    private static final String APP_NAME = "app_name";
    private static final String LOG_ACCESS_TOKEN = "log_access_token";
    private static final String IP_URL = "ip_url";
    private static final String TIME_ZONE = "time_zone";
    private static final String WEB_URL = "web_url";
    private static final String FACEBOOK_APP_ID = "facebook_app_id";
    private static final String TWITTER_KEY = "twitter_key";
    private static final String TWITTER_SECRET = "twitter_secret";
    private static final String GOOGLE_PAY_KEY = "google_pay_key";
    private static final String G_URL = "g_url";
    private static final String TW_URL = "tw_url";
    private static final String FB_URL = "fb_url";
    private static final String SUP_EMAIL = "sup_email";
    private static final String PERMISSION_DIE = "permission_die";

    private static SharedPreferences getSetDm(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * commit() writes to disk on the calling thread and returns whether the write succeeded; a
     * null value removes the key, so setCpId(null) makes getCpId() return "" again.
     */
    private static boolean setString(Context context, String key, String value) {
        return getSetDm(context).edit().putString(key, value).commit();
    }

    /**
     * Reads through SzApplication.getInstance(), so callers need no Context, but only once that
     * returns a context; a null there fails inside getSetDm.
     */
    private static String getString(String key, String defValue) {
        return getSetDm(SzApplication.getInstance()).getString(key, defValue);
    }

    public static void setCpId(String cpId) {
        setString(SzApplication.getInstance(), CP_ID, cpId);
    }

    public static String getCpId() {
        return getString(CP_ID, "");
    }

    public static void setCpKey(String cpKey) {
        setString(SzApplication.getInstance(), CP_KEY, cpKey);
    }

    public static String getCpKey() {
        return getString(CP_KEY, "");
    }

    /**
     * Stored with putInt, so this key must only be read with getInt; reading it with getString
     * would throw ClassCastException.
     */
    public static void setGameId(int gameId) {
        getSetDm(SzApplication.getInstance()).edit().putInt(GAME_ID, gameId).commit();
    }

    /**
     * Returns 0 when no id was saved, so a stored 0 and a missing id look the same.
     */
    public static int getGameId() {
        return getSetDm(SzApplication.getInstance()).getInt(GAME_ID, 0);
    }

    /**
     * Uses the caller's Context instead of SzApplication.getInstance(); getSetDm opens the same
     * file either way, so both styles share values.
     */
    public static void setGameActivityName(Context context, String name) {
        setString(context, GAME_ACTIVITY_NAME, name);
    }

    public static String getGameActivityName(Context context) {
        return getSetDm(context).getString(GAME_ACTIVITY_NAME, "");
    }

    /**
     * Returns commit()'s result, so the caller learns whether the server address reached disk.
     */
    public static boolean setApiService(String service) {
        return setString(SzApplication.getInstance(), API_SERVICE, service);
    }

    public static String getApiService() {
        return getString(API_SERVICE, "");
    }

    public static boolean setApiServiceUpdata(String service) {
        return setString(SzApplication.getInstance(), API_SERVICE_UPDATA, service);
    }

    /**
     * Unlike the other getters, this falls back to SzConst.API_SERVER_TEST rather than "", so a
     * never-set value yields that address.
     */
    public static String getApiServiceUpdata() {
        return getString(API_SERVICE_UPDATA, SzConst.API_SERVER_TEST);
    }

    public static void setLastService(String service) {
        setString(SzApplication.getInstance(), LAST_SERVICE, service);
    }

    public static String getLastService() {
        return getString(LAST_SERVICE, "");
    }

    public static void setMineVersion(String version) {
        setString(SzApplication.getInstance(), MIN_VERSION, version);
    }

    public static void setVersion(String version) {
        setString(SzApplication.getInstance(), VERSION, version);
    }

    public static void setState(String state) {
        setString(SzApplication.getInstance(), STATE, state);
    }

    public static String getState() {
        return getString(STATE, "");
    }

    public static void setAppName(String appName) {
        setString(SzApplication.getInstance(), APP_NAME, appName);
    }

    public static void setLogAccessToken(String token) {
        setString(SzApplication.getInstance(), LOG_ACCESS_TOKEN, token);
    }

    public static String getLogAccessToken() {
        return getString(LOG_ACCESS_TOKEN, "");
    }

    public static void setIpUrl(String ipUrl) {
        setString(SzApplication.getInstance(), IP_URL, ipUrl);
    }

    public static void setTimeZone(String timeZone) {
        setString(SzApplication.getInstance(), TIME_ZONE, timeZone);
    }

    public static String getTimeZone() {
        return getString(TIME_ZONE, "");
    }

    public static void setWebUrl(Context context, String webUrl) {
        setString(context, WEB_URL, webUrl);
    }

    /**
     * Returns "" when no URL is stored; SzCommunity parses this value straight into the intent it
     * opens.
     */
    public static String getWebUrl(Context context) {
        return getSetDm(context).getString(WEB_URL, "");
    }

    public static void setFaceBookAppId(String appId) {
        setString(SzApplication.getInstance(), FACEBOOK_APP_ID, appId);
    }

    public static void setTwitterKey(String key) {
        setString(SzApplication.getInstance(), TWITTER_KEY, key);
    }

    public static void setTwitterSecret(String secret) {
        setString(SzApplication.getInstance(), TWITTER_SECRET, secret);
    }

    public static void setGooglePayKey(String key) {
        setString(SzApplication.getInstance(), GOOGLE_PAY_KEY, key);
    }

    public static void setGurl(Context context, String url) {
        setString(context, G_URL, url);
    }

    public static void setTwUrl(Context context, String url) {
        setString(context, TW_URL, url);
    }

    public static void setFbUrl(Context context, String url) {
        setString(context, FB_URL, url);
    }

    public static void setSupEmail(String email) {
        setString(SzApplication.getInstance(), SUP_EMAIL, email);
    }

    public static String getSupEmail() {
        return getString(SUP_EMAIL, "");
    }

    /**
     * Saved with putBoolean; getPermissionDie returns false until true has been stored.
     */
    public static void setPermissionDie(Context context, boolean die) {
        getSetDm(context).edit().putBoolean(PERMISSION_DIE, die).commit();
    }

    public static boolean getPermissionDie(Context context) {
        return getSetDm(context).getBoolean(PERMISSION_DIE, false);
    }
}
