// Stand-in for cube-sdk's load-more handler (in.srain.cube.views.loadmore), app's calls only.
package in.srain.cube.views.loadmore;

public interface LoadMoreHandler {
    void onLoadMore(LoadMoreContainer loadMoreContainer);
}
