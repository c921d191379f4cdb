/*
 * Abstract base view that inflates a subclass layout into itself and wires its pull-to-refresh
 * frame, ListView and load-more container into a PtrProCore. The core reports refresh, load-more
 * and cancel events through one callback object, which forwards them to the abstract methods a
 * subclass implements and runs UI work on the owning activity's thread. The required call order is
 * constructor, then init(), then setAutoFresh(), with cancelAllAsyns() at teardown.
 */
package com.a1248e.GoldEduVideoPlatform.components;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.a1248e.GoldEduVideoPlatform.utils.PtrProCore;

import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 *
 * 抽象类，基于PtrFrameLayout实现ListView的下拉刷新，上拉获取更多所需要的逻辑
 * 应当在构造函数中初始化基础内容: 如看代码内注释
 * 在ButterKnife.bind(this) 之后尽早调用  init()
 * 此时相关引用都已经满足
 *  setAutoFresh 应当在 init() 之后调用
 */
public abstract class PtrProView extends FrameLayout {
    /**
     * Kept both for inflation and as the thread target in runInUi.
     */
    private Activity _activity;
    private PtrProCore _ptrCore; //ptr核心
    private Boolean _ifAutoFresh = false; //自动刷新是否开启

    protected ListView _ListView;
    protected PtrFrameLayout _PtrFrameLayout;
    protected LoadMoreListViewContainer _loadMoreListViewContainer;

    /* 回调 */
    private PtrProCore.IPtrProCoreCallBacks _callBacks = new PtrProCore.IPtrProCoreCallBacks() {
        @Override
        public void startGetMoreRemoteData() {
            PtrProView.this.startGetMoreRemoteData();
        }

        @Override
        public void startFreshRemoteData() {
            PtrProView.this.startFreshRemoteData();
        }

        @Override
        public void runInUi(Runnable runnable) {
            // Core callbacks may arrive off the main thread, so view changes are posted to the
            // activity's UI thread.
            _activity.runOnUiThread(runnable); //直接在ui线程中执行
        }

        @Override
        public void cancelRequset() {
            PtrProView.this.cancelRequset();
        }
    };
    //抽象方法和属性///////////////////////////////////////////////////////begin
    protected abstract void cancelRequset(); //子类必须实现

    protected abstract void startFreshRemoteData(); //子类必须实现

    protected abstract void startGetMoreRemoteData(); //子类必须实现

    protected abstract int getContentViewId();  //返回contentView的id

    protected abstract PtrFrameLayout getPtr(); //实现就是return findViewById即可,

    protected abstract ListView getListView(); //实现就是return findViewById即可,

    protected abstract LoadMoreListViewContainer getLoadmoreContainerView();
    //抽象方法和属性/////////////////////////////////////////////////////////end

    public PtrProView(Activity context) {
        super(context);
        _activity = context;
        // Called from the super constructor path, so the subclass's own field initializers have
        // not run yet and its getContentViewId should return a constant.
        LayoutInflater.from(_activity).inflate(getContentViewId(), this); //this作为根view
    }

    /**
     * 需要在ButterKnife.bind(this) 之后尽早调用
     */
    protected void init() {
        _ListView = getListView();
        _PtrFrameLayout = getPtr();
        _loadMoreListViewContainer = getLoadmoreContainerView();
        // setAutoFresh and cancelAllAsyns read the fields set here, so init must run first.
        _ptrCore = new PtrProCore(_PtrFrameLayout, _ListView, _loadMoreListViewContainer, _callBacks);
    }

    protected void setAutoFresh(Boolean enable, int delayTime) {
        _ifAutoFresh = enable;
        if (_ifAutoFresh) {
            // A delayTime of 0 picks the core's no-argument autoFresh rather than a zero delay.
            if (delayTime != 0)
                _ptrCore.autoFresh(delayTime);
            else
                _ptrCore.autoFresh();
        }
    }

    protected void setAutoFresh(Boolean enable) {
        setAutoFresh(enable, 0);
    }

    /**
     * 应当在fragment生命周期函数，即Activity的 finish() 后调用
     * 1. 取消work任何本地客户端，远程客户端（数据请求），
     * 2. 取消autopFresh异步
     * 3. 取消ptr刷新
     * 4. 取消ptr获取更多刷新
     * 之所以在Fragment生命周期内，是因为ptr的很多回调都是在，主线运行的
     * 因此，acivity finish 如果在在work线程进行，仍然可能导致View操作而可能
     * 抛出 ref空异常， 因为Activity已经毁掉了子view对象，但work主线程仍然可以操作这些子view对象（已经为空了）
     */
    protected void cancelAllAsyns() {

        cancelRequset(); //取消work网络请求
        if (_ptrCore != null)
            _ptrCore.cancelAutoFresh(); //取消auto线程
        // Both checks keep the stop calls to views still showing a refresh or load-more state.
        if (_PtrFrameLayout.isRefreshing())
            _PtrFrameLayout.refreshComplete(); //实际就是停止rotate刷新视图
        if (_loadMoreListViewContainer.isLoading())
            _loadMoreListViewContainer.loadMoreFinish(false, true, null); //取消loading morebar
    }

}
