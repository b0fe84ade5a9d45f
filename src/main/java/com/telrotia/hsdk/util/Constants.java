package com.telrotia.hsdk.util;


/**
 * APP常量
 */
public class Constants {
    // 接口基地址
    public static String BASE_URL = "https://www.sdkhost.example";
    //华为登录接口
    public static final String HUWEI_TYPE = "13";

    /**
     * The channel type codes are strings, 13 through 16, so compare them with equals rather than
     * ==.
     */
    public static final String NUBIYA_TYPE = "14";
    /**
     * This field is neither final nor initialised, so it stays null until something assigns it at
     * runtime.
     */
    public static String nubiyaLogin;
    //OPPO
    public static final String OPPO_TYPE = "15";

    //VIVO
    public static final String VIVO_TYPE = "16";

    // 第三方渠道登录
    public static final String THREE_LOGIN = "/mobile/AppGame/thirdChannelLogin";

    //欲下载的安装包路径
    public static final String APPDOWNLOADPATH = "APPDOWNLOADPATH";

    //  上报用户角色信息
    public static final String reportUserRoleInfo = "/mobile/role/reportUserRoleInfo";

    //游戏自动更新前缀
    public static final String updateONE = "update_one";

    //小米登录接口
    public static final String xiaomiLogin = "/mobile/?ct=appGame&ac=xiaomiLogin";

    //统一登录接口
    public static final String ANY_LOGIN = "/mobile/login/anyLogin";
    //添加一键登录接口
    public static final String ONELogin = "/mobile/login/phoneOneClickLogin";
    //手机号和账号邦定
    public static final String BINS_PHONE_ACCOUNT = "/mobile/any/bindPhoneAccount";
    //自拓登录接口
    public static final String LOGIN = "/?ct=azlogin&ac=index";
    //注册接口
    public static final String REGISTER = "/?ct=azregister&ac=index";
    //注册信息接口
    public static final String GET_MEMBER_INFO = "/?ct=azmember&ac=getMemberInfo";
    // 获取称号
    public static final String GET_TITLE = "/?ct=azmember&ac=getTitle";
    //获取钱包列表信息
    public static final String GETWALLETLIST = "/?ct=azmember&ac=getWalletList";
    //获取钱包详情列表
    public static final String GETWALLETDETAILLIST = "/?ct=azmember&ac=getWalletDetailList";
    //忘记密码页面的获取验证码
    public static final String GET_CODE = "?ct=azregister&ac=getVcode";
    //绑定手机获取验证码
    public static final String BINDPHONESENDCODE = "/mobile/?ct=sendCode&ac=bindPhoneSendCode";

    //USER_info
    public static final String USER_INFO_MEMEBER = "isBindPhone";
    /**
     * These are store keys, not paths, and APPUtils.logoutClearSp removes both. The key text
     * differs from the constant name; USER_INFO_MEMEBER holds "isBindPhone".
     */
    public static final String USER_INFO_SM = "isBindSMInfo";
    //SVIP信息
    public static final String SVIP = "/?ct=azmember&ac=getVipStatus";
    //续费页面的跳转
    public static final String getGoSVipUrl = "/?ct=azgame&ac=getGoSVipUrl";

    //续费页面支付方式列表
    public static final String PAYMENT_LIST = "/?ct=azpay&ac=getPaymentList";

    //请求下单接口
    public static final String OPERAORDER = "/?ct=azmember&ac=operaOrder";

    //微信/支付宝获取对应的appid和partnerid
    public static final String GETPAYMENTINFO = "/?ct=azpay&ac=getPaymentInfo";

    //点击获取游戏角色地址的跳转
    public static final String GAME_URL = "/?ct=azgame&ac=getLoginGameUrl";

    //点击获取活动开服链接地址
    public static final String ACTIVATION = "/mobile/activation/index";
    // 游戏盒子内部切换账号，重新获取登录按钮
    public static final String LOGIN_BTN = "/mobile/activation/getLoginBtn";

