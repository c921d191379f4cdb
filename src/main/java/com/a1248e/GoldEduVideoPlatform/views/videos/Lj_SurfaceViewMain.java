/*
 * SurfaceView that forwards surface creation and destruction to a Lj_SurfaceViewCallBackMain
 * registered through onGetCallBack; size changes are ignored.
 */
package com.a1248e.GoldEduVideoPlatform.views.videos;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.a1248e.GoldEduVideoPlatform.callback.Lj_SurfaceViewCallBackMain;

/**
 * 播放器画面，surface创建/销毁时通知回调。
 */
public class Lj_SurfaceViewMain extends SurfaceView {
    public Lj_SurfaceViewMain(Context context) {
        super(context);
    }

    public Lj_SurfaceViewMain(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Lj_SurfaceViewMain(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Each call adds another holder callback, so after two calls both callbacks fire on every
     * event.
     */
    public void onGetCallBack(final Lj_SurfaceViewCallBackMain $_callBack) {
        getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // The surface exists from this point until surfaceDestroyed, so users of the
                // holder can draw on it in that window.
                $_callBack.onCallCreat();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // The surface is gone once this returns, so the callback must stop using it here.
                $_callBack.onCallDestroyed();
            }
        });
    }
}
