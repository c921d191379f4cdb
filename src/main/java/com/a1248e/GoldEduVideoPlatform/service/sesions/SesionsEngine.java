/*
 * Sends every server request of the app through one shared Volley queue. getInstance gives the
 * single engine, and init must run once with a Context first; until then submit and cancel do
 * nothing and getQueue returns null. submit adds the common arguments, picks the server page from
 * the protocol code, logs the request with secrets masked and queues the request that Connector
 * builds. The reply comes back through ISesionsCallback, and cancel drops queued requests by tag.
 */
package com.a1248e.GoldEduVideoPlatform.service.sesions;

import android.content.Context;

import com.a1248e.GoldEduVideoPlatform.R;
import com.a1248e.GoldEduVideoPlatform.dataStruc.sesions.SesionsOrgData;
import com.a1248e.GoldEduVideoPlatform.managers.AppRunningStateManager;
import com.a1248e.GoldEduVideoPlatform.managers.ResourcesManager;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds the one Volley request queue that submit adds to and cancel removes from. The image
 * loaders of lists and the player share it through getQueue instead of starting queues of their own.
 */
public class SesionsEngine {

    /**
     * Null until init runs, and init sets it at most once, so this stays the only queue for as
     * long as the engine exists.
     */
    private RequestQueue _engine;

    /**
     * The single engine, created on the first getInstance call.
     */
    private static SesionsEngine _instance;
    /**
     * True only while getInstance runs the constructor, so any other call of the public
     * constructor sees false and throws.
     */
    private static Boolean _constructorSwicher=false;

    //构造
    public SesionsEngine(){
        if(!_constructorSwicher) throw new IllegalArgumentException("SesionsEngine is  singleton!!!");
        _engine=null;
    }

    //获取实例
    public static SesionsEngine getInstance(){
        // Only the first call creates the engine, and every later call returns that same object.
        if(_instance==null){
            _constructorSwicher=true;
            _instance=new SesionsEngine();
            _constructorSwicher=false;
        }
        return _instance;
    }

    //初始化（必须首先调用）
    public void init(Context context){
        // Only the first call creates the queue. Later calls, even with another Context, keep the
        // first queue.
        if(_engine==null)
            _engine= Volley.newRequestQueue(context);
    }

    //共用的请求队列（init之前为null）
    public RequestQueue getQueue(){
        return _engine;
    }

