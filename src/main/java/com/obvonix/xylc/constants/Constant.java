/*
 * Holds the app's process-wide settings: server hosts, request URLs, local storage folders,
 * broadcast action names and a few mutable flags. Every URL is joined by string concatenation when
 * the class is first loaded. API URLs are built from HOST, then the /xy-uas/api prefix, then one
 * service segment, while H5 pages are mostly built from CURRENT_ADDRESS. Because each join happens
 * once, a later assignment to a non-final field such as CURRENT_ADDRESS does not change the URLs
 * already built from it. The non-final statics are shared by the whole process, so a write from
 * any class is seen by every reader.
 */
package com.obvonix.xylc.constants;

import android.os.Environment;

/**
 * 程序内容常量管理
 */

public class Constant {

    /**
     * Root of every API and H5 address: the system property xylc.host when it is set (the backend
     * stand-in's address under tests and the start), else the product host. It is read once, when
     * Constant is first loaded, and every URL below is built from it then.
     */
    public static final String HOST = System.getProperty("xylc.host", "https://api.example");
    /**
     * Hosts that some screens write out in full instead of building from HOST. Each follows its own
     * system property the same way, with the product's host as default.
     */
    public static final String LC_HOST = System.getProperty("xylc.host.lc", "https://lc.example");
    /**
     * None of the hosts from here to POINT_SHOP_HOST_ME feed into HOST or the URLs built from it,
     * so setting xylc.host alone leaves all of them at their defaults.
     */
    public static final String APP_BACKEND_HOST = System.getProperty("xylc.host.appbackend", "https://app-backend.example");
    /**
     * SHARE_HOST is independent of SHARE_CONTENT, which is built on HOST through the /pub service
     * root instead.
     */
    public static final String SHARE_HOST = System.getProperty("xylc.host.share", "https://www.fintech-app.example");
    public static final String DOWNLOAD_HOST = System.getProperty("xylc.host.download", "https://app.example");
    /**
     * This reads the same xylc.host.download property as DOWNLOAD_HOST, so setting that property
     * makes both equal. They differ only while it is unset, when each takes its own default.
     */
    public static final String DOWNLOAD_HOST_OLD = System.getProperty("xylc.host.download", "https://download.example");
    public static final String POINT_SHOP_HOST = System.getProperty("xylc.host.pointshop", "http://vip.pointshop.example");
    /**
     * This shares the xylc.host.pointshop property with POINT_SHOP_HOST, so setting that property
     * makes both equal, and only the defaults tell them apart.
     */
    public static final String POINT_SHOP_HOST_ME = System.getProperty("xylc.host.pointshop", "http://vip.demo-finance.example");
    /**
     * This is the common prefix placed between HOST and each service segment. It has no trailing
     * slash, so every segment joined after it must begin with one.
     */
    public static final String XYLC_UAS = "/xy-uas/api";
    /**
     * This is declared above FIRST_RECHARGE because Java rejects a static initializer that reads,
     * by simple name, a static field declared later in the class.
     */
    public static final String XYLC_UAS_PROJECT_BA = "/ba";

    public static final String FIRST_RECHARGE = HOST + XYLC_UAS + XYLC_UAS_PROJECT_BA + "/experience/task/recharge";

    /**
     * Each segment starts with a slash and ends without one, so HOST + XYLC_UAS + segment +
     * "/path" never doubles or drops a separator.
     */
    public static final String XYLC_UAS_PROJECT_USER = "/user";
    public static final String XYLC_UAS_PROJECT_TSS = "/tss";
    public static final String XYLC_UAS_PROJECT_FPS = "/fps";
    public static final String XYLC_UAS_PROJECT_PAY = "/pay";
    public static final String XYLC_UAS_PROJECT_PUB = "/pub";
    public static final String XYLC_UAS_PROJECT_BSS = "/bss";

