/*
 * Stores the player's chosen language as JSON in private preferences and switches the app's Locale
 * by language name. getUserLanguage and setUserLanguage share one preferences file and key.
 * setAppLanguageId changes only the resources of the Context passed in, and only for names it
 * recognises.
 */
package com.draleza.sdk.core.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.draleza.sdk.core.model.SzLanguage;

import java.util.Locale;

public class SzLanguageManage {
    /**
     * The preferences file and key are shared by the getter and the setter, so both must use the
     * same values.
     */
    private static final String FILE_NAME = "sz_language";
    private static final String USER_LANGUAGE = "user_language";

    /**
     * 用户选择的语言, 未选择时返回空的SzLanguage
     */
    public static SzLanguage getUserLanguage(Context context) {
        SharedPreferences setDm = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        String json = setDm.getString(USER_LANGUAGE, "");
        // A missing key comes back as the "" default, which checkNull treats as nothing chosen.
        if (SzUtility.checkNull(json)) {
            return new SzLanguage();
        }
        return SzLanguage.getInstance(json);
    }

    public static void setUserLanguage(Context context, SzLanguage language) {
        SharedPreferences setDm = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // commit writes synchronously, so a getUserLanguage that follows at once reads the new
        // value.
        setDm.edit().putString(USER_LANGUAGE, language.toJsonString()).commit();
    }

    /**
     * 按语言名设置App的Locale
     */
    public static void setAppLanguageId(Context context, String languageName) {
        Locale locale;
        // Names are compared ignoring case, so "ENGLISH" and "english" both pick Locale.ENGLISH.
        if ("chinese simple".equalsIgnoreCase(languageName)) {
            locale = Locale.SIMPLIFIED_CHINESE;
        } else if ("Traditional Chinese".equalsIgnoreCase(languageName)) {
            locale = Locale.TRADITIONAL_CHINESE;
        } else if ("english".equalsIgnoreCase(languageName)) {
            locale = Locale.ENGLISH;
        } else if ("Thai".equalsIgnoreCase(languageName)) {
            locale = new Locale("th");
        } else if ("Russian".equalsIgnoreCase(languageName)) {
            locale = new Locale("ru");
        } else {
            // Any other name, including null, returns here and leaves the current Locale in place.
            return;
        }
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        config.setLocale(locale);
        // Writes the Locale into the existing Configuration and pushes it back into the same
        // Resources, so strings loaded later through this Context use the new language.
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
