/*
 * Counts down whole seconds from a starting value on a Timer thread, passes each remaining value
 * to a listener, and stops itself when the count reaches zero.
 */
package com.a1248e.GoldEduVideoPlatform.utils;

import java.util.Timer;
import java.util.TimerTask;

public class TimerPro {
    private Timer _t;

    /**
     * Runs on the Timer thread once per second. The count is clamped at 0, and the listener
     * receives 0 before the timer is cancelled.
     */
    private TimerTask _timerTask = new TimerTask() {
        @Override
        public void run() {
            _leftTime--;
            if(_leftTime < 0){
                _leftTime = 0;
            }

            if(_listener != null){
                _listener.tickTock(_leftTime);
            }
            if (_leftTime <= 0){
                stop();
                _t = null;
            }
        }
    };


    private ITimerProListener _listener;
    private int _totalTime;
    private int _leftTime;


    public TimerPro(int $_totalTime){
        _totalTime = $_totalTime;
        _leftTime = $_totalTime;
        _t = new Timer();
    }

    public void registListener(ITimerProListener $_listener){
        _listener = $_listener;
    }

    /**
     * Call start at most once. The same TimerTask cannot be scheduled twice, and a cancelled Timer
     * rejects new tasks; both cases throw IllegalStateException. The first tick comes one second
     * after the call.
     */
    public void start(){
        if(_t != null){
            _t.scheduleAtFixedRate(_timerTask, 1000, 1000);
        }
    }

    public void stop(){
        if(_t != null){
            _t.cancel();
        }
    }

    public interface ITimerProListener{
        void tickTock(int $_leftTimes);
    }

    public int getRightNow(){
        return _leftTime;
    }

    public void recycle(){
        stop();
        _listener = null;
    }
}
