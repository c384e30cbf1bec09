/*
 * Extends the Unity main activity so that Bugly crash reporting starts before the parent's
 * onCreate runs. Afterwards it asks for external-storage write access if that has not already been
 * granted. Bugly starts only when the app's manifest meta-data has a non-empty BUGLY_APPID entry.
 */
package com.draleza.sdk.unity;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;

public class SzFTUnityMainActivity extends SzUnityMainActivity {
    String UnityTag = "Unity-Bugly";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so that crash reporting is set up before the parent's own
        // setup runs.
        InitBuglySDK();
        super.onCreate(savedInstanceState);
        requestPermission();
    }

    private void requestPermission() {
        String[] permissionArray = new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE};// 申请存储权限

        ArrayList<String> requestList = new ArrayList<String>();
        for (int i = 0; i < permissionArray.length; i++) {
            String permission = permissionArray[i];
            int hasPermission = ContextCompat.checkSelfPermission(this, permission);
            if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                // 未获得权限
                requestList.add(permission);
            }
        }

        if (requestList.size() > 0) { // 有权限没有通过，需要申请
            String[] array = new String[requestList.size()];
            requestList.toArray(array);
            // Request code 1 identifies this request in onRequestPermissionsResult. Nothing is
            // requested when every permission is already granted.
            ActivityCompat.requestPermissions(this, array, 1);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The result is only passed on to the parent; a denial is not handled here.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    void InitBuglySDK() {
        String buglyID = null;
        try {
            ApplicationInfo info = this.getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the app declares no meta-data. The resulting exception is
            // caught below and logged, and initialisation is skipped.
            if (info.metaData.containsKey("BUGLY_APPID")) {
                buglyID = info.metaData.getString("BUGLY_APPID");
            }

            if (buglyID == null || buglyID.length() == 0) {
                Log.i(UnityTag, "bugly appid null, not init");
                return;
            }
        } catch (Exception e) {
            Log.e(UnityTag, "bugly init fail", e);
            return;
        }

        Log.i(UnityTag, "android init bugly sdk start");
        CrashReport.initCrashReport(getApplicationContext());
        Log.i(UnityTag, "android init bugly sdk end");
    }

}
