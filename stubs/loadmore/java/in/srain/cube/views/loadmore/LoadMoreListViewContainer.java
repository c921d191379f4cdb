// Stand-in for cube-sdk's LoadMoreListViewContainer (locally modified form the app calls), app's calls only.
package in.srain.cube.views.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

/** 包住第一个子ListView：列表滚到底且还有更多时调用handler，底部footer显示状态。 */
public class LoadMoreListViewContainer extends FrameLayout implements LoadMoreContainer {
    private ListView _listView;
    private TextView _footer;
    private LoadMoreHandler _handler;
    private boolean _isLoading;
    private boolean _hasMore;
    private boolean _loadError;
    private boolean _atEnd;

    public LoadMoreListViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        _listView = (ListView) getChildAt(0);
        _listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 用户滚动停下时在底部才加载，布局引起的onScroll不触发
                if (scrollState == SCROLL_STATE_IDLE && _atEnd && !_loadError)
                    tryLoadMore();
            }

            @Override
            public void onScroll(AbsListView view, int first, int visibleCount, int totalCount) {
                _atEnd = totalCount > 0 && first + visibleCount >= totalCount;
            }
        });
    }

    /**
     * Unlike cube-sdk, whose default footer is a footer view class of its own, this stub's footer
     * is a plain TextView; tapping it clears the error and tries to load again.
     */
    public void useDefaultFooter() {
        _footer = new TextView(getContext());
        _footer.setGravity(Gravity.CENTER);
        int __pad = (int) (12 * getResources().getDisplayMetrics().density);
        _footer.setPadding(__pad, __pad, __pad, __pad);
        _footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                _loadError = false;
                tryLoadMore();
            }
        });
        _listView.addFooterView(_footer);
    }

    public void setLoadMoreHandler(LoadMoreHandler handler) {
        _handler = handler;
    }

    public boolean isLoading() {
        return _isLoading;
    }

    /** emptyTips: 结果为空或失败时footer显示的文字，""清空 */
    public void loadMoreFinish(boolean emptyResult, boolean hasMore, String emptyTips) {
        _isLoading = false;
        _loadError = false;
        _hasMore = hasMore;
        setFooterText(hasMore ? "点击加载更多" : (emptyResult && emptyTips != null ? emptyTips : ""));
    }

    /** 显示错误，停止自动加载，点击footer重试 */
    public void loadMoreError(int errorCode, String msg) {
        _isLoading = false;
        _loadError = true;
        setFooterText(msg);
    }

    private void tryLoadMore() {
        if (_isLoading || !_hasMore || _handler == null)
            return;
        _isLoading = true;
        setFooterText("加载中...");
        _handler.onLoadMore(this);
    }

    private void setFooterText(String text) {
        if (_footer != null)
            _footer.setText(text);
    }
}
