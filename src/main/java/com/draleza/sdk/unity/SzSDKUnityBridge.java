/*
 * Exposes static entry points that forward calls from a Unity game to SzSDK and SzPay and pass
 * their results back as named messages. Most calls are posted with runOnUiThread on the given
 * Activity. Each method that has a result registers its callback first and then starts the
 * operation. The callback forwards the result string to sendMessageToUnity, using the same
 * Activity and a fixed name such as "_loginCallBack". The simple getters and setters skip the UI
 * thread and call the SDK directly on the caller's thread.
 */
package com.draleza.sdk.unity;

import android.app.Activity;
import android.util.Log;

import com.draleza.sdk.SzSDK;
import com.draleza.sdk.core.interfaces.SzLoginCallBack;
import com.draleza.sdk.core.interfaces.SzModifyUserInfoCallBack;
import com.draleza.sdk.core.interfaces.SzPayCallBack;
import com.draleza.sdk.core.interfaces.SzRegisterPushCallBack;
import com.draleza.sdk.core.interfaces.SzSdkInitCallBack;
import com.draleza.sdk.core.interfaces.SzSdkLanguageChangeCallBack;
import com.draleza.sdk.modules.pay.SzPay;
import com.draleza.sdk.modules.push.SzPush;

public class SzSDKUnityBridge extends AbsSDKUnityBridge {

	public static void initSdk(final Activity act, final String cpId,
			final String cpKey, final int gameID) {
		act.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// The init callback is registered before SzSDK.init runs, so it is already in
				// place when init reports its result.
				SzSDK.addSdkInitCallBack(new SzSdkInitCallBack() {

					@Override
					public void onCallBack(String result) {
						sendMessageToUnity(act, "_initSdkCallBack", result);
					}
				});
				SzSDK.init(act, cpId, cpKey, gameID);
			}
		});

	}

	/**
	 * Registers two listeners before starting login. Login results go out as "_loginCallBack" and
	 * user-info changes as "_modifyUserInfoCallBack".
	 */
	public static void login(final Activity act) {
		act.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				SzSDK.addLoginCallBack(new SzLoginCallBack() {

					@Override
					public void onCallBack(String result) {
						sendMessageToUnity(act, "_loginCallBack", result);
					}
				});
				
				SzSDK.addModifyUserInfoCallBack(new SzModifyUserInfoCallBack() {
					
					@Override
					public void onCallBack(String result) {
						sendMessageToUnity(act, "_modifyUserInfoCallBack", result);
					}
				});
				SzSDK.login(act);
			}
		});
	}

	/**
	 * Runs on the caller's thread rather than being posted, so its boolean result can be returned
	 * to the caller directly.
	 */
	public static boolean logout(Activity act) {
		return SzSDK.logout(act);
	}

	/**
	 * Uses the same two message names as login, so Unity receives Facebook login results through
	 * the same handlers.
	 */
	public static void loginFacebook(final Activity act) {
		act.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				SzSDK.addLoginCallBack(new SzLoginCallBack() {

					@Override
					public void onCallBack(String result) {
						sendMessageToUnity(act, "_loginCallBack", result);
					}
				});
				
				SzSDK.addModifyUserInfoCallBack(new SzModifyUserInfoCallBack() {
					
					@Override
					public void onCallBack(String result) {
						sendMessageToUnity(act, "_modifyUserInfoCallBack", result);
					}
				});
				SzSDK.loginFacebook(act);
			}
		});
	}

	/**
	 * Returns the SDK's user info string on the caller's thread, without posting to the UI thread.
	 */
	public static String getUserInfo() {
		return SzSDK.getUserInfo();
	}

	public static void openSocial(Activity act) {
		act.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				SzSDK.openSocial(act);
			}
		});
	}

	public static void openService(Activity act) {
		act.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				SzSDK.openService(act);
			}
		});
	}

	public static void switchAccount(Activity act) {
		act.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				SzSDK.switchAccount(act);
			}
		});
	}

	public static void bindAccount(Activity act) {
		act.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				SzSDK.bindAccount(act);
			}
		});
	}

	public static void setLogState(boolean isOutput) {
		SzSDK.setLogState(isOutput);
	}

	public static boolean isInit() {
		return SzSDK.isInit();
	}

	public static void pay(final Activity act, final String productId,
			int payTypeId) {
		// Logs the requested type before the check, so ignored types still show up in the log.
		Log.i("Sz", payTypeId+"=payTypeId");
		// Only Google Pay (type 1) is handled
		if (payTypeId == 1) {
			act.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					SzPay.addPayCallBack(new SzPayCallBack() {
						
						@Override
						public void onCallBack(String result) {
							sendMessageToUnity(act, "_payCallBack", result);
						}
					});
					SzPay.pay(act, productId, SzPay.SzPayType.GooglePay);
				}
			});
		}
	}

	public static void checkOrder(Activity act) {
		act.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				SzSDK.checkOrder(act);
			}
		});
	}

	public static void registerPush(final Activity act, final int mode) {
		act.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				SzSDK.addRegisterPushCallBack(new SzRegisterPushCallBack() {
					
					@Override
					public void onCallBack(String result) {
						sendMessageToUnity(act, "_registerPushCallBack", result);
					}
				});
				// Only mode 1 selects development. Any other value, such as 0 or 2, selects
				// production.
				SzSDK.registerPush(mode == 1 ? SzPush.SzPushMode.SzPushModeDevelopment
						: SzPush.SzPushMode.SzPushModeProduction);
			}
		});
		
	}

	public static void switchLanguage(final Activity act) {
		act.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Language-change results are sent to Unity as "_switchLanguageCallBack".
				SzSDK.addSwitchLanguageCallBack(new SzSdkLanguageChangeCallBack() {
					
					@Override
					public void onCallBack(String result) {
						sendMessageToUnity(act, "_switchLanguageCallBack", result);
					}
				});
				SzSDK.switchLanguage(act);
			}
		});
	}

	public static void setServer(Activity act, final int type) {
		act.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Maps 1 to 5 onto the five server types. Any other value, such as 0 or 6, falls
				// to the default branch and selects the test server, the same as 1.
				switch (type) {
				case 1:
					SzSDK.setServer(SzSDK.SzServerType.SzTestServer);
					break;

				case 2:
					SzSDK.setServer(SzSDK.SzServerType.SzDevServer);
					break;
				case 3:
					SzSDK.setServer(SzSDK.SzServerType.SzChinaServer);
					break;
				case 4:
					SzSDK.setServer(SzSDK.SzServerType.SzOverseasServer);
					break;
				case 5:
					SzSDK.setServer(SzSDK.SzServerType.SzSoutheastAsiaServer);
					break;

				default:
					SzSDK.setServer(SzSDK.SzServerType.SzTestServer);
					break;
				}
			}
		});
	}

}
