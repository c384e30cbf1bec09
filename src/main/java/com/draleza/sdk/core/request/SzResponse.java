/*
 * Holds a reply's code, msg, parsed JSON and origin. An instance is built either from known values
 * or by parsing reply text, which also extracts config_version.
 */
package com.draleza.sdk.core.request;

import org.json.JSONException;
import org.json.JSONObject;

public class SzResponse {
	public JSONObject response;
	public int code;
	public String msg;
	public boolean fromCache;
	public Object dataMod; // 返回的数据类
	public int timestamp;
	public String sourceStr;
	public transient Exception failException;
	private String config_version;
	
	public SzResponse() {
	}
	
	public SzResponse(int code, String msg, boolean fromCache, JSONObject result) {
		super();
		this.code = code;
		this.msg = msg;
		this.fromCache = fromCache;
		this.response = result;
		if (result != null) {
			this.sourceStr = result.toString();
		}
		this.config_version="";
	}

	/**
	 * Keeps the original text in sourceStr. A missing code or msg, or invalid JSON, gives code -1
	 * with the error text as msg. config_version is never null afterwards and is empty when
	 * absent.
	 */
	public SzResponse(String str)
	{
		sourceStr=str;
		try {
			JSONObject result = new JSONObject(str);
			code = result.getInt("code");
			msg = result.getString("msg");
			response=result;
			if(result.has("config_version")){
				config_version = result.getString("config_version");
			}else{
				config_version = "";
			}
		} catch (JSONException e) {
			e.printStackTrace();
			code=-1;
			msg="SzResponse::"+e.toString();
			config_version = "";
		}
		
	}

	public String getConfig_version() {
		return config_version;
	}
	
	
}
