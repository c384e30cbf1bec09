/*
 * A static entry point that the host game calls. setServer picks the API base address, and the
 * add*CallBack methods hand listeners to SzCallBackManage, SzPay or SzPush. init posts the setup
 * work to the UI thread. Most feature methods first check isInit, then ask SzModulesManage for a
 * module object and forward to it, doing nothing when that module is absent. isInit needs both a
 * stored Application and SzOpenApi reporting connected, so calling init alone does not guarantee
 * that feature calls go through.
 */
package com.draleza.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.draleza.sdk.core.SzConst;
import com.draleza.sdk.core.api.SzOpenApi;
import com.draleza.sdk.core.api.SzOpenApiConfig;
import com.draleza.sdk.core.api.SzSdkConfigDm;
import com.draleza.sdk.core.exception.SzException;
import com.draleza.sdk.core.interfaces.SzCallBackManage;
import com.draleza.sdk.core.interfaces.SzLoginCallBack;
import com.draleza.sdk.core.interfaces.SzLogoutCallBack;
import com.draleza.sdk.core.interfaces.SzModifyUserInfoCallBack;
import com.draleza.sdk.core.interfaces.SzPayCallBack;
import com.draleza.sdk.core.interfaces.SzRegisterCallBack;
import com.draleza.sdk.core.interfaces.SzRegisterPushCallBack;
import com.draleza.sdk.core.interfaces.SzSdkInitCallBack;
import com.draleza.sdk.core.interfaces.SzSdkLanguageChangeCallBack;
import com.draleza.sdk.core.logger.SzLogger;
import com.draleza.sdk.core.model.SzLanguage;
import com.draleza.sdk.core.request.SzImageLoader;
import com.draleza.sdk.core.request.SzResponse;
import com.draleza.sdk.core.utility.SzDevice;
import com.draleza.sdk.core.utility.SzLanguageManage;
import com.draleza.sdk.core.utility.SzModulesManage;
import com.draleza.sdk.core.utility.SzSettingDm;
import com.draleza.sdk.core.utility.SzUtility;
import com.draleza.sdk.modules.community.SzAbsCommunity;
import com.draleza.sdk.modules.pay.SzPay;
import com.draleza.sdk.modules.push.SzPush;
import com.draleza.sdk.modules.user.facebook.SzAbsFaceBook;
import com.draleza.sdk.modules.user.facebook.SzFbSwitchHelp;
import com.draleza.sdk.modules.user.draleza.SzAbsUser;

public class SzSDK {
    /**
     * Used only by the private setLanguage, so callers outside this class cannot pass it.
     */
    private enum LanguageType {
        /**
         * 繁体中文
         */
        TraditionalChinese,
        /**
         * 简体中文
         */
        SimplifiedChinese,
        /**
         * 英文
         */
        English,
        /**
         * 泰文
         */
        Thai,
        /**
         * 俄文
         */
        Russian
    }

    /**
     * Each constant maps to exactly one API base address in setServer.
     */
    public enum SzServerType {
        /**
         * 测试服
         */
        SzTestServer,
        /**
         * 开发服
         */
        SzDevServer,
        /**
         * 中国正式服
         */
        SzChinaServer,
        /**
         * 海外正式服
         */
        SzOverseasServer,
        /**
         * 东南亚正式服
         */
        SzSoutheastAsiaServer
    }


    /**
     * Every member is static, so the class is never instantiated.
     */
    private SzSDK() {

    }