    public static final String XYLC_UAS_BSS_URL = HOST + XYLC_UAS + XYLC_UAS_PROJECT_BSS;
    public static final String XYLC_UAS_BA_URL = HOST + XYLC_UAS +  XYLC_UAS_PROJECT_BA;
    public static final String XYLC_UAS_TSS_URL = HOST + XYLC_UAS + XYLC_UAS_PROJECT_TSS;
    public static final String XYLC_UAS_FPS_URL = HOST + XYLC_UAS + XYLC_UAS_PROJECT_FPS;
    public static final String XYLC_UAS_USER_URL = HOST + XYLC_UAS + XYLC_UAS_PROJECT_USER;
    public static final String XYLC_UAS_PAY_URL = HOST + XYLC_UAS + XYLC_UAS_PROJECT_PAY ;
    public static final String XYLC_UAS_PUB_URL = HOST + XYLC_UAS + XYLC_UAS_PROJECT_PUB ;

    /**
     * This is evaluated once at class load from the external storage root. It ends with a slash so
     * the subfolder names below append directly, giving for example <external
     * storage>/xylc/agreement/ and <external storage>/xylc/apk/. Folders are only named here, not
     * created.
     */
    public static final String SAVE_FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/xylc/";
    public static final String AGREEMENT_PATH = SAVE_FILE_PATH + "agreement/";
    public static final String APK_PATH = SAVE_FILE_PATH + "apk/";
    // 存放图片 验证码位置
    public static final String PHOTO_PATH = SAVE_FILE_PATH + "photo/";
    /**
     * This nests inside PHOTO_PATH, giving <external storage>/xylc/photo/pending/.
     */
    public static final String PENDING_PATH = PHOTO_PATH + "pending/";

    //倒计时定时器广播action
    public static final String DOWN_TIMER_BIND_BANKCARD = "down_timer_bind_bankcard";
    /**
     * Broadcast receivers match actions by the exact string, so a sender and its receiver must use
     * the same constant. Changing a value here changes both sides together only if both read it
     * from this class.
     */
    public static final String DOWN_TIMER_REGISTER = "down_timer_register";
    public static final String DOWN_TIMER_SET_PASSWORD = "down_timer_set_password";
    public static final String DOWN_TIMER_WITHDRAW_XYPLATFORM = "down_timer_withdraw_xyplatform";
    /**
     * Each value is the lowercase form of its constant name, which keeps all five timer actions
     * distinct from one another.
     */
    public static final String DOWN_TIMER_FUYOU_BIND = "down_timer_fuyou_bind";
    //首页弹窗轮播的定时器
    public static final String HOME_NEWER_SHOWDIALOG_ACTION = "home_newer_showdialog_action";
    /**
     * 手机登录默认 用户渠道
     */
    public static String CHANNEL = "official23";

    /**
     * 设置每年的天数
     */
    public static int YEARDAYS = 360;

    /**
     * 标识任何的日志打印，统一由这个变量控制，如果为true控制台则打印
     */
    public static boolean isLog = false;

    /**
     * 标识是否保存错误消息
     */
    public static boolean isSaveErrorLog = false;

    /**
     * Shared, writable selection state starts at -1 here and at false for isSelect, and it keeps
     * whatever value the last writer set until the process ends.
     */
    public static int SELECT = -1;

    /**
     * Any class can flip this flag, and the change is visible process-wide with no synchronization
     * in this class.
     */
    public static boolean isSelect = false;

    /**
     * * 预防点击完成之后，用户反复点击，造成异常
     */
    public static boolean isEnableClick = false;
    /**
     * 加载数据地址
     */
    public static String CURRENT_ADDRESS = HOST;
    /**
     * 加载图片地址
     */
    public static String IMAGE_ADDRESS = CURRENT_ADDRESS;

    /**
     * 广告图片数据地址
     */
    public static String ADVERTISEMENT_DATA = XYLC_UAS_BSS_URL + "/advert/query";

    /************** 公共 - 请求路径配置 ***************************/
    // 用户协议
     public static String RISK_PROTOCOL_URL = CURRENT_ADDRESS + "/html/app/pages/xieyi.html";

