package com.apkfuns.xprogressdialog.spotsProgressView;

import android.view.animation.Interpolator;

/** 
 * 有停滞感的插值器
 * Interpolator that causes the curves to pause slightly while they accelerate along them
 */
class HesitateInterpolator implements Interpolator {  
    private static double POW = 0.5;  

    @Override  
    public float getInterpolation(float t) {  
        // Two square-root halves meeting at (0.5, 0.5). For example, t=0.125 gives 0.25. The curve
        // rises fast near 0 and 1 and flattens around the midpoint.
        return t<0.5? (float)Math.pow(t*2, POW)*0.5f: (float)Math.pow((1-t)*2, POW)*-0.5f+1;  
    }  

}
