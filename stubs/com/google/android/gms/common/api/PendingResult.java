package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' PendingResult: holds a result that is already known
 * and hands it to the callback as soon as one is set.
 */
public class PendingResult<R> {

    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<R> callback) {
        if (callback != null) {
            callback.onResult(result);
        }
    }

}