     /**
      * The endpoint fields are public static but not final, so they can be reassigned at run time.
      * Each holds the full URL string that was joined once at class load.
      */
     public static String USERINFO_SENDVERIFYCODEREGISTER = XYLC_UAS_USER_URL + "/register/sendsms";
     public static String REGIST_RED_PACKET = XYLC_UAS_PUB_URL + "/datakey/query";
     /**
      * This is the login-password SMS endpoint, separate from the register SMS above, while
      * FORGET_PAYPWD_PHONECODE further down uses the parallel /paypwd/sms path.
      */
     public static String USERINFO_SENDVERIFYCODE = XYLC_UAS_USER_URL + "/loginpwd/sms";
     /**
      * This is the register flow's SMS check. The forgot-login-password check that follows uses
      * /loginpwd/checksms, and USERINFO_RESETPASSWORD further down is built from the same path, so
      * both names reach one endpoint.
      */
     public static String USERINFO_CHECKVERIFYCODE = XYLC_UAS_USER_URL + "/register/checksms";
     //忘记登录密码 校验短信验证码
     public static String FORGET_LOGINPWD_PHONECODE = XYLC_UAS_USER_URL + "/loginpwd/checksms";
     public static String USERINFO_REGISTER = XYLC_UAS_USER_URL + "/register/submit";
     /**
      * Login, logout and the password endpoints all hang off the /user root, so pointing xylc.host
      * elsewhere moves the whole session flow together.
      */
     public static String USERINFO_USERLOGIN = XYLC_UAS_USER_URL + "/login";
     public static String USERINFO_USERLOGINOUT = XYLC_UAS_USER_URL + "/logout";
     //验证登录密码
     public static String USER_LOGINPWD_VERIFY = XYLC_UAS_USER_URL + "/loginpwd/check";
     //注册极光ID
     public static String REGIST_JPUSH_ID = XYLC_UAS_USER_URL + "/regid/update";

    //修改极光推送通知状态
    public static String JPUSH_NOTIFICATION_STATUS = XYLC_UAS_USER_URL + "/pushstatus/update";

    //刷新我的页面红点数据
    public static String REFRESH_MYREDDOT = XYLC_UAS_USER_URL + "/index/reddot" ;

    //分享内容
    public static String SHARE_CONTENT = XYLC_UAS_PUB_URL + "/share";

    //分享添加记录
    public static String SHARE_ADD_RECORD = XYLC_UAS_PUB_URL + "/add/share/record";

    /************** 定期服务界面 - 请求路径配置 ***************************/
    //定期标的分页查询
    public static String INVESTMENT_REFRESHINVESTMENT = XYLC_UAS_TSS_URL + "/bid/page/query";
    public static String QUESTION_AYFXDQHB_H5 = XYLC_UAS_USER_URL + "/pages/daoqi.html";

    /**************** 主界面 - 请求路径配置 ***********************************/
    //首页数据的刷新接口
    public static String ACCESSAPPINTERFACE_INDEXREFRESH = XYLC_UAS_USER_URL + "/index/refresh";


    /************** 我的 - 设置界面 - 请求路径配置 **************************/
    //设置昵称
    public static String SETTINGUP_SETNICKNAME = XYLC_UAS_USER_URL + "/nickname/update";
    //设置头像
    public static String SETTINGUP_SETHEADPORTRAIT = XYLC_UAS_USER_URL + "/portrait/set";

    /************* 理财宝 - 首页 - 请求路径配置 ***************************/
    //体验金转入到理财宝
    public static String LQB_EXPMONEYINTOLQB = XYLC_UAS_BA_URL + "/experience/invest";
    // 获取用户账户状态
    public static String USER_ACCOUNT_LOCK_STATUS = XYLC_UAS_USER_URL + "/paypwd/lock/query" ;

    //投资协议文件
    public static String INVESTMENT_PROTOCOL_DOWNLOAD = XYLC_UAS_USER_URL + "/invest/protocol/file";
    //投资风险揭示协议文件
    public static String INVESTMENT_RISK_PROTOCOL_DOWNLOAD = XYLC_UAS_USER_URL + "/investfxjs/protocol/file";
    // 鲜宝 协议书
    public static String  XYBABY_PROTOCOL_DOWNLOAD = XYLC_UAS_USER_URL+"/xyb/protocol/file" ;

