/*
 * Buffers log lines in memory and appends them to a file for each day, placed under the data
 * directory plus the logName set by a subclass. log adds a message and flushes at once, because
 * the flush limit is 1. Reading and deleting a day's file build the same path from a date string.
 * Subclasses decide how reSendLogFromLogFile sends the stored lines.
 */
package com.draleza.sdk.core.logger;

import android.content.Context;

import com.draleza.sdk.core.request.SzFileCaChe;
import com.draleza.sdk.core.utility.SzFile;
import com.draleza.sdk.core.utility.SzUtility;

import java.util.ArrayList;

public abstract  class  SzAbstractFileLogger {
    /**
     * With a limit of 1, every flush that finds at least one message writes it.
     */
    protected static final int FLUSH_COUNT_LIMIT = 1;
    protected static final String LOG_NAME = "/logger";

    protected ArrayList<String> buffer = new ArrayList<String>();
    protected Context context;
    /**
     * This is a Boolean object that flushBuffer unboxes, so a subclass must assign it before the
     * first flush with a context.
     */
    protected Boolean locked;
    protected String logName;

    protected synchronized void log(String msg) {
        addBuffer(msg);
        flushBuffer();
    }

    protected void setContext(Context c) {
        context = c;
    }

    protected void setBuffer(ArrayList<String> newBuffer) {
        buffer = newBuffer;
    }

    protected void addBuffer(String msg) {
        buffer.add(msg);
    }

    protected void flushBuffer() {
        // While no context is set, nothing is written and messages stay in the buffer for a later
        // flush.
        if (context != null && !locked && buffer.size() >= FLUSH_COUNT_LIMIT) {
            locked = true;
            // Copies the buffer and swaps in an empty one before writing, so the file write works
            // on a snapshot.
            ArrayList<String> bufLog = new ArrayList<String>();
            bufLog.addAll(buffer);

            setBuffer(new ArrayList<String>());

            saveLoggerFile(bufLog);
            locked = false;
        }
    }

    protected void saveLoggerFile(ArrayList buf) {
        if (context == null) {
            return;
        }
        SzFile loggerFile = new SzFile(SzFileCaChe.getDataDir() + logName,
                SzUtility.getFormatDate(SzUtility.getTimestampInMillis(), "yyyyMMdd") + ".log");
        String file_content = "";
        int buf_size = buf.size();
        for (int i = 0; i < buf_size; i++) {
            // Newlines inside a message become ###, so a stored message always fills exactly one
            // line; for example "a\nb" is written as "a###b".
            file_content += buf.get(i).toString().replace("\n", "###") + "\n";
        }
        loggerFile.write(file_content, true);

    }

    /**
     * date must use the same yyyyMMdd form as saveLoggerFile; without a context an empty list is
     * returned.
     */
    protected ArrayList<String> readLoggerFile(String date) {
        if (context == null) {
            return new ArrayList<>();
        }

        SzFile loggerFile = new SzFile(SzFileCaChe.getDataDir() + logName, date + ".log");
        return loggerFile.read();
    }

    protected void clearLoggerFile(String date) {
        if (context == null) {
            return;
        }

        SzFile loggerFile = new SzFile(SzFileCaChe.getDataDir() + logName, date + ".log");
        loggerFile.delete();
    }

    public abstract void reSendLogFromLogFile();

}
