/*
 * Tests offline downloads: queuing from search rows, the downloading and downloaded tabs, pause
 * and resume, deletion, a second queued task, and the Downloader driven directly, including
 * against a plain HttpServer. Tests that need a download held put a CountDownLatch in
 * ReplacementServer.stall and count it down at a chosen point. The @After method releases and
 * clears any latch left, so a failed test cannot leave it set for the next. Files are checked byte
 * for byte against what the server gives for the same video.
 */
package com.a1248e.GoldEduVideoPlatform;

import static com.a1248e.GoldEduVideoPlatform.PlayerTest.search;
import static com.a1248e.GoldEduVideoPlatform.PlayerTest.video;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.a1248e.GoldEduVideoPlatform.dataStruc.LocalVideoInfo;
import com.a1248e.GoldEduVideoPlatform.engines.Downloader;
import com.a1248e.GoldEduVideoPlatform.managers.DownloadedManager;
import com.a1248e.GoldEduVideoPlatform.managers.GlobalPublicMethordManager;
import com.a1248e.GoldEduVideoPlatform.views.videos.MediaPlayerMain;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import de.greenrobot.event.EventBus;
import host.Screen;
import replacementserver.ReplacementServer;

public class OfflineTest extends AppTest {

    @After
    public void openLink() {
        // Counting down before dropping the latch releases anything still waiting on it.
        if (ReplacementServer.stall != null) ReplacementServer.stall.countDown();
        ReplacementServer.stall = null;
    }

    /** Searches $_word and taps the download button of each named row, then opens the offline tab. */
    private Screen queue(String $_word, String... $_names) {
        Screen __s = search(this, $_word);
        for (String __n : $_names) {
            // The download button sits in the row of the view that shows the name; each tap must
            // show a start toast naming the video.
            __s.tap(((View) __s.find(__n).getParent()).findViewById(R.id.downloadBtn_ljLV));
            assertEquals("开始下载  " + __n, __s.latestToast());
        }
        // Back leaves the search before the offline tab is opened.
        __s.back();
        __s.click("离线浏览");
        return __s;
    }

    private static LocalVideoInfo downloaded(int $_id) {
        // A linear scan of the downloaded videos; null while a video is not finished.
        for (LocalVideoInfo __v : DownloadedManager.getInstance().getVideos()) if (__v.id == $_id) return __v;
        return null;
    }

    private static void sameAsServer(int $_id) throws Exception {
        try (InputStream __in = new URL(video($_id)).openStream()) {
            // Fails with NullPointerException if the video is not among the downloaded ones yet.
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
        // A status of the form "x / y" shows the download is under way.
        assertTrue(__s.waitFor(() -> shows(__s, "小手拍拍") && status(__s, "小手拍拍").matches(".+ / .+"), 5000));
        // Tapping the row pauses it; only then is the held download released, so it ends paused
        // with nothing downloaded.
        __s.click("小手拍拍");
        ReplacementServer.stall.countDown();
        assertTrue(__s.waitFor(() -> "任务暂停".equals(status(__s, "小手拍拍")), 5000));
        assertTrue(downloaded(1021) == null);

        // A second tap resumes, and the finished file must still match the server.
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
        // In downloaded rows the collect button id deletes the video.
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
        // The second task shows the waiting status while the held first one runs.
        assertEquals("等待中", status(__s, "三只小猪"));
        ReplacementServer.stall.countDown();
        assertTrue(__s.waitFor(() -> downloaded(1025) != null && downloaded(2004) != null, 5000));
    }

    /** The status a download ends in (waits while it runs or stops). */
    private static int end(Downloader $_d) throws InterruptedException {
        // Polls up to 250 times at 20 ms, about five seconds, while the status is downloading or
        // trying to pause; a download still running after that returns its running status.
        for (int i = 0; i < 250 && ($_d.get_currentStatus() == Downloader.STATUS_DOWNLOADING || $_d.get_currentStatus() == Downloader.STATUS_TRYING_PAUSE); i++) Thread.sleep(20);
        return $_d.get_currentStatus();
    }

    @Test
    public void aServerThatSendsNoLengthAndIgnoresRangesStillGivesTheWholeVideo() throws Exception {
        byte[] __video;
        try (InputStream __in = new URL(video(1014)).openStream()) {
            __video = __in.readAllBytes();
        }
        // a plain server: each answer is 200 with the whole file, chunked (no Content-Length)
        HttpServer __http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        __http.createContext("/", $_ex -> {
            $_ex.sendResponseHeaders(200, 0);
            $_ex.getResponseBody().write(__video);
            $_ex.close();
        });
        __http.start();
        try {
            // Any path gives the same answer from this server.
            String __url = "http://127.0.0.1:" + __http.getAddress().getPort() + "/1014.mp4";
            File __dir = Files.createTempDirectory("offline").toFile();
            File __file = new File(__dir, "1014"), __info = new File(__dir, "1014.info");
            Downloader __d = new Downloader(__url, __file.getPath(), __info.getPath(), null);
            __d.start();
            assertEquals(Downloader.STATUS_DOWNLOAD_FINISHED, end(__d));
            assertArrayEquals(__video, Files.readAllBytes(__file.toPath()));

            // half of it saved as a pause leaves it (the file at full length), then resumed
            Files.write(__file.toPath(), Arrays.copyOf(Arrays.copyOf(__video, __video.length / 2), __video.length));
            // The info file gets half the length as decimal text, the saved offset a paused
            // download would leave.
            Files.write(__info.toPath(), String.valueOf(__video.length / 2).getBytes());
            // A new Downloader on the same files resumes; this server ignores ranges, and the
            // result must still be the whole video.
            __d = new Downloader(__url, __file.getPath(), __info.getPath(), null);
            __d.start();
            assertEquals(Downloader.STATUS_DOWNLOAD_FINISHED, end(__d));
            assertArrayEquals(__video, Files.readAllBytes(__file.toPath()));
        } finally {
            __http.stop(0);
        }
    }

    @Test
    public void aStopRightAfterTheStartPausesTheDownload() throws Exception {
        ReplacementServer.stall = new CountDownLatch(1);
        File __dir = Files.createTempDirectory("offline").toFile();
        File __file = new File(__dir, "1021");
        Downloader __d = new Downloader(video(1021), __file.getPath(), new File(__dir, "1021.info").getPath(), null);
        __d.start();
        // stop follows start at once, with the server held, so the download must end paused and no
        // file may exist.
        __d.stop();
        assertEquals(Downloader.STATUS_DOWNLOAD_PAUSE, end(__d));
        assertFalse(__file.exists());
    }

    @Test
    public void theOfflineTabsLetGoOfTheirThreadsWhenSwitchedOrMadeAnew() {
        Screen __s = startToMainView();
        __s.click("离线浏览");
        // Baseline once the offline tab is open.
        long __threads = requestThreads();
        // Switching between the two tabs twice must bring the thread count back to the baseline.
        __s.click("下载中").click("已下载").click("下载中").click("已下载");
        assertTrue(__s.waitFor(() -> requestThreads() == __threads, 3000));

        // the device turns: the main view is made anew on its offline tab
        View __tab = ((ViewGroup) __s.find("otherPart_downloadFavView")).getChildAt(0);
        // The old tab view is kept before recreate so the test can check it no longer listens on
        // the EventBus.
        __s.top().recreate();
        __s.settle(300);
        assertTrue(shows(__s, "已下载"));
        assertFalse(EventBus.getDefault().isRegistered(__tab));
        assertTrue(__s.waitFor(() -> requestThreads() == __threads, 3000));
    }
}
