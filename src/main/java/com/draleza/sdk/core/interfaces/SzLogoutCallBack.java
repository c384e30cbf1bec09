/*
 * Listener for logout results, delivered as JSON with timestamp, msg, code.
 */
package com.draleza.sdk.core.interfaces;

public interface SzLogoutCallBack {
    void onCallBack(String jsonString);
}
