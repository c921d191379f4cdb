/*
 * Click callbacks from list rows, each given the tapped row's position.
 */
package com.a1248e.GoldEduVideoPlatform.callback;

/**
 * adapter回调函数
 */

public interface Lj_AdapterCallBackMain {
    void onCollectClickCallBack(int position);          //参数为position
    void onDownloadClickCallBack(int position);
}
