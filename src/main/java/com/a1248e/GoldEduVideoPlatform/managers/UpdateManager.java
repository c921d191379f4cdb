/*
 * Checks the server for a newer app version and reports the outcome as AppUpdateEvent posts on the
 * default EventBus: a new version, the same or an older version, or a failure. startCheckUpdate
 * sends the request with the platform and channel, guarded by _tryLinkingServer so only one check
 * is in flight. The callback compares the local version string with the server's through
 * matchTwoVersion. For a newer version it also shows a tips dialog, unless the check was automatic
 * and the user's setting is not 1. ResourcesManager must already hold a Context, since the
 * version, the channel and the default link come from string resources.
 */
package com.a1248e.GoldEduVideoPlatform.managers;

import com.a1248e.GoldEduVideoPlatform.R;
import com.a1248e.GoldEduVideoPlatform.dataStruc.AppUpdateInfoData;
import com.a1248e.GoldEduVideoPlatform.dataStruc.sesions.CheckVersionSeseionData;
import com.a1248e.GoldEduVideoPlatform.dataStruc.sesions.SesionsOrgData;
import com.a1248e.GoldEduVideoPlatform.events.AppUpdateEvent;
import com.a1248e.GoldEduVideoPlatform.service.sesions.SesionsConnectingType;
import com.a1248e.GoldEduVideoPlatform.service.sesions.SesionsEngine;
import com.a1248e.GoldEduVideoPlatform.service.sesions.SesionsProtocol;
import com.a1248e.GoldEduVideoPlatform.service.sesions.SesionsResultState;
import com.a1248e.GoldEduVideoPlatform.service.sesions.SesionsTag;
import com.a1248e.GoldEduVideoPlatform.utils.DateUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * checkUpdate
 * 该管理器与用户数据无关。
 * 其使用的所有sesion方法，为 pub类
 *
 * singleton
 *
 */
public class UpdateManager
{


    private static Boolean _constructorSwicher =false;//构造器开关
    private static UpdateManager _instance=null;
    //----------------------------------------------------
    private long _lastTimeGotAppUpdateInfo;
     /**
      * Holds AUTO_CHECK or USER_CHECK, taken from the latest startCheckUpdate call and read when
      * the reply arrives.
      */
     private int _currentCheckType;
    @SuppressWarnings("NullableProblems")
    public UpdateManager()
    {
        if(_constructorSwicher==false)
        {
            throw  new IllegalArgumentException("UpdateManager is  singleton!!!");
        }
        _tryLinkingServer=false;
    }

    static public UpdateManager getInstance()
    {
        if(_instance==null)
        {
            _constructorSwicher=true;
            _instance = new UpdateManager();
            _constructorSwicher=false;

        }

        return _instance;
    }

    // 是否处于检查更新的状态
    private boolean _tryLinkingServer;
    // -----------------------------------------------
    public static final int AUTO_CHECK=0; //静默检查，只有用户设定需要提示才提示
    public static final int USER_CHECK = 1; //用户行为，检查的结果具有即时性
    public void startCheckUpdate(int $_checkType)
    {
        // This is stored before the duplicate check, so a USER_CHECK made while an AUTO_CHECK is
        // pending makes that pending reply show its dialog.
        _currentCheckType=$_checkType;
        if(_tryLinkingServer)
        {
            System.out.println("正在检查版本更新，忽略重复的请求。");
        }else
        {
            if(AppRunningStateManager.getInstance().get_isNetworkAvaliable())
            {

                HashMap<String,String> __args = new HashMap<>();
                __args.put("platform","android");
                __args.put("channel",ResourcesManager.getInstance().getString(R.string.app_channel));

                // No marked data is passed, because the reply is not tied to any user.
                SesionsEngine.getInstance().submit(
                        SesionsConnectingType.NORMAL,
                        SesionsTag.CHECK_UPDATE_VERSION, 0, SesionsProtocol.PROTOCOL_CHECK_VERSION, __args, _checkResultHandler,null);
                _tryLinkingServer=true;

            }else
            {
                // With no network, CHECK_FAIL is posted at once.
                _tryLinkingServer=false;
                failHandler();
            }
        }
    }


    private void failHandler()
    {
        // The time is stamped on failure too.
        _lastTimeGotAppUpdateInfo = DateUtils.getRightnowToMinutes();
        //反馈事件-----------------------------------------------------------------
        AppUpdateEvent __event = new AppUpdateEvent(AppUpdateEvent.CHECK_FAIL);
        EventBus.getDefault().post(__event);
        System.out.println("检查更新失败");
    }