    /**
     * 设置服务器
     *
     * @param serverType
     */
    public static void setServer(SzServerType serverType) {
        // Uses identity comparisons, so a null serverType matches no branch and falls to the final
        // else, which selects the test server address.
        if (serverType == SzServerType.SzTestServer) {
            SzOpenApiConfig.getInstance().setApiServerUpdata("https://api-test.gamesdk.example/");
        } else if (serverType == SzServerType.SzDevServer) {
            SzOpenApiConfig.getInstance().setApiServerUpdata("https://api-dev.gamesdk.example/");
        } else if (serverType == SzServerType.SzChinaServer) {
            SzOpenApiConfig.getInstance().setApiServerUpdata("https://api-cn.gamesdk.example/");
        } else if (serverType == SzServerType.SzOverseasServer) {
            SzOpenApiConfig.getInstance().setApiServerUpdata("https://api.gamesdk.example/");
        } else if (serverType == SzServerType.SzSoutheastAsiaServer) {
            SzOpenApiConfig.getInstance().setApiServerUpdata("https://api-sa.gamesdk.example/");
        } else {
            SzOpenApiConfig.getInstance().setApiServerUpdata("https://api-test.gamesdk.example/");
        }
    }

    /**
     * SDK初始化CallBack
     *
     * @param callBack
     */
    public static void addSdkInitCallBack(final SzSdkInitCallBack callBack) {
        // Stored in SzCallBackManage, the same class init's failure path calls through
        // callSdkInitFail. Registering this before init gives that report somewhere to go.
        SzCallBackManage.setSzSdkInitCallBack(callBack);

    }

    /**
     * 注册CallBack
     *
     * @param callBack
     */
    private static void addRegisterCallBack(final SzRegisterCallBack callBack) {
        SzCallBackManage.setSzRegisterCallBack(callBack);

    }

    /**
     * 登入CallBack
     *
     * @param callBack
     */
    public static void addLoginCallBack(final SzLoginCallBack callBack) {
        SzCallBackManage.setSzLoginCallBack(callBack);

    }

    /**
     * 登出CallBack
     *
     * @param callBack
     */
    private static void addLogOutCallBack(final SzLogoutCallBack callBack) {
        SzCallBackManage.setSzLogoutCallBack(callBack);
    }

    public static void addModifyUserInfoCallBack(final SzModifyUserInfoCallBack callBack) {
        SzCallBackManage.setSzModifyUserInfoCallBack(callBack);
    }

    /**
     * SDK设置支付CallBack
     *
     * @param callBack
     */
    public static void addPayCallBack(final SzPayCallBack callBack) {
        // Unlike the login and init callbacks, the pay callback is kept by SzPay, the same class
        // that pay and checkOrder forward to.
        SzPay.addPayCallBack(callBack);
    }

    public static void addRegisterPushCallBack(SzRegisterPushCallBack callBack) {
        // Kept by SzPush, the class that registerPush also forwards to.
        SzPush.addRegisterPushCallBack(callBack);
    }

    public static void registerPush(SzPush.SzPushMode mode) {
        SzPush.registerPush(mode);
    }

    /**
     * 注册切换语言的CallBack
     *
     * @param callBack
     */
    public static void addSwitchLanguageCallBack(SzSdkLanguageChangeCallBack callBack) {
        SzCallBackManage.setSzSdkLanguageChangeCallBack(callBack);
    }


    public static void setLogState(boolean isOpen) {
        // Writes a shared static flag in SzConst, so the setting applies process-wide rather than
        // per caller.
        SzConst.LOG_OPEN = isOpen;
    }