    //点击获取在线客服地址
    public static final String GETCUSTOMERSERVICE = "/?ct=azgame&ac=getCustomerService";

    //获取活动列表接口
    public static final String GETLBLIST = "/?ct=azlb&ac=getLbList";
    //领取活动接口
    public static final String RECEIVELB = "/?ct=azlb&ac=receiveLb";

    //绑定手机号接口
    public static final String BINDPHONENEW = "/?ct=azmember&ac=bindPhone";
    /**
     * This is the query-style route, separate from BINDPHONESENDCODE, which goes under "/mobile/".
     */
    public static final String BINDPHONESENDCODENEW = "/?ct=azmember&ac=bindPhoneSendCode";

    //绑定身份信息接口
    public static final String BINDID = "/?ct=azmember&ac=bindId";
    /**
     * bindId has exactly the same value as BINDID, so either one yields the same request.
     */
    public static final String bindId = "/?ct=azmember&ac=bindId";

    //绑定支付宝接口
    public static final String BINDALIPAY = "/?ct=azmember&ac=bindAlipay";
    //绑定支付宝-发送验证码接口
    public static final String BINDALIPAYSENDCOD = "/?ct=azmember&ac=bindAlipaySendCode";
    //修改支付宝信息
    public static final String EDITBINDALIPAY = "/?ct=azmember&ac=editBindAlipay";
    //获取支付宝绑定信息
    public static final String GETUSERBINDALIPAYINFO = "/?ct=azmember&ac=getUserBindAlipayInfo";
    //大金额提现
    public static final String WITHDRAW = "/?ct=azmember&ac=withdraw";
    /**
     * WITHDRAWTOCOIN uses the same azmember controller as WITHDRAW, with a different ac value.
     */
    public static final String WITHDRAWTOCOIN = "/?ct=azmember&ac=withdrawToCoin";
    //取消提现
    public static final String WITHDRAWTOCANCEL = "/?ct=azmember&ac=withdrawToCancel";
    public static final String GETMONEY = "/?ct=azmember&ac=getMoney";
    /**
     * EXCHANGE is an azmember route and is not the same path as CZ_EXCHANGE.
     */
    public static final String EXCHANGE = "/?ct=azmember&ac=exchange";

    //积分商城
    public static final String MYINTEGRALGOODSLIST = "/?ct=azmember&ac=myIntegralGoodsList";
    //兑换
    public static final String EXCHANGEGOODS = "/?ct=shop&ac=exchangeGoods";

    //领取cdk
    public static final String RECEIVECDKCARDS = "/?ct=azmember&ac=receiveCDKCards";

    //NOTE 充值返利
    public static final String CZ_RECHARGE_CASH = "/mobile/RechargeCashBack/getRechargeCash";
    //NOTE 可兑换列表
    public static final String CZ_EXCHANGE = "/mobile/RechargeCashBack/exchange";
    //NOTE 领取提现
    public static final String CZ_WITHDRAW = "/mobile/RechargeCashBack/withdraw";

    // 实名认证
    public static final String ISREALNAME = "isrealname";

    public static final String GETUSERREALNAMEANDIDCARD = "/?ct=azmember&ac=getUserRealNameAndIdcard";

    //获取是否绑定实名认证
    public static final String IS_USER_REAL = "_USER";

    /**
     * Store keys are case-sensitive, so "isbindphone" here and "isBindPhone" in USER_INFO_MEMEBER
     * name two separate entries.
     */
    public static final String ISBINDPHONE = "isbindphone";
    public static final String ISBINDALIPAY = "isbindalipay";
    public static final String ISLASTVERSION = "islastversion";
    public static final String ISUPDATE = "isupdate";
    public static final String ISFIRSTINSTALL = "isFirstInstall"; //是否是第一次安装

