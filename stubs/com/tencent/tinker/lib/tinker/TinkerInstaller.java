package com.tencent.tinker.lib.tinker;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Tencent Tinker's TinkerInstaller: records (and logs) each patch path
 * received in RECEIVED; it does not apply patches.
 */
public class TinkerInstaller {

    public static final List<String> RECEIVED = Collections.synchronizedList(new ArrayList<String>());

    public static void onReceiveUpgradePatch(Context context, String patchLocation) {
        RECEIVED.add(patchLocation);
        Log.i("Tinker", "patch received: " + patchLocation);
    }

}
