/*
 * Opens the community web page stored in the SDK configuration through an ACTION_VIEW intent, so
 * whichever browser or app handles that URL shows it; getInstance lazily creates one shared
 * instance, and init does nothing.
 */
package com.draleza.sdk.community;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.draleza.sdk.core.api.SzSdkConfigDm;
import com.draleza.sdk.modules.community.SzAbsCommunity;

/**
 * 社区: 打开初始化配置中的社区页面(WebUrl)
 */
public class SzCommunity extends SzAbsCommunity {
    private static volatile SzCommunity instance;

    public static SzCommunity getInstance() {
        if (instance == null) {
            synchronized (SzCommunity.class) {
                if (instance == null) {
                    instance = new SzCommunity();
                }
            }
        }
        return instance;
    }

    @Override
    public void init(Context context) {
    }

    @Override
    public void startCommunityAct(Context activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(SzSdkConfigDm.getWebUrl(activity)));
        // A non-Activity context, such as the application, has no task to start into, so Android
        // requires FLAG_ACTIVITY_NEW_TASK in that case.
        if (!(activity instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        activity.startActivity(intent);
    }
}
