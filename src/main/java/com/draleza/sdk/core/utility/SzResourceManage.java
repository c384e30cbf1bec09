/*
 * Turns resource names into ids and values at run time through Resources.getIdentifier in the
 * app's own package. Most helpers take the context from SzApplication.getInstance(), while the
 * view and dimension helpers use the context the caller passes. getIdentifier returns 0 for an
 * unknown name, and the string and dimension helpers then pass that 0 straight to a resource read,
 * which throws Resources.NotFoundException.
 */
package com.draleza.sdk.core.utility;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.draleza.sdk.SzApplication;

public class SzResourceManage {

    public static int findLayoutIdByName(String name) {
        Context context = SzApplication.getInstance();
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int findDrawableIdByName(String name) {
        Context context = SzApplication.getInstance();
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }


    public static int findAnimIdByName(String name) {
        Context context = SzApplication.getInstance();
        return context.getResources().getIdentifier(name, "anim", context.getPackageName());
    }

    /**
     * Picks a language suffix first. "chinese simple" (any case) adds _CN, and every other
     * non-empty language adds _EN. For example, user_email_login becomes user_email_login_CN for
     * Chinese. When checkNull reports the language as empty, the bare name is looked up.
     */
    public static String findDefaultLocStringByName(String name) {
        String lanName = SzLanguageManage.getUserLanguage(SzApplication.getInstance()).language;
        if (!SzUtility.checkNull(lanName)) {
            if (lanName.equalsIgnoreCase("chinese simple")) {
                name = name + "_CN";
            } else if (lanName.equalsIgnoreCase("english")) {
                name = name + "_EN";
            } else {
                name = name + "_EN";
            }
        }
        Context context = SzApplication.getInstance();
        return context.getString(findStringIdByName(name));
    }

    public static String findStringByName(String name) {
        Context context = SzApplication.getInstance();
        return context.getString(findStringIdByName(name));
    }

    /**
     * This is the single string-id resolver, shared by both public string getters.
     */
    private static int findStringIdByName(String name) {
        Context context = SzApplication.getInstance();
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    public static int findColorIdByName(String name) {
        Context context = SzApplication.getInstance();
        return context.getResources().getIdentifier(name, "color", context.getPackageName());
    }

    public static View findViewByName(Activity act, String name) {
        return act.findViewById(findViewIdByName(act, name));
    }

    public static int findViewIdByName(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }


    /**
     * getDimensionPixelSize converts the dimension to whole pixels for the current screen density.
     */
    public static int findDimenHeightByName(Context context, String key) {
        int id = context.getResources().getIdentifier(key, "dimen", context.getPackageName());
        return context.getResources().getDimensionPixelSize(id);
    }

}
