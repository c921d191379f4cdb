/*
 * Drives the video player through the app's own screens under Robolectric, checking titles, screen
 * orientation, play history, end-of-video recommendations, viewing rights, downloads and
 * icon-loading threads. Every test reaches the player through search, which opens the home page,
 * types a keyword and waits for the results' selection control; after that, it clicks by visible
 * text or view id name through the shared Screen. The playing helper is the point where the tests
 * sync: it waits until both loading covers are hidden before anything that needs a started video
 * is checked. Video files come from a local server whose port is set by the server.port system
 * property.
 */
package com.a1248e.GoldEduVideoPlatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.ViewGroup;
import android.widget.TextView;

import com.a1248e.GoldEduVideoPlatform.dataStruc.VideoInfo;
import com.a1248e.GoldEduVideoPlatform.managers.DownloadedManager;
import com.a1248e.GoldEduVideoPlatform.managers.HistoryManager;
import com.a1248e.GoldEduVideoPlatform.views.videos.MediaPlayerMain;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import host.Screen;

public class PlayerTest extends AppTest {

    static String video(int $_id) {
        return "http://127.0.0.1:" + Integer.getInteger("server.port", 18080) + "/files/video/" + $_id + ".mp4";
    }

    /** From the home page's search, the results for $_word. */
    static Screen search(AppTest $_t, String $_word) {
        Screen __s = $_t.startToMainView();
        __s.click("findBtn_homePageView").type("findText_findView", $_word).click("findBtn_findView");
        // Fails the test unless the results' selection control shows within five seconds, so
        // callers can click results at once.
        assertTrue(__s.waitFor(() -> shows(__s, "选择"), 5000));
        return __s;
    }

    /** Waits until the player's loading cover is gone: the video plays. */
    private static void playing(Screen $_s) {
        // Both covers are checked because the player may be in its small or its full layout when
        // this is called.
        assertTrue($_s.waitFor(() -> !shows($_s, "loading_smallView") && !shows($_s, "loading_fullView"), 5000));
    }

    /**
     * Names in the order HistoryManager returns them; the recommendation test expects the video
     * just played at index 0.
     */
    private static ArrayList<String> history() {
        ArrayList<String> __r = new ArrayList<>();
        for (VideoInfo __v : HistoryManager.getInstance().getAllHistory()) __r.add(__v.name);
        return __r;
    }

    @Test
    public void playsAListAndNextMovesToTheSecondVideo() {
        Screen __s = search(this, "小");
        // Two videos are selected before playing, and history gains both names at once, not only
        // the one that plays first.
        __s.click("选择").click("小兔子乖乖").click("小手拍拍").click("播放");
        assertTrue(__s.top() instanceof MediaPlayerMain);
        playing(__s);
        assertEquals("小兔子乖乖", text(__s, "nameText_smallView"));
        assertTrue(history().containsAll(List.of("小兔子乖乖", "小手拍拍")));

        // Full screen turns the activity to landscape; back from full screen returns to portrait
        // instead of closing the player, and the second video stays current.
        __s.click("fullBtn_smallView");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, __s.top().getRequestedOrientation());
        __s.click("nextBtn_fullView");
        assertEquals("小手拍拍", text(__s, "nameText_fullView"));
        playing(__s);
        __s.back();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, __s.top().getRequestedOrientation());
        assertEquals("小手拍拍", text(__s, "nameText_smallView"));
    }

    @Test
    public void aVideoStillLoadingCanBeSkippedAndClosed() {
        // as on a device, a player call in a state that refuses it fails
        ShadowMediaPlayer.setCreateListener((p, sh) -> sh.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
        // A preparation delay of -1 means preparation of videos 1014 and 1021 never completes, so
        // the player is still loading when the second video is tapped and when back closes it.
        for (int __id : new int[]{1014, 1021})
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video(__id)), new ShadowMediaPlayer.MediaInfo(30000, -1));
        Screen __s = search(this, "小");
        __s.click("选择").click("小兔子乖乖").click("小手拍拍").click("播放");
        // The player activity is kept so it can still be checked after back: it must be finishing
        // and no longer registered on the default EventBus.
        Activity __player = __s.top();
        __s.click("小手拍拍");
        assertEquals("小手拍拍", text(__s, "nameText_smallView"));
        __s.back();
        assertTrue(__player.isFinishing());
        assertFalse(EventBus.getDefault().isRegistered(__player));
    }

    @Test
    public void endOfAVideoInPlayMode1ShowsRecommendationsAndATapPlaysTheTappedOne() {
        // Video 1001 lasts 4000 ms and prepares without delay, so it ends well within the
        // 15-second wait below.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video(1001)), new ShadowMediaPlayer.MediaInfo(4000, 0));
        Screen __s = search(this, "星");
        // Thread count taken before any player screen opens; the same count at the end means the
        // player started no request threads of its own.
        long __threads = requestThreads();
        __s.click("小星星");
        playing(__s);
        __s.click("fullBtn_smallView").click("rightlistBtn_fullView").find("lj_nameText_rightlist");
        // Back leaves full screen; the play mode chosen here decides what the end of video 1001
        // shows.
        __s.back().click("fullBtn_smallView").click("playModelBtn_fullView").click("播完推荐");
        assertTrue(__s.waitFor(() -> shows(__s, "moreList_fullView"), 15000));
        // the playing video's own tile shows the last recommendation instead, a rated one
        __s.click("司马光砸缸");
        assertTrue(__s.latestToast().startsWith("你没有权限观看这个视频"));
        // the small view lays its tiles out anew on each return
        __s.back().click("fullBtn_smallView").back();
        // After the full-screen round trip, the small view's layout must hold exactly six tiles,
        // not tiles added twice.
        assertEquals(6, ((ViewGroup) __s.find("linerLayout_smallView")).getChildCount());
        __s.click("两只老虎");
        assertEquals("两只老虎", text(__s, "nameText_smallView"));
        playing(__s);
        // The newly tapped video must head the history.
        assertEquals("两只老虎", history().get(0));
        // the side list follows the new playing list
        __s.click("fullBtn_smallView").click("rightlistBtn_fullView");
        assertFalse(shows(__s, "小星星"));
        __s.find("两只老虎");
        // the player's list, grid and tiles load their icons through the app's one request queue
        assertEquals(__threads, requestThreads());
    }

    @Test
    public void aDownloadStartedFromThePlayerCarriesTheVideosAddress() {
        Screen __s = search(this, "小");
        __s.click("小兔子乖乖");
        playing(__s);
        // The toast confirms that the download started for the video now playing.
        __s.click("downloadBtn_smallView");
        assertEquals("开始下载  小兔子乖乖", __s.latestToast());
        // Polls for up to five seconds because the download finishes off the test thread;
        // checkHasDownloaded turns true for 1014 only once the file has arrived from the address
        // the player passed on.
        assertTrue(__s.waitFor(() -> DownloadedManager.getInstance().checkHasDownloaded(1014), 5000));
    }
}
