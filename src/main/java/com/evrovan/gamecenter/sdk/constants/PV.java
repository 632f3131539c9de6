/*
 * Declares string constants in banner-marked groups: page codes prefixed PCODE_, module values
 * prefixed MODULE_, operations prefixed OP_ and tags prefixed TAG_. These are followed by an
 * unmarked tail that includes key names such as pcode, module, op and tag. Many module values are
 * the matching page code plus an underscore and a suffix, so fubiao_zhankai extends fubiao. Each
 * field is a static final String set from a literal, so Java inlines its value into the classes
 * that read it, and a changed value only reaches them once they are recompiled.
 */
package com.evrovan.gamecenter.sdk.constants;

/**
 * The class is not final and keeps the implicit public constructor, so it can be instantiated or
 * extended even though every member is static.
 */
public class PV {

    // **************************************  PCODE start **********************************************
	//老登录注册
	public static final String PCODE_DLZC_MOBILE_LOGIN = "dlzc_mobile_login";
	/**
	 * The value equals MODULE_DLZC_LOGIN, and the two register values on the next lines equal
	 * MODULE_DLZC_REGISTER_ACCOUNT and MODULE_DLZC_REGISTER_EXPRESS. Each of these strings by
	 * itself therefore cannot tell a page code from a module value.
	 */
	public static final String PCODE_DLZC_LOGIN = "dlzc_login";
	public static final String PCODE_DLZC_REGISTER_ACCOUNT = "dlzc_register_account";
	public static final String PCODE_DLZC_REGISTER_EXPRESS = "dlzc_register_express";


    // 初始化
    public static final String PCODE_CHUSHIHUA = "chushihua";

    // 登录注册
    public static final String PCODE_DENGLUZHUCHE = "dengluzhuche";

    // 浮标
    public static final String PCODE_FUBIAO = "fubiao";

    // 主页
    public static final String PCODE_ZHUYE = "zhuye";

    // 个人中心
    public static final String PCODE_GERENZHONGXIN = "gerenzhongxin";

    // 我的消息
    public static final String PCODE_WODEXIAOXI = "wodexiaoxi";

    // 充值记录
    public static final String PCODE_CHONGZHIJILU = "chongzhijilu";

    // 我的福利
    public static final String PCODE_WODEFULI = "wodefuli";

    // 绑定手机号
    public static final String PCODE_BANGDINGSHOUJIHAO = "bangdingshoujihao";

    // 实名信息
    public static final String PCODE_SHIMINGXINXI = "shimingxinxi";

    // 退坛
    public static final String PCODE_TUITAN = "tuitan";

    // 广告
    public static final String PCODE_GUANGGAO = "guanggao";

    // 支付
    public static final String PCODE_ZHIFU = "zhifu";

    // 下载管理器
    public static final String PCODE_XIAZAIGUANLIQI = "xiazaiguanliqi";

    // 预约
    public static final String PCODE_YUYUE = "yuyue";

    // **************************************  PCODE end **********************************************


    // **************************************  modules start **********************************************
    // 老登录注册模块
    // 新快速登陆界面
	public static final String MODULE_LOGIN_ONE_CLICK = "login_one_click";
	// 新账号登陆界面
	public static final String MODULE_LOGIN_INPUT_PWD = "login_input_pwd";
	// 老登陆界面
	public static final String MODULE_DLZC_LOGIN = "dlzc_login";
	// 老注册界面
	public static final String MODULE_DLZC_REGISTER_ACCOUNT = "dlzc_register_account";
	// 老绑定手机界面
	public static final String MODULE_DLZC_BIND_MOBILE = "dlzc_bind_mobile";
	// 快速注册界面
	public static final String MODULE_DLZC_REGISTER_EXPRESS = "dlzc_register_express";
	// 初始化注册设备
	public static final String MODULE_CHUSHIHUA_ZHUCESHEBEI = "chushihua_zhucheshebei";
	
	// 登录模块
    // 用户名密码登录
    public static final String MODULE_PHONE_PWD_LOGIN = "denglu_phonepwdlogin";
    // 注册模块
    // 一般注册
    public static final String MODULE_REGISTER_NORMAL = "zhuce_normal_register";
    // 发送验证码
    public static final String MODULE_SEND_CAPTCHA = "denglu_sendcaptcha";
    // 手机号验证码登录
    public static final String MODULE_PHONE_SMS_LOGIN = "denglu_phonesmslogin";

