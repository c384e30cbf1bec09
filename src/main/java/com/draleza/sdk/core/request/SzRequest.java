package com.draleza.sdk.core.request;

import com.draleza.sdk.SzApplication;
import com.draleza.sdk.core.api.SzOpenApiConfig;
import com.draleza.sdk.core.exception.SzException;
import com.draleza.sdk.core.utility.SzLanguageManage;
import com.draleza.sdk.core.utility.SzSettingDm;

import java.io.IOException;
import java.util.Map;

import org.msgpack.MessagePack;

public class SzRequest {
	private String url;
	private Map<String, Object> params;
	private String cacheUrl;
	private boolean userCache;
	private boolean needConfigVersion;

	public SzRequest(String[] api, Map<String, Object> params) {
		this(SzOpenApiConfig.getInstance().getApiServer(), api, params, false);
	}

	public SzRequest(String server, String[] api, Map<String, Object> params) {
		this(server, api, params, false);
	}

	public SzRequest(String[] api, Map<String, Object> params, boolean userCache) {
		this(SzOpenApiConfig.getInstance().getApiServer(), api, params, userCache);
	}

	private SzRequest(String server, String[] api, Map<String, Object> params, boolean userCache) {
		this.url = server + buildApi(api);
		String sign = (String)params.get("sign");
		String timestamp = (String) params.get("timestamp");
		boolean needadd1 = false;
		boolean needadd2 = false;
		if (params.containsKey("timestamp")) {//先移除timestamp sign 后添加算出cache
			needadd1 = true;
			params.remove("timestamp");
		}
		if (params.containsKey("sign")) {
			needadd2 = true;
			params.remove("sign");
		}
		
		if(params.containsKey("language"))
		{
			params.remove("language");
		}
		
		this.setCacheUrl(url + params.toString());
		
		if(needadd1){
			params.put("timestamp", timestamp);
		}
		if(needadd2){
			params.put("sign", sign);
		}
		
		//always add language
		params.put("language", SzLanguageManage.getUserLanguage(SzApplication.getInstance()).language);
		
		
		params.put("session_id", SzSettingDm.getSessionId(SzApplication.getInstance()));
		
		this.params = params;
		this.userCache = userCache;
	}

	protected static String buildApi(String[] api) {
		String result = null;
		if (api == null) {

		} else {
			StringBuilder names = new StringBuilder();
			for (String e : api) {
				if (null != e)
				{
					names.append(e).append("/");
				}
			}
			result = names.toString();
		}
		return result;
	}

	protected byte[] buildParams3(Map<String, Object> params) {

		MessagePack msgpack_obj = new MessagePack();
		byte[] emsg = new byte[0];
		try {
			
			emsg = msgpack_obj.write(params);

		} catch (IOException e) {

			SzException.saveLog("SzRequest::buildParams3:" + e.toString());
			e.printStackTrace();
		}

		return emsg;
	}

	public void setUserCache(boolean userCache) {
		this.userCache = userCache;
	}

	public boolean isUserCache() {
		return userCache;
	}

	public void setCacheUrl(String url) {

		this.cacheUrl = url;

	}

	public String getCacheUrl() {

		return this.cacheUrl;

	}

	public String getUrl() {
		return url;
	}

	public byte[] getParams3() {
		return buildParams3(params);
	}

	public Map<String, Object> getParams() {
		return params;
	}

	public void setNeedConfigVersion(boolean b) {
		needConfigVersion = b;
		if (isNeedConfigVersion()) {
			userCache = true;
		}
	}

	public boolean isNeedConfigVersion() {
		return needConfigVersion;
	}
}
