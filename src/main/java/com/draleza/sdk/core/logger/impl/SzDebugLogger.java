/*
 * Holds one lazily created file logger whose log name is "/debug" and attaches the application
 * context to it once that context is available.
 */
package com.draleza.sdk.core.logger.impl;

import android.content.Context;

import com.draleza.sdk.SzApplication;
import com.draleza.sdk.core.logger.SzAbstractFileLogger;

public class SzDebugLogger extends SzAbstractFileLogger {

    private final static String LOG_NAME = "/debug";

    protected static volatile  SzDebugLogger instance = null;
    private SzDebugLogger() {
        locked = false;
        logName = LOG_NAME;
    }

    public static SzDebugLogger getInstance() {
        // Double-checked locking: the volatile field lets the unlocked first check see a fully
        // built object, and the second check inside the lock stops two threads from each creating
        // one.
        if (instance == null) {
            synchronized (SzDebugLogger.class) {
                if (instance == null) {
                    instance = new SzDebugLogger();
                }
            }
        }
        // Attached outside the lock and only while no context is set, so an early call made before
        // the application exists is filled in by a later call.
        Context newContext = SzApplication.getInstance();
        if (instance.context == null && newContext != null) {
            instance.setContext(newContext);
        }
        return instance;
    }

    @Override
    public void reSendLogFromLogFile(){

    }
}
