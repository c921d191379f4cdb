/*
 * Turns a raw server response string into a typed session-data object, with the type chosen by the
 * protocol code the caller passes in. parse first builds a JSONObject from the text, then switches
 * on the protocol. Every branch reads the mandatory integer "state", constructs the matching
 * ServerReturnOrgData subtype and copies over optional fields when their keys are present. A
 * JSONException inside a branch is logged and turns the result into null, as do unparseable text
 * and an unrecognised protocol. The parser keeps no state beyond a log tag, so calls are
 * independent of each other and of their order.
 */
package com.a1248e.GoldEduVideoPlatform.service.sesions;

import com.a1248e.GoldEduVideoPlatform.dataStruc.AppsInfo;
import com.a1248e.GoldEduVideoPlatform.dataStruc.CollectionInfo;
import com.a1248e.GoldEduVideoPlatform.dataStruc.SearchingCategoryInfo;
import com.a1248e.GoldEduVideoPlatform.dataStruc.VideoInfo;
import com.a1248e.GoldEduVideoPlatform.dataStruc.ZTInfo;
import com.a1248e.GoldEduVideoPlatform.dataStruc.sesions.AdviceVideoListSeseionData;
import com.a1248e.GoldEduVideoPlatform.dataStruc.sesions.AppCategoryGroupSeseionData;
import com.a1248e.GoldEduVideoPlatform.dataStruc.sesions.AppsCategorySeseionData;
import com.a1248e.GoldEduVideoPlatform.dataStruc.sesions.AppsSeseionData;
import com.a1248e.GoldEduVideoPlatform.dataStruc.sesions.AuthorizationBindEmailSeseionData;
import com.a1248e.GoldEduVideoPlatform.dataStruc.sesions.AuthorizationBindMobSeseionData;
import com.a1248e.GoldEduVideoPlatform.dataStruc.sesions.AuthorizationCheckMobOrEmailBindStatusSeseionData;
import com.a1248e.GoldEduVideoPlatform.dataStruc.sesions.CheckVersionSeseionData;
import com.a1248e.GoldEduVideoPlatform.dataStruc.sesions.CollectionsSeseionData;
import com.a1248e.GoldEduVideoPlatform.dataStruc.sesions.GetTokenSeseionData;
import com.a1248e.GoldEduVideoPlatform.dataStruc.sesions.LoginAuthInfoSeseionData;
import com.a1248e.GoldEduVideoPlatform.dataStruc.sesions.LoginInfoSeseionData;
import com.a1248e.GoldEduVideoPlatform.dataStruc.sesions.NormalVideoListSeseionData;
import com.a1248e.GoldEduVideoPlatform.dataStruc.sesions.RegistByEmailSeseionData;
import com.a1248e.GoldEduVideoPlatform.dataStruc.sesions.RegistByMobileSeseionData;
import com.a1248e.GoldEduVideoPlatform.dataStruc.sesions.RegistCardSeseionData;
import com.a1248e.GoldEduVideoPlatform.dataStruc.sesions.SearchingCategoryInfoSeseionData;
import com.a1248e.GoldEduVideoPlatform.dataStruc.sesions.ServerReturnOrgData;
import com.a1248e.GoldEduVideoPlatform.dataStruc.sesions.UserInfoSeseionData;
import com.a1248e.GoldEduVideoPlatform.dataStruc.sesions.ZTNameListSeseionData;
import com.a1248e.GoldEduVideoPlatform.utils.CustomLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器返回的会话数据的解析
 */
public class SesionsDataParser {
    /**
     * Used only by missPropertyLog calls; the other three log helpers pass the literal
     * "SesionsDataParser" as their tag instead.
     */
    private final String TAG = "SesionsDataParser::Tag";

