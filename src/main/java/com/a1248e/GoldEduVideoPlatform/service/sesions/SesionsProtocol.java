/*
 * Integer codes that name each kind of server request. SesionsEngine.submit sends the code in hex
 * as the action argument and switches on it to choose the server page. Codes used as cases in that
 * switch must stay distinct, or the switch will not compile, and every code here currently has a
 * different value.
 */
package com.a1248e.GoldEduVideoPlatform.service.sesions;

public class SesionsProtocol {
    public static final int PROTOCOL_LOGIN=0x1000;						//登录
    public static final int PROTOCOL_REG_BY_EMAIL=0x1010;				//Email注册
    /**
     * 0x1016 and 0x1015 have no case in submit, and neither do PROTOCOL_CHECK_MOBILE_NUM and
     * PROTOCOL_CHECK_VERIFY_CODE. All four are therefore posted to the login page.
     */
    public static final int PROTOCOL_CHECKING_REGIST_EMAIL_ACCOUNT=0x1016;		//  0X1016 检查注册邮箱请求
    public static final int PROTOCOL_GET_TOKEN=0x1015;                  // 0X1015 获取Token请求
    public static final int PROTOCOL_GET_USER_INFO=0x1011;				//获取用户信息
    public static final int PROTOCOL_MODIFY_PW=0x1012;					//修改密码
    public static final int PROTOCOL_MODIFY_USER_INFO=0x1013; 	    	//修改用户信息
    public static final int PROTOCOL_CHECK_MOBILE_NUM=0xC003;			//检测手机号码是否可用
    public static final int PROTOCOL_GET_VERIFY_CODE=0xC001;			//获取手机验证码
    public static final int PROTOCOL_REG_BY_MOBILE=0xC002;              //手机注册
    public static final int PROTOCOL_CHECK_VERIFY_CODE=0xC004;          //检测验证码

    public static final int PROTOCOL_REG_CARD=0xFA01; 					//卡注册
    public static final int PROTOCOL_GET_APPS=0xA001;					//获取推荐应用列表
    public static final int PROTOCOL_GET_APPS_CATEGORY=0xA003;			//获取推荐应用分类
    public static final int PROTOCOL_GET_SONG_CATEGORY=0xA004;			//获取儿歌分类
    public static final int PROTOCOL_GET_STORY_CATEGORY=0xA005;			//获取故事分类
    public static final int PROTOCOL_ADD_COLLECTION=0xF001;				//添加收藏
    public static final int PROTOCOL_DEL_COLLECTION=0xF002;				//删除收藏
    public static final int PROTOCOL_GET_COLLECTIONS=0xF003;			//获取收藏

    /**
     * Of the 0xD0xx list codes, D001, D002, D003 and D005 each have a page of their own, while
     * D004 shares the category page with the 0xA00x category codes and 0xFB01.
     */
    public static final int PROTOCOL_GET_SONG_LIST_DATA=0xD001;
    public static final int PROTOCOL_GET_STORY_LIST_DATA=0xD002;
    public static final int PROTOCOL_GET_DAIDAI_LIST_DATA=0xD003;
    public static final int PROTOCOL_GET_ZT_NAME_LIST=0xD004;
    public static final int PROTOCOL_SEARCHING=0xFB02;                  //搜索
    public static final int PROTOCOL_GET_SEARCHING_CATEGORY=0xFB01;       //搜索分类
    public static final int PROTOCOL_GET_ZT_LIST_DATA=0xD005;
    public static final int PROTOCOL_CHECK_VERSION=0xDB01;
    public static final int PROTOCOL_GET_ADVICE_VIDEOS=0xFF00;

    //===================================================================================WX
    public static final int PROTOCOL_CHECK_AUTHORIZTION_USER_BIND_STATUS=0x1101; //检测用户微信绑定与否
    /**
     * The WeChat codes run from 0x1100 to 0x1105 and 0x1104 is not used. Only 0x1100 goes to the
     * second server base.
     */
    public static final int PROTOCOL_LOGIN_WX=0x1100;	//微信登录数据请求
    public static final int PROTOCOL_AUTHORIZTION_USER_BIND_MOB=0x1102; //Wx上用户手机绑定
    public static final int PROTOCOL_AUTHORIZTION_GET_MOB_VERIFY_CODE=0x1105; // Wx上绑定手机获取验证码
    public static final int PROTOCOL_AUTHORIZTION_USER_BIND_EMAIL=0x1103; //wx上用户邮箱绑定
}
