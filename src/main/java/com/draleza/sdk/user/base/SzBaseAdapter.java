/*
 * Resolves resource names to integer ids at runtime for adapter subclasses, querying the
 * SzApplication instance's resources by type under the package of the context passed to the
 * constructor.
 */
package com.draleza.sdk.user.base;

import android.content.Context;
import android.widget.BaseAdapter;

import com.draleza.sdk.SzApplication;

public abstract class SzBaseAdapter extends BaseAdapter {
	protected Context mContext;
	protected SzBaseAdapter(Context context) {
		mContext = context;
	}
	
	protected int findLayoutIdByName(String fileName) {
		// getIdentifier returns 0 when no resource matches the name and type, and each sibling
		// lookup below behaves the same way.
		return SzApplication.getInstance().getResources().getIdentifier(fileName, "layout", mContext.getPackageName());
	}
	
	protected int findDrawableIdByName(String fileName) {
		return SzApplication.getInstance().getResources().getIdentifier(fileName, "drawable", mContext.getPackageName());
	}
	
	protected int findStringIdByName(String key) {
		return SzApplication.getInstance().getResources().getIdentifier(key, "string", mContext.getPackageName());
	}
	
	protected int findViewIdByName(String key) {
		return SzApplication.getInstance().getResources().getIdentifier(key, "id", mContext.getPackageName());
	}
	
	protected int findColorIdByName(String key) {
		return SzApplication.getInstance().getResources().getIdentifier(key, "color", mContext.getPackageName());
	}
	
}