    /**
     * Nothing to initialise, since the only field is a constant tag.
     */
    public SesionsDataParser(){}
    /**
     * Returns null in three cases: the text is not a JSON object, the protocol has no case, or a
     * branch hits a JSONException. Otherwise the runtime type depends on the protocol, so the
     * caller must know which subtype to cast to, for example LoginInfoSeseionData for
     * PROTOCOL_LOGIN.
     */
    public ServerReturnOrgData parse(String data,int protocol){
        // Stays null unless a branch completes its try block, which is how the default branch and
        // every failing branch end up returning null.
        ServerReturnOrgData __result = null;
        JSONObject __json = null;
        // 1. 解析成json数据
        try {
            // The raw payload is logged before parsing, so it is visible even when parsing fails.
            // Integer.toHexString gives lowercase hex with no leading zeros, so protocol 255
            // appears as "pre parse 0xff: ...".
            String __preDate = "pre parse 0x"+Integer.toHexString(protocol)+": "+data;
            CustomLog.i("SesionsDataParser",__preDate);
            // Throws JSONException when the text is malformed or its top level is not an object,
            // for example a bare JSON array.
            __json = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
            showParseDataFailTips(protocol,data);
            // Returning here guarantees that every branch of the switch below works on a non-null
            // __json.
            return null;
        }
        // 2. 根据协议decode
        switch (protocol){
            case SesionsProtocol.PROTOCOL_REG_BY_MOBILE:{// 手机号注册处理返回数据
                try{
                    // "state" is the one required key in every branch: if it is missing or cannot
                    // be read as an int, the JSONException sends control to the catch and the
                    // whole result is null.
                    int _state = __json.getInt("state");
                    RegistByMobileSeseionData _sdata = new RegistByMobileSeseionData(_state);
                    // __result is assigned before the optional fields are read. The catch resets
                    // it to null, so a half-filled object never escapes.
                    __result = _sdata;
                    // Optional fields follow the same pattern throughout: when the key is absent
                    // the setter is simply not called, and the field keeps whatever default the
                    // data class gives it.
                    if(__json.has("otherTips")){
                        _sdata.set_otherTips(__json.getString("otherTips"));
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    showParseDataUnCompleteTips(protocol,data);
                    __result = null;
                }
            }break;
            case SesionsProtocol.PROTOCOL_REG_BY_EMAIL:{// 邮箱注册处理返回数据
                try{
                    int _state = __json.getInt("state");
                    RegistByEmailSeseionData _sdata = new RegistByEmailSeseionData(_state);
                    __result = _sdata;
                    // The server's key is "add", and it is stored through set_address.
                    if(__json.has("add")){
                        _sdata.set_address(__json.getString("add"));
                    }
                    if(__json.has("otherTips")){
                        _sdata.set_otherTips(__json.getString("otherTips"));
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    showParseDataUnCompleteTips(protocol,data);
                    __result = null;
                }
            }break;
            // Unlike PROTOCOL_LOGIN, this branch also reads uid and the two bind flags. Their
            // absence is only logged through missPropertyLog and does not fail the parse, so the
            // object is still returned.
            case SesionsProtocol.PROTOCOL_LOGIN_WX:{// 登陆授权数据
                try{
                    int _state = __json.getInt("state");
                    LoginAuthInfoSeseionData _sdata = new LoginAuthInfoSeseionData(_state);
                    __result = _sdata;
                    if(__json.has("token")){
                        _sdata.set_token(__json.getString("token"));;
                    }
                    if(__json.has("otherTips")){
                        _sdata.set_otherTips(__json.getString("otherTips"));
                    }
                    if(__json.has("rate")){
                        _sdata.set_rate(__json.getString("rate"));;
                    }
                    if(__json.has("rateName")){
                        _sdata.set_rateName(__json.getString("rateName"));
                    }
                    if(__json.has("nickName")){
                        _sdata.set_nickName(__json.getString("nickName"));
                    }
                    if(__json.has("imgUrl")){
                        _sdata.set_imgUrl(__json.getString("imgUrl"));
                    }
                    // For this protocol, missing uid, emailBind and mobBind produce a log line
                    // each. The earlier fields stay silent when absent.
                    if(__json.has("uid")){
                        _sdata.set_uid(__json.getString("uid"));
                    }else{
                        missPropertyLog(TAG,"uid",protocol);
                    }
                    if(__json.has("emailBind")){
                        _sdata.set_emailBind(__json.getString("emailBind"));;
                    }else{
                        missPropertyLog(TAG,"emailBind",protocol);
                    }
                    if(__json.has("mobBind")){
                        _sdata.set_mobBind(__json.getString("mobBind"));
                    }else{
                        missPropertyLog(TAG,"mobBind",protocol);
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    showParseDataUnCompleteTips(protocol,data);
                    __result = null;
                }
            }break;
            // Reads the same first six optional keys as the WX login branch. It has no uid or
            // bind-status fields and does no missing-property logging.
            case SesionsProtocol.PROTOCOL_LOGIN:{// 普通登陆数据
                try{
                    int _state = __json.getInt("state");
                    LoginInfoSeseionData _sdata = new LoginInfoSeseionData(_state);
                    __result = _sdata;
                    if(__json.has("token")){
                        _sdata.set_token(__json.getString("token"));;
                    }
                    if(__json.has("otherTips")){
                        _sdata.set_otherTips(__json.getString("otherTips"));
                    }
                    if(__json.has("rate")){
                        _sdata.set_rate(__json.getString("rate"));;
                    }
                    if(__json.has("rateName")){
                        _sdata.set_rateName(__json.getString("rateName"));
                    }
                    if(__json.has("nickName")){
                        _sdata.set_nickName(__json.getString("nickName"));
                    }
                    if(__json.has("imgUrl")){
                        _sdata.set_imgUrl(__json.getString("imgUrl"));
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    showParseDataUnCompleteTips(protocol,data);
                    __result = null;
                }
            }break;

            // Only the state and an optional token are carried back.
            case SesionsProtocol.PROTOCOL_GET_TOKEN:{// 获取token
                try{
                    int _state = __json.getInt("state");
                    GetTokenSeseionData _sdata = new GetTokenSeseionData(_state);
                    __result = _sdata;
                    if(__json.has("token")){
                        _sdata.set_token(__json.getString("token"));
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    showParseDataUnCompleteTips(protocol,data);
                    __result = null;
                }
            }break;
            // This case is matched by a literal code rather than a SesionsProtocol constant. It
            // reads rate, rateName and otherTips, all optional.
            case 0xFA01:{// 注册卡注册
                try{
                    int _state = __json.getInt("state");
                    RegistCardSeseionData _sdata = new RegistCardSeseionData(_state);
                    __result = _sdata;
                    if(__json.has("rate")){
                        _sdata.set_rate(__json.getString("rate"));
                    }
                    if(__json.has("rateName")){
                        _sdata.set_rateName(__json.getString("rateName"));
                    }
                    if(__json.has("otherTips")){
                        _sdata.set_otherTips(__json.getString("otherTips"));
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    showParseDataUnCompleteTips(protocol,data);
                    __result = null;
                }
            }break;

            // Nine protocols whose responses share one shape fall through to a single branch that
            // builds a base ServerReturnOrgData holding state and an optional resultTips. A new
            // protocol with the same response shape only needs another case label here.
            case SesionsProtocol.PROTOCOL_MODIFY_PW:
            case SesionsProtocol.PROTOCOL_MODIFY_USER_INFO:
            case SesionsProtocol.PROTOCOL_CHECKING_REGIST_EMAIL_ACCOUNT:
            case SesionsProtocol.PROTOCOL_AUTHORIZTION_GET_MOB_VERIFY_CODE:
            case SesionsProtocol.PROTOCOL_GET_VERIFY_CODE:
            case SesionsProtocol.PROTOCOL_CHECK_MOBILE_NUM:
            case SesionsProtocol.PROTOCOL_CHECK_VERIFY_CODE:
            case SesionsProtocol.PROTOCOL_ADD_COLLECTION:
            case SesionsProtocol.PROTOCOL_DEL_COLLECTION:
            {// 通用处理的api 服务器返回的基本结构都是一样的
                try{
                    int _state = __json.getInt("state");
                    ServerReturnOrgData _sdata = new ServerReturnOrgData(_state);
                    __result = _sdata;
                    if(__json.has("resultTips")){
                        _sdata.set_resultTips(__json.getString("resultTips"));
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    showParseDataUnCompleteTips(protocol,data);
                    __result = null;
                }
            }break;

            // Both bind flags are optional, but each one that is missing gets its own log line
            // naming the key and the protocol.
            case SesionsProtocol.PROTOCOL_CHECK_AUTHORIZTION_USER_BIND_STATUS:{// 查询手机号或邮箱的绑定状态
                try{
                    int _state = __json.getInt("state");
                    AuthorizationCheckMobOrEmailBindStatusSeseionData _sdata = new AuthorizationCheckMobOrEmailBindStatusSeseionData(_state);
                    __result = _sdata;
                    if(__json.has("emailBind")){
                        _sdata.set_emailBind(__json.getString("emailBind"));
                    }else{
                        missPropertyLog(TAG,"emailBind",protocol);
                    }
                    if(__json.has("mobBind")){
                        _sdata.set_mobBind(__json.getString("mobBind"));
                    }else{
                        missPropertyLog(TAG,"mobBind",protocol);
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    showParseDataUnCompleteTips(protocol,data);
                    __result = null;
                }
            }break;
            // Each of the three optional keys logs through missPropertyLog when absent. The result
            // is still returned with the field unset.
            case SesionsProtocol.PROTOCOL_AUTHORIZTION_USER_BIND_MOB:
            {// 绑定手机号
                try{
                    int _state = __json.getInt("state");
                    AuthorizationBindMobSeseionData _sdata = new AuthorizationBindMobSeseionData(_state);
                    __result = _sdata;
                    if(__json.has("resultTips")){
                        _sdata.set_resultTips(__json.getString("resultTips"));
                    }else{
                        missPropertyLog(TAG,"resultTips",protocol);
                    }
                    if(__json.has("rate")){
                        _sdata.set_rate(__json.getString("rate"));
                    }else{
                        missPropertyLog(TAG,"rate",protocol);
                    }
                    if(__json.has("rateName")){
                        _sdata.set_rateName(__json.getString("rateName"));
                    }else{
                        missPropertyLog(TAG,"rateName",protocol);
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    showParseDataUnCompleteTips(protocol,data);
                    __result = null;
                }
            }break;
            // Reads resultTips and the "add" key, which is stored as the address. Each key that is
            // missing is logged but does not fail the parse.
            case SesionsProtocol.PROTOCOL_AUTHORIZTION_USER_BIND_EMAIL:
            {// 绑定邮箱
                try{
                    int _state = __json.getInt("state");
                    AuthorizationBindEmailSeseionData _sdata = new AuthorizationBindEmailSeseionData(_state);
                    __result = _sdata;
                    if(__json.has("resultTips")){
                        _sdata.set_resultTips(__json.getString("resultTips"));
                    }else{
                        missPropertyLog(TAG,"resultTips",protocol);
                    }
                    if(__json.has("add")){
                        _sdata.set_address(__json.getString("add"));
                    }else{
                        missPropertyLog(TAG,"add",protocol);
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    showParseDataUnCompleteTips(protocol,data);
                    __result = null;
                }
            }break;

            // 视频列表 用一样的数据封装
            case SesionsProtocol.PROTOCOL_GET_SONG_LIST_DATA:
            case SesionsProtocol.PROTOCOL_GET_STORY_LIST_DATA:
            case SesionsProtocol.PROTOCOL_GET_DAIDAI_LIST_DATA:
            case SesionsProtocol.PROTOCOL_GET_ZT_LIST_DATA:
            case SesionsProtocol.PROTOCOL_SEARCHING:
            {
                // Five list protocols share this branch and the NormalVideoListSeseionData
                // wrapper, so they all return the same item format.
                try{
                    int _state = __json.getInt("state");
                    NormalVideoListSeseionData _sdata = new NormalVideoListSeseionData(_state);
                    __result = _sdata;
                    // The batch size is optional and is written straight into a public field
                    // rather than through a setter.
                    if(__json.has("dataNumsPerBatch")){
                        _sdata.dataNumsPerBatch = __json.getInt("dataNumsPerBatch");
                    }
                    // The list is created only when "resData" exists. A present but empty array
                    // gives an empty list, while an absent key leaves the field at its class
                    // default.
                    if(__json.has("resData")){
                        _sdata.resData = new ArrayList<VideoInfo>();
                        JSONArray _arr = __json.getJSONArray("resData");
                        // Each item strictly needs all six keys. If one item of three lacks, say,
                        // "iconUrl", the JSONException discards the whole response, and the
                        // already-parsed items with it, instead of skipping that item.
                        for(int i = 0;i < _arr.length();i++){
                            // Also throws if an array element is not a JSON object, with the same
                            // all-or-nothing effect.
                            JSONObject _obj = _arr.getJSONObject(i);
                            VideoInfo _one = new VideoInfo();

                            _one.id = _obj.getInt("id");
                            _one.name = _obj.getString("name");
                            _one.iconUrl = _obj.getString("iconUrl");
                            _one.resRate = _obj.getString("resRate");
                            _one.rateName = _obj.getString("rateName");
                            _one.resUrl = _obj.getString("resUrl");

                            _sdata.resData.add(_one);
                        }
                    }

                }catch (JSONException e){
                    e.printStackTrace();
                    showParseDataUnCompleteTips(protocol,data);
                    __result = null;
                }
            }break;
            // Item parsing is identical to the normal video list, but this branch reads no
            // "dataNumsPerBatch".
            case SesionsProtocol.PROTOCOL_GET_ADVICE_VIDEOS:
            {// 推荐视频列表
                try{
                    int _state = __json.getInt("state");
                    AdviceVideoListSeseionData _sdata = new AdviceVideoListSeseionData(_state);
                    __result = _sdata;
                    if(__json.has("resData")){
                        _sdata.resData = new ArrayList<VideoInfo>();
                        JSONArray _arr = __json.getJSONArray("resData");
                        for(int i = 0;i < _arr.length();i++){
                            JSONObject _obj = _arr.getJSONObject(i);
                            VideoInfo _one = new VideoInfo();

                            _one.id = _obj.getInt("id");
                            _one.name = _obj.getString("name");
                            _one.iconUrl = _obj.getString("iconUrl");
                            _one.resRate = _obj.getString("resRate");
                            _one.rateName = _obj.getString("rateName");
                            _one.resUrl = _obj.getString("resUrl");

                            _sdata.resData.add(_one);
                        }
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    showParseDataUnCompleteTips(protocol,data);
                    __result = null;
                }
            }break;
            // Items here need only id, name and iconUrl. A missing one of these fails the whole
            // response.
            case SesionsProtocol.PROTOCOL_GET_ZT_NAME_LIST:
            {// ZT名称列表
                try{
                    int _state = __json.getInt("state");
                    ZTNameListSeseionData _sdata = new ZTNameListSeseionData(_state);
                    __result = _sdata;
                    if(__json.has("resData")){
                        _sdata.resData = new ArrayList<ZTInfo>();
                        JSONArray _arr = __json.getJSONArray("resData");
                        for(int i = 0;i < _arr.length();i++){
                            JSONObject _obj = _arr.getJSONObject(i);
                            ZTInfo _one = new ZTInfo();

                            _one.id = _obj.getInt("id");
                            _one.name = _obj.getString("name");
                            _one.iconUrl = _obj.getString("iconUrl");

                            _sdata.resData.add(_one);
                        }
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    showParseDataUnCompleteTips(protocol,data);
                    __result = null;
                }
            }break;

            // CollectionInfo items require the same six keys as VideoInfo items. One incomplete
            // entry nulls the whole result.
            case SesionsProtocol.PROTOCOL_GET_COLLECTIONS:
            {// 收藏列表
                try{
                    int _state = __json.getInt("state");
                    CollectionsSeseionData _sdata = new CollectionsSeseionData(_state);
                    __result = _sdata;
                    if(__json.has("resData")){
                        _sdata.resData = new ArrayList<CollectionInfo>();
                        JSONArray _arr = __json.getJSONArray("resData");
                        for(int i = 0;i < _arr.length();i++){
                            JSONObject _obj = _arr.getJSONObject(i);
                            CollectionInfo _one = new CollectionInfo();

                            _one.id = _obj.getInt("id");
                            _one.name = _obj.getString("name");
                            _one.iconUrl = _obj.getString("iconUrl");
                            _one.resRate = _obj.getString("resRate");
                            _one.rateName = _obj.getString("rateName");
                            _one.resUrl = _obj.getString("resUrl");

                            _sdata.resData.add(_one);
                        }
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    showParseDataUnCompleteTips(protocol,data);
                    __result = null;
                }
            }break;

            // All three version fields are optional. A response carrying only "state" still yields
            // a CheckVersionSeseionData.
            case SesionsProtocol.PROTOCOL_CHECK_VERSION:
            {// 版本检查
                try{
                    int _state = __json.getInt("state");
                    CheckVersionSeseionData _sdata = new CheckVersionSeseionData(_state);
                    __result = _sdata;
                    if(__json.has("version")){
                        _sdata.set_version(__json.getString("version"));
                    }
                    if(__json.has("customTips")){
                        _sdata.set_customTips(__json.getString("customTips"));
                    }
                    if(__json.has("linkUrl")){
                        _sdata.set_linkUrl(__json.getString("linkUrl"));
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    showParseDataUnCompleteTips(protocol,data);
                    __result = null;
                }
            }break;
            // "userInfo" itself is optional, but once present all six of its keys are required.
            // Here "sex" is read as an int, while the other five are read as strings.
            case SesionsProtocol.PROTOCOL_GET_USER_INFO:
            {// 用户信息
                try{
                    int _state = __json.getInt("state");
                    UserInfoSeseionData _sdata = new UserInfoSeseionData(_state);
                    __result = _sdata;
                    if(__json.has("userInfo")){
                        // These values are written into public fields on the session object
                        // itself, not into a nested object.
                        JSONObject _obj = __json.getJSONObject("userInfo");
                        _sdata.birthday = _obj.getString("birthday");
                        _sdata.nickName = _obj.getString("nickName");
                        _sdata.rate = _obj.getString("rate");
                        _sdata.rateName = _obj.getString("rateName");
                        _sdata.registTime = _obj.getString("registTime");
                        _sdata.sex = _obj.getInt("sex");
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    showParseDataUnCompleteTips(protocol,data);
                    __result = null;
                }
            }break;
            // The categories go into a field spelled "categotys". Each entry needs both "id" and
            // "name".
            case SesionsProtocol.PROTOCOL_GET_SEARCHING_CATEGORY:
            {// 搜索分类
                try{
                    int _state = __json.getInt("state");
                    SearchingCategoryInfoSeseionData _sdata = new SearchingCategoryInfoSeseionData(_state);
                    __result = _sdata;
                    if(__json.has("category")){
                        _sdata.categotys = new ArrayList<SearchingCategoryInfo>();
                        JSONArray _arr = __json.getJSONArray("category");
                        for(int i = 0;i < _arr.length();i++){
                            JSONObject _obj =  _arr.getJSONObject(i);
                            SearchingCategoryInfo _categotyInfo = new SearchingCategoryInfo();

                            _categotyInfo.id = _obj.getInt("id");
                            _categotyInfo.name = _obj.getString("name");

                            _sdata.categotys.add(_categotyInfo);
                        }
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    showParseDataUnCompleteTips(protocol,data);
                    __result = null;
                }
            }break;
            // The server's array key here is "appData", not "resData", and each item needs id,
            // name, iconUrl and linkUrl.
            case SesionsProtocol.PROTOCOL_GET_APPS:
            {// 应用列表
                try{
                    int _state = __json.getInt("state");
                    AppsSeseionData _sdata = new AppsSeseionData(_state);
                    __result = _sdata;
                    if(__json.has("dataNumsPerBatch")){
                        _sdata.dataNumsPerBatch = __json.getInt("dataNumsPerBatch");
                    }
                    if(__json.has("appData")){
                        _sdata.appsData = new ArrayList<AppsInfo>();
                        JSONArray _arr = __json.getJSONArray("appData");
                        for(int i = 0;i < _arr.length();i++){
                            JSONObject _obj = _arr.getJSONObject(i);
                            AppsInfo _appInfo = new AppsInfo();
                            _appInfo.id = _obj.getInt("id");
                            _appInfo.name = _obj.getString("name");
                            _appInfo.iconUrl = _obj.getString("iconUrl");
                            _appInfo.linkUrl = _obj.getString("linkUrl");

                            _sdata.appsData.add(_appInfo);
                        }
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    showParseDataUnCompleteTips(protocol,data);
                    __result = null;
                }
            }break;
            // App, song and story categories share one two-level shape: top-level groups with a
            // title, each holding child entries.
            case SesionsProtocol.PROTOCOL_GET_APPS_CATEGORY:
                case SesionsProtocol.PROTOCOL_GET_SONG_CATEGORY:
                case SesionsProtocol.PROTOCOL_GET_STORY_CATEGORY:
            {// 应用分类
                try{
                    int _state = __json.getInt("state");
                    AppsCategorySeseionData _sdata = new AppsCategorySeseionData(_state);
                    __result = _sdata;
                    if(__json.has("category")){
                        _sdata.groups = new ArrayList<AppCategoryGroupSeseionData>();
                        JSONArray _arr = __json.getJSONArray("category");
                        for(int i = 0;i < _arr.length();i++){
                            JSONObject _obj = _arr.getJSONObject(i);
                            AppCategoryGroupSeseionData _groups = new AppCategoryGroupSeseionData();
                            // items and itemsId are parallel lists filled in the same loop, so
                            // index j in both refers to the same child. Code that edits one list
                            // must keep them aligned.
                            _groups.items = new ArrayList<String>();
                            _groups.itemsId = new ArrayList<String>();
                            // Although "category" is optional, each group inside it must have
                            // "className" and "childs". One group without children fails the whole
                            // response.
                            _groups.titleStr = _obj.getString("className");
                            // 处理第二层
                            JSONArray _arr2 = _obj.getJSONArray("childs");
                            for(int j = 0;j < _arr2.length();j++){
                                JSONObject _obj2 = _arr2.getJSONObject(j);
                                _groups.items.add(_obj2.getString("name"));
                                // Child ids are stored as Strings through getString, unlike the
                                // int ids in the other item types.
                                _groups.itemsId.add(_obj2.getString("id"));
                            }
                            _sdata.groups.add(_groups);
                        }
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    showParseDataUnCompleteTips(protocol,data);
                    __result = null;
                }
            }break;
            // Any protocol without a case, including any newly added SesionsProtocol constant,
            // ends here. It is logged, and __result stays null.
            default:{
                showUnknowProtocolTips(protocol,data);
            }break;
        }
        // Either the fully built object or null. No branch returns a partially parsed result.
        return __result;
    }
    /**
     * Used when the payload is not valid JSON. The protocol is printed in hex after "0x", followed
     * by the raw payload.
     */
    private void showParseDataFailTips(int cmd,String data){
        CustomLog.e("SesionsDataParser", "无法解释服务器传送的数据:0x"+Integer.toHexString(cmd)+"\n\n"+data);
    }
    /**
     * Used when a branch's required key is missing or of the wrong type. The full payload is
     * dumped so the server response can be inspected.
     */
    private void showParseDataUnCompleteTips(int cmd,String data){
        CustomLog.e("SesionsDataParser", "服务器传送的数据不完整,缺少必备数据:0x"+Integer.toHexString(cmd)+"\n\n"+data);
    }
    /**
     * Reached only from the default case. The payload was valid JSON, but the protocol code
     * matched no branch.
     */
    private void showUnknowProtocolTips(int cmd,String data){
        CustomLog.e("SesionsDataParser", "无法识别的协议:0x"+Integer.toHexString(cmd)+"\n\n"+data);
    }
    /**
     * Logs under the caller-supplied tag and prints the protocol in hex without the "0x" prefix
     * the other helpers add, so 0x1f appears as "1f".
     */
    private void missPropertyLog(String tag,String s,int cmd){
        CustomLog.e(tag,"协议："+Integer.toHexString(cmd)+"缺少属性："+s);
    }
}