    /**
     * 初始化
     *
     * @param activity 传宿主Activity
     * @param cpId     CpId
     * @param cpKey    CpKey
     * @param gameId   GameId
     */
    public static void init(final Activity activity, final String cpId, final String cpKey, final int gameId) {
        // Logged before the null check, so the version appears even when init gives up.
        SzLogger.debug("sdk_version:" + SzConst.SZ_SDK_VERSION);
        // A null activity returns without calling any callback, so a registered init callback
        // hears nothing.
        if (activity == null) {
            SzLogger.debug("activity can not be null");
            return;
        }

        // When init is called off the UI thread, the setup is posted and init returns before it
        // runs, so isInit checked right afterwards can still be false. On the UI thread it runs
        // immediately.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    final Application application = activity.getApplication();
                    // Must come first: isInit and SzApplication.getInstance read this stored
                    // Application.
                    SzApplication.setInstance(application);
                    SzDevice.init(activity);
                    // Fills SzModulesManage, whose getters supply the user, social-login and
                    // community modules that the feature methods below use.
                    SzModulesManage.init(activity);
                    // The credentials reach SzOpenApi here. Its getConnected result is the second
                    // half of isInit.
                    SzOpenApi.getInstance().init(activity, cpId, cpKey, gameId);
                    SzSdkConfigDm.setGameActivityName(activity,activity.getClass().getName());
                    SzImageLoader.init(application);
                } catch (Exception e) {
                    SzException.saveLog("SzSDK::init:" + e.toString());
                    e.printStackTrace();
                    // A failure response carrying the request-failed code, the exception text
                    // prefixed with the method name, false and no data.
                    SzResponse response = new SzResponse(SzConst.REQUEST_FAILED_CODE, "SzSDK::init:" + e.toString(), false, null);
                    // SzUtility.getTimestamp is narrowed to int before being stored on the
                    // response.
                    response.timestamp = (int) SzUtility.getTimestamp();
                    SzCallBackManage.callSdkInitFail(response);
                }
            }
        });
    }

    /**
     * 进入自动登入模块
     *
     * @param mContext
     */
    public static void login(Activity mContext) {
        // The not-initialised guard used by most feature methods: it logs a hint and returns
        // without calling any callback.
        if (!isInit()) {
            SzLogger.debug("SzSDK未初始化成功,请先调用SzSdk.init(Activity activity, String cpId, String cpKey, int gameId)方法初始化");
            return;
        }

        // A missing user module makes the call a silent no-op.
        SzAbsUser user = SzModulesManage.getSzAbsUser();
        if (user != null) {
            user.autoLogin(mContext);
        }
    }


    /**
     * 进入FaceBook授权登录
     *
     * @param mContext
     */
    public static void loginFacebook(Activity mContext) {
        if (!isInit()) {
            SzLogger.debug("SzSDK未初始化成功,请先调用SzSdk.init(Activity activity, String cpId, String cpKey, int gameId)方法初始化");
            return;
        }

        // The module is only checked for presence. The login itself runs through a new
        // SzFbSwitchHelp, initialised and then logged in with the same activity.
        SzAbsFaceBook facebook = SzModulesManage.getSzAbsFaceBook();
        if (facebook != null) {
            SzFbSwitchHelp helper = new SzFbSwitchHelp();
            helper.init(mContext);
            helper.login(mContext);
        }
    }


    /**
     * 切换语言
     *
     * @param mContext Activity
     */
    public static void switchLanguage(Activity mContext) {
        if (!isInit()) {
            SzLogger.debug("SzSDK未初始化成功,请先调用SzSdk.init(Activity activity, String cpId, String cpKey, int gameId)方法初始化");
            return;
        }

        SzAbsUser user = SzModulesManage.getSzAbsUser();
        if (user != null) {
            user.startLanguageSetAct(mContext);
        }
    }

    /**
     * 进入联系我们模块
     *
     * @param mContext
     */
    public static void openService(Activity mContext) {
        if (!isInit()) {
            SzLogger.debug("SzSDK未初始化成功,请先调用SzSdk.init(Activity activity, String cpId, String cpKey, int gameId)方法初始化");
            return;
        }

        SzAbsUser user = SzModulesManage.getSzAbsUser();
        if (user != null) {
            user.startContactUsAct(mContext);
        }
    }

    public static void switchAccount(Activity mContext) {
        if (!isInit()) {
            SzLogger.debug("SzSDK未初始化成功,请先调用SzSdk.init(Activity activity, String cpId, String cpKey, int gameId)方法初始化");
            return;
        }

        SzAbsUser user = SzModulesManage.getSzAbsUser();
        if (user != null) {
            user.startSwitchingAccountAct(mContext);
        }
    }


    public static void bindAccount(Activity mContext) {
        if (!isInit()) {
            SzLogger.debug("SzSDK未初始化成功,请先调用SzSdk.init(Activity activity, String cpId, String cpKey, int gameId)方法初始化");
            return;
        }

        SzAbsUser user = SzModulesManage.getSzAbsUser();
        if (user != null) {
            user.startAccountBindAct(mContext);
        }
    }


    public static String getUserInfo() {
        if (!isInit()) {
            SzLogger.debug("SzSDK未初始化成功,请先调用SzSdk.init(Activity activity, String cpId, String cpKey, int gameId)方法初始化");
            // Returns "{}", an empty JSON object string, when not initialised; otherwise the
            // string form of the user info that SzSettingDm stores.
            return "{}";
        }

        return SzSettingDm.getUserInfo().toString();
    }

    /**
     * 作废
     *
     * @param context
     * @param lType
     */
    private static void setLanguage(Context context, LanguageType lType) {
        // Each branch stores an identifier string and a display name. For Thai and Russian the
        // display name is written in that language's own script, despite the field's name.
        if (lType == LanguageType.TraditionalChinese) {
            SzLanguage language = new SzLanguage();
            language.language = "Traditional Chinese";
            language.chinaLanguageName = "繁体中文";
            SzLanguageManage.setUserLanguage(context, language);
        } else if (lType == LanguageType.SimplifiedChinese) {
            SzLanguage language = new SzLanguage();
            language.language = "chinese simple";
            language.chinaLanguageName = "简体中文";
            SzLanguageManage.setUserLanguage(context, language);
        } else if (lType == LanguageType.English) {
            SzLanguage language = new SzLanguage();
            language.language = "english";
            language.chinaLanguageName = "English";
            SzLanguageManage.setUserLanguage(context, language);
        } else if (lType == LanguageType.Thai) {
            SzLanguage language = new SzLanguage();
            language.language = "Thai";
            language.chinaLanguageName = "ภาษาไทย";
            SzLanguageManage.setUserLanguage(context, language);
        } else if (lType == LanguageType.Russian) {
            SzLanguage language = new SzLanguage();
            language.language = "Russian";
            language.chinaLanguageName = "Русский";
            SzLanguageManage.setUserLanguage(context, language);
        }
    }

    /**
     * 支付接口
     *
     * @param context   Activity
     * @param productID 商品Id
     * @param payType   支付流程
     */
    public static void pay(Activity context, final String productID, SzPay.SzPayType payType) {
        // Not guarded by isInit; whether calling before init is handled is left to SzPay.
        SzPay.pay(context, productID, payType);
    }

    /**
     * 拉取订单接口
     */
    public static void checkOrder(Activity context) {
        SzPay.checkOrder(context);
    }

    /**
     * The host must forward its own onActivityResult here. Every result goes to SzPay and then to
     * the social-login module if present, with no isInit check.
     */
    public static void onActivityResult(int requestCode, int resultCode,
                                        Intent data) {
        SzPay.onActivityResult(requestCode, resultCode, data);

        SzAbsFaceBook facebook = SzModulesManage.getSzAbsFaceBook();
        if (facebook != null) {
            facebook.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * 进入社区模块
     *
     * @param mContext
     */
    public static void openSocial(Activity mContext) {
        // Unlike the other module entry points, this one skips the isInit check.
        SzAbsCommunity community = SzModulesManage.getSzAbsCommunity();
        if (community != null) {
            community.startCommunityAct(mContext);
        }
    }

    public static boolean isInit() {
        // SzApplication.getInstance can fill the Application from SampleApplication on its own, so
        // in practice SzOpenApi's connection state often decides the result.
        return SzApplication.getInstance() != null && SzOpenApi.getInstance().getConnected();
    }

    /**
     * Returns false both when not initialised and when there is no user module; otherwise it
     * returns whatever the module's logout reports.
     */
    public static boolean logout(Activity mContext) {
        if (!isInit()) {
            SzLogger.debug("SzSDK未初始化成功,请先调用SzSdk.init(Activity activity, String cpId, String cpKey, int gameId)方法初始化");
            return false;
        }
        SzAbsUser user = SzModulesManage.getSzAbsUser();
        if (user != null) {
            return user.logout(mContext);
        }
        return false;
    }

}
