/*
 * Collects an email and password and runs one of three flows chosen by the MODE_KEY extra: binding
 * the account, signing up, or logging in as part of an account switch. Input is validated first,
 * then the matching SzAbsUser call runs with a callback. Bind and switch-login successes close the
 * screen with BIND_SUC_RESULT_CODE or LOGIN_SUC_RESULT_CODE for the caller to act on. Failures go
 * to SzCallBackManage tagged with type SZ. In switch mode a -518 server error offers to create an
 * SDK account with the same credentials and then log in.
 */
package com.draleza.sdk.user.set.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.draleza.sdk.core.api.SzCallBack;
import com.draleza.sdk.core.interfaces.SzCallBackManage;
import com.draleza.sdk.core.request.SzResponse;
import com.draleza.sdk.core.ui.SzTwoBtnDia;
import com.draleza.sdk.core.utility.SzError;
import com.draleza.sdk.core.utility.SzModulesManage;
import com.draleza.sdk.core.utility.SzUtility;
import com.draleza.sdk.modules.user.draleza.SzAbsUser;
import com.draleza.sdk.user.base.SzBaseFragmentActivity;

/**
 * 玩家用户注冊类
 */
public class SzSignUpAct extends SzBaseFragmentActivity implements View.OnClickListener {
	/** 活动模式的Intent键 */
    public static final String MODE_KEY = "act_mode";

    /** 改活动用于注册*/
    public static final int MODE_SIGN = 1;
    /** 改活动用于绑定*/
    public static final int MODE_BIND = 2;
    /** 切换用户正常登录*/
    public static final int MODE_SWITCH = 3;
    
    /** 绑定成功*/
    public static final int BIND_SUC_RESULT_CODE = 88;
    /** 登录成功*/
    public static final int LOGIN_SUC_RESULT_CODE = 99;

    /**
     * Login type passed to SzCallBackManage with every failure reported here; it has the same
     * value as SZ in SzSwitchingAccountAct.
     */
    private static final int SZ = 1;

