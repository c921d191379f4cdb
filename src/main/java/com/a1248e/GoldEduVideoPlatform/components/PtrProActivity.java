/*
 * Base activity for screens with a pull-to-refresh list that also loads more rows at its end.
 * onCreate sets the subclass's layout, then asks the subclass for the list, the refresh frame and
 * the load-more container, and hands them to a PtrProCore. PtrProCore calls back into the
 * subclass's fetch and cancel methods through _callBacks. setAutoFresh needs _ptrCore, so it works
 * only after onCreate has run.
 */
package com.a1248e.GoldEduVideoPlatform.components;

import android.os.Bundle;
import android.widget.ListView;

import com.a1248e.GoldEduVideoPlatform.model.BaseActivitySupport;
import com.a1248e.GoldEduVideoPlatform.utils.PtrProCore;

import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrFrameLayout;

public abstract class PtrProActivity extends BaseActivitySupport {
	protected ListView _ListView;
	protected PtrFrameLayout _PtrFrameLayout;
	protected LoadMoreListViewContainer _loadMoreListViewContainer;
	private PtrProCore _ptrCore;
	private Boolean _ifAutoFresh = false;

	protected abstract int getContentViewId();
	protected abstract void startFreshRemoteData();
	protected abstract void startGetMoreRemoteData();
	protected abstract void cancelRequset();
	protected abstract PtrFrameLayout getPtr();
	protected abstract LoadMoreListViewContainer getLoadmoreContainerView();
	protected abstract ListView getListView();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getContentViewId());
		_ListView = getListView();
		_PtrFrameLayout = getPtr();
		_loadMoreListViewContainer = getLoadmoreContainerView();
		_ptrCore = new PtrProCore(_PtrFrameLayout, _ListView, _loadMoreListViewContainer, _callBacks);
	}
	
	protected void setAutoFresh(Boolean boo){
		setAutoFresh(boo, 0);
	}
	
	protected void setAutoFresh(Boolean boo, int delayTime){
		_ifAutoFresh = boo;
		if (_ifAutoFresh) {
			// A delay of zero uses the immediate autoFresh overload instead of the delayed one.
			if (delayTime != 0) {
				_ptrCore.autoFresh(delayTime);
			} else {
				_ptrCore.autoFresh();
			}
		}
	}
	
	//取消还在进行的请求
	@Override
	protected void onDestroy() {
		// Pending requests are cancelled and any scheduled auto refresh is dropped before the
		// superclass tears the activity down.
		cancelRequset();
		if (_ptrCore != null) {
			_ptrCore.cancelAutoFresh();
		}
		super.onDestroy();
	}
	
	private PtrProCore.IPtrProCoreCallBacks _callBacks = new PtrProCore.IPtrProCoreCallBacks(){
		@Override
		public void startGetMoreRemoteData() {
			PtrProActivity.this.startGetMoreRemoteData();
		}
		@Override
		public void startFreshRemoteData() {
			PtrProActivity.this.startFreshRemoteData();
		}
		@Override
		public void runInUi(Runnable run) {
			// PtrProCore posts its UI work through here so that it runs on the main thread.
			runOnUiThread(run);
		}
		@Override
		public void cancelRequset() {
			PtrProActivity.this.cancelRequset();
		}
	};
}