    // 一键登录
    public static final String MODULE_YIJIANDENGLU_YIJIANDENGLU = "yijiandenglu_yijiandenglu";
    /**
     * Shares the yijiandenglu_ prefix with the line above, yet no PCODE_ constant in this class
     * has the value yijiandenglu.
     */
    public static final String MODULE_YIJIANDENGLU_QITADENGLU = "yijiandenglu_qitadenglu";

    // 登陆
    public static final String MODULE_DENGLU_LIJIDENGLU = "denglu_lijidenglu";
    /**
     * This group uses the denglu_ prefix, which is not the value of PCODE_DENGLUZHUCHE
     * (dengluzhuche). The prefix is shared with MODULE_PHONE_PWD_LOGIN, MODULE_SEND_CAPTCHA and
     * MODULE_PHONE_SMS_LOGIN.
     */
    public static final String MODULE_DENGLU_ZHAOHUIMIMA = "denglu_zhaohuimima";
    /**
     * A distinct string from MODULE_YIJIANDENGLU_YIJIANDENGLU: denglu_yijiandenglu against
     * yijiandenglu_yijiandenglu, so the two never compare equal.
     */
    public static final String MODULE_DENGLU_YIJIANDENGLU = "denglu_yijiandenglu";
    public static final String MODULE_DENGLU_ZHUCE = "denglu_zhuce";
    /**
     * No TAG_ constant has the exact value weixin or weibo; the social tags declared are qq, sina
     * and renren.
     */
    public static final String MODULE_DENGLU_WEIXIN = "denglu_weixin";
    public static final String MODULE_DENGLU_QQ = "denglu_qq";
    public static final String MODULE_DENGLU_WEIBO = "denglu_weibo";
    public static final String MODULE_DENGLU_RENREN = "denglu_renren";

    // 注册
    public static final String MODULE_ZHUCE_ZHUCE = "zhuce_zhuce";

    // 浮标
    public static final String MODULE_FUBIAO_ZHANKAI = "fubiao_zhankai";
    /**
     * These keep the fubiao_ prefix, which is PCODE_FUBIAO plus an underscore; the later page
     * groups follow the same layout.
     */
    public static final String MODULE_FUBIAO_WODE = "fubiao_wode";
    public static final String MODULE_FUBIAO_FULI = "fubiao_fuli";
    public static final String MODULE_FUBIAO_XINYOU = "fubiao_xinyou";

    // 主页
    public static final String MODULE_ZHUYE_TOUXIANG = "zhuye_touxiang";
    /**
     * All fourteen values in this group start with zhuye_, the value of PCODE_ZHUYE.
     */
    public static final String MODULE_ZHUYE_GERENZHONGXIN = "zhuye_gerenzhongxin";
    public static final String MODULE_ZHUYE_FULIDATING = "zhuye_fulidating";
    public static final String MODULE_ZHUYE_KEFUZHONGXIN = "zhuye_kefuzhongxin";
    public static final String MODULE_ZHUYE_HUODONGDATING = "zhuye_huodongdating";
    public static final String MODULE_ZHUYE_QINGBAOZHAN = "zhuye_qingbaozhan";
    public static final String MODULE_ZHUYE_XINYOULIJIAN = "zhuye_xinyoulijian";
    /**
     * Values can hold several underscores, so splitting at the first one gives the page part zhuye
     * and the remainder zuixinhuodong_chakanxiangqing.
     */
    public static final String MODULE_ZHUYE_ZUIXINHUODONG_CHAKANXIANGQING = "zhuye_zuixinhuodong_chakanxiangqing";
    public static final String MODULE_ZHUYE_ZUIXINHUODONG_GENGDUO = "zhuye_zuixinhuodong_gengduo";
    /**
     * Both xinyoulijian and biaoshengbang get a _xiazai value here and a _xiangqing value just
     * below.
     */
    public static final String MODULE_ZHUYE_XINYOULIJIAN_XIAZAI = "zhuye_xinyoulijian_xiazai";
    public static final String MODULE_ZHUYE_BIAOSHENGBANG_XIAZAI = "zhuye_biaoshengbang_xiazai";
    public static final String MODULE_ZHUYE_XINYOULIJIAN_XIANGQING = "zhuye_xinyoulijian_xiangqing";
    public static final String MODULE_ZHUYE_BIAOSHENGBANG_XIANGQING = "zhuye_biaoshengbang_xiangqing";
    public static final String MODULE_ZHUYE_BANNER = "zhuye_banner";

