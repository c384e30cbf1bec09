/*
 * Listener for user-info change and bind results, each as JSON text.
 */
package com.draleza.sdk.core.interfaces;

public interface SzModifyUserInfoCallBack {
    void onCallBack(String jsonString);
}
