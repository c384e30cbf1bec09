package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' Status: a successful status.
 */
public class Status {

    public boolean isSuccess() {
        return true;
    }

}
