/*
 * Drives the account screens opened from the Unity bridge: switching to a Google account, binding
 * Facebook, and signing up for and binding the SDK's own id. Views are found by resource name, and
 * each screen is opened with openScreen from the screen that starts it. Sign-in screens are
 * answered with a chosen result code and intent. Outcomes are read from the game's _loginCallBack
 * and _modifyUserInfoCallBack messages, from toasts, from view visibility, and from the requests
 * the API server recorded.
 */
package com.draleza.sdk.user.set.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.draleza.sdk.SdkTestBase;
import com.draleza.sdk.core.interfaces.SzCallBackManage;
import com.draleza.sdk.core.utility.SzResourceManage;
import com.draleza.sdk.core.utility.SzSettingDm;
import com.draleza.sdk.unity.SzSDKUnityBridge;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;

import org.json.JSONObject;
import org.junit.Test;

public class SzAccountActTest extends SdkTestBase {

    /**
     * Resolves the name against the given screen on every call, so this one helper serves every
     * activity in these tests.
     */
    private static View view(Activity screen, String id) {
        return screen.findViewById(SzResourceManage.findViewIdByName(screen, id));
    }

    /**
     * Types the email and password and taps the register button. Both the bind form and the
     * sign-up form are SzSignUpAct, so this fills either one.
     */
    private static void signUpForm(SzSignUpAct screen, String email, String password) {
        ((EditText) view(screen, "act_register_user_et")).setText(email);
        ((EditText) view(screen, "act_register_pwd_et")).setText(password);
        view(screen, "act_register_login_btn").performClick();
    }

    /** Opens the switching screen as the guest, taps Google, agrees, and returns the sign-in result. */
    private SzSwitchingAccountAct switchWithGoogle(int resultCode, Intent data) throws Exception {
        SzSDKUnityBridge.switchAccount(game);
        SzSwitchingAccountAct screen = openScreen(game, SzSwitchingAccountAct.class);
        view(screen, "act_switch_account_gp_btn").performClick();
        // The dialog's left button lets the Google sign-in go ahead, and the sign-in result goes
        // to the switching screen rather than to the game.
        dialog().leftBtn.performClick();
        answer(screen, GoogleSignInApi.ACTION_SIGN_IN, resultCode, data);
        return screen;
    }

    @Test
    public void switchingToAnUnboundGoogleAccountCreatesItsAccount() throws Exception {
        String guest = initAndLogin().getString("sdk_id");
        SzSwitchingAccountAct screen = switchWithGoogle(Activity.RESULT_OK, new Intent()
                .putExtra(GoogleSignInApi.EXTRA_ID_TOKEN, "g-token").putExtra(GoogleSignInApi.EXTRA_EMAIL, "bob@example.com"));
        // Confirming the create dialog makes a new account, so the answer carries the Google email
        // as gg_id and a new sdk id.
        awaitDialog("switch_to_creat").leftBtn.performClick();
        JSONObject login = awaitUnity("_loginCallBack");
        assertEquals(0, login.getInt("code"));
        assertEquals("bob@example.com", login.getString("gg_id"));
        assertNotEquals(guest, login.getString("sdk_id"));
        // The account_login request names platform 3 for this sign-in, and the recorded value is a
        // Long, hence 3L.
        assertEquals(3L, server.received("account/account_login").get(0).get("platform"));
        // A successful switch finishes the switching screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void cancelledGoogleSignInFailsTheSwitch() throws Exception {
        initAndLogin();
        switchWithGoogle(Activity.RESULT_CANCELED, null);
        // A cancelled sign-in answers 10008 and toasts switch_fail.
        assertEquals(10008, awaitUnity("_loginCallBack").getInt("code"));
        assertEquals(text("switch_fail"), toast());
    }

