/*
 * Listener given each login result as JSON text by the callback manager.
 */
package com.draleza.sdk.core.interfaces;

public interface SzLoginCallBack {
    void onCallBack(String jsonString);

}
