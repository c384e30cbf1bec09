/*
 * Single-method listener that receives one result as a JSON string.
 */
package com.draleza.sdk.core.interfaces;

public interface SzPayCallBack {
    void onCallBack(String jsonString);
}
