/*
 * Handles a tap on a video's collect button. With no network, or with no logged-in account, it
 * only shows a toast. Otherwise it adds the video to, or removes it from, the current user's
 * remote collection through CollectionsRemoteManager. AppRunningStateManager supplies the network
 * state, the login status and the account name.
 */
package com.a1248e.GoldEduVideoPlatform.utils;

import android.widget.Toast;

import com.a1248e.GoldEduVideoPlatform.managers.AppRunningStateManager;
import com.a1248e.GoldEduVideoPlatform.managers.CollectionsRemoteManager;
import com.a1248e.GoldEduVideoPlatform.managers.GlobalPublicMethordManager;

public class Lj_SetCollectClick {

    private static Lj_SetCollectClick _instance;
    private static Boolean _createBool;
    public void Lj_SetCollectClick(){
        if(_createBool){
            throw new IllegalArgumentException("Lj_SetCollectClick is singleton");
        }
    }
    /**
     * Returns one shared instance, which is created on the first call.
     */
    public static Lj_SetCollectClick getInstance(){
        if(null == _instance){
            _createBool = false;
            _instance = new Lj_SetCollectClick();
            _createBool = true;
        }
        return _instance;
    }

    //收藏
    // 参数：$_id  视频条目的ID，$_isCollect   判断当前收藏是否为真（为收藏或者取消） ，$_collectionName 收藏名称

    public void onCollectClick(int $_id,Boolean $_isCollect,String $_collectionName) {

        // Network is checked before login, so a user who is both offline and logged out sees only
        // the network toast.
        if(!AppRunningStateManager.getInstance().get_isNetworkAvaliable()){
            GlobalPublicMethordManager.getInstance().toast("请打开网络", Toast.LENGTH_SHORT);
        }else{
            if(AppRunningStateManager.getInstance().get_isLogined()){
                //判断当前收藏是否为真
                String __userName=AppRunningStateManager.getInstance().get_currentLoginAccount().un;
                // Unboxes the Boolean, so a null $_isCollect throws NullPointerException. True adds
                // the collection, false removes it.
                if($_isCollect==true){
                    //若是，则收藏，交给CollectionsRemoteManager调用addOneCollection方法
                    CollectionsRemoteManager.getInstance().addOneCollection(__userName, $_id, $_collectionName);
                }else{//若否，则取消收藏，交给CollectionsRemoteManager调用delOneCollection方法
                    // Removal passes only the user name and the id, so $_collectionName plays no
                    // part on this path.
                    CollectionsRemoteManager.getInstance().delOneCollection(__userName, $_id);
                }

            }else{
                GlobalPublicMethordManager.getInstance().toast("登录后才可以收藏哦！", Toast.LENGTH_SHORT);
            }
        }
    }
}
