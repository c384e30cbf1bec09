/*
 * Shows a short toast from any thread: on the main thread it shows at once, otherwise it posts the
 * same call to a main-looper Handler, because a toast needs a thread with a Looper.
 */
package com.draleza.sdk.core.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class SzToast {

    /**
     * 在主线程显示提示
     */
    public static void show(final Context context, final String text) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
