/*
 * Builds the URL, the parameter map and the cache key for one POST sent by SzNetTool. The private
 * constructor removes timestamp, sign and language from the caller's map and then forms the cache
 * key from the URL plus the map's text. Two calls that differ only in those values therefore share
 * a cache entry. It then puts timestamp and sign back, and always adds language and session_id.
 * The map passed in is changed in place and kept as this request's params.
 */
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
	private boolean useCache;
	private boolean needConfigVersion;

	public SzRequest(String[] api, Map<String, Object> params) {
		this(SzOpenApiConfig.getInstance().getApiServer(), api, params, false);
	}

	public SzRequest(String server, String[] api, Map<String, Object> params) {
		this(server, api, params, false);
	}

	public SzRequest(String[] api, Map<String, Object> params, boolean useCache) {
		this(SzOpenApiConfig.getInstance().getApiServer(), api, params, useCache);
	}

	private SzRequest(String server, String[] api, Map<String, Object> params, boolean useCache) {
		this.url = server + buildApi(api);
		// These values are read before removal so they can be put back after the cache key is
		// taken.
		String sign = (String)params.get("sign");
		String timestamp = (String) params.get("timestamp");
		boolean needAddTimestamp = false;
		boolean needAddSign = false;
		if (params.containsKey("timestamp")) {//先移除timestamp sign 后添加算出cache
			needAddTimestamp = true;
			params.remove("timestamp");
		}
		if (params.containsKey("sign")) {
			needAddSign = true;
			params.remove("sign");
		}
		
		if(params.containsKey("language"))
		{
			params.remove("language");
		}
		
		this.setCacheUrl(url + params.toString());
		
		if(needAddTimestamp){
			params.put("timestamp", timestamp);
		}
		if(needAddSign){
			params.put("sign", sign);
		}
		
		//always add language
		params.put("language", SzLanguageManage.getUserLanguage(SzApplication.getInstance()).language);
		
		
		params.put("session_id", SzSettingDm.getSessionId(SzApplication.getInstance()));
		
		this.params = params;
		this.useCache = useCache;
	}

	/**
	 * Appends each non-null segment followed by "/", so {"user", null, "login"} gives
	 * "user/login/". A null array returns null.
	 */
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

	/**
	 * Serializes the map with MessagePack on every call. On an IOException the error is logged and
	 * an empty array is returned.
	 */
	protected byte[] buildMsgPackParams(Map<String, Object> params) {

		MessagePack msgpack_obj = new MessagePack();
		byte[] emsg = new byte[0];
		try {
			
			emsg = msgpack_obj.write(params);

		} catch (IOException e) {

			SzException.saveLog("SzRequest::buildMsgPackParams:" + e.toString());
			e.printStackTrace();
		}

		return emsg;
	}

	public void setUseCache(boolean useCache) {
		this.useCache = useCache;
	}

	public boolean isUseCache() {
		return useCache;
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

	public byte[] getMsgPackParams() {
		return buildMsgPackParams(params);
	}

	public Map<String, Object> getParams() {
		return params;
	}

	/**
	 * Turning config-version mode on also forces cache use; turning it off leaves useCache as it
	 * was.
	 */
	public void setNeedConfigVersion(boolean b) {
		needConfigVersion = b;
		if (isNeedConfigVersion()) {
			useCache = true;
		}
	}

	public boolean isNeedConfigVersion() {
		return needConfigVersion;
	}
}