    /** 标题栏导航返回按钮 */
    private View navBackBtn;
	/** 用户名输入框 */
	private EditText userNameEt;
	private EditText pwdEt;
	/**
	 * Checked shows the password in plain text and unchecked masks it; the listener set in
	 * initView applies the change.
	 */
	private CheckBox pwdShowSwitchBtn;
	private Button signBtn;
	/**
	 * Link that opens a fresh sign-up screen; visible only in bind mode, hidden in sign and switch
	 * modes.
	 */
	private TextView signUpSzTx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run after the layout is set, because it looks up views inside it.
        setContentView(findLayoutIdByName("act_register"));
        initView();
        refreshData();
    }

	@Override
	public void initView() {
        // 标题栏导航返回按钮
        navBackBtn = findViewById(findViewIdByName("act_sz_nav_back_btn"));
        navBackBtn.setOnClickListener(this);
        // 设置标题栏背景颜色
        ((ViewGroup)navBackBtn.getParent()).setBackgroundColor(0xff333333);
        // 设置标题
        TextView navTitleTx = (TextView) findViewByName("act_sz_nav_title");
        navTitleTx.setText(findStringByName("draleza_id_title"));
        
        pwdShowSwitchBtn = (CheckBox) findViewById(findViewIdByName("act_register_pwd_checkbox"));
        signBtn = (Button) findViewById(findViewIdByName("act_register_login_btn"));
        signBtn.setOnClickListener(this);
        
        userNameEt = (EditText) findViewById(findViewIdByName("act_register_user_et"));
        pwdEt = (EditText) findViewById(findViewIdByName("act_register_pwd_et"));
        
        signUpSzTx = (TextView) findViewByName("act_register_sign_tx");
        signUpSzTx.setOnClickListener(this);

        // Start masked so the field hides input until the box is checked.
        pwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        
        pwdShowSwitchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    pwdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }else{
                    pwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                Editable etext = pwdEt.getText();
                // Changing the transformation method moves the cursor to the start; this puts it
                // back after the last character, e.g. at 8 for an 8-character password.
                Selection.setSelection(etext, etext.length());
            }
        });
        // A missing extra falls back to MODE_BIND, and a value outside 1 to 3 leaves the label and
        // link as the layout defines them. onClick reads the same extra with the same default, so
        // both agree on the mode.
        int mode = getIntent().getIntExtra(MODE_KEY, MODE_BIND);
        if(mode==MODE_BIND){
        	signUpSzTx.setVisibility(View.VISIBLE);
        	signBtn.setText(findStringByName("binding"));
        }else if(mode==MODE_SIGN){
        	signUpSzTx.setVisibility(View.GONE);
        	signBtn.setText(findStringByName("sign_up"));
        }else if(mode==MODE_SWITCH){
        	signUpSzTx.setVisibility(View.GONE);
        	signBtn.setText(findStringByName("login_in"));
        }
		
	}

	@Override
	public void refreshData() {
	}

	@Override
	public void onClick(View v) {
		// Views are compared by identity with the fields stored in initView.
		if (v == navBackBtn) {
			finish();
		} else if(v==signUpSzTx){
			// Opens a second instance of this activity in sign mode on top of this one. This
			// instance stays, so when sign-up succeeds and that instance finishes, the user is
			// back here to bind.
			Intent mIntent = new Intent(SzSignUpAct.this, SzSignUpAct.class);
			mIntent.putExtra(MODE_KEY, MODE_SIGN);
			startActivity(mIntent);
		}else if(v==signBtn){

            String email = userNameEt.getText().toString();
            String pwd = pwdEt.getText().toString();
            // Email format is checked first, so a bad email shows only the email message even when
            // the password is also wrong.
            if(!SzUtility.isEmail(email)){
                showFailToast(findStringByName("sign_email_error"));
            }else if(SzUtility.checkBlank(pwd) || pwd.length() < 6 || pwd.length() > 13){
                showFailToast(findStringByName("sign_pwd_error"));
            }else{
            	// Each mode branch fetches the user module and does nothing, not even showing
            	// progress, when it is null.
            	if(getIntent().getIntExtra(MODE_KEY, MODE_BIND)==MODE_BIND){
                    SzAbsUser szAbsUser = SzModulesManage.getSzAbsUser();
	            	if (szAbsUser != null) {
		                showWaitProgress();
		                szAbsUser.bindToSz(email, pwd, new SzCallBack() {
		                    @Override
		                    public void onSuccess(SzResponse response) {
		                        disWaitProgress();
		                        bindSucc();
		                    }
		                    @Override
		                    public void onError(SzResponse response) {
		                    	// checkResponseCode gets the first chance to show a message, and
		                    	// the generic network text appears only when it returns false. The
		                    	// failure goes to the bind callback either way.
		                    	if(!SzError.checkResponseCode(szTip, response)){
		                    		szTip.showFailToast(findStringByName("user_net_error"));
		                    	}
		                        bindFail(response);
		                    }
		                });
	            	}
            	}else if(getIntent().getIntExtra(MODE_KEY, MODE_BIND)==MODE_SIGN){
	            	SzAbsUser szAbsUser = SzModulesManage.getSzAbsUser();
	            	if(szAbsUser!=null){
	                    showWaitProgress();
	                    szAbsUser.signUpSz(email, pwd, new SzCallBack() {
	                        @Override
	                        public void onSuccess(SzResponse response) {
	                            disWaitProgress();
	                            // Sign-up success only shows a toast and closes this screen; it
	                            // sets no result and does not log in.
	                            showSucToast(findStringByName("sign_up_succ"));
	                            finish();
	                        }
	                        @Override
	                        public void onError(SzResponse response) {
	                        	if(!SzError.checkResponseCode(szTip, response)){
	                        		szTip.showFailToast(findStringByName("user_net_error"));
	                        	}
	                        }
	                    });
	            	}
            	}else if(getIntent().getIntExtra(MODE_KEY, MODE_BIND)==MODE_SWITCH){
            		SzAbsUser szAbsUser = SzModulesManage.getSzAbsUser();
	            	if(szAbsUser!=null){
	                    showWaitProgress();
	                    szAbsUser.switchSzAccountLogin(email, pwd, new SzCallBack() {
	                        @Override
	                        public void onSuccess(SzResponse response) {
	                            disWaitProgress();
	                            // SzSwitchingAccountAct turns the LOGIN_SUC_RESULT_CODE set by
	                            // loginSuc into a login-success callback.
	                            loginSuc();
	                            
	                        }
	                        @Override
	                        public void onError(SzResponse response) {
	                        	if(!SzError.checkResponseCode(szTip, response)){
	                            	// Code -518, when checkResponseCode did not handle it, opens
	                            	// the create-account prompt instead of reporting a failure;
	                            	// the progress indicator is hidden first.
	                            	if(response.code==-518){//提示创建SDK账号并登录
	                            		disWaitProgress();
	                            		showCreatSdkIdTip(email,pwd);
	                            	}else{
	                            		szTip.showFailToast(findStringByName("user_net_error"));
	                                	loginFail(response.code);
	                            	}
	                        	}else{
	                        		loginFail(response.code);
	                        	}
	                        }
	                    });
	            	}
            	}
            }

            
            
		}
		
	}
	/**
	 * Confirm creates an account with the same credentials and logs in; cancel reports a login
	 * failure with code 10007. Hiding the close button leaves these two buttons as the dialog's
	 * choices.
	 */
	private void showCreatSdkIdTip(String email,String pwd) {
		SzTwoBtnDia tipDia = new SzTwoBtnDia(this);
		tipDia.leftBtn.setText(getString(findStringIdByName("sure")));
		tipDia.rightBtn.setText(getString(findStringIdByName("cancel")));
		tipDia.tipsTx.setText(getString(findStringIdByName("switch_to_creat")));
		tipDia.leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tipDia.cancel();
				creatSdkIdAndLogin(email,pwd);
			}
		});
		tipDia.rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tipDia.cancel();
				loginFail(10007);
			}
		});
		tipDia.closeBtn.setVisibility(View.INVISIBLE);
		tipDia.show();
	}
	
	/**
	 * Progress is shown before the module lookup. Success ends like a normal switch login through
	 * loginSuc, and an error reports the server code.
	 */
	private void creatSdkIdAndLogin(String email,String pwd){
		showWaitProgress();
		SzAbsUser szAbsUser = SzModulesManage.getSzAbsUser();
    	if(szAbsUser!=null){
            szAbsUser.creatSdkIdLogin(email, pwd, new SzCallBack() {
                @Override
                public void onSuccess(SzResponse response) {
                    disWaitProgress();
                    loginSuc();
                }
                @Override
                public void onError(SzResponse response) {
                	if(!SzError.checkResponseCode(szTip, response)){
                		szTip.showFailToast(findStringByName("user_net_error"));
                	}
                	loginFail(response.code);
                }
            });
    	}
	}
	
	private void loginSuc(){
		// Sets the result code only, with no data intent; SzSwitchingAccountAct checks just the
		// code.
		setResult(LOGIN_SUC_RESULT_CODE);
		finish();
	}
	
	/**
	 * Builds a response with the given code, message 'fail' and the current timestamp cast to int,
	 * and reports it as an SZ login failure. The screen stays open so the user can retry.
	 */
	private void loginFail(int code){
		SzResponse response=new SzResponse();
		response.code=code;
		response.msg="fail";
		response.timestamp=(int)SzUtility.getTimestamp();
		SzCallBackManage.callLoginFail(response, SZ);
	}
    /**
     * 绑定成功
     */
    private void bindSucc() {
    	// Returns the launching intent as data, so the caller gets its own extras back along with
    	// BIND_SUC_RESULT_CODE.
    	setResult(BIND_SUC_RESULT_CODE,getIntent());
    	finish();
    }
    /**
     * 绑定失败
     */
    private void bindFail(SzResponse response) {
    	// Passes the server response through unchanged; the screen stays open.
    	SzCallBackManage.callBindFail(response, SZ);
    }


}
