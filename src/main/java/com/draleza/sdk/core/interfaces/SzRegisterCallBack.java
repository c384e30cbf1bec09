/*
 * Listener for registration results, as JSON with timestamp, msg and code.
 */
package com.draleza.sdk.core.interfaces;

public interface SzRegisterCallBack {
    void onCallBack(String jsonString);
}