    /************* 理财宝 - 转入界面 - 请求路径配置 ***************************/
    //查询理财宝可用资金转入理财宝的 最近一次操作 指令 状态
    public static String LQB_AVAILIABLEMONEYINTOLQB = XYLC_UAS_USER_URL + "/lqb/availiableMoneyIntoLqb";

    /************* 鲜宝 - 首页 - 请求路径配置 ***************************/
    //查询鲜宝账户信息
    public static String XYB_MYDETAIL = XYLC_UAS_TSS_URL + "/xyb/info";
    //查询鲜宝加息信息
    public static String XYB_RAISE_RATE_INFO = XYLC_UAS_TSS_URL + "/xyb/rate/info" ;
    //鲜宝转入申请
    public static String XYB_AVAILIABLEMONEYINTOXYB = XYLC_UAS_TSS_URL + "/xyb/apply";

    /************* 鲜宝 - 预期年化收益率 - 请求路径配置 ***************************/

    /**
     * 鲜宝 - 预期年化收益率 - 请求路径配置
     * 函数名解释：查询鲜宝项目预期年化收益率信息指令
     */
    public static String XYB_RATE = XYLC_UAS_USER_URL + "/activeExpect/rate/info";

    /**
     * 鲜宝 - 转出 - 请求路径配置
     * 函数名解释：btn -- 查询鲜宝待划款个人信息
     */
    public static String XYB_ROLLOUT_DETAIL = XYLC_UAS_FPS_URL + "/xyb/out/info";

    /**
     * 鲜宝 - 转出 - 请求路径配置
     * 函数名解释：btn -- 鲜宝转出项目个人确认指令
     */
    public static String XYB_ROLLOUT = XYLC_UAS_TSS_URL + "/transfer/out/apply";

    /**
     * 鲜宝 - 理财操作记录 - 请求路径配置
     * 函数名解释：查询符合条件鲜宝操作记录
     */
    public static String XYB_QUERYXYBOPERATIONINFO = XYLC_UAS_TSS_URL + "/xyb/fund/record";

    /******************* H5 接口 *****************************/
    public static String MESSAGE_LIST = CURRENT_ADDRESS + "/html/app/xiaoxi/index.html";
    // 查询已回总金额的地址
    public static String XYB_TOTALMONEY_H5 = CURRENT_ADDRESS + "/html/app/chart/index.html?userCode=";
    // 鲜宝常见问题
    public static String XYB_QUESTIONS = CURRENT_ADDRESS + "/html/app/xianyumsg/xianyumsg.html";
    // 鲜宝赎回说明
    public static String XYB_REDEEM_INSTRUCTION = CURRENT_ADDRESS + "/html/app/xianyumsg/xianyumsg2.html";
    // 鲜宝定向委托协议
    public static String XYB_PROTOCOL_DINGXIANG = CURRENT_ADDRESS + "/html/app/dingxiangweituo/index.html";
    // 鲜宝资金来源介绍 H5
    public static String XYB_PROTOCOL_RESOURCES = CURRENT_ADDRESS + "/html/app/zijinlaiyuan/zijinlaiyuan.html";
     // 项目交易详情
    public static String XYB_PROJECT_TRADE_DETAIL = CURRENT_ADDRESS + "/html/app/newhuoqi/projectdetail.html";

