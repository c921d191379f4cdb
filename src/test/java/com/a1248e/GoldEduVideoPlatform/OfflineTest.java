package com.a1248e.GoldEduVideoPlatform;

import static com.a1248e.GoldEduVideoPlatform.PlayerTest.search;
import static com.a1248e.GoldEduVideoPlatform.PlayerTest.video;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.a1248e.GoldEduVideoPlatform.dataStruc.LocalVideoInfo;
import com.a1248e.GoldEduVideoPlatform.managers.DownloadedManager;
import com.a1248e.GoldEduVideoPlatform.managers.GlobalPublicMethordManager;
import com.a1248e.GoldEduVideoPlatform.views.videos.MediaPlayerMain;

import org.junit.After;
import org.junit.Test;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import host.Screen;
import replacementserver.ReplacementServer;

public class OfflineTest extends AppTest {

    @After
    public void openLink() {
        if (ReplacementServer.stall != null) ReplacementServer.stall.countDown();
        ReplacementServer.stall = null;
    }

    /** Searches $_word and taps the download button of each named row, then opens the offline tab. */
    private Screen queue(String $_word, String... $_names) {
        Screen __s = search(this, $_word);
        for (String __n : $_names) {
            __s.tap(((View) __s.find(__n).getParent()).findViewById(R.id.downloadBtn_ljLV));
            assertEquals("开始下载  " + __n, __s.latestToast());
        }
        __s.back();
        __s.click("离线浏览");
        return __s;
    }

    private static LocalVideoInfo downloaded(int $_id) {
        for (LocalVideoInfo __v : DownloadedManager.getInstance().getVideos()) if (__v.id == $_id) return __v;
        return null;
    }

    private static void sameAsServer(int $_id) throws Exception {
        try (InputStream __in = new URL(video($_id)).openStream()) {
            assertArrayEquals(__in.readAllBytes(), Files.readAllBytes(new File(downloaded($_id).resUrl).toPath()));
        }
    }

    /** The status text of the downloading row named $_name. */
    private static String status(Screen $_s, String $_name) {
        return ((TextView) ((View) $_s.find($_name).getParent()).findViewById(R.id.size_downloadingItem)).getText().toString();
    }

    @Test
    public void aQueuedVideoDownloadsWholeAndPlaysFromTheDownloadedList() throws Exception {
        Screen __s = queue("小", "小兔子乖乖");
        assertTrue(__s.waitFor(() -> shows(__s, "小兔子乖乖"), 5000));
        sameAsServer(1014);
        __s.click("小兔子乖乖");
        assertTrue(__s.top() instanceof MediaPlayerMain);
        assertEquals(downloaded(1014).resUrl, GlobalPublicMethordManager.getInstance().getPlayingVideos().get(0).resUrl);
    }

    @Test
    public void pausingAndResumingGivesTheServersBytes() throws Exception {
        ReplacementServer.stall = new CountDownLatch(1);
        Screen __s = queue("小", "小手拍拍");
        __s.click("下载中");
        assertTrue(__s.waitFor(() -> shows(__s, "小手拍拍") && status(__s, "小手拍拍").matches(".+ / .+"), 5000));
        __s.click("小手拍拍");
        ReplacementServer.stall.countDown();
        assertTrue(__s.waitFor(() -> "任务暂停".equals(status(__s, "小手拍拍")), 5000));
        assertTrue(downloaded(1021) == null);

        __s.click("小手拍拍");
        assertTrue(__s.waitFor(() -> downloaded(1021) != null, 5000));
        sameAsServer(1021);
    }

    @Test
    public void deletingADownloadedVideoRemovesItsFileAndRow() {
        Screen __s = queue("小", "小白船");
        assertTrue(__s.waitFor(() -> shows(__s, "小白船"), 5000));
        File __file = new File(downloaded(1022).resUrl);
        assertTrue(__file.exists());
        __s.tap(((View) __s.find("小白船").getParent()).findViewById(R.id.collectBtn_ljLV));
        __s.settle(300);
        assertFalse(shows(__s, "小白船"));
        assertFalse(__file.exists());
        assertTrue(downloaded(1022) == null);
    }

    @Test
    public void aSecondQueuedTaskWaitsUntilTheFirstIsDone() {
        ReplacementServer.stall = new CountDownLatch(1);
        Screen __s = queue("小", "小螺号", "三只小猪");
        __s.click("下载中");
        assertTrue(__s.waitFor(() -> shows(__s, "三只小猪") && shows(__s, "小螺号"), 5000));
        assertEquals("等待中", status(__s, "三只小猪"));
        ReplacementServer.stall.countDown();
        assertTrue(__s.waitFor(() -> downloaded(1025) != null && downloaded(2004) != null, 5000));
    }
}
