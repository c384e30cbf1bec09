/*
 * Persists account and login data in one private SharedPreferences file, each value under one of
 * the key constants below. Every write uses commit(), which blocks until the data is saved.
 * Getters return "" or 0 when a key is absent. Some methods take a Context and others use
 * SzApplication.getInstance(), but both open the same file name and so share one store. Setters
 * differ in how they treat input: some skip null, some skip values that SzUtility.checkNull
 * rejects, setUid stores "" instead, and the rest write whatever they are given.
 */
package com.draleza.sdk.core.utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.draleza.sdk.SzApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class SzSettingDm {
    /**
     * Every method opens this file name, so cleanAllInfo erases values written by both the Context
     * and the no-Context setters.
     */
    private static final String FILE_NAME = "sz_user_info";
    private static final String NICK_NAME = "nickname";
    private static final String USER_NAME = "username";
    private static final String SESSION_ID = "session_id";
    private static final String TWITTER_TOKEN = "tw_token";
    private static final String TWITTER_SECRET = "tw_secret";
    private static final String FACEBOOK_TOKEN = "facebook_token";
    private static final String FB_NICK = "fb_nick";
    private static final String TW_NICK = "tw_nick";
    private static final String CREAT_TIME = "creat_time";
    private static final String UID = "uid";
    private static final String UID_TIME = "uid_time";
    private static final String SDK_ID = "sdk_id";
    private static final String SZ_ID = "sz_id";
    private static final String FB_ID = "fb_id";
    private static final String GG_ID = "gg_id";
    private static final String TOKEN = "token";

    /**
     * Removes every key in the file at once, including the session, tokens and all ids. After
     * this, each getter returns its default.
     */
    public static void cleanAllInfo(Context context) {
        SharedPreferences setDm = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        setDm.edit().clear().commit();
    }

    /**
     * A null name is ignored and the earlier name kept. An empty string is stored as given.
     */
    public static void setUserName(Context context, String userName) {
        if (userName != null) {
            SharedPreferences setDm = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
            setDm.edit().putString(USER_NAME, userName).commit();
        }
    }

    public static String getUserName(Context context) {
        SharedPreferences setDm = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return setDm.getString(USER_NAME, "");
    }

    /**
     * There is no guard here. On Android, putString with a null value removes the key, so the
     * getter then returns "".
     */
    public static void setBindFacebookNick(Context context, String bindFacebookNick) {
        SharedPreferences setDm = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        setDm.edit().putString(FB_NICK, bindFacebookNick).commit();
    }

    public static String getBindFacebookNick(Context context) {
        SharedPreferences setDm = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return setDm.getString(FB_NICK, "");
    }

    public static void setBindTwitterNick(Context context, String bindTwitterNick) {
        SharedPreferences setDm = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        setDm.edit().putString(TW_NICK, bindTwitterNick).commit();
    }

    public static String getBindTwitterNick(Context context) {
        SharedPreferences setDm = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return setDm.getString(TW_NICK, "");
    }

    public static void setNickName(Context context, String nickName) {
        if (nickName != null) {
            SharedPreferences setDm = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
            setDm.edit().putString(NICK_NAME, nickName).commit();
        }
    }

    public static String getNickName(Context context) {
        SharedPreferences setDm = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return setDm.getString(NICK_NAME, "");
    }

    public static void setSessionId(Context context, String sessionId) {
        if (sessionId != null) {
            SharedPreferences setDm = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
            setDm.edit().putString(SESSION_ID, sessionId).commit();
        }
    }

    public static String getSessionId(Context context) {
        SharedPreferences setDm = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return setDm.getString(SESSION_ID, "");
    }

    public static void setTwitterToken(Context context, String token) {
        // When SzUtility.checkNull rejects the token nothing is written, and any earlier token
        // stays in place.
        if (!SzUtility.checkNull(token)) {
            SharedPreferences setDm = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
            setDm.edit().putString(TWITTER_TOKEN, token).commit();
        }
    }

    public static String getTwitterToken(Context context) {
        SharedPreferences setDm = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return setDm.getString(TWITTER_TOKEN, "");
    }

    public static void setTwitterSecret(Context context, String secret) {
        if (!SzUtility.checkNull(secret)) {
            SharedPreferences setDm = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
            setDm.edit().putString(TWITTER_SECRET, secret).commit();
        }
    }

    public static String getTwitterSecret(Context context) {
        SharedPreferences setDm = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return setDm.getString(TWITTER_SECRET, "");
    }

    public static void setFacebookToken(Context context, String token) {
        if (!SzUtility.checkNull(token)) {
            SharedPreferences setDm = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
            setDm.edit().putString(FACEBOOK_TOKEN, token).commit();
        }
    }

    public static String getFacebookToken(Context context) {
        SharedPreferences setDm = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return setDm.getString(FACEBOOK_TOKEN, "");
    }

    /**
     * Reads the five ids through the no-Context getters and stores each under the same key name as
     * in preferences. Absent values appear as "". If put throws, the exception is only printed and
     * the object is returned with whatever fields were already added.
     */
    public static JSONObject getUserInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", getToken());
            jsonObject.put("sdk_id", getSdkId());
            jsonObject.put("sz_id", getSzId());
            jsonObject.put("fb_id", getFbId());
            jsonObject.put("gg_id", getGgId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


    /**
     * The value is stored as a long. A getter result of 0 means it was never set.
     */
    public static void setCreatTime(Context context, long creatTime) {
        SharedPreferences setDm = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        setDm.edit().putLong(CREAT_TIME, creatTime).commit();
    }

    public static long getCreatTime(Context context) {
        SharedPreferences setDm = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return setDm.getLong(CREAT_TIME, 0);
    }


    public static void setUid(Context context, String uid) {
        // Unlike the token setters, a rejected uid is still written as "". This overwrites and so
        // clears any uid stored earlier.
        uid = SzUtility.checkNull(uid) ? "" : uid;
        SharedPreferences setDm = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        setDm.edit().putString(UID, uid).commit();
    }

    public static String getUid(Context context) {
        SharedPreferences setDm = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return setDm.getString(UID, "");
    }


    public static void setUidTime(Context context, long uidTime) {
        SharedPreferences setDm = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        setDm.edit().putLong(UID_TIME, uidTime).commit();
    }

    public static long getUidTime(Context context) {
        SharedPreferences setDm = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return setDm.getLong(UID_TIME, 0);
    }


    /**
     * The no-Context setters need SzApplication.getInstance() to be available. A null argument
     * removes the key.
     */
    public static void setSdkId(String sdkId) {
        SharedPreferences setDm = SzApplication.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        setDm.edit().putString(SDK_ID, sdkId).commit();
    }

    public static String getSdkId() {
        SharedPreferences setDm = SzApplication.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return setDm.getString(SDK_ID, "");
    }

    public static void setSzId(String szid) {
        SharedPreferences setDm = SzApplication.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        setDm.edit().putString(SZ_ID, szid).commit();
    }

    /**
     * The context argument is ignored; the call just forwards to getSzId().
     */
    public static String getSzId(Context context) {
        return getSzId();
    }

    public static String getSzId() {
        SharedPreferences setDm = SzApplication.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return setDm.getString(SZ_ID, "");
    }

    public static void setFbId(String fbId) {
        SharedPreferences setDm = SzApplication.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        setDm.edit().putString(FB_ID, fbId).commit();
    }

    public static String getFbId() {
        SharedPreferences setDm = SzApplication.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return setDm.getString(FB_ID, "");
    }

    public static void setGgId(String ggId) {
        SharedPreferences setDm = SzApplication.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        setDm.edit().putString(GG_ID, ggId).commit();
    }

    public static String getGgId() {
        SharedPreferences setDm = SzApplication.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return setDm.getString(GG_ID, "");
    }

    public static void setToken(String token) {
        SharedPreferences setDm = SzApplication.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        setDm.edit().putString(TOKEN, token).commit();
    }

    public static String getToken() {
        SharedPreferences setDm = SzApplication.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return setDm.getString(TOKEN, "");
    }
}