    // 个人中心
    public static final String MODULE_GERENZHONGXIN_CHANGE_PWD = "gerenzhongxin_xiugaimima";
    /**
     * MODULE_GERENZHONGXIN_CHANGE_PWD on the line above holds gerenzhongxin_xiugaimima, so its
     * name does not spell out its value.
     */
    public static final String MODULE_GERENZHONGXIN_TOUXIANG = "gerenzhongxin_touxiang";
    public static final String MODULE_GERENZHONGXIN_QIEHUANZHANGHAO = "gerenzhongxin_qiehuanzhanghao";
    public static final String MODULE_GERENZHONGXIN_WODEXIAOXI = "gerenzhongxin_wodexiaoxi";
    /**
     * The value reads chozhijilu rather than the chongzhijilu held by PCODE_CHONGZHIJILU; code
     * comparing strings must use this exact spelling.
     */
    public static final String MODULE_GERENZHONGXIN_CHONGZHIJILU = "gerenzhongxin_chozhijilu";
    public static final String MODULE_GERENZHONGXIN_WODEFULI = "gerenzhongxin_wodefuli";
    public static final String MODULE_GERENZHONGXIN_BANGDINGSHOUJIHAO = "gerenzhongxin_bangdingshoujihao";
    public static final String MODULE_GERENZHONGXIN_WODEXIAZAI = "gerenzhongxin_wodexiazai";
    public static final String MODULE_GERENZHONGXIN_ZIDONGDENGLU = "gerenzhongxin_zidongdenglu";

    // 我的消息
    public static final String MODULE_WODEXIAOXI_FANHUIDINGBU = "wodexiaoxi_fanhuidingbu";

    // 充值记录
    public static final String MODULE_CHONGZHIJILU_CHAXUN = "chongzhijilu_chaxun";
    /**
     * Like MODULE_CHONGZHIJILU_CHAXUN above, these start with chongzhijilu_, the value of
     * PCODE_CHONGZHIJILU.
     */
    public static final String MODULE_CHONGZHIJILU_CHENGGONG = "chongzhijilu_chenggong";
    public static final String MODULE_CHONGZHIJILU_SHIBAI = "chongzhijilu_shibai";

    // 我的福利
    public static final String MODULE_WODEFULI_WODELIBAO = "wodefuli_wodelibao";
    public static final String MODULE_WODEFULI_WODEDAIJINQUAN = "wodefuli_wodedaijinquan";
    /**
     * The name says JINHUOMA but the value says jihuoma, the same spelling as
     * MODULE_WODEFULI_WODEJIHUOMA_FUZHI further down.
     */
    public static final String MODULE_WODEFULI_WODEJINHUOMA = "wodefuli_wodejihuoma";
    /**
     * Three-part values extend wodefuli_wodelibao. A prefix test on wodefuli_wodelibao therefore
     * matches the four constants from here down to XIANGQING as well as MODULE_WODEFULI_WODELIBAO
     * itself.
     */
    public static final String MODULE_WODEFULI_WODELIBAO_YILINGQU = "wodefuli_wodelibao_yilingqu";
    public static final String MODULE_WODEFULI_WODELIBAO_YITAOHAO = "wodefuli_wodelibao_yitaohao";
    public static final String MODULE_WODEFULI_WODELIBAO_FUZHI = "wodefuli_wodelibao_fuzhi";
    public static final String MODULE_WODEFULI_WODELIBAO_XIANGQING = "wodefuli_wodelibao_xiangqing";
    public static final String MODULE_WODEFULI_WODEJIHUOMA_FUZHI = "wodefuli_wodejihuoma_fuzhi";