    // 公告
    public static final String APP_LAUNCH = "/?ct=azindex&ac=index";
    /**
     * GETNEWSPAGELIST sits beside APP_LAUNCH but uses the aznews controller.
     */
    public static final String GETNEWSPAGELIST = "/?ct=aznews&ac=getNewsPageList";

    public static final String ISTODAYSHOWUP = "istodayshowup";


    // key
    public static final String CHANNEL_GAMEID = "channelgameid";
    public static final String INFO_MONEY = "infoMoney";
    /**
     * UID and TOKEN are both cleared by logoutClearSp, and the presence of TOKEN alone decides
     * APPUtils.isLogin.
     */
    public static final String UID = "uid";
    /**
     * "accountid" is a separate entry from "uid" and is not cleared on logout.
     */
    public static final String ACCOUNT_UID = "accountid";
    public static final String TOKEN = "token";
    public static final String AVATAR = "avatar";
    public static final String NAME = "name";
    public static final String SHOW_NAME = "show_name";
    public static final String CODE_SESSIONID = "codesessionid";
    //新增参数字段：实名认证
    public static final String ISADULT = "isadult";
    // 是否是匿名用户
    public static final String IS_ANOYMITY = "isAnonymity";
    // 是否是绑定的匿名用户
    public static final String IS_ANOYMITY_BIND = "isAnonymityBind";
    // 是否已显示封禁提示
    public static final String IS_SHOW_BANNED = "isShowBanned";
    // 匿名账号到期时间
    public static final String IS_ANOYMITY_TIME = "isAnonymityTime";


    //上报安装时间
    public static final String INSTALL_TIME = "install_time";
    public static final String DOWNLOAD_URL = "download_url";
    public static final String BROWSER_DOWNLOAD= "browser_download";
    public static final String BROWSER_DOWNLOAD_URL= "browser_download_url";

    // 验证码
    public static final String CAPTCHA = "/mobile/?ct=captcha";
    /**
     * CHECKCODE uses the same captcha route as CAPTCHA, with an ac parameter added.
     */
    public static final String CHECKCODE = "/mobile/?ct=captcha&ac=checkCode";

    // event
    public static final int BIND_PHONE = 20;
    // 强制退出登录
    public static final int EVENT_FORCE_LOGOUT = 30;
    /**
     * The event codes 12, 20, 30, 70 and 80 are all distinct, so no two can be mistaken for each
     * other.
     */
    public static final int EVENT_PTB = 12;
    // 华为登陆
    public static final int EVENT_HUAWEI_LOGIN = 70;
    public static final int EVENT_THREE_LOGIN = 80;
    /**
     * This request code differs from InstallUtil.UNKNOWN_CODE (2000), which is used for the
     * unknown-sources settings screen.
     */
    public static final int INSTALL_PERMISS_CODE = 213;
    public static final String FCM = "fcm";

    //检查更新
    public static final String GETVERSION = "/mobile/AppGame/getLatestVersion";

    public static final String MINIAPPREG = "/mobile/?ct=user&ac=appReg";
    /**
     * TEST and MINIAPPREG hold the same path.
     */
    public static final String TEST = "/mobile/?ct=user&ac=appReg";

    public static final String SENDMOBILECODE = "/mobile/?ct=sendCode&ac=sendMobileCode";

    /*** 渠道平台相关**/
    // 渠道订单
    public static final String CREATE_THIRDORDER = "/mobile/AppGame/createThirdOrder";
    /**
     * CHECK_THIRDORDER pairs with CREATE_THIRDORDER under the same /mobile/AppGame route.
     */
    public static final String CHECK_THIRDORDER = "/mobile/AppGame/checkThirdOrder";

    // 获取host
    public static final String GETHOST = "/mobile/AppGame/getHost";

    // 激活码
    public static final String ACTIVATION_CRON = "/mobile/?ct=Activation&ac=cron";

    // 我的卡券&&我的活动券
    public static final String MYACTIVITYTICKETLIST = "/?ct=azmember&ac=myActivityTicketList";

}
