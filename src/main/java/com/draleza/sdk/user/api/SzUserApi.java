/*
 * Builds the account and customer-service requests and posts them through the inherited netTool,
 * each as a two-part API path plus a parameter map that always includes a timestamp. The login,
 * bind and create calls read the response's data object, save its sz_id, sdk_id, gg_id, fb_id and
 * token into SzSettingDm, attach it as dataMod and report success on the main thread; a missing
 * key reports a parse error instead. Email and password overloads send platform 1 with an empty
 * account, while account and type overloads send an empty password. Sign-up and contact calls pass
 * the response on without saving anything.
 */
package com.draleza.sdk.user.api;

import com.draleza.sdk.core.api.SzAbstractApi;
import com.draleza.sdk.core.api.SzCallBack;
import com.draleza.sdk.core.api.SzOpenApi;
import com.draleza.sdk.core.exception.SzException;
import com.draleza.sdk.core.request.SzRequest;
import com.draleza.sdk.core.request.SzResponse;
import com.draleza.sdk.core.utility.SzSettingDm;
import com.draleza.sdk.core.utility.SzUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SzUserApi extends SzAbstractApi {

	/**
	 * Sends game id, device id and timestamp to account/devid_login; after success, later getSdkId
	 * calls return the sdk_id from the response.
	 */
	public void asyncDeviceLogin(final SzCallBack callBack) {
		final String timestamp = String.valueOf(SzUtility.getTimestamp());
		String[] mApi = { "account", "devid_login" };
		Map<String, Object> szParams = new HashMap<String, Object>() {
			{
				// Concatenating with an empty string turns gameId into its string form.
				put("game_id", "" + SzOpenApi.getInstance().gameId);
				put("dev_id", SzUtility.getDeviceId());
				put("timestamp", timestamp);
			}
		};
		netTool.doPost(new SzRequest(mApi, szParams), new SzCallBack() {
			@Override
			public void onSuccess(SzResponse obj) {
				try {
					// getJSONObject and each getString throw JSONException on a missing key, so
					// one absent field stops the rest; if fb_id is missing, sz_id, sdk_id and
					// gg_id are already saved but token is not.
					JSONObject acc = obj.response.getJSONObject("data");
					obj.dataMod = acc;
					SzSettingDm.setSzId(acc.getString("sz_id"));
					SzSettingDm.setSdkId(acc.getString("sdk_id"));
					SzSettingDm.setGgId(acc.getString("gg_id"));
					SzSettingDm.setFbId(acc.getString("fb_id"));
					SzSettingDm.setToken(acc.getString("token"));
				} catch (JSONException e) {
					e.printStackTrace();
					callParseErrorInMainThread(callBack, obj, e);
					// Returning here keeps the success callback from also firing after a parse
					// error.
					return;
				}
				callSuccessInMainThread(callBack, obj);
			}

			@Override
			public void onError(SzResponse r) {
				// Network and server errors are passed through unchanged.
				callErrorInMainThread(callBack, r);
			}
		});
	}

	/**
	 * Same flow as asyncDeviceLogin, but identifies the user by the given SDK id and sends no game
	 * id or device id.
	 */
	public void asyncSdkIdLogin(final String sdkId, final SzCallBack callBack) {
		final String timestamp = String.valueOf(SzUtility.getTimestamp());
		String[] mApi = { "account", "sdkid_login" };
		Map<String, Object> szParams = new HashMap<String, Object>() {
			{
				put("sdk_id", sdkId);
				put("timestamp", timestamp);
			}
		};
		netTool.doPost(new SzRequest(mApi, szParams), new SzCallBack() {
			@Override
			public void onSuccess(SzResponse obj) {
				try {
					JSONObject acc = obj.response.getJSONObject("data");
					obj.dataMod = acc;
					SzSettingDm.setSzId(acc.getString("sz_id"));
					SzSettingDm.setSdkId(acc.getString("sdk_id"));
					SzSettingDm.setGgId(acc.getString("gg_id"));
					SzSettingDm.setFbId(acc.getString("fb_id"));
					SzSettingDm.setToken(acc.getString("token"));
				} catch (JSONException e) {
					e.printStackTrace();
					callParseErrorInMainThread(callBack, obj, e);
					return;
				}
				callSuccessInMainThread(callBack, obj);
			}

			@Override
			public void onError(SzResponse r) {
				callErrorInMainThread(callBack, r);
			}
		});
	}

	/**
	 * The email travels as accountId, account stays empty and the platform is 1.
	 */
	public void bindToPlatform(String email, String password, SzCallBack callBack) {
		bindToPlatform(email, "", password, 1, callBack);
	}

	/**
	 * Third-party bind: the given type is the platform and the password is empty.
	 */
	public void bindToPlatform(String accountId, String account, int type, SzCallBack callBack) {
		bindToPlatform(accountId, account, "", type, callBack);
	}

	/**
	 * Binds the given account to the stored SDK id, then replaces the stored identity with the one
	 * in the response.
	 */
	private void bindToPlatform(final String accountId, final String account, final String password, final int type,
			final SzCallBack callBack) {
		final String timestamp = String.valueOf(SzUtility.getTimestamp());
		String[] mApi = { "account", "binding_account" };
		Map<String, Object> szParams = new HashMap<String, Object>() {
			{
				put("game_id", "" + SzOpenApi.getInstance().gameId);
				// Read while the map is built, so the id stored at call time is the one sent.
				put("sdk_id", SzSettingDm.getSdkId());
				put("email", accountId);
				put("password", password);
				put("account", account);
				// The platform is put as an int, not as a string like the game id.
				put("platform", type);
				put("timestamp", timestamp);
			}
		};
		netTool.doPost(new SzRequest(mApi, szParams), new SzCallBack() {
			@Override
			public void onSuccess(SzResponse obj) {
				try {
					JSONObject acc = obj.response.getJSONObject("data");
					obj.dataMod = acc;
					SzSettingDm.setSzId(acc.getString("sz_id"));
					SzSettingDm.setSdkId(acc.getString("sdk_id"));
					SzSettingDm.setGgId(acc.getString("gg_id"));
					SzSettingDm.setFbId(acc.getString("fb_id"));
					SzSettingDm.setToken(acc.getString("token"));
				} catch (JSONException e) {
					e.printStackTrace();
					callParseErrorInMainThread(callBack, obj, e);
					return;
				}
				callSuccessInMainThread(callBack, obj);
			}

			@Override
			public void onError(SzResponse r) {
				callErrorInMainThread(callBack, r);
			}
		});
	}

	/**
	 * Account and type login with an empty password.
	 */
	public void switchAccount(String accountId, String account, int type, SzCallBack callBack) {
		szLogin(accountId, account, "", type, callBack);
	}

	/**
	 * Email and password login as platform 1 with an empty account.
	 */
	public void switchSzAccount(String email, String password, SzCallBack callBack) {
		szLogin(email, "", password, 1, callBack);
	}

	/**
	 * Posts to account/account_login; unlike the bind call it sends no sdk_id, so the response
	 * replaces whatever identity was stored.
	 */
	private void szLogin(final String email, final String account, final String password, final int type,
			final SzCallBack callBack) {
		final String timestamp = String.valueOf(SzUtility.getTimestamp());
		String[] mApi = { "account", "account_login" };
		Map<String, Object> szParams = new HashMap<String, Object>() {
			{
				put("game_id", "" + SzOpenApi.getInstance().gameId);
				put("email", email);
				put("account", account);
				put("platform", type);
				put("password", password);
				put("timestamp", timestamp);
			}
		};
		netTool.doPost(new SzRequest(mApi, szParams), new SzCallBack() {
			@Override
			public void onSuccess(SzResponse obj) {
				try {
					JSONObject acc = obj.response.getJSONObject("data");
					obj.dataMod = acc;
					SzSettingDm.setSzId(acc.getString("sz_id"));
					SzSettingDm.setSdkId(acc.getString("sdk_id"));
					SzSettingDm.setGgId(acc.getString("gg_id"));
					SzSettingDm.setFbId(acc.getString("fb_id"));
					SzSettingDm.setToken(acc.getString("token"));
				} catch (JSONException e) {
					e.printStackTrace();
					callParseErrorInMainThread(callBack, obj, e);
					return;
				}
				callSuccessInMainThread(callBack, obj);
			}

			@Override
			public void onError(SzResponse r) {
				callErrorInMainThread(callBack, r);
			}
		});
	}

	public void creatSdkId(String accountId, String account, int type, SzCallBack callBack) {
		creatSdkId(accountId, account, "", type, callBack);
	}

	public void creatSdkId(String email, String password, SzCallBack callBack) {
		creatSdkId(email, "", password, 1, callBack);
	}

	/**
	 * Same parameters as szLogin plus the device id, posted to account/create_sdkid, with the same
	 * saving of the returned identity.
	 */
	private void creatSdkId(final String email, final String account, final String password, final int type,
			final SzCallBack callBack) {
		final String timestamp = String.valueOf(SzUtility.getTimestamp());
		String[] mApi = { "account", "create_sdkid" };
		Map<String, Object> szParams = new HashMap<String, Object>() {
			{
				put("game_id", "" + SzOpenApi.getInstance().gameId);
				put("email", email);
				put("account", account);
				put("dev_id", SzUtility.getDeviceId());
				put("platform", type);
				put("password", password);
				put("timestamp", timestamp);
			}
		};
		netTool.doPost(new SzRequest(mApi, szParams), new SzCallBack() {
			@Override
			public void onSuccess(SzResponse obj) {
				try {
					JSONObject acc = obj.response.getJSONObject("data");
					obj.dataMod = acc;
					SzSettingDm.setSzId(acc.getString("sz_id"));
					SzSettingDm.setSdkId(acc.getString("sdk_id"));
					SzSettingDm.setGgId(acc.getString("gg_id"));
					SzSettingDm.setFbId(acc.getString("fb_id"));
					SzSettingDm.setToken(acc.getString("token"));
				} catch (JSONException e) {
					e.printStackTrace();
					callParseErrorInMainThread(callBack, obj, e);
					return;
				}
				callSuccessInMainThread(callBack, obj);
			}

			@Override
			public void onError(SzResponse r) {
				callErrorInMainThread(callBack, r);
			}
		});
	}

	/**
	 * Sends a customer-service message to cs/contact_cs; the stored SDK id goes as name and the
	 * title is the fixed text error.
	 */
	public void contactUs(final String area, final String message, final String email, final ArrayList<String> fData,
			final SzCallBack callBack) {
		final String timestamp = String.valueOf(SzUtility.getTimestamp());
		String[] mApi = { "cs", "contact_cs" };
		Map<String, Object> szParams = new HashMap<String, Object>() {
			{
				put("cp_id", SzOpenApi.getInstance().cpId);
				put("game_id", "" + SzOpenApi.getInstance().gameId);
				put("name", SzSettingDm.getSdkId());
				put("title", "error");
				put("message", message);
				put("email", email);
				put("f_data", fData);
				put("timestamp", timestamp);
				put("aserved", area);
				// If building the signature throws, the error is logged and the request is still
				// sent without a sign entry.
				try {
					put("sign", SzUtility.getSign(SzOpenApi.getInstance().cpId, "" + SzOpenApi.getInstance().gameId, timestamp, SzOpenApi.getInstance().cpKey));
				} catch (Exception e) {
					e.printStackTrace();
					SzException.saveLog("SzUserApi::contactUs:" + e.toString());
				}
			}
		};
		netTool.doPost(new SzRequest(mApi, szParams), new SzCallBack() {
			@Override
			public void onSuccess(SzResponse obj) {
				// No fields are read or saved from the contact response.
				callSuccessInMainThread(callBack, obj);
			}

			@Override
			public void onError(SzResponse r) {
				callErrorInMainThread(callBack, r);
			}
		});
	}

	/**
	 * 注册SZ邮箱
	 */
	public void signUpSz(final String email, final String password, final SzCallBack callBack) {
		// Sends only email, password and timestamp, with no game id, and the response is passed on
		// without saving any identity.
		final String timestamp = String.valueOf(SzUtility.getTimestamp());
		String[] mApi = { "account", "sz_register" };
		Map<String, Object> szParams = new HashMap<String, Object>() {
			{
				put("email", email);
				put("password", password);
				put("timestamp", timestamp);
			}
		};
		netTool.doPost(new SzRequest(mApi, szParams), new SzCallBack() {
			@Override
			public void onSuccess(SzResponse obj) {
				callSuccessInMainThread(callBack, obj);
			}

			@Override
			public void onError(SzResponse r) {
				callErrorInMainThread(callBack, r);
			}
		});
	}
}
