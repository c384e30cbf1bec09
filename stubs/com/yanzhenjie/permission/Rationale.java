package com.yanzhenjie.permission;

/**
 * Stand-in for AndPermission's Rationale: lets the app go on with (resume) or drop (cancel)
 * a permission request after explaining it to the user.
 */
public interface Rationale {

    void cancel();

    void resume();

}
