/*
 * Declares, as an abstract base implementing SzUserInterface, the account operations a concrete
 * user module must supply: logins, sign-up, account switching, binding, a contact message and
 * screens started from an Activity. Most results go back asynchronously through an SzCallBack,
 * while the screen starters take only an Activity and logout alone returns a boolean.
 */
package com.draleza.sdk.modules.user.draleza;

import android.app.Activity;

import com.draleza.sdk.core.api.SzCallBack;
import com.draleza.sdk.core.interfaces.SzUserInterface;

import java.util.ArrayList;

public abstract class SzAbsUser  implements SzUserInterface {
    public abstract void creatSdkIdLogin(String account, String password, SzCallBack callBack);

    /**
     * Overload told apart from the two-string login by its extra int argument.
     */
    public abstract void creatSdkIdLogin(String openId, String accessToken, int platFormType, SzCallBack callBack);

    public abstract void autoLogin(Activity activity);

    public abstract void signUpSz(String account, String password, SzCallBack szCallBack);

    public abstract void switchSzAccountLogin(String account, String password, SzCallBack szCallBack);

    public abstract void switchAccountLogin(String openId, String accessToken, int loginType, SzCallBack szCallBack);

    public abstract void bindToPlatform(String openId, String accessToken, int platFormType, SzCallBack szCallBack);

    public abstract void bindToSz(String account, String password, SzCallBack szCallBack);

    public abstract void contactUs(String area, String message, String email, ArrayList<String> fData, SzCallBack callBack);

    public abstract void startAccountBindAct(Activity activity);

    public abstract void startContactUsAct(Activity activity);

    public abstract void startSwitchingAccountAct(Activity activity);

    public abstract void startLanguageSetAct(Activity activity);

    public abstract boolean logout(Activity activity);
}
