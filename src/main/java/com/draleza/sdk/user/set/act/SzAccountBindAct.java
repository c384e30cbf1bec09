/*
 * Shows the account binding screen for three platforms, SZ, Facebook and Google, and binds the
 * current user to those that have no stored id yet. initView chooses a bound marker or a bind
 * button for each platform, and initialises the Facebook and Google modules only when their button
 * is shown. A Facebook or Google click signs in through that module and sends the token and email
 * to SzAbsUser.bindToPlatform, while the SZ button opens SzSignUpAct in bind mode. Outcomes are
 * reported through SzCallBackManage as bind success or failure with the platform code, and
 * lifecycle methods drive the Google connection and forward Activity results to both modules.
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
import com.draleza.sdk.core.utility.SzError;
import com.draleza.sdk.core.utility.SzModulesManage;
import com.draleza.sdk.core.utility.SzSettingDm;
import com.draleza.sdk.core.utility.SzUtility;
import com.draleza.sdk.modules.user.facebook.SzAbsFaceBook;
import com.draleza.sdk.modules.user.googleplus.SzAbsGooglePlus;
import com.draleza.sdk.modules.user.draleza.SzAbsUser;
import com.draleza.sdk.user.base.SzBaseFragmentActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Account Manage & Bind
 */
public class SzAccountBindAct extends SzBaseFragmentActivity implements View.OnClickListener {
    /**
     * Platform codes passed to bindToPlatform and SzCallBackManage; SZ also serves as the request
     * code for the SzSignUpAct launch.
     */
    private static final int SZ = 1;
    private static final int FB = 2;
    private static final int GG = 3;
    private View navBackBtn;
    private View fbBindedView;
    private View gpBindedView;
    private View szBindedView;
    private View gpBtn;
    private View fbBtn;
    private View szBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(findLayoutIdByName("act_account_bind"));
        initView();
        refreshData();
    }

    @Override
    public void initView() {
        findViewById(findViewIdByName("act_sz_nav_back_view")).setBackgroundColor(0xFF333333);
        navBackBtn = findViewById(findViewIdByName("act_sz_nav_back_btn"));
        navBackBtn.setOnClickListener(this);
        TextView navTitleTx=(TextView) findViewByName("act_sz_nav_title");
        navTitleTx.setText(findStringByName("account_sync"));
        fbBindedView = findViewByName("act_account_fb_binded_view");
        gpBindedView = findViewByName("act_account_gp_binded_view");
        szBindedView = findViewByName("act_account_sz_binded_view");
        fbBtn = findViewByName("act_account_bind_fb_btn");
        gpBtn = findViewByName("act_account_bind_gp_btn");
        szBtn = findViewByName("act_account_bind_sz_btn");
        // checkNull on the stored Facebook id decides the state: with no id the bind button is
        // shown and wired, and the module is initialised so it is ready before a click; otherwise
        // only the bound marker shows and the module is not initialised here.
        if (SzUtility.checkNull(SzSettingDm.getFbId())) {
            fbBindedView.setVisibility(View.GONE);
            fbBtn.setVisibility(View.VISIBLE);
            fbBtn.setOnClickListener(this);
            SzAbsFaceBook szAbsFaceBook = SzModulesManage.getSzAbsFaceBook();
            if (szAbsFaceBook != null) {
                szAbsFaceBook.init(this);
            }
        } else {
            fbBindedView.setVisibility(View.VISIBLE);
            fbBtn.setVisibility(View.GONE);
        }

        // Same rule for Google; initialising here in onCreate matters because onStart, which
        // connects the client, runs afterwards.
        if (SzUtility.checkNull(SzSettingDm.getGgId())) {
            gpBindedView.setVisibility(View.GONE);
            gpBtn.setVisibility(View.VISIBLE);
            gpBtn.setOnClickListener(this);
            SzAbsGooglePlus szAbsGooglePlus = SzModulesManage.getSzAbsGooglePlus();
            if (szAbsGooglePlus != null) {
                szAbsGooglePlus.init(this);
            }
        }else{
            gpBindedView.setVisibility(View.VISIBLE);
            gpBtn.setVisibility(View.GONE);
        }

        // The SZ account needs no module setup, since its binding happens in SzSignUpAct.
        if (SzUtility.checkNull(SzSettingDm.getSzId())) {
            szBindedView.setVisibility(View.GONE);
            szBtn.setVisibility(View.VISIBLE);
            szBtn.setOnClickListener(this);
        } else {
            szBindedView.setVisibility(View.VISIBLE);
            szBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshData() {

    }

    @Override
    public void onClick(View v) {
        if (v == navBackBtn) {
            finish();
        } else if (v == gpBtn) {
            SzAbsGooglePlus szAbsGooglePlus = SzModulesManage.getSzAbsGooglePlus();
            if (szAbsGooglePlus != null) {
                szAbsGooglePlus.signIn(new SzUserInterface.SignInOnResult() {
                    @Override
                    public void onResult(String token,String email) {
                        // An empty token counts as failure: a toast is shown and the bind failure
                        // is reported with code 10008.
                        if (!SzUtility.checkNull(token))
                            bindToPlatform(email,token, GG);
                        else {
                            szTip.showFailToast(findStringByName("token_sync_fail"));
                            accountBindFail(10008,GG);
                        }
                    }
                });
            }
        } else if (v == fbBtn) {
            SzAbsFaceBook szAbsFaceBook = SzModulesManage.getSzAbsFaceBook();
            if (szAbsFaceBook != null) {
                szAbsFaceBook.signIn(new SzUserInterface.SignInOnResult() {
                    @Override
                    public void onResult(String token,String email) {
                        // Facebook cancel and error both arrive here with a null token and are
                        // reported with code 10003.
                        if (!SzUtility.checkNull(token))
                            bindToPlatform(email,token, FB);
                        else {
                            szTip.showFailToast(findStringByName("token_sync_fail"));
                            accountBindFail(10003,FB);
                        }
                    }
                });
            }
        } else if (v == szBtn) {
            Intent intent=new Intent(this, SzSignUpAct.class);
            intent.putExtra(SzSignUpAct.MODE_KEY, SzSignUpAct.MODE_BIND);
            // The outcome returns through onActivityResult, which checks the result code
            // BIND_SUC_RESULT_CODE rather than this request code.
            startActivityForResult(intent, SZ);
        }
    }

    /**
     * Sends the platform token and email to the user module for binding; when no SzAbsUser module
     * is available nothing happens, and neither success nor failure is reported.
     */
    private void bindToPlatform(String email,final String token, final int platform) {
        SzAbsUser szAbsUser = SzModulesManage.getSzAbsUser();
        if (szAbsUser != null) {
            showWaitProgress();
            szAbsUser.bindToPlatform(email,token, platform, new SzCallBack() {
                @Override
                public void onSuccess(SzResponse response) {
                    disWaitProgress();
                    // Only the FB and GG rows are toggled here; the SZ row is updated in
                    // onActivityResult.
                    if (platform == FB) {
                        fbBindedView.setVisibility(View.VISIBLE);
                        fbBtn.setVisibility(View.GONE);
                    } else if (platform == GG) {
                        gpBindedView.setVisibility(View.VISIBLE);
                        gpBtn.setVisibility(View.GONE);
                    }
                    SzCallBackManage.callBindSuccessful(response, platform);
                }

                @Override
                public void onError(SzResponse response) {
                    // When checkResponseCode returns false the generic network-error toast is
                    // shown; the failure is reported with the server's response code either way.
                    if (!SzError.checkResponseCode(szTip, response)) {
                        szTip.showFailToast(findStringByName("user_net_error"));
                    }
                    accountBindFail(response.code,platform);
                }
            });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Connects the Google client once the Activity starts; signIn reports (null, null) until
        // that connection completes.
        SzAbsGooglePlus szAbsGooglePlus = SzModulesManage.getSzAbsGooglePlus();
        if (szAbsGooglePlus != null) {
            szAbsGooglePlus.actOnStart();
        }
    }

    @Override
    protected void onDestroy() {
        SzAbsGooglePlus szAbsGooglePlus = SzModulesManage.getSzAbsGooglePlus();
        if (szAbsGooglePlus != null) {
            // actOnStop runs before release because release nulls the client and clears isInited,
            // after which actOnStop would do nothing.
            szAbsGooglePlus.actOnStop();
            szAbsGooglePlus.release();
        }
        SzAbsFaceBook szAbsFaceBook = SzModulesManage.getSzAbsFaceBook();
        if (szAbsFaceBook != null) {
            szAbsFaceBook.release();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful bind in SzSignUpAct is recognised by the result code alone; a success
        // response with code 0, the current timestamp and the stored user info under "data" is
        // built for the SZ success callback.
        if (resultCode == SzSignUpAct.BIND_SUC_RESULT_CODE) {
            szBindedView.setVisibility(View.VISIBLE);
            szBtn.setVisibility(View.GONE);
            SzResponse response = new SzResponse();
            response.code = 0;
            response.msg = "successful";
            response.timestamp = (int) SzUtility.getTimestamp();
            try {
                response.response = new JSONObject().put("data", SzSettingDm.getUserInfo());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SzCallBackManage.callBindSuccessful(response, SZ);
        }
        // Every result is also forwarded to both modules; each acts only on its own request codes,
        // and one that was never initialised ignores the call.
        SzAbsGooglePlus szAbsGooglePlus = SzModulesManage.getSzAbsGooglePlus();
        if (szAbsGooglePlus != null) {
            szAbsGooglePlus.onActivityResult(requestCode, resultCode, data);
        }
        SzAbsFaceBook szAbsFaceBook = SzModulesManage.getSzAbsFaceBook();
        if (szAbsFaceBook != null) {
            szAbsFaceBook.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Builds a failure response with the given code and current timestamp and reports it as a bind
     * failure for the platform type.
     */
    private void accountBindFail(int code,int type){
        SzResponse response = new SzResponse();
        response.code = code;
        response.msg = "accountBindFail";
        response.timestamp = (int) SzUtility.getTimestamp();
        SzCallBackManage.callBindFail(response,type);
    }
}