    // 产品介绍
    public static String INVEST_DETAIL_PRODUCT_INFO  = CURRENT_ADDRESS + "/html/app/dingqi/chanpinjieshao.html?bId=";
    // 项目信息
    public static String INVEST_DETAIL_PROJECT_INFO = CURRENT_ADDRESS + "/html/app/dingqi/xiangmuxinxi.html?bId=";
    // 尽调材料
    public static String INVEST_DETAIL_JINDIAO_CAILIAO = CURRENT_ADDRESS + "/html/app/dingqi/jindiaocailiao.html?bId=";
    // 优惠券使用规则
    public static String COUPONS_USED_RULES = CURRENT_ADDRESS + "/html/app/youhui/youhui.html";
    /**
     * Like the other H5 pages, this is joined from CURRENT_ADDRESS at class load. HOME_JINDU
     * further down starts from HOST instead, which yields identical text at load time because
     * CURRENT_ADDRESS is initialized to HOST. Pages that end in "?bId=" or "?userCode=" expect the
     * caller to append the value, for example INVEST_DETAIL_PROJECT_INFO + an id.
     */
    public static String INVEST_LICAISHI = CURRENT_ADDRESS + "/html/activity/licai/licai.html"; // 理财送
    /************* 我的 - 兑换码兑换 - 请求路径配置**********************************************/
    //兑换码兑换指令
    public static String REDEEM_CODE_EXCHANGE = XYLC_UAS_BA_URL + "/dhmActivate";

    /**************** 我的 - 优惠券选择列表 - 请求路径配置 *******************************/
    public static String COUPONS_LIST = XYLC_UAS_BA_URL + "/coupon/page/query";

    /**************** 我的 - 优惠券界面 - 请求路径配置 *******************************/
    //查询我的账户可用优惠券数量
    public static String COUPONS_CANBEUSED_COUNTS = XYLC_UAS_BA_URL + "/coupon/available/query";

    /**************** 我的 - 优惠券界面 - 请求路径配置 *******************************/
    //查询最佳优惠券
    public static String COUPONS_FIND_BEST = XYLC_UAS_BA_URL + "/coupon/best/query";

    /**************** 立即投资 - 请求路径配置 *******************************/
    //根据优惠券期限查询标的
    public static String COUPONS_TO_INVEST = XYLC_UAS_BA_URL + "/findBidcodeByCouponPeriod";

    /***************** 账户中心 - 用户体验金查询 - 请求路径配置 ***************************************************/
    //用户体验金查询指令
    public static String WELFARE_LIST = XYLC_UAS_BA_URL + "/experience/task";
    // 资金详情说明 H5
    public static String HOME_FUNRICH = CURRENT_ADDRESS + "/html/app/funrich/speak.html";
    // 运营月报 H5
    public static String HOME_OPERATION_MONTH = CURRENT_ADDRESS + "/html/app/report/yunying.html";

   // 官网
    public static String HOME_ABOUT_US = "http://s2.rabbitpre.com/m/f6jU73l";

    // 有奖|分享返现红包 H5
    public static String HOME_XINRUI_REWARD = "https://wechat.example/xy-gzh/xinrui2/index.html";
    // 合规进度
    public static String HOME_JINDU = HOST + "/html/app/hegui/index.html";
    // "资金安全保护机制"H5地址
    public static String HOME_SAFETY_PROTECTION = CURRENT_ADDRESS + "/html/app/anquan/index.html";

    /**
     * 理财宝 - 理财宝转出 - 转出申请指令
     */
    public static String LQB_LQBROLLOUT = XYLC_UAS_USER_URL + "/lqb/lqbRollOut";

    /**
     * 通过短信验证码 修改密码
     */
    public static String USERINFO_RESETPASSWORD = XYLC_UAS_USER_URL + "/loginpwd/checksms";

    /**
     * 通过短信验证码修改登录密码
     */
    public static String RESET_LOGINPWD_BYCODE = XYLC_UAS_USER_URL + "/loginpwd/codeedit";

    /**
     * 通过旧密码修改用户密码
     */
    public static String USERINFO_EDITUSERPASSWORD = XYLC_UAS_USER_URL + "/loginpwd/oldedit";

    /**
     * 理财宝 - 理财信息 - 查询符合条件理财宝操作记录
     */
    public static String LQB_QUERYLQBOPERATIONINFO = XYLC_UAS_BSS_URL + "/expmoney/query";

    /************* 标的详情界面 - 请求路径配置 *****************/
    // 标的详情
    public static String TARGET_DETAIL_URL = XYLC_UAS_TSS_URL + "/bid/detail/query";

