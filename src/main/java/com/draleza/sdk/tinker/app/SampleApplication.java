/*
 * Sets up process-wide state when the app starts: it stores itself as the static instance and in
 * SampleApplicationContext, then registers SzLifeCycleCallback for every activity; getInstance
 * returns null until onCreate has run.
 */
package com.draleza.sdk.tinker.app;

import android.app.Application;

import com.draleza.sdk.core.lifecycle.SzLifeCycleCallback;
import com.draleza.sdk.tinker.util.SampleApplicationContext;

/**
 * SDK的Application: 保存全局上下文, 注册生命周期回调
 */
public class SampleApplication extends Application {
    private static volatile SampleApplication instance;

    public static SampleApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        SampleApplicationContext.application = this;
        SampleApplicationContext.context = getApplicationContext();
        registerActivityLifecycleCallbacks(new SzLifeCycleCallback());
    }
}
