/*
 * Drives switching the current account to a Facebook login. login first queues a Google order
 * check, then either asks the user to confirm or goes straight to Facebook sign-in. The token is
 * exchanged through the user module's switchAccountLogin. If that fails with -518, the user is
 * offered to create a new SDK id via creatSdkIdLogin instead. Each outcome that reaches a result
 * is reported through SzCallBackManage with login type FB. The shared szTip is created in init, so
 * init must run before login.
 */
package com.draleza.sdk.modules.user.facebook;

import android.app.Activity;
import android.view.View;

import com.draleza.sdk.SzSDK;
import com.draleza.sdk.core.api.SzCallBack;
import com.draleza.sdk.core.interfaces.SzCallBackManage;
import com.draleza.sdk.core.interfaces.SzUserInterface;
import com.draleza.sdk.core.request.SzResponse;
import com.draleza.sdk.core.ui.SzTwoBtnDia;
import com.draleza.sdk.core.utility.SzError;
import com.draleza.sdk.core.utility.SzModulesManage;
import com.draleza.sdk.core.utility.SzResourceManage;
import com.draleza.sdk.core.utility.SzSettingDm;
import com.draleza.sdk.core.utility.SzTip;
import com.draleza.sdk.core.utility.SzUtility;
import com.draleza.sdk.modules.pay.google.SzAbsGooglePay;
import com.draleza.sdk.modules.user.draleza.SzAbsUser;

public class SzFbSwitchHelp {
    /**
     * Login type tag passed to the user module and to every SzCallBackManage report.
     */
    private final static int FB = 2;
    /**
     * Created in init and used from async callbacks for toasts and the wait progress; login paths
     * dereference it, so it must not be null.
     */
    private SzTip szTip;

    /**
     * The Facebook module is initialized only if integrated, but szTip is created either way.
     */
    public void init(Activity activity) {
        SzAbsFaceBook szAbsFaceBook = SzModulesManage.getSzAbsFaceBook();
        if (szAbsFaceBook != null) {
            szAbsFaceBook.init(activity);
        }
        szTip = new SzTip();
    }

    public void login(Activity activity) {
        // Posted to the UI thread, so the order check runs independently and does not delay the
        // sign-in below.
        checkGoogleBill(activity);
        // When checkNull holds for all three stored ids, the user must confirm first; if any one
        // fails the check, sign-in starts directly.
        if ((SzUtility.checkNull(SzSettingDm.getGgId()) && SzUtility.checkNull(SzSettingDm.getFbId()) && SzUtility.checkNull(SzSettingDm.getSzId()))) {
            showSwitchTipDia(activity);
        } else {
            asyncPullToken(activity);
        }
    }

