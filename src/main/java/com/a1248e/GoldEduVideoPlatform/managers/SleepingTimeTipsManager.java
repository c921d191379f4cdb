/*
 * Runs a sleep countdown with TimerPro and reacts to its ticks. On each tick it records the
 * remaining time and forwards it to one optional outside listener. It shows a warning when
 * PRE_TIPS_TIME_POINT is reached and quits the app when the count reaches zero. restart replaces
 * any running timer and stop cancels it. The warning and quit actions are posted to the Handler
 * given to init, so init must run before restart.
 */
package com.a1248e.GoldEduVideoPlatform.managers;

import android.content.Context;
import android.os.Handler;

import com.a1248e.GoldEduVideoPlatform.utils.TimerPro;

/**
 *
 * 休息时间提示管理
 */
public class SleepingTimeTipsManager  implements TimerPro.ITimerProListener
{
    private static Boolean _constructorSwicher =false;//构造器开关
    private static SleepingTimeTipsManager _instance=null;
    //----------------------------------------------------
    private Context _c;
    private TimerPro _engine;
    private Handler _hd;
    private int _totalTime;
    private int _leftTime =0;
    public  final int PRE_TIPS_TIME_POINT=5;// 提前提示的剩余时间点
    @SuppressWarnings("NullableProblems")
    public SleepingTimeTipsManager()
    {
        if(_constructorSwicher==false)
        {
            throw  new IllegalArgumentException("SleepingTimeTipsManager is  singleton!!!");
        }


    }

    static public SleepingTimeTipsManager getInstance()
    {
        if(_instance==null)
        {
            _constructorSwicher=true;
            _instance = new SleepingTimeTipsManager();
            _constructorSwicher=false;




        }

        return _instance;
    }

    public void init(Context $_c, Handler $_hd)
    {
        _c=$_c;
        _hd=$_hd;
    }

    // --------------------------------------------------
    public void restart(int $_totalTime)
    {
         stopTimerAndRelease();
         // restart takes minutes and TimerPro gets seconds; for example, restart(30) starts a
         // count of 1800.
         _totalTime =$_totalTime*60; //参数时间是分钟，需要转换
         createTimerAndStart(_totalTime);
    }

    public void stop()
    {
         stopTimerAndRelease();
    }

    public  int getLeftTime()
    {
        return _leftTime;
    }

    private  void stopTimerAndRelease()
    {
        // getLeftTime reads 0 after stop until a new timer begins.
        _leftTime=0;
        if(_engine!=null)
        {
            _engine.stop();
            _engine=null;
        }
    }

    private void createTimerAndStart(int $_totalTime)
    {
        System.out.println("倒数时间："+$_totalTime);
        _leftTime = $_totalTime;
        _engine =  new TimerPro($_totalTime);
        _engine.registListener(this);
        _engine.start();
    }

    /**
     * 计时器返回函数,每1秒返回1次
     * @param $_leftTime 剩余时间
     */
    @Override
    public void tickTock(int $_leftTime)
    {
        System.out.println("SleepingTimeTipsManager::tickTock");
        _leftTime = $_leftTime;
        if(_outCallBack!=null)
        {
            _outCallBack.tickTock($_leftTime);
        }
        // The warning fires only on the tick exactly equal to 5, and is skipped while the app is
        // not active. The zero case is checked only when the count is not 5.
        if(_leftTime==PRE_TIPS_TIME_POINT)
        {

            if(AppRunningStateManager.getInstance().get_isActived())
            {
                _hd.post(_onPreTimeout);
            }else
            {
                System.out.println("龟缩了，默默的离开~~~");
            }

        }else if(_leftTime<=0)
        {
            // Posting runs the quit on the Handler's thread rather than inside this callback; it
            // is posted on every tick at or below zero.
            _hd.post(_onTimeout);
        }
    }

    //on time out ----------------------------------------------------------
    private Runnable _onPreTimeout = new Runnable()
    {
        @Override
        public void run()
        {

            GlobalPublicMethordManager.getInstance().showSleepTimeoverUserWindowTips();

        }
    };

    private Runnable _onTimeout = new Runnable()
    {
        @Override
        public void run()
        {
            GlobalPublicMethordManager.getInstance().quitAndShutdown();
        }
    };


    // 外部检测函数 ---------------------------------
    public interface ISleepingManagerTickTock
    {
        public  abstract void tickTock(int $_leftTime);
    }

    ISleepingManagerTickTock _outCallBack;
    public void registerTickTock(ISleepingManagerTickTock $_outCallBack)
    {
           // Only one listener is held, and registering again replaces the previous one.
           _outCallBack=$_outCallBack;
    }

    public void unregisterTickTock()
    {
             _outCallBack=null;
    }

}
