/*
 * Exercises the discover tab through its list view and footer. The first page shows ten apps, and
 * the footer's text reports whether more can load, a failed first read or a failed load more.
 * Picking a category in the dialog narrows the rows, and tapping an app opens a sum question whose
 * right answer alone hands out a view intent for the row's link.
 */
package com.a1248e.GoldEduVideoPlatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.a1248e.GoldEduVideoPlatform.adapters.AppsListItemAdapter;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import host.Screen;

/** The discover tab: apps from the server, their categories, the parent's sum before a link. */
public class DiscoverTest extends AppTest {

    @Test
    public void appsLoadWhenTheTabOpensAndPageToTheEnd() {
        Screen __s = startToMainView();
        // Baseline taken before the tab opens, so the icon loading must not add request threads.
        long __threads = requestThreads();
        __s.click("发现");
        ListView __l = apps(__s, 10);
        assertEquals("点击加载更多", footer(__l));
        __s.click("点击加载更多");
        // Load more brings twelve rows, and the footer then reads empty.
        assertTrue(__s.waitFor(() -> rows(__l) == 12, 5000));
        assertEquals("", footer(__l));
        // the apps' icons load through the app's one request queue
        assertEquals(__threads, requestThreads());
    }

    @Test
    public void footerTellsFailedReadAndFailedLoadMore() {
        // The network is off before the tab first opens, so its first read fails.
        Screen __s = startToMainView().network(false).click("发现");
        ListView __l = (ListView) __s.find("collectionlist_foundView");
        assertTrue(__s.waitFor(() -> "读取数据失败，请重试!".equals(footer(__l)), 5000));
        // Going to the home tab and back makes the discover tab read again now that the network is
        // on.
        __s.network(true).click("首页").click("发现");
        apps(__s, 10);
        __s.network(false).click("点击加载更多");
        assertTrue(__s.waitFor(() -> "加载更多数据失败".equals(footer(__l)), 5000));
    }

    @Test
    public void chosenCategoryNarrowsTheApps() {
        Screen __s = startToMainView().click("发现");
        ListView __l = apps(__s, 10);
        __s.click("分类").click("音乐").click("确  定");
        assertTrue(__s.waitFor(() -> rows(__l) == 2, 5000));
        List<String> __names = new ArrayList<>();
        // Names come from the first two laid-out rows, in screen order.
        for (int i = 0; i < 2; i++) __names.add(((TextView) __l.getChildAt(i).findViewById(R.id.nameTest_ljLV)).getText().toString());
        assertEquals(List.of("儿歌点读", "钢琴小手"), __names);
    }

    @Test
    public void appLinkOpensOnlyAfterTheRightSum() {
        Screen __s = startToMainView().click("发现");
        View __row = apps(__s, 10).getChildAt(0);
        __s.tap(__row);
        // The tap opens the sum dialog; the settle lets it show before it is filled in.
        __s.settle(300);
        // An answer one above the sum is refused and no intent leaves the app.
        __s.type("answerTxt_parentProtectionTips", String.valueOf(sum(__s) + 1)).click("confirmBtn_parentProtectionTips");
        assertEquals("输入错误，请重新计算后再次输入正确答案.", __s.latestToast());
        assertTrue(__s.outside.isEmpty());

        __s.type("answerTxt_parentProtectionTips", String.valueOf(sum(__s))).click("confirmBtn_parentProtectionTips");
        assertEquals(1, __s.outside.size());
        Intent __it = __s.outside.get(0);
        assertEquals(Intent.ACTION_VIEW, __it.getAction());
        // The intent's URL must equal the linkUrl held in the tapped row's tag.
        assertEquals(((AppsListItemAdapter.AppsListItem) __row.getTag()).linkUrl, __it.getDataString());
    }

    /** The sum the dialog asks, e.g. "37+52=" gives 89. */
    private static int sum(Screen $_s) {
        // Text without exactly one '+' between two integers throws instead of returning a sum.
        String[] __ab = ((TextView) $_s.find("questionTxt_parentProtectionTips")).getText().toString().replace("=", "").split("\\+");
        return Integer.parseInt(__ab[0]) + Integer.parseInt(__ab[1]);
    }

    private static ListView apps(Screen $_s, int $_rows) {
        ListView __l = (ListView) $_s.find("collectionlist_foundView");
        // Waits for exactly that row count, not at least it.
        assertTrue($_s.waitFor(() -> rows(__l) == $_rows, 5000));
        return __l;
    }
}
