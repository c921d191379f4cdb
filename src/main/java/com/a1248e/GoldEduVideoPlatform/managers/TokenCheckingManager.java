/*
 * Asks the server for the current token of the logged-in account. If that token differs from the
 * one held locally, it broadcasts a token failure so the rest of the app can react to a login made
 * elsewhere. startCheck sends at most one request at a time, guarded by _tryLinkingServer, which
 * the response callback clears. The account name travels as marked data, so the callback can
 * confirm the answer still belongs to whoever is logged in when it arrives.
 */
package com.a1248e.GoldEduVideoPlatform.managers;

import com.a1248e.GoldEduVideoPlatform.dataStruc.sesions.GetTokenSeseionData;
import com.a1248e.GoldEduVideoPlatform.dataStruc.sesions.SesionsOrgData;
import com.a1248e.GoldEduVideoPlatform.service.sesions.SesionsConnectingType;
import com.a1248e.GoldEduVideoPlatform.service.sesions.SesionsEngine;
import com.a1248e.GoldEduVideoPlatform.service.sesions.SesionsProtocol;
import com.a1248e.GoldEduVideoPlatform.service.sesions.SesionsResultState;
import com.a1248e.GoldEduVideoPlatform.service.sesions.SesionsTag;

import java.util.HashMap;

/**
 * TokenCheckingManager
 * 该管理器与用户数据密切联系。
 * 其使用的所有sesion方法，为 in manager专属方法
 *
 * singleton
 *
 */
public class TokenCheckingManager
{


    private static Boolean _constructorSwicher =false;//构造器开关
    private static TokenCheckingManager _instance=null;
    //----------------------------------------------------
    private boolean _tryLinkingServer;
    @SuppressWarnings("NullableProblems")
    public TokenCheckingManager()
    {
        if(_constructorSwicher==false)
        {
            throw  new IllegalArgumentException("UpdateManager is  singleton!!!");
        }
        _tryLinkingServer=false;
    }

    static public TokenCheckingManager getInstance()
    {
        if(_instance==null)
        {
            _constructorSwicher=true;
            _instance = new TokenCheckingManager();
            _constructorSwicher=false;
        }

        return _instance;
    }

    // -----------------------------------------------
    public void startCheck()
    {
        // While a request is outstanding, further calls are dropped, not queued.
        if(_tryLinkingServer)
        {
            System.out.println("正在检查token，忽略重复的请求。");
        }else
        {
            if(AppRunningStateManager.getInstance().get_isNetworkAvaliable())
            {
                if(AppRunningStateManager.getInstance().get_isLogined())
                {//已经登录了，才检查
                    HashMap<String,String> __args = new HashMap<>();
                    // This expects get_currentLoginAccount to be non-null whenever get_isLogined
                    // is true.
                    __args.put("un",AppRunningStateManager.getInstance().get_currentLoginAccount().un);

                    //data为，返回后需要用的数据
                    HashMap<String,String> __markedData = (HashMap<String, String>) __args.clone();

                    SesionsEngine.getInstance().submit(
                            SesionsConnectingType.NORMAL,
                            SesionsTag.GET_TOKEN,
                            0,
                            SesionsProtocol.PROTOCOL_GET_TOKEN, __args, _checkResultHandler,__markedData);
                    // The flag is set only when a request was actually submitted; when not logged
                    // in, nothing is sent and the flag stays false.
                    _tryLinkingServer=true;
                }
            }else
            {
                // With no network, no request is sent and no failure is reported.
                _tryLinkingServer=false;
            }
        }
    }


    private void failHandler()
    {
        System.out.println("检查token失败");
    }

    //-----------------------------------------------------------
    private SesionsEngine.ISesionsCallback _checkResultHandler = new SesionsEngine.ISesionsCallback()
    {
        @Override
        public void onSesionResponse(SesionsOrgData $_resultState)
        {
            // Cleared first, on every result, so the next startCheck can send again.
            _tryLinkingServer=false;
            HashMap<String,String> __markedData = ( HashMap<String, String>)$_resultState.get_markedData();

            // The position of default among the cases does not affect matching; any result other
            // than the three named ones goes to failHandler.
            switch ($_resultState.get_replyResult())
            {

                case SesionsResultState.REQUEST_SUCCECC:
                    GetTokenSeseionData __returnData = (GetTokenSeseionData)$_resultState.get_data();
                    switch (__returnData.get_state())
                    {
                        // State 0 and any unknown state only log through failHandler; nothing else
                        // changes.
                        case 0:
                            failHandler();
                            break;
                        case 1:
                            // If the user logged out or switched account while the request was in
                            // flight, the answer is ignored; for example, a reply for account A
                            // after a switch to account B does nothing.
                            if(AppRunningStateManager.getInstance().get_isLogined()&&
                                    AppRunningStateManager.getInstance().get_currentLoginAccount().un.equals(__markedData.get("un")))
                            {//有登录，并且登录账户和监测的是同一个

                                 // Equal tokens mean this device still holds the current session;
                                 // a different server token means another login replaced it.
                                 if(__returnData.get_token().equals(AppRunningStateManager.getInstance().get_currentLoginAccount().token))
                                 {
                                     //token一致，属于正常，无需处理
                                     System.out.println("登录安全~");
                                 }else
                                 {
                                     System.out.println("别处登录了~~");
                                     GlobalPublicMethordManager.getInstance().boardcastTokenFail(__markedData.get("un"));
                                 }
                            }
                            break;
                        default:
                            System.out.println("未知的错误");
                            failHandler();
                    }
                    break;

                default:
                    System.out.println("REQUEST_FAIL");
                    failHandler();
                    break;
                case SesionsResultState.REQUEST_JSON_ERROR:
                    System.out.println("REQUEST_JSON_ERROR");
                    failHandler();
                    break;
                case SesionsResultState.REQUEST_TOKEN_NOT_MATCH:
                    failHandler();
                    break;
            }


        }
    };

}
