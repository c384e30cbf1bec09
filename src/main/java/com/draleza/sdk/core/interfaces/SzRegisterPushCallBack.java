/*
 * Single-method listener handed one result encoded as a JSON string.
 */
package com.draleza.sdk.core.interfaces;

public interface SzRegisterPushCallBack {
    void onCallBack(String jsonString);
}