    /**************** 投资 - 立即投资界面 - 请求路径配置 ***********************/
    //查询当前标的的投资列表
    public static String INVESTMENT_INVESTMENTINFO = XYLC_UAS_TSS_URL + "/bid/invest/page/query";
    //立即投资
    public static String INVESTMENT_IMMEDIATEINVESTMENT = XYLC_UAS_TSS_URL + "/invest/apply";

    /**************** 我的 - 设置界面 - 请求路径配置 *******************************/
    //更换银行卡
    public static String SETTINGUP_REPLACEBANKCARD = XYLC_UAS_USER_URL + "/settingUp/replaceBankCard";
    //设置交易密码
    public static String SETTINGUP_SETPAYMENTCODE = XYLC_UAS_USER_URL + "/paypwd/set";
    //检查支付密码是否存在
    public static String SETTINGUP_ESTIMATEISPAYMENTCODE = XYLC_UAS_USER_URL + "/paypwd/isexit";
    // 校验交易密码指令
    public static String SETTINGUP_VERIFICATIONUSEDPAYMENTCODE = XYLC_UAS_USER_URL + "/paypwd/check";
    // 我的投资列表
    public static String HOMEPAGE_MYINVESTMENT = XYLC_UAS_TSS_URL + "/invest/page/query";

    /***************** 账户中心 - 账户总览 - 请求路径配置 ********************************************/
    // 查询用户账单明细
    public static String HOMEPAGE_BILLINGDETAILS = XYLC_UAS_USER_URL + "/billing/details";
    // 获取账户可用余额接口
    public static String HOMEPAGE_AVAILABLEBALANCE = XYLC_UAS_USER_URL + "/homePage/availableBalance";


    /***************** 账户中心 - 忘记密码 - 请求路径配置 ********************************************/
    public static String FORGET_PAYPWD_PHONECODE = XYLC_UAS_USER_URL + "/paypwd/sms";
       //通过验证码确认修改支付密码
    public static String FORGET_PAYPWD_CODE_SUMIT = XYLC_UAS_USER_URL + "/paypwd/checksms";
    // 设值新支付密码 (通过短信验证码重置支付密码)
    public static String SET_NEWPAYPWD_WITH_FORGET = XYLC_UAS_USER_URL + "/paypwd/checkset";

    /***************** 账户中心 - 收益 & 交易记录 - 请求路径配置 ****************************************************************/
    // 查询用户收益账单
    public static String HOMEPAGE_REVENUEDETAILS = XYLC_UAS_FPS_URL + "/revenue/details/query";

    /***************** 充值- 接口配置 ****************************************************************/
    // 充值限额配置
    public static String MONEY_LIMIT = XYLC_UAS_USER_URL + "/mycenter/settingMoney";
    //首次充值 未绑定过卡的用户发送短信验证码
    public  static String PAY_FIRSTTIMECHARGEINDEBIT = XYLC_UAS_PAY_URL + "/first/bingsms" ;

    //根据银行卡号查询银行信息
    public static String BAND_NO_RECOGNITION = XYLC_UAS_PAY_URL + "/bankinfo/query";
    // 重新发送短信
    public static String PAY_SENDPAYMSG = XYLC_UAS_PAY_URL + "/first/ressms";
    // 确认支付
    public static String PAY_CONFIRMPAYMENT = XYLC_UAS_PAY_URL + "/first/propay";

    // 查询充值额度
    public static String RECHARGE_LIMIT =  XYLC_UAS_PAY_URL + "/limit/query";

    //再次发送短信验证码
    public static String RECHARGE_SEND_SMS_AGAIN = XYLC_UAS_PAY_URL + "/protocol/ressms";
    // 提交充值订单
    public static String RECHARGE_SUBMIT_ORDER = XYLC_UAS_PAY_URL + "/protocol/pay";
    // 已绑卡充值发送短信验证码
    public static String PAY_BINDEDCHARGEINDEBIT = XYLC_UAS_PAY_URL + "/protocol/sms";

    /***************** 投资支付 ****************************************************************/

