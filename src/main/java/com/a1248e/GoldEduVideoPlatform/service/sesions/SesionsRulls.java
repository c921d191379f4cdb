package com.a1248e.GoldEduVideoPlatform.service.sesions;

public class SesionsRulls {
    public static final String EMPTY_TOKEN="dsgToken";
    public static final int ERROR_STATE=2;

    public static final String PUBLIC_SERVER_URL="https://platform.service.example/";
    /**
     * The base address is read from the system property goldedu.server (default https://www.service.example/).
     * Both bases end with a slash and page names start without one, so plain concatenation joins
     * them with exactly one slash.
     */
    public static final String THIS_APP_SERVER_URL=System.getProperty("goldedu.server","https://www.service.example/")+"APP/";
    /**
     * In submit only PROTOCOL_LOGIN_WX uses this base. The other WX pages are joined to
     * THIS_APP_SERVER_URL.
     */
    public static final String THIS_APP_SERVER_URL2=System.getProperty("goldedu.server","https://www.service.example/")+"API/";

    //页面指向
    public static final String ASP_0="appLogin.aspx"; //登录；获取当前用户资料；获取token
    public static final String ASP_1="appReg.aspx"; //Email注册；手机注册
    public static final String ASP_2="Jump.aspx";
    public static final String ASP_4="appCollect.aspx"; //添加收藏；删除收藏；获取收藏
    public static final String ASP_5="getAppList.aspx"; //获取推荐的应用列表数据
    public static final String ASP_6="appClass.aspx"; //获取应用分类
    public static final String ASP_7="appChange.aspx"; //修改密码;修改用户资料
    public static final String ASP_8="appBoundCard.aspx"; //卡注册
    public static final String ASP_9="sendCode.aspx";   //获取验证码
    public static final String ASP_10="getErgeList.aspx"; //儿歌数据
    public static final String ASP_11="getGushiList.aspx"; //故事数据
    public static final String ASP_12="getDaidList.aspx"; //袋袋网数据
    public static final String ASP_13="selectSource.aspx"; //搜索
    public static final String ASP_15="getZTList.aspx"; //专题数据
    public static final String ASP_16="appVersion.aspx";  //App版本检测
    public static final String ASP_17="getTuijian.aspx"; //推荐的视频列表


    //===============================================================WX
    public static final String ASP_0_1="WeiChatLogin.aspx";
    public static final String ASP_0_2="CheckWxBindEM.aspx";
    public static final String ASP_0_3="appWxMobileBang.aspx";
    public static final String ASP_0_4="appWxEmailBang.aspx";
    public static final String ASP_0_5="WxSendCode.aspx";
}