    // 绑定手机号
    public static final String MODULE_BANGDINGSHOUJIHAO_YANZHENGMA = "bangdingshoujihao_yanzhengma";
    public static final String MODULE_BANGDINGSHOUJIHAO_BANGDING = "bangdingshoujihao_bangding";

    // 实名信息
    public static final String MODULE_SHIMINGXINXI_LIJITIANXIE = "shimingxinxi_lijitianxie";
    /**
     * Each value in this group begins with shimingxinxi_, the value of PCODE_SHIMINGXINXI.
     */
    public static final String MODULE_SHIMINGXINXI_XIACIZAITIAN = "shimingxinxi_xiacizaitian";
    public static final String MODULE_SHIMINGXINXI_TIJIAO = "shimingxinxi_tijiao";

    // 退坛
    public static final String MODULE_TUITAN_TUPIAN = "tuitan_tupian";
    public static final String MODULE_TUITAN_TUICHU = "tuitan_tuichu";

    // 广告
    public static final String MODULE_GUANGGAO_TUPIAN = "guanggao_tupian";
    public static final String MODULE_GUANGGAO_GUANBI = "guanggao_guanbi";

    // 支付
    public static final String MODULE_ZHIFU_ZHIFUBAO = "zhifu_zhifubao";
    public static final String MODULE_ZHIFU_WEIXIN = "zhifu_weixin";
    public static final String MODULE_ZHIFU_YINLIAN = "zhifu_yinlian";
    public static final String MODULE_ZHIFU_SDOU = "zhifu_sdou";
    public static final String MODULE_ZHIFU_QUERENCHONGZHI = "zhifu_querenchongzhi";
    /**
     * Seven payment values start with zhifu_, but this one and the next start with weixin_h5pay_,
     * so a zhifu_ prefix test skips both.
     */
    public static final String MODULE_ZHIFU_WXH5PAY_URL = "weixin_h5pay_url";
    /**
     * OP_CHECK_PAY_STATUS and the TAG_WEIXIN_H5PAY_ constants below also contain the substring
     * weixin_h5pay.
     */
    public static final String MODULE_ZHIFU_WXH5PAY_RESULT = "weixin_h5pay_result";
    public static final String MODULE_ZHIFU_WENTIFANKUI = "zhifu_wentifankui";
    public static final String MODULE_ZHIFU_DAIJINQUAN = "zhifu_daijinquan";

    // 下载管理器
    public static final String MODULE_XIAZAIGUANLIQI_XIAZAICHENGGONG = "xiazaiguanliqi_xiazaichenggong";

    // 预约
    public static final String MODULE_YUYUE_XIAZAI = "yuyue_xiazai";

    // **************************************  modules end **********************************************


    // **************************************  OP start **********************************************

    // 点击
    public static final String OP_CLICK = "click";

    // 下载成功
    public static final String OP_DOWNLOAD_SUCCESS = "download_success";

    // check微信支付成功状态
    public static final String OP_CHECK_PAY_STATUS = "check_weixin_h5pay_status";

    // UI框架明细流
    public static final String OP_FRAMELAYOUT = "framelayout_show";

    // **************************************  OP end **********************************************


    // **************************************  TAGS start **********************************************
    public static final String TAG_REGISTER_SUCC = "register_succ";
    public static final String TAG_CHANGE_SUCC = "change_succ";
    public static final String TAG_SEND_SUCC = "send_succ";
    public static final String TAG_LOGIN_SUCC = "login_succ";

    /**
     * The other success tags end in _succ, but this value puts succ first, so a suffix test on
     * _succ misses succ_get_url.
     */
    public static final String TAG_GETURL_SUCC = "succ_get_url";
    public static final String TAG_WEIXIN_H5PAY_CANCEL = "weixin_h5pay_cancel";
    public static final String TAG_WEIXIN_H5PAY_SUCC = "weixin_h5pay_succ";
    public static final String TAG_WEIXIN_H5PAY_FAIL = "weixin_h5pay_fail";
    /**
     * The name says ISSURE while the value is get_url_net_error, so search by value when tracing
     * it.
     */
    public static final String TAG_GETURL_ISSURE = "get_url_net_error";
    public static final String TAG_GETURL_FAIL = "fail_get_url";

    // 返回
    public static final String TAG_BACK = "back";


