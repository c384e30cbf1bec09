/*
 * Gives each instance its own wait dialog. showWaitProgress first dismisses any earlier dialog,
 * then builds a new one that is transparent, does not dim the screen and cannot be cancelled. Each
 * toast method dismisses that dialog before showing its message through SzToast with the
 * application context. Showing a toast therefore also ends the wait state.
 */
package com.draleza.sdk.core.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Window;
import android.view.WindowManager;

import com.draleza.sdk.R;
import com.draleza.sdk.SzApplication;
import com.draleza.sdk.core.request.SzResponse;
import com.draleza.sdk.core.ui.SzToast;

public class SzTip {

    private AlertDialog proDialog;

    public void showWaitProgress(Activity context) {
        if (context != null) {
            // Dismissing first keeps a second call from leaving an earlier dialog on screen once
            // the field is replaced.
            disWaitProgress();
            proDialog = new AlertDialog.Builder(context).create();

            // show() comes before setContentView because AlertDialog sets up its own layout when
            // first shown. Setting the window content afterwards replaces that layout.
            proDialog.show();
            Window window = proDialog.getWindow();
            window.setContentView(R.layout.view_xprogressdialog_circle_progress);
            proDialog.getWindow().setBackgroundDrawableResource(
                    android.R.color.transparent);
            WindowManager.LayoutParams lp = proDialog.getWindow()
                    .getAttributes();
            // A dim amount of 0 keeps the screen behind the spinner from darkening.
            lp.dimAmount = 0.0f;
            proDialog.getWindow().setAttributes(lp);

            proDialog.getWindow().setBackgroundDrawableResource(SzResourceManage.findColorIdByName("transparent"));
            proDialog.setCanceledOnTouchOutside(false);

            // With both touch-outside and back-key cancel turned off, only disWaitProgress or a
            // toast call closes the dialog.
            proDialog.setCancelable(false);
            // The dialog was already shown above, so this retry runs only if it is not showing at
            // this point. Any failure is printed and not rethrown.
            if (proDialog.isShowing() == false) {
                try {
                    proDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                proDialog.setCancelable(false);
            }
        }
    }

    /**
     * Any exception from dismiss is printed and swallowed. The field keeps the reference, so a
     * later call checks isShowing again.
     */
    public void disWaitProgress() {
        if (proDialog != null && proDialog.isShowing()) {
            try {
                proDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public void showSucToast(String str) {
        disWaitProgress();
        SzToast.show(SzApplication.getInstance(), str);
    }

    /**
     * The resource id is resolved through the application context, not an activity.
     */
    public void showSucToast(int strRes) {
        disWaitProgress();
        SzToast.show(SzApplication.getInstance(), SzApplication.getInstance().getString(strRes));

    }

    public void showFailToast(String str) {
        disWaitProgress();
        SzToast.show(SzApplication.getInstance(), str);
    }

    public void showFailToast(String str, SzResponse errResponse) {
        disWaitProgress();
        SzToast.show(SzApplication.getInstance(), str);
    }

    public void showFailToast(int strRes) {
        disWaitProgress();
        SzToast.show(SzApplication.getInstance(), SzApplication.getInstance().getString(strRes));
    }
}
