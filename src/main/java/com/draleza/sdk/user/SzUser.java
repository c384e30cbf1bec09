/*
 * Implements the user module as a lazily created singleton that sends account operations through
 * one SzUserApi instance and opens the account settings screens. autoLogin uses device login when
 * no SDK id is stored and SDK-id login otherwise, showing a wait dialog and reporting the result
 * through SzCallBackManage with login type 5. The contact, account-switching and binding screens
 * open only when a stored SDK id exists; otherwise a debug message is logged. autoLogin and each
 * screen launch also queue a Google billing order-state check on the UI thread.
 */
package com.draleza.sdk.user;

import android.app.Activity;
import android.content.Intent;

import com.draleza.sdk.SzSDK;
import com.draleza.sdk.core.api.SzCallBack;
import com.draleza.sdk.core.interfaces.SzCallBackManage;
import com.draleza.sdk.core.logger.SzLogger;
import com.draleza.sdk.core.request.SzResponse;
import com.draleza.sdk.core.utility.SzError;
import com.draleza.sdk.core.utility.SzModulesManage;
import com.draleza.sdk.core.utility.SzResourceManage;
import com.draleza.sdk.core.utility.SzSettingDm;
import com.draleza.sdk.core.utility.SzTip;
import com.draleza.sdk.core.utility.SzUtility;
import com.draleza.sdk.modules.pay.google.SzAbsGooglePay;
import com.draleza.sdk.modules.user.draleza.SzAbsUser;
import com.draleza.sdk.user.api.SzUserApi;
import com.draleza.sdk.user.set.act.SzAccountBindAct;
import com.draleza.sdk.user.set.act.SzContactUsAct;
import com.draleza.sdk.user.set.act.SzLanguageSetAct;
import com.draleza.sdk.user.set.act.SzSwitchingAccountAct;

import java.util.ArrayList;

public class SzUser extends SzAbsUser {
	/**
	 * volatile is needed for the double-checked locking in getInstance, so another thread never
	 * sees a partly built instance.
	 */
	private static volatile SzUser instance;
	/**
	 * Login type passed to SzCallBackManage on both success and failure of autoLogin.
	 */
	private static final int TYPE_LOGIN = 5;
	private SzUserApi szUserApi;

	private SzUser() {
		this.szUserApi = new SzUserApi();
	}

	/**
	 * The unsynchronized first check skips the lock once the instance exists; the second check
	 * inside the lock stops two racing threads from each building one.
	 */
	public static SzUser getInstance() {
		if (instance == null) {
			synchronized (SzUser.class) {
				if (instance == null) {
					instance = new SzUser();
				}
			}
		}
		return instance;
	}

	@Override
	public void autoLogin(final Activity activity) {
		// A new SzTip is made on each call, so the progress shown here is the same one dismissed
		// in onSuccess.
		final SzTip szTip = new SzTip();
		szTip.showWaitProgress(activity);
		SzCallBack callBack = new SzCallBack() {
			@Override
			public void onSuccess(SzResponse response) {
				szTip.disWaitProgress();
				SzCallBackManage.callLoginSuccessful(response, TYPE_LOGIN);
			}

			@Override
			public void onError(SzResponse response) {
				// Shows the SDK-id error text only when checkResponseCode returns false and the
				// code is -201; any other failure, for example code -1, shows the network error
				// text.
				if (!SzError.checkResponseCode(szTip, response) && response.code == -201) {
					szTip.showFailToast(SzResourceManage.findDefaultLocStringByName("sdk_id_wrong"));
				} else {
					szTip.showFailToast(SzResourceManage.findDefaultLocStringByName("error_net"));
				}
				SzCallBackManage.callLoginFail(response, TYPE_LOGIN);
			}
		};
		// When SzUtility.checkNull flags the stored SDK id, device login is used; otherwise the
		// saved id is sent for SDK-id login.
		String sdkId = SzSettingDm.getSdkId();
		if (SzUtility.checkNull(sdkId)) {
			szUserApi.asyncDeviceLogin(callBack);
		} else {
			szUserApi.asyncSdkIdLogin(sdkId, callBack);
		}
		// Runs once the login request has been handed to SzUserApi, without waiting for either
		// callback.
		checkGoogleBill(activity);
	}

