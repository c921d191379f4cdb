/*
 * Counts down a usage period with a TimerPro; when it reaches zero, a rest reminder toast is shown
 * through the stored Handler and a new full period starts. pause keeps the remaining seconds and
 * resume continues from them, while resume without an earlier pause starts over. init must supply
 * the Handler before any timeout, because tickTock posts to it.
 */
package com.a1248e.GoldEduVideoPlatform.managers;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.a1248e.GoldEduVideoPlatform.utils.TimerPro;

public class ProtectEyesTipsManager implements TimerPro.ITimerProListener {
    private static ProtectEyesTipsManager _instance = null;
    private static Boolean _constructorSwicher = false;
    private Context _c;
    private Handler _hd;

    private TimerPro _engine;
    private final int TOTAL_TIME = 1200;//20 minutes
    private int _leftTime = 0;
    private boolean _hasPause = false;
    public ProtectEyesTipsManager(){
        if (!_constructorSwicher) {
            throw new IllegalArgumentException("ProtectEyesTipsManager is  singleton!!!");
        }
    }
    public static ProtectEyesTipsManager getInstance() {

        if (_instance == null) {
            _constructorSwicher = true;
            _instance = new ProtectEyesTipsManager();
            _constructorSwicher = false;
        }
        return _instance;
    }
    public void init(Context $_c, Handler $_hd){
        _c = $_c;
        _hd = $_hd;
    }

    public void restart(){
        stopTimerAndRelease();
        // Stopping first ensures that only one TimerPro reports ticks at a time.
        createTimerAndStart(TOTAL_TIME);
        _hasPause = false;
    }
    public void resume(){
        if(_hasPause == true){
            _hasPause = false;
            System.out.println("继续上次剩余护眼提示时间（秒）："+ _leftTime);
            createTimerAndStart(_leftTime);
        }else {
            System.out.println("重新开始计时护眼提示时间");
            restart();
        }
    }
    public void pause(){
        // With no timer running, pause changes nothing, so a following resume restarts the full
        // period.
        if(_engine != null) {
            // The remaining time is read before stopTimerAndRelease, which resets _leftTime to 0,
            // and is written back afterwards.
            int __tempLeftTime = _engine.getRightNow();
            stopTimerAndRelease();
            _leftTime = __tempLeftTime;
            _hasPause = true;
            System.out.println("剩余护眼提示时间（秒）："+ _leftTime);
        }
    }
    public void stop(){
        _hasPause = false;
        stopTimerAndRelease();
    }
    private void stopTimerAndRelease(){
        _leftTime = 0;

        if(_engine != null) {
            _engine.stop();
            _engine = null;
        }
    }
    private void createTimerAndStart(int $_totalTime){
        _leftTime = $_totalTime;

        _engine = new TimerPro($_totalTime);
        _engine.registListener(this);
        _engine.start();
    }

    @Override
    public void tickTock(int $_leftTime) {
        _leftTime = $_leftTime;
        if (_leftTime <= 0) {
            // Posting runs the reminder on the Handler's thread rather than inside the timer
            // callback.
            _hd.post(_onTimeout);
        }
    }

    private Runnable _onTimeout = new Runnable() {
        @Override
        public void run() {
            System.out.println("温馨提示：您已使用超过20分钟，休息一会吧~");
            GlobalPublicMethordManager.getInstance().toast("温馨提示：您已使用超过20分钟，休息一会吧~",Toast.LENGTH_LONG);
            // restart stops the finished timer and begins another full TOTAL_TIME period.
            restart();
        }
    };
}
