/*
 * Robolectric tests for the ad flow and its files. The tests write ad, count or control files to
 * the storage root the app reads, then drive SplashActivity or MainActivity by advancing the main
 * looper's clock. The setup before each test records agreement and grants storage, so
 * SplashActivity goes straight into start(). A local HttpServer and a closed port check both the
 * success and failure paths of DownloadUtil.
 */
package com.telvilor.loupe;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;
import com.telvilor.loupe.ad.AdChangeFileUtil;
import com.telvilor.loupe.ad.AdControlFileUtil;
import com.telvilor.loupe.ad.AdCountControl;
import com.telvilor.loupe.ad.AdShowFileUtil;
import com.telvilor.loupe.ui.MainActivity;
import com.telvilor.loupe.ui.SplashActivity;
import com.telvilor.loupe.util.DownloadUtil;
import com.telvilor.loupe.util.UiUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Five '|'-separated fields, used as the content of each ad file and as the served download
     * body. Its first field is 1 and its third is 2, which the getADChange checks expect.
     */
    private static final String LINE = "1|0|2|10|0";

    @Before
    public void agreed() {
        // With this flag set, SplashActivity skips the agreement dialog. The granted permission
        // makes initPermission return true, so start() runs inside onCreate.
        Myapp.mSettings.edit().putBoolean(Myapp.AGREE_PROTOCO_KEY, true).commit();
        Myapp.initRes(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static void write(String name, String text) throws IOException {
        // Files go to the same root that UiUtil.getSdPath gives the app code.
        Files.write(new File(UiUtil.getSdPath(RuntimeEnvironment.getApplication()), name).toPath(), text.getBytes());
    }

    private static void idle(int seconds) {
        // Runs the main-looper messages due within the given time. So idle(4) passes
        // SplashActivity's 3-second fallback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static String started(SplashActivity splash) {
        // getNextStartedActivity consumes the intent, so a second call returns null unless another
        // activity was started.
        Intent next = shadowOf(splash).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private static SplashActivity splashWithCount(int count) throws IOException {
        // The count written here is what AdCountControl.refresh reads back, as
        // writingTheDateKeepsTheCount shows with 7.
        write(".system_ban1", "" + count);
        AdCountControl.refresh();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // idle(0) runs the messages posted during setup without moving the clock.
        idle(0);
        return splash;
    }

    @Test
    public void splashShowsAdCountsItAndOpensMainWhenItEnds() throws IOException {
        // Start-up reads the three cached ad files before downloading
        AdShowFileUtil.isShow = null;
        AdControlFileUtil.limitDate = null;
        AdChangeFileUtil.adChange = null;
        for (String name : new String[]{AdShowFileUtil.AD_CONTROL_FILENAME, AdControlFileUtil.AD_CONTROL_FILENAME, AdChangeFileUtil.DISMISS_FILE}) {
            write(name, LINE);
        }
        // MAX_COUNT itself still allows an ad
        SplashActivity splash = splashWithCount(AdCountControl.MAX_COUNT);
        assertEquals(LINE, AdShowFileUtil.isShow);
        assertEquals(LINE, AdControlFileUtil.limitDate);
        // getADChange(2) must give LINE's third field, 2.
        assertEquals(2, AdChangeFileUtil.getADChange(2));

        // The ad adds one view to the container, and the skip text stays invisible while it shows.
        assertEquals(1, ((ViewGroup) splash.findViewById(R.id.splash_container)).getChildCount());
        assertEquals(View.INVISIBLE, splash.findViewById(R.id.splash_skip).getVisibility());
        // Four seconds covers SplashActivity's 3-second fallback message.
        idle(4);
        assertEquals(MainActivity.class.getName(), started(splash));
        // Null here means MainActivity was started exactly once.
        assertNull(started(splash));
        AdCountControl.refresh();
        // Showing the ad raised the stored count by one, which is seen after the file is read
        // again.
        assertEquals(AdCountControl.MAX_COUNT + 1, AdCountControl.get().getCount());
    }

    @Test
    public void pastMaxCountNoAdAndDefaultJump() throws IOException {
        // One past MAX_COUNT, no ad view is added, and the fallback message alone opens
        // MainActivity after idle(4).
        SplashActivity splash = splashWithCount(AdCountControl.MAX_COUNT + 1);
        assertEquals(0, ((ViewGroup) splash.findViewById(R.id.splash_container)).getChildCount());
        idle(4);
        assertEquals(MainActivity.class.getName(), started(splash));
    }

    @Test
    public void loupeTabShowsExpressAdAndDislikeRemovesIt() {
        // setup() takes the activity to resumed, which checks the first tab and shows its
        // fragment.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(0);
        // A pager's visibility hint loads it a second time for the same display
        main.getFragmentManager().findFragmentById(R.id.main_content).setUserVisibleHint(true);
        idle(0);
        ViewGroup adRoot = main.findViewById(R.id.ad_root);
        View top = main.findViewById(R.id.loupe_top);
        // There is still one child after the repeated load, so the ad is not added twice.
        // loupe_top stays invisible while the ad shows.
        assertEquals(1, adRoot.getChildCount());
        assertEquals(View.INVISIBLE, top.getVisibility());

        // Clicking the ad opens a dialog whose list holds 3 items.
        adRoot.getChildAt(0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.dislike_list);
        assertEquals(3, list.getAdapter().getCount());
        idle(0);
        // Picking the second item closes the dialog, removes the ad and shows loupe_top again.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertFalse(dialog.isShowing());
        assertEquals(0, adRoot.getChildCount());
        assertEquals(View.VISIBLE, top.getVisibility());
    }

    private static Object[] download(String url, File dir) throws InterruptedException {
        // Slot 0 gets the saved File or the Exception, and slot 1 the last progress value. The
        // listener runs on the download thread. Both writes happen before countDown, so the test
        // thread sees them after await.
        Object[] result = new Object[2];
        CountDownLatch done = new CountDownLatch(1);
        new DownloadUtil().download(url, dir.getPath(), "got.txt", new DownloadUtil.OnDownloadListener() {
            public void onDownloadSuccess(File file) { result[0] = file; done.countDown(); }
            public void onDownloading(int progress) { result[1] = progress; }
            public void onDownloadFailed(Exception e) { result[0] = e; done.countDown(); }
        });
        // The test fails if neither callback arrives within 20 seconds.
        assertTrue(done.await(20, TimeUnit.SECONDS));
        return result;
    }

    @Test
    public void downloadSavesServedFileAndReportsFailures() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Sending a content length lets DownloadUtil report progress, which must reach 100 at
            // the end.
            exchange.sendResponseHeaders(200, LINE.length());
            exchange.getResponseBody().write(LINE.getBytes());
            exchange.close();
        });
        server.start();
        File dir = Files.createTempDirectory("dl").toFile();
        File got = new File(dir, "got.txt");
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            Object[] result = download(base + "/ad.txt", dir);
            assertEquals(got, result[0]);
            assertEquals(100, result[1]);
            assertEquals(LINE, new String(Files.readAllBytes(got.toPath())));
        } finally {
            server.stop(0);
        }
        // Binding and then closing a socket leaves a local port with nothing listening. The
        // connection is refused, and the failure callback gets an IOException.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        closed.close();
        assertTrue(download("http://127.0.0.1:" + closed.getLocalPort() + "/", dir)[0] instanceof IOException);
    }

    @Test
    public void writingTheDateKeepsTheCount() throws IOException {
        write(".system_ban1", "7");
        AdCountControl.refresh();
        // Writing the date must keep the count stored with it.
        AdCountControl.get().writeDate(123L);
        AdCountControl.refresh();
        assertEquals(7, AdCountControl.get().getCount());
        assertEquals(123L, AdCountControl.get().getDate());
    }

    @Test
    public void adChangeFileNeedsFiveFields() throws IOException {
        // The preset's first field is 0, so a rejected file shows up as no change.
        AdChangeFileUtil.adChange = new String[]{"0", "0", "0", "10", "0"};
        // This line has four fields and an empty fifth, and reading it must leave the preset array
        // in place.
        write(AdChangeFileUtil.DISMISS_FILE, "1|0|2|10|");
        AdChangeFileUtil.readAdChangeFile();
        assertEquals(0, AdChangeFileUtil.getADChange(0));
        write(AdChangeFileUtil.DISMISS_FILE, LINE);
        AdChangeFileUtil.readAdChangeFile();
        // A full five-field line replaces the preset, giving LINE's first field, 1.
        assertEquals(1, AdChangeFileUtil.getADChange(0));
    }
}
