/*
 * Keeps a single file logger named "/error", created on first use, with the application context
 * added when it can be found.
 */
package com.draleza.sdk.core.logger.impl;

import android.content.Context;

import com.draleza.sdk.SzApplication;
import com.draleza.sdk.core.logger.SzAbstractFileLogger;

public class SzErrorLogger extends SzAbstractFileLogger {

    private final static String LOG_NAME = "/error";

    protected static volatile SzErrorLogger instance = null;

    private SzErrorLogger() {
        locked = false;
        logName = LOG_NAME;
    }

    public static SzErrorLogger getInstance() {
        // The outer check skips locking once the instance exists; the inner check, together with
        // the volatile field, keeps concurrent first calls from building two loggers.
        if (instance == null) {
            synchronized (SzErrorLogger.class) {
                if (instance == null) {
                    instance = new SzErrorLogger();
                }
            }
        }
        // A null application context is tolerated here; the logger stays without a context until a
        // later getInstance call finds one.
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
