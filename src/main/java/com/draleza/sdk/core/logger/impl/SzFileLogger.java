/*
 * Supplies one shared file logger that uses the inherited LOG_NAME, created lazily and given the
 * application context when available.
 */
package com.draleza.sdk.core.logger.impl;

import android.content.Context;

import com.draleza.sdk.SzApplication;
import com.draleza.sdk.core.logger.SzAbstractFileLogger;

public class SzFileLogger extends SzAbstractFileLogger {

    protected static volatile SzFileLogger instance = null;

    private SzFileLogger() {
        locked = false;
        logName = LOG_NAME;
    }

    public static SzFileLogger getInstance() {
        // Double-checked locking on the class object; the volatile field makes the published
        // instance fully constructed for the unlocked read.
        if (instance == null) {
            synchronized (SzFileLogger.class) {
                if (instance == null) {
                    instance = new SzFileLogger();
                }
            }
        }
        // Runs on every call, so a logger created before the application existed gets its context
        // on the first later call that can supply one.
        Context newContext = SzApplication.getInstance();
        if (instance.context == null && newContext != null) {
            instance.setContext(newContext);
        }
        return instance;
    }

    @Override
    public void reSendLogFromLogFile() {

    }
}
