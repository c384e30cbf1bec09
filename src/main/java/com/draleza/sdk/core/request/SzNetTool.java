/*
 * Sends an SzRequest's parameters as a MessagePack-encoded POST through one shared OkHttp client
 * and reports the result to an SzCallBack. doPost may first answer from a file cache keyed by the
 * request's cache URL, and then posts asynchronously. checkData turns the reply text into an
 * SzResponse, and sendState routes it to onSuccess or onError by its code. Replies with an
 * accepted code are written back to the cache. sendBroad logs each exchange and, in dev builds,
 * rebroadcasts it as an Intent.
 */
package com.draleza.sdk.core.request;

import android.content.Intent;

import com.draleza.sdk.SzApplication;
import com.draleza.sdk.core.SzConst;
import com.draleza.sdk.core.api.SzCallBack;
import com.draleza.sdk.core.logger.SzLogger;
import com.draleza.sdk.core.utility.SzDevice;
import com.draleza.sdk.core.utility.SzUtility;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.msgpack.MessagePack;
import org.msgpack.type.Value;

/**
 * 网络请求工具
 * 
 */
public class SzNetTool {
	/**
	 * volatile lets the double-checked locking in getInstance publish a fully built instance to
	 * other threads.
	 */
	private volatile static SzNetTool netTool = null;
	private OkHttpClient client;

	private SzNetTool() {
		// The connect, write and read timeouts are each 38 seconds, and every request shares them
		// through this single client.
		client = new OkHttpClient();
		client.setConnectTimeout(38L, TimeUnit.SECONDS);
		client.setWriteTimeout(38L, TimeUnit.SECONDS);
		client.setReadTimeout(38L, TimeUnit.SECONDS);
	}

	/**
	 * 获取单例
	 * 
	 */
	public static SzNetTool getInstance() {
		if (netTool == null) {
			synchronized (SzNetTool.class) {
				if (netTool == null) {
					netTool = new SzNetTool();
				}
			}
		}
		return netTool;
	}

