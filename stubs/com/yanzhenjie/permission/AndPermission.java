/*
 * Request.send asks the platform only for permissions still denied and returns with no callback
 * when there are none. With a rationale listener and a rationale to show, the request waits for
 * resume, and cancel does nothing. onRequestPermissionsResult reports success only when every
 * result is granted, so an empty array fails.
 */
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AndPermission library: a small permission request builder over the
 * platform permission API (Activity.checkSelfPermission / requestPermissions).
 */
public class AndPermission {

    public static Request with(Activity activity) {
        return new Request(activity);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                  int[] grantResults, PermissionListener listener) {
        if (listener == null) {
            return;
        }
        boolean granted = grantResults != null && grantResults.length > 0;
        if (granted) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
        }
        if (granted) {
            listener.onSucceed(requestCode);
        } else {
            listener.onFailed(requestCode);
        }
    }

    public static boolean getShouldShowRationalePermissions(Activity activity, String... permissions) {
        if (permissions == null) {
            return false;
        }
        for (String permission : permissions) {
            if (activity.shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }

    public static class Request {

        private final Activity activity;
        private int requestCode;
        private String[] permissions = new String[0];
        private RationaleListener rationaleListener;

        Request(Activity activity) {
            this.activity = activity;
        }

        public Request requestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public Request permission(String... permissions) {
            this.permissions = permissions == null ? new String[0] : permissions;
            return this;
        }

        public Request rationale(RationaleListener listener) {
            this.rationaleListener = listener;
            return this;
        }

        public void send() {
            List<String> deniedList = new ArrayList<String>();
            for (String permission : permissions) {
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    deniedList.add(permission);
                }
            }
            if (deniedList.isEmpty()) {
                return;
            }
            final String[] denied = deniedList.toArray(new String[deniedList.size()]);
            final int code = requestCode;
            if (rationaleListener != null && getShouldShowRationalePermissions(activity, denied)) {
                rationaleListener.showRequestPermissionRationale(code, new Rationale() {
                    @Override
                    public void cancel() {
                    }

                    @Override
                    public void resume() {
                        activity.requestPermissions(denied, code);
                    }
                });
            } else {
                activity.requestPermissions(denied, code);
            }
        }

    }

}
