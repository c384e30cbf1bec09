/*
 * Lets the player switch to another account through Google, Facebook or the SDK's own email login.
 * Each button first checks the three ids stored in SzSettingDm: if all are empty a confirmation
 * dialog comes first, otherwise sign-in starts at once. Google and Facebook supply an access token
 * that switchAccountAndLogin sends to the user module. The SZ path opens SzSignUpAct in switch
 * mode and learns the outcome in onActivityResult. Outcomes reach SzCallBackManage as a login
 * success or failure tagged with the account type, and a -518 server error offers to create an SDK
 * account first.
 */
package com.draleza.sdk.user.set.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.draleza.sdk.core.api.SzCallBack;
import com.draleza.sdk.core.interfaces.SzCallBackManage;
import com.draleza.sdk.core.interfaces.SzUserInterface;
import com.draleza.sdk.core.request.SzResponse;
import com.draleza.sdk.core.ui.SzTwoBtnDia;
import com.draleza.sdk.core.utility.SzError;
import com.draleza.sdk.core.utility.SzModulesManage;
import com.draleza.sdk.core.utility.SzSettingDm;
import com.draleza.sdk.core.utility.SzUtility;
import com.draleza.sdk.modules.user.facebook.SzAbsFaceBook;
import com.draleza.sdk.modules.user.googleplus.SzAbsGooglePlus;
import com.draleza.sdk.modules.user.draleza.SzAbsUser;
import com.draleza.sdk.user.base.SzBaseFragmentActivity;

/**
 * 玩家用户切換賬號的界面
 */
public class SzSwitchingAccountAct extends SzBaseFragmentActivity implements View.OnClickListener {

    /**
     * Account type codes passed to the user module and to SzCallBackManage; SZ is also the request
     * code used when launching the sign-up screen.
     */
    private static final int SZ = 1;
    private static final int FB = 2;
    private static final int GG = 3;

