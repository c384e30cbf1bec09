/*
 * Decides whether a return to the foreground starts a new session. Going to the background stores
 * the current timestamp divided by 60 in SharedPreferences. Coming back compares that stored value
 * with the current one and asks SzOpenApi for a new session id when the gap is more than 3. The
 * enum's single instance holds the API reference used for that call.
 */
package com.draleza.sdk.core.lifecycle;

import android.content.Context;
import android.content.SharedPreferences;

import com.draleza.sdk.SzApplication;
import com.draleza.sdk.core.api.SzOpenApi;
import com.draleza.sdk.core.utility.SzUtility;

/**
 * 处理前台后台事件的处理类，判断是否启动新的session，生成新的sessionId
 */
public enum SzBackground {
    INSTANCE;
    protected static final String CONFIG_FILE_NAME = "SzOpenApi_config";
    protected static final String CONFIG_TIME_KEY = "time";

    /**
     * Only the first non-null openApi passed in is kept, and later calls leave it unchanged; the
     * context argument is not used.
     */
    public static SzBackground getInstance(Context context,SzOpenApi openApi) {
        if (INSTANCE.openApi == null){
            INSTANCE.openApi = openApi;
        }
        return INSTANCE;
    }

    private SzOpenApi openApi;

    /**
     * 进入后台调用,记录分钟数
     */
    public void setSessionIdBeBackground() {
        SharedPreferences sp = SzApplication.getInstance()
                .getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Integer division by 60, so a timestamp of 185 is stored as 3.
        editor.putLong(CONFIG_TIME_KEY, SzUtility.getTimestamp() / 60);
        // commit writes synchronously, so the value is saved before this method returns.
        editor.commit();
    }

    /**
     * 回到前台调用
     */
    public void setSessionIdBeForeground() {
        SharedPreferences sp = SzApplication.getInstance()
                .getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        // With nothing stored, the default 0 makes the gap equal the whole current value, so the
        // first foreground renews the session once openApi is set.
        long beginMinutes = sp.getLong(CONFIG_TIME_KEY, 0);
        long currentMinutes = SzUtility.getTimestamp() / 60;
        // The test is strictly greater than 3: stored 100 and now 104 gives 4 and renews, while
        // now 103 keeps the session.
        if ((currentMinutes - beginMinutes) > 3 && openApi != null) {
            openApi.updataSessionId(SzApplication.getInstance());
        }
    }
}