    // 提交投资订单支付 投资支付接口
    public static String INVEST_PAY_SUBMIT = XYLC_UAS_TSS_URL + "/invest/merge";

    /*-------------------- 绑定银行卡进入理财宝相关接口 --------------------*/
    //绑定银行卡指令
    public static String LQB_BINDEDBANKCARDINTOLQB = XYLC_UAS_USER_URL + "/lqb/bindedBankCardIntoLqb" ;
    // 提现 - 请求体
    public static String PAY_WITHDRAWDEPOSIT = XYLC_UAS_PAY_URL + "/withdraw/deposit" ;
    //查询用户提现手续费分层接口
    public static String PAY_CHECKPOUNDAGEANDAVAILABLE = XYLC_UAS_PUB_URL + "/pound/able/query" ;
    //查询首次、非首次充值的最大金额及推荐渠道
    public static String PAY_QUERYMAXCHARGEANDCHANNEL = XYLC_UAS_PUB_URL + "/maxcharge/channel/query" ;

    // 查询当前用户绑定的银行卡明细
    public static String PAY_QUERYBANKCARDINFO = XYLC_UAS_USER_URL + "/bankcard/query" ;
    // 意见反馈接口
    public static String PAY_MESSAGEFEEDBACK = XYLC_UAS_USER_URL + "/msg/feedback" ;
    // 未登录首页显示内容
    public static String ACCESSAPPINTERFACE_UNREGISTEREDOPENAPP = XYLC_UAS_USER_URL + "/index/nologin" ;

    // 检查当前时间能否转入转出
    public static String CHECK_ROLL_IN_OUT_TIMELIMIT = XYLC_UAS_PUB_URL + "/xyb/opttime" ;
    //提现时发往短信接口
    public static String PAY_VERIFICATIONCODE = XYLC_UAS_PAY_URL + "/withdraw/applysms" ;
    //提现校验短信验证码
    public static String WITHDRAW_VERIFICATIONCODE = XYLC_UAS_PAY_URL + "/withdraw/checksms" ;

    //理财宝最新匹配标的详情
    public static String LQB_QUERYLQBMATCHBORROWINFO = XYLC_UAS_USER_URL + "/lqb/queryLqbMatchBorrowInfo" ;

    //版本校验
    public static String USERINFO_QUERYLATESTVERSION = XYLC_UAS_PUB_URL + "/version/query" ;

    /***************************** 通用URL *********************************/

    /**
     * 常见问题
     */
    public static String H5_FQA = CURRENT_ADDRESS + "/html/app/pages/fqa/index.html";
    /**
     * 常见支付问题
     */
    public static String H5_GUIDE = CURRENT_ADDRESS + "/html/app/pay/payDesc.html" ;

    // 充值问题
    public static String H5_RECHARGE = CURRENT_ADDRESS + "/html/app/pages/chongzhi_question/chongzhi_question.html" ;
    // 绑定银行卡相关问题
    public static String H5_BIND_BANKCARD = CURRENT_ADDRESS + "/html/app/pages/bank_question/bank_question.html" ;
    // 提现
    public static String H5_TIXIAN = CURRENT_ADDRESS +  "/html/app/pages/tixian_question/tixian_question.html" ;

    //充值限额
    public static String H5_CZXE = CURRENT_ADDRESS + "/html/app/chongzhilimit/index.html";
    //什么是体验金
    public static String H5_WHATTYJ = XYLC_UAS_USER_URL + "/pages/ti.html";

    //理财宝服务协议
    public static String H5_LQG_SERVE_AGREEMENT = CURRENT_ADDRESS + "/html/app/pages/service_agreement.html" ;

    /**
     * 投资定期中的服务协议
     */
    public static String TARGET_DQ_PROTOCOL = CURRENT_ADDRESS + "/html/app/dingqibiaoxieyi/index.html" ;

    // 标的信息中 服务协议 模板
    public static String TARGET_DQ_TEMPLATE_PROTOCOL = CURRENT_ADDRESS + "/html/app/pages/invest_protocol/protocol_template.html" ;

}
