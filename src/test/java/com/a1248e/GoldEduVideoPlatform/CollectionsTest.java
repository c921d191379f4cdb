/*
 * Tests collecting videos from search rows, the my-collections list and the play history, against
 * the replacement server. Accounts are registered through the server's own pages and activated by
 * following the link in the mail page the registration reply points to; the app then logs in
 * through its own UI. A row is found by the text it shows, and its button through that text view's
 * parent, so one helper serves the collect button in search and collection rows and the delete
 * button in history rows. Whether a row is collected is read from the drawable resource its button
 * was created from.
 */
package com.a1248e.GoldEduVideoPlatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.a1248e.GoldEduVideoPlatform.sql.managers.CollectionsSqlManager;
import com.a1248e.GoldEduVideoPlatform.utils.MD5er;
import com.a1248e.GoldEduVideoPlatform.views.userCenter.CollectionActivity;
import com.a1248e.GoldEduVideoPlatform.views.videos.MediaPlayerMain;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import host.Screen;

public class CollectionsTest extends AppTest {
    /**
     * Uses the same port property and default as the server start in AppTest.
     */
    private static final String BASE = "http://127.0.0.1:" + Integer.getInteger("server.port", 18080) + "/";

    /**
     * With a form the body is written, making the request a POST; with null it is a plain GET. The
     * form is sent as given, not URL-encoded, and the reply is read as UTF-8.
     */
    private static String http(String $_url, String $_form) throws Exception {
        HttpURLConnection __c = (HttpURLConnection) new URL($_url).openConnection();
        if ($_form != null) {
            __c.setDoOutput(true);
            try (OutputStream __o = __c.getOutputStream()) {
                __o.write($_form.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream __i = __c.getInputStream()) {
            return new String(__i.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Registers an email account through the server's own pages and opens its activation mail. */
    private static void register(String $_email) throws Exception {
        String __r = http(BASE + "APP/appReg.aspx", "action=0x1010&en=" + $_email + "&pw=" + MD5er.translatePw("secret"));
        // The registration reply's "add" field holds the mail page URL; that page's first href is
        // the activation link.
        Matcher __m = Pattern.compile("\"add\":\"([^\"]+)\"").matcher(__r);
        assertTrue(__r, __m.find());
        Matcher __l = Pattern.compile("href=\"([^\"]+)\"").matcher(http(__m.group(1), null));
        assertTrue(__l.find());
        // The link comes HTML-escaped, so "a=1&amp;b=2" must become "a=1&b=2" before it is opened.
        http(__l.group(1).replace("&amp;", "&"), null);
    }

    /** Logs in through the user center's login screen ("remember" is on as it comes). */
    private static Screen login(Screen $_s, String $_un) {
        $_s.click("个人中心").click("点击登录").type("acTxt_loginView", $_un).type("pwTxt_loginView", "secret").click("loginBtn_loginView");
        // The logout button showing is taken as proof the login went through.
        assertTrue($_s.waitFor(() -> shows($_s, "退出登录"), 5000));
        return $_s;
    }

    private static Screen search(Screen $_s, String $_word, String $_firstRow) {
        $_s.click("首页").click("findBtn_homePageView").type("findText_findView", $_word).click("findBtn_findView");
        assertTrue($_s.waitFor(() -> shows($_s, $_firstRow), 5000));
        return $_s;
    }

    /** The collect (or delete) button on the row that shows $_name. */
    private static ImageView rowButton(Screen $_s, String $_name) {
        // The row is the parent of the view showing the name; collectBtn_ljLV is looked up within
        // that row only.
        return (ImageView) ((View) $_s.find($_name).getParent()).findViewById(R.id.collectBtn_ljLV);
    }

    private static boolean collected(Screen $_s, String $_name) {
        // getCreatedFromResId names the resource the drawable was made from.
        return shadowOf(rowButton($_s, $_name).getDrawable()).getCreatedFromResId() == R.drawable.lj_collected_btn;
    }

    private static List<String> rows(Screen $_s, String $_list) {
        ListView __l = (ListView) $_s.find($_list);
        List<String> __r = new ArrayList<>();
        // Only laid-out child views are read, not every adapter item, in screen order.
        for (int i = 0; i < __l.getChildCount(); i++)
            __r.add(((TextView) __l.getChildAt(i).findViewById(R.id.nameTest_ljLV)).getText().toString());
        return __r;
    }

    @Test
    public void collectFromAListRowAsksToLogInFirstThenMarksAndKeepsIt() throws Exception {
        Screen __s = search(startToMainView(), "星星", "小星星");
        rowButton(__s, "小星星").performClick();
        // Logged out, the refusal toast is shown at once, so no wait is needed.
        assertEquals("登录后才可以收藏哦！", __s.latestToast());
        assertFalse(collected(__s, "小星星"));

        register("collect1@mail.example");
        search(login(__s.click("backBtn_findView"), "collect1@mail.example"), "星星", "小星星");
        rowButton(__s, "小星星").performClick();
        assertTrue(__s.waitFor(() -> collected(__s, "小星星"), 5000));
        assertEquals("添加收藏成功", __s.latestToast());
        CollectionsSqlManager.getInstance().clearAllCollectionsData();
        // 1001 is the id the test expects for the first video, 1002 for the second.
        assertEquals(List.of(1001), CollectionsSqlManager.getInstance().getCollectioins("collect1@mail.example"));

        rowButton(__s, "小星星").performClick();
        assertTrue(__s.waitFor(() -> !collected(__s, "小星星"), 5000));
        assertEquals("取消收藏成功", __s.latestToast());
        CollectionsSqlManager.getInstance().clearAllCollectionsData();
        assertEquals(List.of(), CollectionsSqlManager.getInstance().getCollectioins("collect1@mail.example"));

        // a change made before the stored rows are loaded starts from them
        rowButton(__s, "小星星").performClick();
        assertTrue(__s.waitFor(() -> collected(__s, "小星星"), 5000));
        CollectionsSqlManager.getInstance().clearAllCollectionsData();
        search(__s.click("backBtn_findView"), "老虎", "两只老虎");
        rowButton(__s, "两只老虎").performClick();
        assertTrue(__s.waitFor(() -> collected(__s, "两只老虎"), 5000));
        // The list holds both ids, so the second change added to the earlier stored row rather
        // than replacing it.
        assertEquals(List.of(1001, 1002), CollectionsSqlManager.getInstance().getCollectioins("collect1@mail.example"));
    }

    @Test
    public void myCollectionsListPlayAfterTheRightsCheckAndDeleteRows() throws Exception {
        register("collect2@mail.example");
        Screen __s = login(startToMainView(), "collect2@mail.example");
        for (String __name : new String[]{"小星星", "两只老虎", "采蘑菇的小姑娘"}) {
            // substring(1, 3) takes the second and third characters as the search word, e.g.
            // "两只老虎" gives "只老".
            search(__s, __name.substring(1, 3), __name);
            rowButton(__s, __name).performClick();
            assertTrue(__s.waitFor(() -> collected(__s, __name), 5000));
            __s.click("backBtn_findView");
        }
        __s.click("个人中心").click("我的收藏");
        assertTrue(__s.waitFor(() -> shows(__s, "采蘑菇的小姑娘"), 5000));
        assertEquals(List.of("小星星", "两只老虎", "采蘑菇的小姑娘"), rows(__s, "collectionlist_collectionView"));

        __s.click("采蘑菇的小姑娘");
        // A video without rights shows the refusal toast and leaves the collection screen on top.
        assertTrue(__s.latestToast().startsWith("你没有权限观看这个视频!"));
        assertTrue(__s.top() instanceof CollectionActivity);
        __s.click("小星星");
        assertTrue(__s.top() instanceof MediaPlayerMain);
        __s.click("backBtn_smallView");

        // In the collection list the row button deletes, so the row disappears.
        rowButton(__s, "小星星").performClick();
        assertTrue(__s.waitFor(() -> !shows(__s, "小星星"), 5000));
        assertEquals("取消收藏成功", __s.latestToast());

        // the account logs in on another device: this one's token is refused
        http(BASE + "APP/appLogin.aspx", "action=0x1000&un=collect2@mail.example&pw=" + MD5er.translatePw("secret"));
        // With the token refused the delete fails and both rows remain.
        rowButton(__s, "两只老虎").performClick();
        assertTrue(__s.waitFor(() -> ShadowToast.showedToast("取消收藏失败"), 5000));
        assertEquals(List.of("两只老虎", "采蘑菇的小姑娘"), rows(__s, "collectionlist_collectionView"));
    }

    @Test
    public void historyListsPlayedVideosNewestFirstPlaysDeletesAndClears() {
        Screen __s = search(startToMainView(), "小", "小兔子乖乖");
        __s.click("小兔子乖乖").click("backBtn_smallView").click("小手拍拍").click("backBtn_smallView");
        __s.click("backBtn_findView").click("个人中心");
        // Baseline thread count before the history screen opens.
        long __threads = requestThreads();
        __s.click("播放记录");
        assertEquals(List.of("小手拍拍", "小兔子乖乖"), rows(__s, "list_historyView"));

        __s.click("小兔子乖乖");
        assertTrue(__s.top() instanceof MediaPlayerMain);
        __s.click("backBtn_smallView");
        // Playing a video again moves it to the top of the history.
        assertEquals(List.of("小兔子乖乖", "小手拍拍"), rows(__s, "list_historyView"));

        rowButton(__s, "小兔子乖乖").performClick();
        // Deleting from history is checked after a short settle rather than a wait.
        __s.settle(300);
        assertEquals(List.of("小手拍拍"), rows(__s, "list_historyView"));
        __s.click("清空播放记录");
        __s.find("没有播放记录");
        // the history's icons load through the app's one request queue
        assertEquals(__threads, requestThreads());
    }
}
