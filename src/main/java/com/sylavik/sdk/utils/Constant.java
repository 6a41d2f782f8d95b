/*
 * Shared SDK constants: preference and file names, a delay, full base URLs, relative endpoint
 * paths and one mutable sender id. Most entries are compile-time strings, while SDCARD_PATH is
 * computed once when the class is first initialized.
 */
package com.sylavik.sdk.utils;

import android.os.Environment;

public class Constant {
    public final static String IS_FIRSTINSTALL = "first_install";//第一次安装记录
    public final static String ORIGIN_FIRSTINSTALL = "origin_first_install";//是否已做过第一次监测
    /**
     * Evaluated during class initialization, so it holds the external storage path as it was when
     * Constant was first touched, and it never updates afterward.
     */
    public final static String SDCARD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    public final static String REMEMBER_ACCOUNT = "remember_account";//记住登陆的帐号，帐号不以密码的方式保存
    public static final String SETTINGS_FILE = "games37_config"; //保存配置信息的文件
    public static final String USERTYPE = "usertype";//用来判断是facebook账户还是google账户
    public static final String UPLOAD_AD_PARAMS = "http://ad-params.example/index.php?c=gameParams-checkParams&a=receiveParams";//上传广告参数
    /**
     * Measured in milliseconds: 30 * 1000 gives 30000, held as a long.
     */
    public static final long DELAY_TIME = 30 * 1000; //默认延迟时长为30秒
    /**
     * Neither final nor initialized, so it reads null until some code assigns it.
     */
    public static String SENDER_ID ;//CloudMassaging发送的identifier

    // 线上接口
   public static final String AD_URL="https://passport-sdk.example/";
    public static final String MPASSPORT_URL="https://passport.example/";
    public static final String GAME_URL = "https://passport-sdk.example/";

    public static final String LOGINRELEASE_URL = "https://passport-sdk.example/";
    public static final String PAYRELEASE_URL = "https://store.example/en/google_play/";

    public static final String STORE_URL = "https://store.example/en/";//商店
    /**
     * The entries from here down are relative paths with no scheme or host, unlike the full URLs
     * above, except GAME_FAQ_URL, which is absolute and ends with "?" ahead of any query string.
     */
    public static final String FINDPWD_URL = "Account/findByEmail";//找回密码
    public static final String THIRDPART_URL = "direct_login/v2";//无登陆页接口
    public static final String FACEBOOK_URL = "facebook/v2";//facebook接口
    public static final String GOOGLE_URL = "google/v2";//google接口
    public static final String FACEBOOKV3_URL = "facebook/v3";//facebook接口v3版本
    public static final String GOOGLEV3_URL = "google/v3";//google接口v3版本
    public static final String GOODS_URL = "callback";//商品url
    public static final String BIND_FACEBOOK_URL = "bind_fb/v2";//绑定facebook
    public static final String BIND_GOOOGLE_URL = "bind_gp/v2";//绑定google
    public static final String UNBUND_FACEBOOK_URL = "unbind_fb/v2";//解绑定facebook
    public static final String UNBUND_GOOOGLE_URL = "unbind_gp/v2";//解绑定google
    public static final String REFERRER_URL = "installInfo";//install referrer上报接口
    public static final String CONTACT_URL = "Faq/contactus";//联系我们接口
    public static final String CUSTOM_CENTER = "SupportOrder/create";//客服中心接口
    public static final String GAME_FAQ = "Faq"; //Faq模块
    public static final String GAME_FAQ_URL = "https://news.example/article/m_faq?";//Faq地址
    public static final String PERFECT_INFO = "Account";//完善用户信息
    public static final String ORDER_URL = "submit";//订单接口
    public static final String FB_USER_URL = "get_fb_user_info";//获取facebook用户信息
    public static final String DIRLOGIN = "login/dirLogin"; //单纯的登陆
    public static final String ENTERSERVER_URL = "add_server"; //玩家进入游戏服的接口

}
