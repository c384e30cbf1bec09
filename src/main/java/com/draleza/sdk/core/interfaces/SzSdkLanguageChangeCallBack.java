/*
 * Single-method listener taking a JSON string, stored by the callback manager.
 */
package com.draleza.sdk.core.interfaces;

public interface SzSdkLanguageChangeCallBack {
    void onCallBack(String jsonString);


}