	@Override
	public boolean logout(Activity activity) {
		String sdkId = SzSettingDm.getSdkId();
		boolean isLogin = true;
		if (SzUtility.checkNull(sdkId)) {
			isLogin = false;
		} else {
			SzSettingDm.cleanAllInfo(activity);
		}
		return isLogin;
	}

	@Override
	public void startLanguageSetAct(Activity activity) {
		Intent mIntent = new Intent(activity, SzLanguageSetAct.class);
		activity.startActivity(mIntent);
		checkGoogleBill(activity);
	}

	@Override
	public void startContactUsAct(Activity activity) {
		// A flagged SDK id means no login has been done yet, so the screen is not opened and the
		// caller gets no callback, only a debug log.
		if (SzUtility.checkNull(SzSettingDm.getSdkId())) {
			SzLogger.debug("SzSDK用户未登录,请先调用SzSdk.login(Activity activity)方法登录");
		} else {
			Intent mIntent = new Intent(activity, SzContactUsAct.class);
			activity.startActivity(mIntent);
			checkGoogleBill(activity);
		}
	}

	@Override
	public void startSwitchingAccountAct(Activity activity) {
		if (SzUtility.checkNull(SzSettingDm.getSdkId())) {
			SzLogger.debug("SzSDK用户未登录,请先调用SzSdk.login(Activity activity)方法登录");
		} else {
			Intent mIntent = new Intent(activity, SzSwitchingAccountAct.class);
			activity.startActivity(mIntent);
			checkGoogleBill(activity);
		}
	}

	@Override
	public void startAccountBindAct(Activity activity) {
		if (SzUtility.checkNull(SzSettingDm.getSdkId())) {
			SzLogger.debug("SzSDK用户未登录,请先调用SzSdk.login(Activity activity)方法登录");
		} else {
			Intent mIntent = new Intent(activity, SzAccountBindAct.class);
			activity.startActivity(mIntent);
			checkGoogleBill(activity);
		}
	}

	@Override
	public void bindToPlatform(String accountID, String account, int type, SzCallBack callBack) {
		szUserApi.bindToPlatform(accountID, account, type, callBack);
	}

	@Override
	public void switchAccountLogin(String accountID, String account, int type, SzCallBack callBack) {
		szUserApi.switchAccount(accountID, account, type, callBack);
	}

	@Override
	public void creatSdkIdLogin(String accountID, String account, int type, SzCallBack callBack) {
		szUserApi.creatSdkId(accountID, account, type, callBack);
	}

	@Override
	public void creatSdkIdLogin(String email, String password, SzCallBack callBack) {
		szUserApi.creatSdkId(email, password, callBack);
	}

	@Override
	public void contactUs(String area, String message, String email, ArrayList<String> fData,
			SzCallBack callBack) {
		szUserApi.contactUs(area, message, email, fData, callBack);
	}

	@Override
	public void signUpSz(String email, String password, SzCallBack callBack) {
		szUserApi.signUpSz(email, password, callBack);
	}

	@Override
	public void bindToSz(String email, String password, SzCallBack callBack) {
		// Uses SzUserApi's email and password bind overload, which fixes the platform to 1.
		szUserApi.bindToPlatform(email, password, callBack);
	}

	@Override
	public void switchSzAccountLogin(String email, String password, SzCallBack callBack) {
		szUserApi.switchSzAccount(email, password, callBack);
	}

	/**
	 * Posts to the UI thread and does nothing until SzSDK is initialised or when no Google pay
	 * module is registered. The completion listener is empty, so no caller learns when the check
	 * ends.
	 */
	private void checkGoogleBill(final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (SzSDK.isInit()) {
					SzAbsGooglePay szAbsGooglePay = SzModulesManage.getSzAbsGooglePay();
					if (null != szAbsGooglePay) {
						szAbsGooglePay.checkOrderState(new SzAbsGooglePay.ActionCompletelistener() {
							@Override
							public void onComplete() {
							}
						}, activity);
					}
				}
			}
		});
	}

}
