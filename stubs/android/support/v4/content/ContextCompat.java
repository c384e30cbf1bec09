package android.support.v4.content;

import android.content.Context;

/**
 * Stand-in for the Android support library's ContextCompat: passes the permission
 * check straight to the platform Context.
 */
public class ContextCompat {

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }

}
