/*
 * Passes each activity result to Unity's own handling first and then to SzSDK.onActivityResult, so
 * SDK flows started from this activity receive their results.
 */
package com.draleza.sdk.unity;

import android.content.Intent;

import com.draleza.sdk.SzSDK;
import com.unity3d.player.UnityPlayerActivity;

/**
 * Unity的主Activity, 把Activity结果交给SDK(Facebook登录, 支付)
 */
public class SzUnityMainActivity extends UnityPlayerActivity {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SzSDK.onActivityResult(requestCode, resultCode, data);
    }
}
