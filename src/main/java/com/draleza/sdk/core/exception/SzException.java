/*
 * Wraps a caught exception as a checked exception and logs its toString text as an error when
 * constructed.
 */
package com.draleza.sdk.core.exception;

import com.draleza.sdk.core.logger.SzLogger;

public class SzException extends Exception {
    public SzException(Exception e) {
        super(e);
        saveLog(e.toString());
    }

    /**
     * 记录异常日志
     */
    public static void saveLog(String log) {
        SzLogger.error(log, true);
    }
}
