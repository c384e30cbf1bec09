package com.draleza.sdk.core.logger;

import android.util.Log;

import com.draleza.sdk.core.SzConst;
import com.draleza.sdk.core.logger.impl.SzDebugLogger;
import com.draleza.sdk.core.logger.impl.SzErrorLogger;
import com.draleza.sdk.core.logger.impl.SzFileLogger;

public class SzLogger {
    static String LOG_TAG = "SzLogger";

    private SzLogger() {
    }

    /**
     * Write info message.
     */
    public static void info(String msg) {
        // Logcat only; nothing is written to file.
        log(Log.INFO, msg, false);
    }

    /**
     * Write info message.
     *
     * @param msg critical message to be written
     * @param fileLog true mean after record into logcat, will also record to file
     */
    public static void info(String msg, Boolean fileLog) {
        log(Log.INFO, msg, fileLog);
    }

    /**
     * Write debug message.
     */
    public static void debug(String msg) {
        log(Log.DEBUG, msg, false);
    }

    /**
     * Write debug message.
     *
     * @param msg critical message to be written
     * @param fileLog true mean after record into logcat, will also record to file
     */
    public static void debug(String msg, Boolean fileLog) {
        log(Log.DEBUG, msg, fileLog);
    }

    /**
     * Write error message.
     *
     * @param msg critical message to be written
     */
    public static void error(String msg) {
        // Errors are always written to the error file as well as logcat.
        log(Log.ERROR, msg, true);
    }

    /**
     * Write error message.
     *
     * @param msg critical message to be written
     * @param fileLog true mean after record into logcat, will also record to file
     */
    public static void error(String msg, Boolean fileLog) {
        log(Log.ERROR, msg, fileLog);
    }

    protected static void log(int level, String msg, Boolean fileLog) {
        // A null message is dropped entirely, for both file and logcat.
        if (msg != null) {
        	// fileLog is unboxed here and must not be null. Each level has its own file logger;
        	// other levels such as WARN are never written to file.
        	if(fileLog) {
                switch (level) {
                    case Log.DEBUG: SzDebugLogger.getInstance().log(msg); break;
                    case Log.INFO: SzFileLogger.getInstance().log(msg); break;
                    case Log.ERROR: SzErrorLogger.getInstance().log(msg); break;
                    default: break;
                }
            }

            // Logcat output depends only on LOG_OPEN, whatever fileLog says.
            if (SzConst.LOG_OPEN) {
                 Log.println(level, LOG_TAG, msg);
            }
        }
    }
}