    //提交网络请求
    //类型、标签、会话号、请求协议（详见SesionsProtocol）、POST参数、返回监听者、标记数据
    public void submit(int connectingType,String tag,int sesionNumber,int protocol,
                       HashMap<String,String> postArgs, ISesionsCallback callBack,Object markedData){
        // Before init the request is dropped silently, and the callback is never called.
        if(_engine!=null){
            // A given map is used as it is, so the caller's own map also gains the three common
            // entries below. A null map is replaced by a fresh one.
            HashMap<String,String> _args=postArgs!=null?postArgs:new HashMap<String, String>();
            // The protocol code is sent as lowercase hex with a 0x prefix: PROTOCOL_LOGIN (0x1000)
            // becomes "0x1000" and PROTOCOL_GET_VERIFY_CODE (0xC001) becomes "0xc001". These puts
            // overwrite any caller entries that have the same keys.
            _args.put("action",("0x"+Integer.toHexString(protocol)));
            _args.put("appVersion", ResourcesManager.getInstance().getString(R.string.app_version_for_server));
            _args.put("token", AppRunningStateManager.getInstance().get_sesionsToken());
            // Logging runs after the common arguments are added, so the log shows the full set
            // that is sent.
            printRequest(protocol,_args);

            String _url;
            // Several protocols share one page. Any code without a case here, such as
            // PROTOCOL_GET_TOKEN or PROTOCOL_CHECK_VERIFY_CODE, falls to the default and is posted
            // to the same page as login.
            switch (protocol){
                case SesionsProtocol.PROTOCOL_LOGIN:
                    _url=SesionsRulls.THIS_APP_SERVER_URL+SesionsRulls.ASP_0;
                    break;
                case SesionsProtocol.PROTOCOL_REG_BY_EMAIL:
                case SesionsProtocol.PROTOCOL_REG_BY_MOBILE:
                    _url=SesionsRulls.THIS_APP_SERVER_URL+SesionsRulls.ASP_1;
                    break;
                case SesionsProtocol.PROTOCOL_GET_USER_INFO:
                    _url=SesionsRulls.THIS_APP_SERVER_URL+SesionsRulls.ASP_0;
                    break;
                case SesionsProtocol.PROTOCOL_MODIFY_PW:
                case SesionsProtocol.PROTOCOL_MODIFY_USER_INFO:
                    _url=SesionsRulls.THIS_APP_SERVER_URL+SesionsRulls.ASP_7;
                    break;
                case SesionsProtocol.PROTOCOL_GET_APPS:
                    _url=SesionsRulls.THIS_APP_SERVER_URL+SesionsRulls.ASP_5;
                    break;
                case SesionsProtocol.PROTOCOL_ADD_COLLECTION:
                case SesionsProtocol.PROTOCOL_DEL_COLLECTION:
                case SesionsProtocol.PROTOCOL_GET_COLLECTIONS:
                    _url=SesionsRulls.THIS_APP_SERVER_URL+SesionsRulls.ASP_4;
                    break;
				case SesionsProtocol.PROTOCOL_GET_VERIFY_CODE:
                    _url=SesionsRulls.THIS_APP_SERVER_URL+SesionsRulls.ASP_9;
                    break;
                case SesionsProtocol.PROTOCOL_REG_CARD:
					_url=SesionsRulls.THIS_APP_SERVER_URL+SesionsRulls.ASP_8;
                    break;
				case SesionsProtocol.PROTOCOL_GET_SONG_CATEGORY:
				case SesionsProtocol.PROTOCOL_GET_STORY_CATEGORY:
				case SesionsProtocol.PROTOCOL_GET_APPS_CATEGORY:
                case SesionsProtocol.PROTOCOL_GET_ZT_NAME_LIST:
                case SesionsProtocol.PROTOCOL_GET_SEARCHING_CATEGORY:
					_url=SesionsRulls.THIS_APP_SERVER_URL+SesionsRulls.ASP_6;
					break;
				
                case SesionsProtocol.PROTOCOL_GET_SONG_LIST_DATA:
                    _url=SesionsRulls.THIS_APP_SERVER_URL+SesionsRulls.ASP_10;
                    break;
                case SesionsProtocol.PROTOCOL_GET_STORY_LIST_DATA:
                    _url=SesionsRulls.THIS_APP_SERVER_URL+SesionsRulls.ASP_11;
                    break;
                case SesionsProtocol.PROTOCOL_GET_DAIDAI_LIST_DATA:
                    _url=SesionsRulls.THIS_APP_SERVER_URL+SesionsRulls.ASP_12;
                    break;
                    //===========================================================WX
                case SesionsProtocol.PROTOCOL_CHECK_AUTHORIZTION_USER_BIND_STATUS:
                    _url=SesionsRulls.THIS_APP_SERVER_URL+SesionsRulls.ASP_0_2;
                    break;
                case SesionsProtocol.PROTOCOL_LOGIN_WX:
                    // Only WeChat login uses the second base, which ends in API/ instead of APP/.
                    _url=SesionsRulls.THIS_APP_SERVER_URL2+SesionsRulls.ASP_0_1;
                    break;
                case SesionsProtocol.PROTOCOL_AUTHORIZTION_USER_BIND_MOB:
                    _url=SesionsRulls.THIS_APP_SERVER_URL+SesionsRulls.ASP_0_3;
                    break;
                case SesionsProtocol.PROTOCOL_AUTHORIZTION_USER_BIND_EMAIL:
                    _url=SesionsRulls.THIS_APP_SERVER_URL+SesionsRulls.ASP_0_4;
                    break;
                case SesionsProtocol.PROTOCOL_AUTHORIZTION_GET_MOB_VERIFY_CODE:
                    _url=SesionsRulls.THIS_APP_SERVER_URL+SesionsRulls.ASP_0_5;
                    break;
                case SesionsProtocol.PROTOCOL_GET_ZT_LIST_DATA:
                    _url=SesionsRulls.THIS_APP_SERVER_URL+SesionsRulls.ASP_15;
                    break;
                case SesionsProtocol.PROTOCOL_CHECK_VERSION:
                    _url=SesionsRulls.THIS_APP_SERVER_URL+SesionsRulls.ASP_16;
                    break;
                case SesionsProtocol.PROTOCOL_GET_ADVICE_VIDEOS:
                    _url=SesionsRulls.THIS_APP_SERVER_URL+SesionsRulls.ASP_17;
                    break;
					
				case SesionsProtocol.PROTOCOL_SEARCHING:
                	_url=SesionsRulls.THIS_APP_SERVER_URL+SesionsRulls.ASP_13;
					break;
                default:
                    _url=SesionsRulls.THIS_APP_SERVER_URL+SesionsRulls.ASP_0;
                    break;
            }
            System.out.println("请求地址："+_url);

            // The token is read again and handed to Connector as well as being in the arguments.
            // Tag, session number, callback and markedData are passed straight through.
            Connector _connect=new Connector(connectingType,AppRunningStateManager.getInstance().get_sesionsToken(),tag,
                    sesionNumber,protocol,_url,_args,callBack,markedData);
            // Volley runs the request on its own threads, so submit returns at once without
            // waiting for the reply.
            _engine.add(_connect.get_request());
        }
    }

    //取消请求
    public void cancel(Object tag){
        // Volley's cancelAll removes pending requests whose tag is the same object (compared with
        // ==) as the argument.
        if(_engine!=null)
            _engine.cancelAll(tag);
    }

    //输出请求（token、密码与验证码不输出明文）
    private static final List<String> SECRET_ARGS=Arrays.asList("token","pw","opw","npw","code","verifyCode");
    /**
     * Prints one line to standard output: the protocol in hex, then each argument as [key: value].
     * Keys are matched against SECRET_ARGS exactly, case included.
     */
    private void printRequest(int protocol,HashMap<String,String> args){
        System.out.print("提交网络请求：0x"+Integer.toHexString(protocol)+"   参数如下：");
        Iterator<Map.Entry<String,String>> _it=args.entrySet().iterator();
        while (_it.hasNext()){
            Map.Entry<String, String> _e=_it.next();
            // The token, passwords and codes are masked. Every other argument is printed as is, in
            // HashMap order.
            String _value=SECRET_ARGS.contains(_e.getKey())?"***":_e.getValue();
            System.out.print("["+_e.getKey()+": "+_value+"]");
        }
        System.out.println("----end");
    }


    //SesionsEngine的响应接口声明
    public interface ISesionsCallback{
        /**
         * Receives the result of one submit call as SesionsOrgData.
         */
        void onSesionResponse(SesionsOrgData sesionsOrgData);
    }

}
