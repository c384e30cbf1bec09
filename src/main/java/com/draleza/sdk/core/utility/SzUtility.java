/*
 * String checks, timestamps, signing, session ids, device id and network type, shared across the
 * SDK. MD5 hashing goes through SzFileCaChe, and getSign and genStatisticsSessionID build on it.
 * The session id is also saved through SzSettingDm as it is made. The device id and network type
 * come from the context of the SzApplication singleton, which must exist first.
 */
package com.draleza.sdk.core.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.draleza.sdk.SzApplication;
import com.draleza.sdk.core.request.SzFileCaChe;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;

public class SzUtility {
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    /**
     * An optional leading plus, then 6 to 15 digits with no spaces or dashes, so "+123456" matches
     * and "12345" does not.
     */
    private static final Pattern MOBILE = Pattern.compile("^\\+?\\d{6,15}$");

    public static boolean checkNull(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean checkBlank(String str) {
        // Unlike checkNull, whitespace-only strings such as "  " count as blank here.
        return str == null || str.trim().length() == 0;
    }

    /**
     * 当前时间戳(秒)
     */
    public static long getTimestamp() {
        // Integer division drops the milliseconds, so 1999 ms gives 1 second.
        return System.currentTimeMillis() / 1000;
    }

    public static long getTimestampInMillis() {
        return System.currentTimeMillis();
    }

    public static String getFormatDate(long millis, String pattern) {
        // A new formatter is made on each call, and Locale.US keeps digits and month names the
        // same on every device.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }

    public static String getMD5(String str) {
        return SzFileCaChe.getMD5Str(str);
    }

    /**
     * 签名: 参数依次拼接后的MD5
     */
    public static String getSign(String... args) throws Exception {
        // Arguments are joined with no separator, so ("ab", "c") and ("a", "bc") give the same
        // sign.
        StringBuilder builder = new StringBuilder();
        for (String arg : args) {
            builder.append(arg);
        }
        return getMD5(builder.toString());
    }

    /**
     * 生成新的统计sessionId, 并保存供每个请求使用
     */
    public static String genStatisticsSessionID(Context context) {
        // Device id, current milliseconds and a random UUID are hashed together, so two calls in
        // the same millisecond still differ.
        String sessionId = getMD5(getDeviceId() + getTimestampInMillis() + UUID.randomUUID());
        SzSettingDm.setSessionId(context, sessionId);
        return sessionId;
    }

    public static boolean isEmail(String str) {
        return !checkNull(str) && EMAIL.matcher(str).matches();
    }

    public static boolean isMobile(String str) {
        return !checkNull(str) && MOBILE.matcher(str).matches();
    }

    public static String getDeviceId() {
        String id = Settings.Secure.getString(SzApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null ANDROID_ID becomes "", which keeps string concatenation in genStatisticsSessionID
        // from writing "null".
        return id == null ? "" : id;
    }

    /**
     * 网络类型: "wifi", "mobile" 或 "none"
     */
    public static String getNetWorkType() {
        ConnectivityManager manager = (ConnectivityManager) SzApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is handled the same as having no active network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Any connected type other than wifi, for example ethernet, is reported as "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }
}
