/*
 * Abstract API contract for a community module: it is initialized with a Context, then asked to
 * open its screen from a Context.
 */
package com.draleza.sdk.modules.community;

import android.content.Context;

import com.draleza.sdk.core.api.SzAbstractApi;

public abstract class SzAbsCommunity extends SzAbstractApi {

    public abstract void init(Context context);

    public abstract void startCommunityAct(Context activity);
}
