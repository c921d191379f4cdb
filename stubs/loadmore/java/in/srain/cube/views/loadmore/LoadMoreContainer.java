// Stand-in for cube-sdk's load-more container type (in.srain.cube.views.loadmore), app's calls only.
package in.srain.cube.views.loadmore;

public interface LoadMoreContainer {
}