    @Test
    public void bindingFacebookTellsTheGameAndShowsItBound() throws Exception {
        String sdkId = initAndLogin().getString("sdk_id");
        SzSDKUnityBridge.bindAccount(game);
        SzAccountBindAct screen = openScreen(game, SzAccountBindAct.class);
        view(screen, "act_account_bind_fb_btn").performClick();
        // The Facebook answer goes to the bind screen. The bind reaches the game with platform 2,
        // the Facebook email and the unchanged sdk id.
        answer(screen, LoginManager.ACTION_LOGIN, Activity.RESULT_OK, facebook("fb-token", "ann@example.com"));
        JSONObject bound = awaitUnity("_modifyUserInfoCallBack");
        assertEquals(0, bound.getInt("code"));
        assertEquals(2, bound.getInt("platform"));
        assertEquals("ann@example.com", bound.getString("fb_id"));
        assertEquals(sdkId, bound.getString("sdk_id"));
        // After a bind, the bound mark shows and the bind button is gone.
        assertEquals(View.VISIBLE, view(screen, "act_account_fb_binded_view").getVisibility());
        assertEquals(View.GONE, view(screen, "act_account_bind_fb_btn").getVisibility());
        // Calling the failure callback directly must send a non-zero code on the same message.
        SzCallBackManage.callModifyUserInfoFail();
        assertNotEquals(0, awaitUnity("_modifyUserInfoCallBack").getInt("code"));
    }

    @Test
    public void signUpThenBindTheDralezaId() throws Exception {
        initAndLogin();
        SzSDKUnityBridge.bindAccount(game);
        SzAccountBindAct bind = openScreen(game, SzAccountBindAct.class);
        view(bind, "act_account_bind_sz_btn").performClick();
        // The bind button opens a bind form, and the sign link on that form opens a second
        // SzSignUpAct started from the first.
        SzSignUpAct bindForm = openScreen(bind, SzSignUpAct.class);
        view(bindForm, "act_register_sign_tx").performClick();
        SzSignUpAct signUp = openScreen(bindForm, SzSignUpAct.class);
        signUpForm(signUp, "carl@example.com", "secret1");
        // A successful sign-up finishes its form and toasts sign_up_succ, and the password reaches
        // the server exactly as typed.
        waitFor(signUp::isFinishing);
        assertEquals(text("sign_up_succ"), toast());
        assertEquals("secret1", server.received("account/sz_register").get(0).get("password"));

        // The same credentials on the bind form bind the id, and the form finishes with
        // BIND_SUC_RESULT_CODE.
        signUpForm(bindForm, "carl@example.com", "secret1");
        waitFor(bindForm::isFinishing);
        assertEquals(SzSignUpAct.BIND_SUC_RESULT_CODE, shadowOf(bindForm).getResultCode());
        // The bind form's result and intent are handed to the bind screen through receiveResult,
        // paired with the intent the bind screen started the form with.
        shadowOf(bind).receiveResult(shadowOf(bind).getNextStartedActivityForResult().intent,
                shadowOf(bindForm).getResultCode(), shadowOf(bindForm).getResultIntent());
        JSONObject bound = awaitUnity("_modifyUserInfoCallBack");
        // Binding the own id reports platform 1 and the email as sz_id. It also saves the email in
        // settings and shows the bound mark.
        assertEquals(1, bound.getInt("platform"));
        assertEquals("carl@example.com", bound.getString("sz_id"));
        assertEquals("carl@example.com", SzSettingDm.getSzId());
        assertEquals(View.VISIBLE, view(bind, "act_account_sz_binded_view").getVisibility());
    }

    @Test
    public void signUpChecksTheEmailAndThePasswordLength() throws Exception {
        initAndLogin();
        // Builds the sign-up form directly in MODE_SIGN, without going through the bind screens.
        Intent intent = new Intent(game, SzSignUpAct.class).putExtra(SzSignUpAct.MODE_KEY, SzSignUpAct.MODE_SIGN);
        SzSignUpAct signUp = org.robolectric.Robolectric.buildActivity(SzSignUpAct.class, intent).setup().get();
        // Three inputs are refused. "carl.example.com" has no @. "12345" is 5 characters long and
        // "12345678901234" is 14, while the 7-character "secret1" was accepted above.
        signUpForm(signUp, "carl.example.com", "secret1");
        assertEquals(text("sign_email_error"), toast());
        signUpForm(signUp, "carl@example.com", "12345");
        assertEquals(text("sign_pwd_error"), toast());
        signUpForm(signUp, "carl@example.com", "12345678901234");
        assertEquals(text("sign_pwd_error"), toast());
        // The pause gives any stray register request time to arrive before the test checks that
        // none came.
        Thread.sleep(200);
        assertTrue(server.received("account/sz_register").isEmpty());
    }
}
