/*
 * Couples a pull-to-refresh frame with a load-more list container so that only one remote request
 * runs at a time. Starting a refresh cancels an ongoing load-more, and starting a load-more ends
 * an ongoing refresh. The requests themselves are delegated to IPtrProCoreCallBacks. autoFresh
 * waits on a Timer thread and then returns to the UI thread through runInUi before touching any
 * views, and _t keeps the latest pending timer so that cancelAutoFresh can stop it.
 */
package com.a1248e.GoldEduVideoPlatform.utils;

import android.util.Log;
import android.view.View;
import android.widget.ListView;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.Timer;
import java.util.TimerTask;

public class PtrProCore {
    protected PtrFrameLayout _PtrFrameLayout;
    protected ListView _ListView;
    protected LoadMoreListViewContainer _loadMoreListViewContainer;
    protected IPtrProCoreCallBacks _callBacks;


    private Timer _t;
    private int _delayTime = 100;


    public PtrProCore(PtrFrameLayout $_PtrFrameLayout, ListView $_ListView, LoadMoreListViewContainer $_loadMoreListViewContainer, IPtrProCoreCallBacks $_callBacks){
        _PtrFrameLayout = $_PtrFrameLayout;
        _ListView = $_ListView;
        _loadMoreListViewContainer = $_loadMoreListViewContainer;
        _callBacks = $_callBacks;

        _PtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh is allowed only when the list can no longer scroll up. The ListView is
                // checked, not the content view passed in.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, _ListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if(_loadMoreListViewContainer.isLoading()){
                    Log.w("lyc", "_loadMoreListViewContainer.isLoading");
                    // Cancels the pending load-more request and marks its container finished
                    // before the refresh request starts, so the two requests never run together.
                    _callBacks.cancelRequset();
                    _loadMoreListViewContainer.loadMoreFinish(false, true, null);
                }
                _callBacks.startFreshRemoteData();
            }
        });

        _loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                if(_PtrFrameLayout.isRefreshing()){
                    _callBacks.cancelRequset();
                    // Marks the refresh complete so that the frame leaves its refreshing state
                    // before more data is requested.
                    _PtrFrameLayout.refreshComplete();
                }
                _callBacks.startGetMoreRemoteData();
            }
        });
    }


    public void autoFresh(){
        autoFresh(_delayTime);
    }
    /**
     * One-shot refresh after $_delayTime ms. The delay is kept for later no-argument calls. Each
     * call makes a new Timer, whose thread ends once it has fired, and only the latest can be
     * cancelled.
     */
    public void autoFresh(int $_delayTime){
        _delayTime = $_delayTime;
        final Timer __timer = new Timer();
        _t = __timer;
        _t.schedule(new TimerTask() {
            @Override
            public void run() {
                __timer.cancel();
                _callBacks.runInUi(_autoFreshRun);
            }
        }, _delayTime);
    }

    public void cancelAutoFresh(){
        if(_t != null){
            _t.cancel();
            _t = null;
        }
    }

    /**
     * Runs on the UI thread through runInUi. It cancels any running load-more or refresh request
     * before asking the frame to refresh, then clears _t because the timer has already fired.
     */
    protected Runnable _autoFreshRun = new Runnable() {
        @Override
        public void run() {
            if(_loadMoreListViewContainer.isLoading()) {
                _callBacks.cancelRequset();
                _loadMoreListViewContainer.loadMoreFinish(false, true, null);
            }
            if(_PtrFrameLayout.isRefreshing()) {
                _callBacks.cancelRequset();
            }
            _PtrFrameLayout.autoRefresh(false);
            _t = null;
        }
    };

    /**
     * Implemented by the owning screen. The two start methods issue requests, and cancelRequset
     * aborts whichever request is in flight. runInUi must run its Runnable on the UI thread,
     * because _autoFreshRun touches views.
     */
    public interface IPtrProCoreCallBacks{
        void startFreshRemoteData();
        void startGetMoreRemoteData();
        void cancelRequset();
        void runInUi(Runnable $_r);
    }
}
