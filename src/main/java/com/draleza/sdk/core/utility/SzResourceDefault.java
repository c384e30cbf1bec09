/*
 * Groups plain string constants by screen: the entry screen, registration, account login and
 * country selection. Each value is a resource-style name rather than a numeric id, so a mismatch
 * between a value and an actual resource shows up only at run time, when a name lookup finds
 * nothing.
 */
package com.draleza.sdk.core.utility;

public class SzResourceDefault {
    public static final String ACT_LOGIN = "act_login";

    public static final String BTN_GUEST_LOGIN = "act_login_guest_login_btn";
    public static final String BTN_FACEBOOK_LOGIN = "act_login_facebook_login_btn";
    public static final String BTN_TWITTER_LOGIN = "act_login_twitter_login_btn";
    public static final String BTN_SZ_LOGIN = "act_login_sz_login_btn";
    public static final String BTN_SZ_REGISTER = "act_login_sz_register_btn";

    //注册
    public static final String ACT_REGISTER = "act_register";

    /**
     * This value is the same as BTN_ACT_SZ_LOGIN_NAV_BTN, so the register and login screens use
     * one shared back-button name. Changing one constant without the other makes the two screens
     * refer to different names.
     */
    public static final String BTN_ACT_REGISTER_NAV_BTN = "act_sz_nav_back_btn";
    public static final String BTN_ACT_REGISTER_MODE_TX = "act_register_mode_tx";//注册模式文本
    public static final String BTN_ACT_REGISTER_USER_ET = "act_register_user_et";
    public static final String BTN_ACT_REGISTER_PWD_ET = "act_register_pwd_et";
    public static final String BTN_ACT_REGISTER_COUNTRY_BTN = "act_register_country_btn";
    /**
     * The BTN_ prefix is used for every constant in this group whatever the widget. This value
     * names a checkbox, others name edit fields or text.
     */
    public static final String BTN_ACT_REGISTER_SWITCH_MODE_BTN = "act_register_switch_mode_box";//手机邮箱模式复选框
    public static final String BTN_ACT_REGISTER_PWD_BOX = "act_register_pwd_checkbox";//隐藏密码复选框
    public static final String BTN_ACT_REGISTER_BTN = "act_register_login_btn";//注册
    /**
     * Lookups use the value, spelled law_btn, not the constant's name.
     */
    public static final String BTN_ACT_REGISTER_LOW_BTN = "act_register_law_btn";//服务条款

    //使用邮箱注册
    public static final String STRING_使用邮箱注册 = "user_email_register";//user_email_register
    //使用手机号注册
    public static final String STRING_使用手机号注册 = "user_phone_number_register";

    //登陆
    public static final String ACT_SZ_LOGIN = "act_sz_login";
    public static final String BTN_ACT_SZ_LOGIN_NAV_BTN = "act_sz_nav_back_btn";
    public static final String BTN_ACT_SZ_LOGIN_MODE_TX = "act_sz_login_mode_tx";
    public static final String BTN_ACT_SZ_LOGIN_USER_ET = "act_sz_login_user_et";
    public static final String BTN_ACT_SZ_LOGIN_PWD_ET = "act_sz_login_pwd_et";
    public static final String BTN_ACT_SZ_LOGIN_COUNTRY_BTN = "act_sz_login_country_btn";
    public static final String BTN_ACT_SZ_LOGIN_SWITCH_MODE_BTN = "act_sz_login_switch_mode_box";//手机邮箱模式复选框
    public static final String BTN_ACT_SZ_LOGIN_PWD_BOX = "act_sz_login_pwd_checkbox";//隐藏密码复选框
    public static final String BTN_ACT_SZ_FORGET_BTN = "act_sz_login_forget_btn";
    public static final String BTN_ACT_SZ_REG_BTN = "act_sz_login_reg_btn";
    public static final String BTN_ACT_SZ_LOGIN_BTN = "act_sz_login_login_btn";
    //使用手机号登录
    public static final String STRING_使用手机号登录 = "user_phone_number_login";
    //使用邮箱登录
    public static final String STRING_使用邮箱登录 = "user_email_login";

    //输入邮箱
    public static final String STRING_请输入邮箱地址 = "type_in_user_email";

    //输入手机号
    public static final String STRING_请输入手机号码 = "type_in_user_phone_number";

    //国家选择
    public static final String ACT_COUNTRY_SELECTE = "act_country_selecte";
    /**
     * The cancel and confirm names share the act_country_selecte_nav_ prefix, and the list view
     * name follows the same act_country_selecte_ stem.
     */
    public static final String BTN_ACT_COUNTRY_SELECTE_CANCEL = "act_country_selecte_nav_cancel_btn";
    public static final String BTN_ACT_COUNTRY_SELECTE_SURE = "act_country_selecte_nav_sure_btn";
    public static final String LISTVIEW_ACT_COUNTRY_SELECTE = "act_country_selecte_lv";

}