	/**
	 * Post请求
	 * 
	 * @param callBack 请求回调
	 */
	public void doPost(final SzRequest szRequest, final SzCallBack callBack) {

		// A missing URL fails at once through onError with REQUEST_FAILED_CODE, before any
		// logging, cache lookup or network call.
		if (SzUtility.checkNull(szRequest.getUrl())) {
			SzResponse mod = new SzResponse(SzConst.REQUEST_FAILED_CODE, "请求url不能为空", false, null);
			sendFailState(callBack, mod);
			return;
		}
		String postUrl = szRequest.getUrl();
		
		SzLogger.debug(postUrl);
		Map<String, Object> params = szRequest.getParams();
		if (params != null) {
			SzLogger.debug(params.toString());
		}

		// In config-version mode a cache hit is delivered at once, and the server is still asked,
		// with the cached config_version attached. The callback can therefore fire twice: once
		// from the cache and again if the server reports new data.
		if (szRequest.isUseCache()) {
			String cacheUrl = szRequest.getCacheUrl();

			String dataSource = SzFileCaChe.readTxCaCheData(cacheUrl);
			if (!SzUtility.checkNull(dataSource)) {
				// check Config_Version
				if (szRequest.isNeedConfigVersion()) {
					// If the cached text can't be parsed, SzResponse leaves config_version empty,
					// and that empty string is what gets sent.
					szRequest.getParams().put("config_version", new SzResponse(dataSource).getConfig_version());
				}
				this.sendBroad(szRequest, dataSource, true);
				SzResponse response = checkData(true, dataSource);
				sendState(callBack, response);

				// 缓存存在
				if (!szRequest.isNeedConfigVersion()) {
					// Without config-version mode a cache hit ends the call, and no network
					// request is made.
					return;
				}

			}
		}

		// This check comes after the cache step, so cached data still reaches the callback while
		// offline.
		if (!SzDevice.checkNetworkConnection()) {
			SzResponse mod = new SzResponse(10000, "无网络链接", false, null);
			sendFailState(callBack, mod);
			return;
		}

		final byte[] postData = szRequest.getMsgPackParams();
		RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), postData);
		Request request = new Request.Builder().url(szRequest.getUrl()).post(body).addHeader("Accept", "application/json").addHeader("Content-Type", "application/json; charset=utf-8").build();
		// enqueue runs the call off the caller's thread, so both methods below, and therefore the
		// SzCallBack methods, run on an OkHttp worker thread.
		client.newCall(request).enqueue(new Callback() {
			public void onFailure(Request request, IOException exception) {
				sendBroad(szRequest, "client:onFailure" + request.toString(), false);
				sendNetErrorState(callBack);
			}

			public void onResponse(Response response) throws IOException {
				if (!response.isSuccessful()) {
					sendBroad(szRequest, "client:onResponse error: " + response.toString(), false);
					sendNetErrorState(callBack);
				} else {
					ResponseBody body = response.body();
					byte[] bytes = body.bytes();
					// The raw bytes are first kept as UTF-8 text, so if they are not valid
					// MessagePack, checkData still tries them as plain JSON. When they do decode,
					// the MessagePack value's text form replaces that text.
					String responseStr = new String(bytes, "UTF-8");
					try {
						MessagePack mMessagePack = new MessagePack();
						Value value = mMessagePack.read(bytes);
						responseStr = value.toString();
					} catch (IOException e) {
						e.printStackTrace();
					}
					SzResponse szResponse = checkData(false, responseStr);
					// In config-version mode only a REQUEST_SUCCEED_CODE_VER reply overwrites the
					// cache; otherwise only a REQUEST_SUCCEED_CODE reply does. Any other code
					// leaves the old cache entry in place.
					if (szRequest.isNeedConfigVersion()) {
						if (szResponse.code == SzConst.REQUEST_SUCCEED_CODE_VER) {
							String cacheUrl = szRequest.getCacheUrl();
							SzFileCaChe.writeTxCacheData(cacheUrl, responseStr);
						} else {
							SzLogger.debug("本机缓存已经是最新,无需更新缓存");
						}

					} else {
						if (szResponse.code == SzConst.REQUEST_SUCCEED_CODE) {
							String cacheUrl = szRequest.getCacheUrl();
							SzFileCaChe.writeTxCacheData(cacheUrl, responseStr);
						}
					}
					sendBroad(szRequest, responseStr, false);
					// In config-version mode a reply without the VER code means the cached copy
					// already delivered is current, so the callback is not called again.
					if (szRequest.isNeedConfigVersion()) {

						if (szResponse.code == SzConst.REQUEST_SUCCEED_CODE_VER) {
							sendState(callBack, szResponse);
						} else {
							SzLogger.debug("本机缓存已经是最新,无需更新界面");
						}
					} else {
						// 发送回到结果
						sendState(callBack, szResponse);
					}

				}

			}
		});
	
	}

	/**
	 * Parses reply text into an SzResponse; code and msg are required and timestamp is optional.
	 * For example, {"code":0,"msg":"ok"} gives code 0, msg "ok" and timestamp 0. Empty text or any
	 * parse error gives code 990, an empty JSONObject, and the error text or a fixed note as msg.
	 */
	private SzResponse checkData(boolean fromCache, String str) {
		JSONObject response;

		int code = 0;
		String msg = "";
		int timestamp = 0;
		if (!SzUtility.checkNull(str)) {
			try {
				response = new JSONObject(str);
				code = response.getInt("code");
				msg = response.getString("msg");
				if (response.has("timestamp")) {
					timestamp = response.getInt("timestamp");
				}
			} catch (Exception e) {
				e.printStackTrace();
				response = new JSONObject();
				// This also replaces a code that was already read when the later msg lookup
				// throws.
				code = 990;
				msg = e.toString();
			}
		} else {
			response = new JSONObject();
			code = 990;
			msg = "checkData input null";
		}
		SzResponse result = new SzResponse(code, msg, fromCache, response);
		result.timestamp = timestamp;
		return result;
	}

	/**
	 * Both transport failures and non-2xx replies land here, with the fixed code 10001 and the
	 * current timestamp narrowed to int.
	 */
	private void sendNetErrorState(final SzCallBack lis) {
		if (lis != null) {
			SzResponse mod = new SzResponse();
			mod.code = 10001;
			mod.msg = "request time out";
			mod.timestamp = (int) SzUtility.getTimestamp();
			lis.onError(mod);
		}
	}

	private void sendSuccessState(final SzCallBack lis, SzResponse mod) {
		if (lis != null) {
			lis.onSuccess(mod);
		}
	}

	private void sendFailState(final SzCallBack lis, SzResponse mod) {
		if (lis != null) {
			lis.onError(mod);
		}
	}

	private void sendState(final SzCallBack lis, SzResponse mod) {
		// These four codes count as success; every other code, including 990 from checkData and
		// 10000 from the offline check, goes to onError.
		if (mod.code == SzConst.REQUEST_SUCCEED_CODE || mod.code == SzConst.REQUEST_SUCCEED_CODE_VER || mod.code == -180 || mod.code == -514) {
			sendSuccessState(lis, mod);
		} else {
			sendFailState(lis, mod);
		}
	}

	@SuppressWarnings("unchecked")
	private void sendBroad(SzRequest szRequest, String szResponse, boolean cache) {
		SzLogger.debug("                                                           ");
		SzLogger.debug("↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓");
		SzLogger.debug(szRequest.getUrl());
		Map<String, Object> params = szRequest.getParams();
		if (params != null) {
			SzLogger.debug(params.toString());
		}
		if (cache) {
			SzLogger.debug("--------------------Data from Cache----------------------");
		} else {
			SzLogger.debug("--------------------Data from service----------------------");
		}
		SzLogger.debug(szResponse);
		SzLogger.debug("↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑");
		SzLogger.debug("                                                           ");

		// The Intent carries the URL, the params' text form and the reply text under the action
		// "net_action". Any exception from sendBroadcast is caught, so the broadcast cannot
		// interrupt the request.
		if (SzConst.IS_DEV) { // 只有测试版才扩散上报
			Intent intent = new Intent();
			intent.setAction("net_action");
			intent.putExtra("requestUrl", szRequest.getUrl());
			intent.putExtra("requestParams", String.valueOf(params));
			intent.putExtra("responseParams", szResponse);
			try {
				SzApplication.getInstance().sendBroadcast(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
}
