package com.draleza.sdk.core.api;

import com.draleza.sdk.core.request.SzResponse;

/**
 * Callback interface, OK results will be returned
 */
public interface SzCallBack {
    /**
     * When sent through the SzAbstractApi helpers, these run on the main thread.
     */
    void onSuccess(SzResponse response);

    void onError(SzResponse response);
}
