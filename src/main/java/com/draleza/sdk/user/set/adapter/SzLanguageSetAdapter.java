/*
 * Backs a language-picker list in which each row shows a SzLanguage's chinaLanguageName. A row
 * gets the highlight color when it matches the selected language, and black otherwise. The
 * selection starts from SzLanguageManage.getUserLanguage and can be replaced through
 * setSelectedLanguage. changeData swaps the list and addData appends to it, and each then calls
 * notifyDataSetChanged so rows are rebuilt through getView. Inflated rows are reused through a
 * ViewHolder kept in the view's tag.
 */
package com.draleza.sdk.user.set.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draleza.sdk.core.model.SzLanguage;
import com.draleza.sdk.core.utility.SzLanguageManage;
import com.draleza.sdk.core.utility.SzUtility;
import com.draleza.sdk.user.base.SzBaseAdapter;

import java.util.ArrayList;
import java.util.Locale;

public class SzLanguageSetAdapter extends SzBaseAdapter {
	/**
	 * Starts empty, so getCount returns 0 until data arrives; changeData replaces this reference
	 * with the caller's list, so later addData calls append to that same list.
	 */
	private ArrayList<SzLanguage> bufData = new ArrayList<SzLanguage>();
	private Context mContext;

	private SzLanguage currentLanguage;

	public SzLanguageSetAdapter( Context context){
		super(context);
		mContext = context;
		currentLanguage=SzLanguageManage.getUserLanguage(context);
	}

	public void setSelectedLanguage(SzLanguage language){
		this.currentLanguage = language;
		notifyDataSetChanged();
	}


	public SzLanguage getSelectedLanguage(){
		return currentLanguage;
	}

	public void changeData(ArrayList<SzLanguage> data){
		bufData = data;
		notifyDataSetChanged();
	}

	public void addData(ArrayList<SzLanguage> data){
		bufData.addAll(data);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return bufData.size();
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView==null){
			viewHolder=new ViewHolder();

			// Layout and view ids are looked up by resource name at run time through base-class
			// helpers.
			convertView=View.inflate(mContext, findLayoutIdByName("cell_language"), null);
			viewHolder.lanName=(TextView) convertView.findViewById(findViewIdByName("cell_language_name_tx"));
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}

		SzLanguage item=bufData.get(position);
		viewHolder.lanName.setText(item.chinaLanguageName);
		// Without a selected language, highlight the default for the system locale
		if(currentLanguage==null||SzUtility.checkNull(currentLanguage.chinaLanguageName)){
			Locale locale = mContext.getResources().getConfiguration().locale;
			String language = locale.getLanguage();
			// Only the language code is compared, so any zh locale, whatever its region, picks the
			// same default row.
			if(language.equalsIgnoreCase("zh")){
				if(item.chinaLanguageName.equalsIgnoreCase("简体中文")){
					viewHolder.lanName.setTextColor(0xfff7941d);
				}else{
					viewHolder.lanName.setTextColor(0xff000000);
				}
			}else{
				if(item.chinaLanguageName.equalsIgnoreCase("English")){
					viewHolder.lanName.setTextColor(0xfff7941d);
				}else{
					viewHolder.lanName.setTextColor(0xff000000);
				}
			}
		}else{
			// Matching is by name with case ignored, so if two entries share the selected name,
			// both are highlighted.
			if(item.chinaLanguageName.equalsIgnoreCase(currentLanguage.chinaLanguageName)){
				viewHolder.lanName.setTextColor(0xfff7941d);
			}else{
				viewHolder.lanName.setTextColor(0xff000000);
			}
		}


		return convertView;
	}

	@Override
	public SzLanguage getItem(int position) {
		return bufData.get(position);
	}

	static class ViewHolder{
		TextView lanName;
	}

}
