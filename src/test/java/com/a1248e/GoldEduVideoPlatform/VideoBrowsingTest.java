/*
 * Opens each video page from the home grid and checks paging, refresh, failure footers, the
 * category filter, topic lists, search and viewing rights against the server's fixed data. Pages
 * are reached by tapping home tiles by position: tiles 0 to 2 open list pages and tile 3 opens the
 * topic grid. The inherited rows and footer read a list's row count and its footer text, and names
 * rebuilds each row view to read its title. playTwo ends several tests by selecting the two top
 * rows and checking that the player's queue holds both, in list order.
 */
package com.a1248e.GoldEduVideoPlatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.a1248e.GoldEduVideoPlatform.dataStruc.VideoInfo;
import com.a1248e.GoldEduVideoPlatform.managers.GlobalPublicMethordManager;
import com.a1248e.GoldEduVideoPlatform.views.founds.OptionsGroupView;
import com.a1248e.GoldEduVideoPlatform.views.videos.Lj_FindPageActivity;
import com.a1248e.GoldEduVideoPlatform.views.videos.Lj_GridViewActivity;
import com.a1248e.GoldEduVideoPlatform.views.videos.Lj_ListViewActivity;
import com.a1248e.GoldEduVideoPlatform.views.videos.Lj_ZTListViewActivity;
import com.a1248e.GoldEduVideoPlatform.views.videos.MediaPlayerMain;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import host.Screen;

/** Browsing videos through the replacement server: home tiles, lists, filter, topics, search, rights. */
public class VideoBrowsingTest extends AppTest {

    @Test
    public void homeTilesAndSearchButtonOpenTheirPages() {
        Screen __s = startToMainView();
        long __threads = requestThreads();
        String[] __titles = {"儿歌", "故事", "呆呆超人动漫", "专题"};
        // Each tile opens its page titled with the matching entry of __titles; back returns to the
        // home grid before the next tile.
        for (int i = 0; i < 4; i++) {
            tile(__s, i);
            assertEquals(i == 3 ? Lj_GridViewActivity.class : Lj_ListViewActivity.class, __s.top().getClass());
            assertEquals(__titles[i], text(__s, i == 3 ? "nameText_videoGridView" : "nameText_videoListView"));
            __s.back();
        }
        // the lists' and the grid's icons load through the app's one request queue
        assertEquals(__threads, requestThreads());
        __s.click("findBtn_homePageView");
        assertEquals(Lj_FindPageActivity.class, __s.top().getClass());
    }

    @Test
    public void songListPagesToTheEndPullRefreshesAndPlaysASelection() {
        Screen __s = startToMainView();
        tile(__s, 0);
        // The first page holds 10 rows; each load-more adds up to 10, so 10, 20 and then the last
        // 8 reach all 28, after which the footer is empty.
        ListView __l = list(__s, "list_videoListView", 10);
        assertEquals("点击加载更多", footer(__l));
        __s.click("点击加载更多");
        assertTrue(__s.waitFor(() -> rows(__l) == 20, 5000));
        __s.click("点击加载更多");
        assertTrue(__s.waitFor(() -> rows(__l) == 28, 5000));
        assertEquals("", footer(__l));

        // Pulling refreshes back to the first page of 10 and brings the load-more footer back.
        __s.pull("list_videoListView");
        assertTrue(__s.waitFor(() -> rows(__l) == 10, 5000));
        assertEquals("点击加载更多", footer(__l));
        playTwo(__s, __l);
    }

    @Test
    public void listFootersTellNoNetworkAndFailedLoad() {
        Screen __s = startToMainView();
        tile(__s, 1);
        ListView __l = list(__s, "list_videoListView", 10);
        __s.network(false).click("点击加载更多");
        // With no network, load-more ends in the failed-load footer.
        assertTrue(__s.waitFor(() -> "加载数据失败".equals(footer(__l)), 5000));
        // online, but the server can't be reached: a failed pull leaves no rows of the videos it dropped
        __s.network(true);
        System.setProperty("host.offline", "true");
        __s.pull("list_videoListView");
        // All rows are gone after the failed refresh, not just left from the earlier page.
        assertTrue(__s.waitFor(() -> rows(__l) == 0 && "加载数据失败".equals(footer(__l)), 5000));
        __s.network(false).back();
        tile(__s, 2);
        // A list opened while offline shows its no-network footer from the start, unlike the
        // failed-load text above.
        assertEquals("没有网络", footer((ListView) __s.find("list_videoListView")));
    }

    @Test
    public void categoryFilterNarrowsTheSongList() {
        Screen __s = startToMainView();
        tile(__s, 0);
        ListView __l = list(__s, "list_videoListView", 10);
        __s.click("分类").click("节日").click("确  定");
        // Choosing one filter option and confirming reloads the list with just its 2 videos, so
        // there is no further page to offer.
        assertTrue(__s.waitFor(() -> rows(__l) == 2, 5000));
        assertEquals(List.of("新年好", "生日快乐"), names(__l));
        assertEquals("", footer(__l));

        // a group given new options shows them, with their own selection
        OptionsGroupView __g = new OptionsGroupView(__s.top());
        ((ViewGroup) __s.top().findViewById(android.R.id.content)).addView(__g);
        // setData takes a title, labels, values and the selected values; the second call replaces
        // all of them, and the selection must follow the new values, not the first call's.
        __g.setData("组", new ArrayList<>(List.of("甲", "乙")), new ArrayList<>(List.of("1", "2")), new String[]{"1"});
        __s.settle(300);
        __g.setData("组", new ArrayList<>(List.of("丙", "丁")), new ArrayList<>(List.of("3", "4")), new String[]{"4"});
        __s.settle(300);
        assertEquals(List.of("4"), __g.getSelecteds());
        __s.find("丙");
    }