    /** 标题栏导航返回按钮 */
    private View navBackBtn;
    private View gpBtn;
    private View fbBtn;
    /**
     * Hidden right after its listener is set in initView.
     */
    private View szBtn;
    /**
     * Shows the account id label followed by SzSettingDm.getSdkId(), refreshed in onResume.
     */
    private TextView sdkIdTx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(findLayoutIdByName("act_switch_account"));
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here rather than in onCreate updates the shown id each time the screen
        // returns to the front, such as after SzSignUpAct closes.
        refreshData();
    }
    @Override
    public void initView() {
        findViewById(findViewIdByName("act_sz_nav_back_view")).setBackgroundColor(0xff333333);
        navBackBtn = findViewById(findViewIdByName("act_sz_nav_back_btn"));
        navBackBtn.setOnClickListener(this);
        TextView navTitleTx = (TextView) findViewByName("act_sz_nav_title");
        navTitleTx.setText(findStringByName("switch_account"));

        gpBtn = findViewByName("act_switch_account_gp_btn");
        gpBtn.setOnClickListener(this);
        fbBtn = findViewByName("act_switch_account_fb_btn");
        fbBtn.setOnClickListener(this);
        szBtn = findViewByName("act_switch_account_sz_btn");
        szBtn.setOnClickListener(this);
        szBtn.setVisibility(View.GONE);
        
        sdkIdTx=(TextView) findViewByName("act_switch_account_sdk_id_tx");
        
        // Both third-party modules are optional: each is initialised with this activity only when
        // SzModulesManage returns one, and each later use repeats the null check.
        SzAbsFaceBook szAbsFaceBook = SzModulesManage.getSzAbsFaceBook();
        if (szAbsFaceBook != null)
        	szAbsFaceBook.init(this);

        SzAbsGooglePlus szAbsGooglePlus = SzModulesManage.getSzAbsGooglePlus();
		if (szAbsGooglePlus != null)
			szAbsGooglePlus.init(this);

    }

    @Override
    public void refreshData() {
        sdkIdTx.setText(findStringByName("account_id")+SzSettingDm.getSdkId());
    }
    @Override
    public void onClick(View v) {
        if (v == navBackBtn) {
            finish();
        } else if (v == gpBtn) {
        	// When all three stored ids are empty, confirmation is asked first; if any one is
        	// present the dialog is skipped. The same test guards each of the three buttons, which
        	// differ only in the type passed on.
        	if(SzUtility.checkNull(SzSettingDm.getGgId())&&
        			SzUtility.checkNull(SzSettingDm.getFbId())&&
        			SzUtility.checkNull(SzSettingDm.getSzId())){
        		showSwitchTipDia(GG);
        	}else{
        		asyncPullToken(GG);
        	}
        } else if (v == fbBtn) {
        	if(SzUtility.checkNull(SzSettingDm.getGgId())&&
        			SzUtility.checkNull(SzSettingDm.getFbId())&&
        			SzUtility.checkNull(SzSettingDm.getSzId())){
        		showSwitchTipDia(FB);
        	}else{
        		asyncPullToken(FB);
        	}
        } else if (v == szBtn) {
        	if(SzUtility.checkNull(SzSettingDm.getGgId())&&
        			SzUtility.checkNull(SzSettingDm.getFbId())&&
        			SzUtility.checkNull(SzSettingDm.getSzId())){
        		showSwitchTipDia(SZ);
        	}else{
        		asyncPullToken(SZ);
        	}
        }
    }


    /**
     * Confirm continues with asyncPullToken for the chosen type; cancel reports a login failure
     * with code 10007 for that type. With the close button invisible, these two buttons are the
     * dialog's choices.
     */
    private void showSwitchTipDia(final int type) {
		final SzTwoBtnDia tipDia = new SzTwoBtnDia(this);
		tipDia.leftBtn.setText(getString(findStringIdByName("sure")));
		tipDia.rightBtn.setText(getString(findStringIdByName("cancel")));
		tipDia.tipsTx.setText(getString(findStringIdByName("switch_account_tip")));
		tipDia.leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tipDia.cancel();
				asyncPullToken(type);
			}
		});
		tipDia.rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tipDia.cancel();
				switchAccountFail(10007,type);

			}
		});
		tipDia.closeBtn.setVisibility(View.INVISIBLE);
		tipDia.show();
	}

	/** 登录三方平台拉取登陆token*/
	private void asyncPullToken(final int type) {
		// The type picks the sign-in route. An empty token counts as failure, reported after a
		// 'switch_fail' toast with code 10003 for Facebook and 10008 for Google. When the module
		// is missing, nothing happens.
		if (type == FB) {
            SzAbsFaceBook szAbsFaceBook = SzModulesManage.getSzAbsFaceBook();
            if (szAbsFaceBook != null) {
                szAbsFaceBook.signIn(new SzUserInterface.SignInOnResult() {
                    @Override
                    public void onResult(String accessToken, String email) {
                        if(!SzUtility.checkNull(accessToken)) {
                            switchAccountAndLogin(email,accessToken,FB);
                        }else{
                            szTip.showFailToast(findStringByName("switch_fail"));
                            switchAccountFail(10003,type);
                        }
                    }
                });
            }
		} else if (type == GG) {
            SzAbsGooglePlus szAbsGooglePlus = SzModulesManage.getSzAbsGooglePlus();
			if (szAbsGooglePlus != null) {
				szAbsGooglePlus.signIn(new SzUserInterface.SignInOnResult() {
                    @Override
                    public void onResult(String accessToken, String email) {
                        if(!SzUtility.checkNull(accessToken)) {
                            switchAccountAndLogin(email,accessToken,GG);
                        }else{
                            szTip.showFailToast(findStringByName("switch_fail"));
                            switchAccountFail(10008,type);
                        }

                    }
                });
			}
		} else if (type == SZ) {
			// Request code SZ marks this launch. The sign-up screen returns LOGIN_SUC_RESULT_CODE
			// only on success and reports its own failures.
			Intent mIntent = new Intent(SzSwitchingAccountAct.this, SzSignUpAct.class);
	        mIntent.putExtra(SzSignUpAct.MODE_KEY, SzSignUpAct.MODE_SWITCH);
	        startActivityForResult(mIntent, SZ);
		}
	}

    /**
     * Sends the third-party email and token with the account type to the user module. On success
     * the screen closes before the success callback fires with the server response.
     */
    private void switchAccountAndLogin(String email,String thirdAccessToken,final int type){
        SzAbsUser szAbsUser = SzModulesManage.getSzAbsUser();
        if (szAbsUser != null) {
            showWaitProgress();
            szAbsUser.switchAccountLogin(email, thirdAccessToken, type, new SzCallBack() {
                @Override
                public void onSuccess(SzResponse response) {
                    disWaitProgress();
                    finish();
                    SzCallBackManage.callLoginSuccessful(response, type);
                }

                @Override
                public void onError(SzResponse response) {
                    disWaitProgress();
                    // If checkResponseCode did not handle the error, -518 opens the create-account
                    // prompt with the same token, and other codes show a generic toast and report
                    // failure. Handled errors are reported as failure without the toast.
                    if(!SzError.checkResponseCode(szTip, response)){
                        if(response.code==-518){//提示创建SDK账号并登录
                            showCreatSdkIdTip(email,thirdAccessToken,type);
                        }else{
                            szTip.showFailToast(findStringByName("user_net_error"));
                            switchAccountFail(response.code,type);
                        }
                    }else{
                        switchAccountFail(response.code,type);
                    }

                }
            });
        }
    }

    /**
     * Same two-button pattern as showSwitchTipDia, but confirm creates an SDK account from the
     * third-party email and token.
     */
    private void showCreatSdkIdTip(final String email,final String thirdAccessToken,final int type) {
        final SzTwoBtnDia tipDia = new SzTwoBtnDia(this);
        tipDia.leftBtn.setText(getString(findStringIdByName("sure")));
        tipDia.rightBtn.setText(getString(findStringIdByName("cancel")));
        tipDia.tipsTx.setText(getString(findStringIdByName("switch_to_creat")));
        tipDia.leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipDia.cancel();

                creatSdkIdAndLogin(email, thirdAccessToken,type);
            }
        });
        tipDia.rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipDia.cancel();
                switchAccountFail(10007,type);

            }
        });
        tipDia.closeBtn.setVisibility(View.INVISIBLE);
        tipDia.show();
    }
    /**
     * Progress is shown before the module lookup. Unlike switchAccountAndLogin, errors pass the
     * server response itself to callLoginFail rather than a built one.
     */
    private void creatSdkIdAndLogin(String email,String thirdAccessToken,final int type){
        showWaitProgress();
        SzAbsUser szAbsUser = SzModulesManage.getSzAbsUser();
        if(szAbsUser!=null){
            szAbsUser.creatSdkIdLogin(email, thirdAccessToken, type, new SzCallBack() {
                @Override
                public void onSuccess(SzResponse response) {
                    disWaitProgress();
                    finish();
                    SzCallBackManage.callLoginSuccessful(response, type);
                }
                @Override
                public void onError(SzResponse response) {
                    if(!SzError.checkResponseCode(szTip, response)){
                        szTip.showFailToast(findStringByName("user_net_error"));
                    }
                    SzCallBackManage.callLoginFail(response, type);
                }
            });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // actOnStart here pairs with the actOnStop call in onDestroy, not with onStop.
        SzAbsGooglePlus szAbsGooglePlus = SzModulesManage.getSzAbsGooglePlus();
        if(szAbsGooglePlus!=null){
        	szAbsGooglePlus.actOnStart();
        }
    }
    /** 登录界面被销毁时需要调用实体登录界面的onStop方法 */
    @Override
    protected void onDestroy() {
        // Google is stopped before release, and both modules are released before super.onDestroy
        // runs.
        SzAbsGooglePlus szAbsGooglePlus = SzModulesManage.getSzAbsGooglePlus();
        if(szAbsGooglePlus!=null){
            szAbsGooglePlus.actOnStop();
            szAbsGooglePlus.release();
        }
        SzAbsFaceBook szAbsFaceBook = SzModulesManage.getSzAbsFaceBook();
        if(szAbsFaceBook!=null){
            szAbsFaceBook.release();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SzSignUpAct returns LOGIN_SUC_RESULT_CODE after a switch login. The screen finishes,
        // then the success callback gets a built response with code 0, message 'successful' and
        // type SZ.
        if(resultCode==SzSignUpAct.LOGIN_SUC_RESULT_CODE){
    		finish();
    		
			SzResponse response=new SzResponse();
			response.code=0;
			response.msg="successful";
			response.timestamp=(int)SzUtility.getTimestamp();
    		SzCallBackManage.callLoginSuccessful(response, SZ);
        }
        // Every result, whatever its request code and whether or not it was handled above, is also
        // passed to each module that is present.
        SzAbsGooglePlus szAbsGooglePlus = SzModulesManage.getSzAbsGooglePlus();
        if(szAbsGooglePlus!=null){
        	szAbsGooglePlus.onActivityResult(requestCode, resultCode, data);
        }
        SzAbsFaceBook szAbsFaceBook = SzModulesManage.getSzAbsFaceBook();
        if(szAbsFaceBook!=null){
        	szAbsFaceBook.onActivityResult(requestCode, resultCode, data);
        }
    }
    /**
     * 切換账号失败
     */
    private void switchAccountFail(int code,int mode){
        // Builds a response with the given code, message 'switchAccountFail' and the current
        // timestamp cast to int, and reports it as a login failure for the given type. The screen
        // stays open.
        SzResponse response = new SzResponse();
        response.code = code;
        response.msg = "switchAccountFail";
        response.timestamp = (int)SzUtility.getTimestamp();
        SzCallBackManage.callLoginFail(response, mode);
    }

}
