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
		int layoutId = SzApplication.getInstance().getResources().getIdentifier(fileName, "layout", mContext.getPackageName());
		return layoutId;
	}
	
	protected int findDrawableIdByName(String fileName) {
		int drawableId = SzApplication.getInstance().getResources().getIdentifier(fileName, "drawable", mContext.getPackageName());
		return drawableId;
	}
	
	protected int findStringIdByName(String key) {
		int stringId = SzApplication.getInstance().getResources().getIdentifier(key, "string", mContext.getPackageName());
		return stringId;
	}
	
	protected int findViewIdByName(String key) {
		int viewId = SzApplication.getInstance().getResources().getIdentifier(key, "id", mContext.getPackageName());
		return viewId;
	}
	
	protected int findColorIdByName(String key) {
		int viewId = SzApplication.getInstance().getResources().getIdentifier(key, "color", mContext.getPackageName());
		return viewId;
	}
	
}