    // 一键登陆按钮
    public static final String TAG_BTN_ONE_CLICK = "btn_one_click";
    // 其他登陆按钮
    public static final String TAG_BTN_OTHER_LOGIN = "btn_other_login";

    // 用户名登陆按钮
    public static final String TAG_BTN_PWD_LOGIN = "btn_pwd_login";
    // 用户名找回密码按钮
    public static final String TAG_FORGET_PWD = "forget_pwd";
    // 快速登陆按钮
    public static final String TAG_BTN_LOGIN = "btn_login";

    // 进入新用户注册流程
    public static final String TAG_BTN_REGISTER_ACCOUNT = "btn_register_account";
    /**
     * Differs from TAG_BTN_REGISTER_ACCOUNT only in its last word. Both, along with
     * TAG_BTN_REGISTER further down, start with btn_register, so a prefix test on that string
     * matches all three.
     */
    public static final String TAG_BTN_REGISTER_EXPRESS = "btn_register_express";

    // 点击方式：QQ，新浪微博，人人网登录
    public static final String TAG_QQ = "qq";
    public static final String TAG_SINA = "sina";
    public static final String TAG_RENREN = "renren";


    // 注册按钮
    public static final String TAG_BTN_REGISTER = "btn_register";

    // 绑定手机号
    public static final String TAG_CANCEL_BIND_MOBILE = "cancel_bind_mobile";
    /**
     * TAG_CANCEL_BIND_MOBILE, this tag and the next all end in bind_mobile, as does
     * MODULE_DLZC_BIND_MOBILE.
     */
    public static final String TAG_ENTER_BIND_MOBILE = "enter_bind_mobile";
    public static final String TAG_BTN_BIND_MOBILE = "btn_bind_mobile";
    // **************************************  TAGS end **********************************************


	
	public static final String PCODE_Q6="q6";
	/**
	 * The value is number_of_activities, spelled differently from the ACTIVITYS in the name.
	 */
	public static final String MODULE_NUMBER_OF_ACTIVITYS="number_of_activities";// module
	/**
	 * uigs_productid differs from the productid of PRODUCT_ID only by its uigs_ prefix.
	 */
	public static final String UIGS_PRODUCT_ID="uigs_productid";
	public static final String SHOUYOU="shouyou";
	public static final String PRODUCT_ID="productid";
	public static final String MOBILE_WAN_SDK="mobilewan_sdk";
	
	/**
	 * All lower case, unlike the appId column read by GameBean and the downAppid of DOWN_APPPID;
	 * string keys are case-sensitive, so these never match each other.
	 */
	public static final String APPID="appid";
	public static final String IMG="img";
	public static final String CT_GIF="gif";
	
	/**
	 * Each key here is the lower-case form of a group prefix above: PCODE holds pcode, MODULE
	 * holds module, OP holds op and TAG holds tag.
	 */
	public static final String PCODE="pcode";// pcode
    public static final String MODULE="module";// module
    public static final String OP="op";// 动作op
    public static final String TAG="tag";// tag
    /**
     * Among these keys only error_info and sdk_version contain an underscore; the rest, such as
     * hostid and androidid, run words together.
     */
    public static final String ERROR_INFO="error_info";// 错误信息
    public static final String SDK_VERSION="sdk_version";
    public static final String HOST_ID="hostid";
    public static final String CPU="cpu";
    public static final String ANDROID_ID="androidid";
    public static final String IMEI="imei";
    public static final String MAC="mac";
    /**
     * The name ends in _ID but the value is just source.
     */
    public static final String SOURCE_ID="source";
    public static final String TIME="time";
    /**
     * deviceid is its own key, separate from androidid and imei, so the three never collide.
     */
    public static final String DEVICE_ID="deviceid";
    public static final String UID="uid";


    /**
     * These two keys are camel case, unlike the lower-case keys above. DOWN_APPPID has three Ps in
     * its name, but its value downAppid has two.
     */
    public static final String DOWN_GID="downGid";
    public static final String DOWN_APPPID="downAppid";
    
    /**
     * Unlike pcode, module, op and tag, which each have a prefixed group, ptype has no group of
     * values declared in this class.
     */
    public static final String PTYPE="ptype";

}