    //-----------------------------------------------------------
    private SesionsEngine.ISesionsCallback _checkResultHandler = new SesionsEngine.ISesionsCallback()
    {
        @Override
        public void onSesionResponse(SesionsOrgData $_resultState)
        {
            // Cleared on every reply, so a new check can be sent.
            _tryLinkingServer=false;

            switch ($_resultState.get_replyResult())
            {

                case SesionsResultState.REQUEST_SUCCECC:
                    CheckVersionSeseionData __returnData = (CheckVersionSeseionData)$_resultState.get_data();
                    switch (__returnData.get_state())
                    {
                        // Only state 1 is an answer; any other state is treated as a failure.
                        case 1:
                              _lastTimeGotAppUpdateInfo = DateUtils.getRightnowToMinutes();

                               // A result of 0 means the local version is lower than the server's;
                               // 1 (equal) and 2 (local higher) both count as up to date.
                               if( matchTwoVersion(ResourcesManager.getInstance().getString(R.string.app_version),__returnData.get_version())==0)
                               {
                                    //反馈事件-----------------------------------------------------------------
                                    AppUpdateEvent __event = new AppUpdateEvent(AppUpdateEvent.GOT_NEW_VERSION);
                                    __event.updateInfo = new AppUpdateInfoData();
                                   __event.updateInfo.latestVersion=__returnData.get_version();
                                   // Empty server text falls back to a built-in message, and an
                                   // empty link falls back to the channel website resource; a null
                                   // from the server is kept as it is.
                                   __event.updateInfo.customTips ="".equals(__returnData.get_customTips())?"发现新的版本可更新":__returnData.get_customTips();
                                   __event.updateInfo.linkUrl="".equals(__returnData.get_linkUrl())? ResourcesManager.getInstance().getString(R.string.app_channel_website):__returnData.get_linkUrl();
                                   // The event is posted whether or not the dialog appears.
                                   EventBus.getDefault().post(__event);
                                   // The dialog is shown for every USER_CHECK, and for an
                                   // AUTO_CHECK only when get_showUpdateTips returns 1.
                                   if(_currentCheckType==AUTO_CHECK&& AppRunningStateManager.getInstance().get_showUpdateTips()!=1)
                                   {
                                       System.out.println("发现新版本，但是用户不想知道！");
                                   }else
                                   {
                                       ActivitysManager.getInstance().showPositiveTips(
                                               "更新提示"
                                               ,
                                               __event.updateInfo.customTips,
                                               "去更新",
                                               __event.updateInfo.linkUrl);
                                   }
                               }else
                               {
                                   //反馈事件-----------------------------------------------------------------
                                   AppUpdateEvent __event = new AppUpdateEvent(AppUpdateEvent.GOT_SAME_OR_OLDER_VERSION);
                                   EventBus.getDefault().post(__event);
                                   System.out.println("app已是最新版");
                               }
                            break;
                        default:
                            System.out.println("未知的错误");
                            failHandler();
                    }
                    break;

                // The position of default before the other cases does not change matching; every
                // non-success result ends in failHandler.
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

    /**
     *
     * @return 返回版本0的大小 0,1,2   0最小
     */
    public  int  matchTwoVersion(String $_ver0, String $_ver1)
    {
        // Compares two dot-separated version strings part by part as integers; every part must
        // parse, or Integer.valueOf throws NumberFormatException.
        int __result=1;// 默认相等
        String __splitLabel= "\\.";
        String [] __strs0=$_ver0.split(__splitLabel);
        String [] __strs1 =$_ver1.split(__splitLabel);

        ArrayList<Integer> __nums0 =new ArrayList<Integer>();
        ArrayList<Integer> __nums1 =new ArrayList<Integer>();

        for (String __str : __strs0) {
            __nums0.add(Integer.valueOf(__str));
        }

        for (String __str : __strs1) {
            __nums1.add(Integer.valueOf(__str));
        }

        // The shorter list is padded with zeros, so 1.2 and 1.2.0 compare as equal.
        if(__nums0.size()!=__nums1.size())
        {//数组长度不一致，短的补0
            if(__nums0.size()>__nums1.size())
            {
                int __diff = __nums0.size()-__nums1.size();
                for(int __i=0;__i<__diff;__i++)
                {
                    __nums1.add(0);
                }
            }else
            {
                //__nums0.size()<__nums1.size()
                int __diff = __nums1.size()-__nums0.size();
                for(int __i=0;__i<__diff;__i++)
                {
                    __nums0.add(0);
                }
            }
        }

        // The first unequal part decides; for example, 1.10.0 against 1.9.3 gives 1 equal to 1,
        // then 10 greater than 9, so the result is 2.
        for(int __i=0;__i<__nums0.size();__i++)
        {
            if(__nums0.get(__i).equals(__nums1.get(__i)))
            {
                __result=1;
            }else
            {
                if(__nums0.get(__i)>__nums1.get(__i))
                {
                    __result=2;
                }else
                {
                    __result=0;
                }

                // Setting the index to the size ends the loop after this pass and keeps the
                // decided result; if every part is equal, the result stays 1.
                __i=__nums0.size();
                //已分出大小，结束比对
            }
        }
        return __result;

    }


}
