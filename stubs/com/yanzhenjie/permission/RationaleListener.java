package com.yanzhenjie.permission;

/**
 * Stand-in for AndPermission's RationaleListener: asked to explain a permission before it is requested again.
 */
public interface RationaleListener {

    void showRequestPermissionRationale(int requestCode, Rationale rationale);

}
