package com.yanzhenjie.permission;

/**
 * Stand-in for AndPermission's PermissionListener: told whether a permission request was granted.
 */
public interface PermissionListener {

    void onSucceed(int requestCode);

    void onFailed(int requestCode);

}
