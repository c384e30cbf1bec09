/*
 * Listener for SDK init outcomes; success and failure share one JSON shape.
 */
package com.draleza.sdk.core.interfaces;

public interface SzSdkInitCallBack {
    void onCallBack(String jsonString);

}