    @Test
    public void topicGridOpensAPagedTopicListThatPlaysASelection() {
        Screen __s = startToMainView();
        tile(__s, 3);
        GridView __g = (GridView) __s.find("list_videoGridView");
        // The topic grid loads four topics; the chosen topic's list has 12 videos, shown as 10 and
        // then 2 more.
        assertTrue(__s.waitFor(() -> __g.getCount() == 4, 5000));
        __s.click("动物世界");
        assertEquals(Lj_ZTListViewActivity.class, __s.top().getClass());
        ListView __l = list(__s, "list_ztvideoListView", 10);
        __s.click("点击加载更多");
        assertTrue(__s.waitFor(() -> rows(__l) == 12, 5000));
        assertEquals("", footer(__l));
        playTwo(__s, __l);
    }

    @Test
    public void searchNeedsAKeywordFindsItInTheChosenCategoryAndPlaysASelection() {
        Screen __s = startToMainView();
        __s.click("findBtn_homePageView");
        ListView __l = (ListView) __s.find("list_findView");
        __s.click("findBtn_findView");
        // Searching with an empty box puts the enter-a-keyword prompt in the footer.
        assertEquals("请输入你要索搜的内容", footer(__l));
        __s.type("findText_findView", "没有这个词").click("findBtn_findView");
        // A word with no matches still shows the list, with the no-more footer, and the loading
        // text is hidden.
        assertTrue(__s.waitFor(() -> __l.isShown() && "没有更多相关的视频数据".equals(footer(__l)), 5000));
        assertFalse(shows(__s, "loadTxt_findView"));

        __s.type("findText_findView", "呆呆").click("findBtn_findView");
        // The first search runs in every category, giving 10 results and then 11 after load-more.
        assertTrue(__s.waitFor(() -> rows(__l) == 10 && __l.isShown(), 5000));
        assertEquals("全部", text(__s, "combText_findView"));
        __s.click("点击加载更多");
        assertTrue(__s.waitFor(() -> rows(__l) == 11, 5000));

        // A category chosen before searching limits the results to it: five names, in the server's
        // order.
        __s.click("combBtn_findView").click("故事");
        assertEquals("故事", text(__s, "combText_findView"));
        __s.type("findText_findView", "小").click("findBtn_findView");
        assertTrue(__s.waitFor(() -> rows(__l) == 5 && __l.isShown(), 5000));
        assertEquals(List.of("小马过河", "三只小猪", "丑小鸭", "小红帽", "小蝌蚪找妈妈"), names(__l));
        playTwo(__s, __l);
    }

    @Test
    public void aVideoWithARateTheUserLacksDoesNotPlayAFreeOneDoes() {
        Screen __s = startToMainView();
        tile(__s, 3);
        // The wait's result is not checked here; the list call below waits for the topic's three
        // rows instead.
        __s.waitFor(() -> ((GridView) __s.find("list_videoGridView")).getCount() == 4, 5000);
        __s.click("呆呆超人精选");
        list(__s, "list_ztvideoListView", 3);
        // Episode 10 needs rights the user lacks: a toast, and the list stays on top; episode 1 is
        // free and plays alone.
        __s.click("呆呆超人 第10集");
        assertTrue(__s.latestToast().startsWith("你没有权限观看这个视频"));
        assertEquals(Lj_ZTListViewActivity.class, __s.top().getClass());
        __s.click("呆呆超人 第1集");
        assertEquals(MediaPlayerMain.class, __s.top().getClass());
        assertEquals(List.of("呆呆超人 第1集"), playing());
    }

    /** Taps the home page's tile at that position. */
    private static void tile(Screen $_s, int $_i) {
        // getChildAt counts only children on screen, so a position works only for a tile that is
        // shown; settle is given 300 for the page to open.
        $_s.tap(((GridView) $_s.find("gv_homePageView")).getChildAt($_i));
        $_s.settle(300);
    }

    /** The list with that id name once it shows $_rows rows. */
    private static ListView list(Screen $_s, String $_id, int $_rows) {
        ListView __l = (ListView) $_s.find($_id);
        // Fails the test if the count is not reached within five seconds.
        assertTrue($_s.waitFor(() -> rows(__l) == $_rows, 5000));
        return __l;
    }

    private static List<String> names(ListView $_l) {
        List<String> __r = new ArrayList<>();
        for (int i = 0; i < rows($_l); i++)
            __r.add(((TextView) $_l.getAdapter().getView(i, null, $_l).findViewById(R.id.nameTest_ljLV)).getText().toString());
        return __r;
    }

    private static List<String> playing() {
        List<String> __r = new ArrayList<>();
        // The queue the player was given, in its order.
        for (VideoInfo __v : GlobalPublicMethordManager.getInstance().getPlayingVideos()) __r.add(__v.name);
        return __r;
    }

    /** Selects the first two rows on screen and plays them: one playlist of both, in list order. */
    private static void playTwo(Screen $_s, ListView $_l) {
        $_s.click("选择");
        List<String> __picked = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            // Screen children, so the two picked are the first two visible rows, read before
            // tapping.
            View __row = $_l.getChildAt(i);
            __picked.add(((TextView) __row.findViewById(R.id.nameTest_ljLV)).getText().toString());
            $_s.tap(__row);
        }
        $_s.click("播放");
        assertEquals(MediaPlayerMain.class, $_s.top().getClass());
        // List equality checks both the names and their order.
        assertEquals(__picked, playing());
    }
}