    /**
     * Confirm proceeds to Facebook sign-in; cancel reports failure code 10002. Hiding the close
     * button leaves only these two exits.
     */
    private void showSwitchTipDia(final Activity activity) {
        final SzTwoBtnDia tipDia = new SzTwoBtnDia(activity);
        tipDia.leftBtn.setText(SzResourceManage.findDefaultLocStringByName("sure"));
        tipDia.rightBtn.setText(SzResourceManage.findDefaultLocStringByName("cancel"));

        tipDia.tipsTx.setText(SzResourceManage.findDefaultLocStringByName("switch_account_tip"));
        tipDia.leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipDia.cancel();
                asyncPullToken(activity);
            }
        });

        tipDia.rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipDia.cancel();
                SzResponse szResponse = new SzResponse();
                szResponse.timestamp = (int) SzUtility.getTimestamp();
                // 10002 marks a user cancellation, the same code used by the create-id dialog.
                szResponse.code = 10002;
                szResponse.msg = "用户取消登录";
                SzCallBackManage.callLoginFail(szResponse, FB);
            }
        });

        tipDia.closeBtn.setVisibility(View.INVISIBLE);
        tipDia.show();
    }

    /**
     * Without a Facebook module, this returns without reporting any result.
     */
    private void asyncPullToken(final Activity activity) {
        SzAbsFaceBook szAbsFaceBook = SzModulesManage.getSzAbsFaceBook();
        if (szAbsFaceBook != null) {
            szAbsFaceBook.signIn(new SzUserInterface.SignInOnResult() {
                @Override
                public void onResult(String fbToken, String openId) {
                    // Only the token is checked; the openId is passed on as received. An empty
                    // token shows a toast and reports code 10003.
                    if (!SzUtility.checkNull(fbToken)) {
                        switchAccountAndLogin(activity, openId, fbToken);
                    } else {
                        szTip.showFailToast(SzResourceManage.findDefaultLocStringByName("switch_fail"));
                        SzResponse szResponse = new SzResponse();
                        szResponse.timestamp = (int) SzUtility.getTimestamp();
                        szResponse.code = 10003;
                        szResponse.msg = "Facebook用户授权失败";
                        SzCallBackManage.callLoginFail(szResponse, FB);
                    }
                }
            });
        }
    }

    /**
     * The wait progress is shown only when the user module exists, and each callback path
     * dismisses it first.
     */
    private void switchAccountAndLogin(final Activity activity, final String openid, final String fbToken) {
        SzAbsUser szAbsUser = SzModulesManage.getSzAbsUser();
        if (szAbsUser != null) {
            szTip.showWaitProgress(activity);
            szAbsUser.switchAccountLogin(openid, fbToken, FB, new SzCallBack() {
                @Override
                public void onSuccess(SzResponse szResponse) {
                    szTip.disWaitProgress();
                    SzCallBackManage.callLoginSuccessful(szResponse, FB);
                }

                @Override
                public void onError(SzResponse szResponse) {
                    szTip.disWaitProgress();
                    // When checkResponseCode returns false, code -518 leads to the create-id
                    // prompt and any other code shows a network-error toast plus a failure report.
                    // When it returns true, only the failure is reported here.
                    if (!SzError.checkResponseCode(szTip, szResponse)) {
                        // no account bound to this Facebook login yet: offer to create one
                        if (szResponse.code == -518) {
                            showCreatSdkIdTip(activity, openid, fbToken);
                        } else {
                            szTip.showFailToast(SzResourceManage.findDefaultLocStringByName("user_net_error"));
                            SzCallBackManage.callLoginFail(szResponse, FB);
                        }
                    } else {
                        SzCallBackManage.callLoginFail(szResponse, FB);
                    }
                }
            });
        }
    }

    /**
     * Same two-button pattern as showSwitchTipDia: confirm creates a new SDK id bound to this
     * Facebook login, cancel reports 10002.
     */
    private void showCreatSdkIdTip(final Activity activity, final String openid, final String fbToken) {
        final SzTwoBtnDia tipDia = new SzTwoBtnDia(activity);
        tipDia.leftBtn.setText(SzResourceManage.findDefaultLocStringByName("sure"));
        tipDia.rightBtn.setText(SzResourceManage.findDefaultLocStringByName("cancel"));

        tipDia.tipsTx.setText(SzResourceManage.findDefaultLocStringByName("switch_to_creat"));
        tipDia.leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipDia.cancel();
                creatSdkIdAndLogin(activity, openid, fbToken);
            }
        });

        tipDia.rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipDia.cancel();
                SzResponse szResponse = new SzResponse();
                szResponse.timestamp = (int) SzUtility.getTimestamp();
                szResponse.code = 10002;
                szResponse.msg = "用户取消登录";
                SzCallBackManage.callLoginFail(szResponse, FB);
            }
        });

        tipDia.closeBtn.setVisibility(View.INVISIBLE);
        tipDia.show();
    }

    /**
     * On error, the network-error toast appears only when checkResponseCode returns false.
     */
    private void creatSdkIdAndLogin(final Activity activity, String openid, String fbToken) {
        szTip.showWaitProgress(activity);
        SzAbsUser szAbsUser = SzModulesManage.getSzAbsUser();
        if (szAbsUser != null) {
            szAbsUser.creatSdkIdLogin(openid, fbToken, FB, new SzCallBack() {
                @Override
                public void onSuccess(SzResponse szResponse) {
                    szTip.disWaitProgress();
                    SzCallBackManage.callLoginSuccessful(szResponse, FB);
                }

                @Override
                public void onError(SzResponse szResponse) {
                    szTip.disWaitProgress();
                    if (!SzError.checkResponseCode(szTip, szResponse)) {
                        szTip.showFailToast(SzResourceManage.findDefaultLocStringByName("user_net_error"));
                    }
                    // Failure is reported in both error branches.
                    SzCallBackManage.callLoginFail(szResponse, FB);
                }
            });
        }
    }

    /**
     * Runs only once SzSDK.isInit() is true and a Google Pay module exists. The completion
     * listener is empty, so login never waits for the order check to finish.
     */
    private void checkGoogleBill(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (SzSDK.isInit()) {
                    SzAbsGooglePay gGooglePay = SzModulesManage.getSzAbsGooglePay();
                    if (gGooglePay != null) {
                        gGooglePay.checkOrderState(new SzAbsGooglePay.ActionCompletelistener() {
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
