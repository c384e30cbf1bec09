/*
 * Base for analytics modules that holds a file logger for subclasses; logLogin does nothing unless
 * a subclass overrides it, and the static user-info method is empty.
 */
package com.draleza.sdk.modules.dataanalytics;

import com.draleza.sdk.core.logger.SzAbstractFileLogger;

public abstract class SzAbsDataAnalyticsSDK {

    protected SzAbstractFileLogger absSzDataAnalytics;

    public SzAbstractFileLogger getAbsSzDataAnalytics() {
        return absSzDataAnalytics;
    }

    public void logLogin(long rtime, String cid, int accType) {
    }

    public static void setDataAnalyticsUserInfo(String openid, long cTime) {
    }
}
