/*
 * Drives the splash, main and feedback screens under Robolectric and checks where each user action
 * leads. The splash tests follow the agreement dialog, the storage permission request and the
 * delayed hand-off to MainActivity. They read Myapp.mSettings to confirm that the agreement is
 * remembered from one launch to the next. The main-screen tests switch tabs by clicking and then
 * idle the main looper, so fragment transactions finish before their views are looked up. Static
 * state such as the stored settings, MarketFragment's selected position and the latest toast shows
 * effects that leave no trace in the activity itself.
 */
package com.telvilor.loupe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.GridView;

import com.telvilor.loupe.fragment.MarketFragment;
import com.telvilor.loupe.ui.FeedbackActivity;
import com.telvilor.loupe.ui.MainActivity;
import com.telvilor.loupe.ui.SimpleWebView;
import com.telvilor.loupe.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppFrameTest {

    @Test
    public void firstLaunchAsksAgreementThenSecondSkipsIt() {
        // setup() runs create, start and resume, so the agreement dialog is already showing when
        // getLatestDialog is read.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.agree_btn).performClick();
        // Storage is asked for next, and a refusal still goes on
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
        // Until the permission answer arrives, the skip button has no listener, so the user cannot
        // get ahead of the request.
        assertFalse(splash.findViewById(R.id.splash_skip).hasOnClickListeners());
        // Answering with DENIED checks the refusal path: the agreement must still be stored and
        // MainActivity must still start.
        splash.onRequestPermissionsResult(0, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        // Robolectric's main looper is paused, so a delayed hand-off runs only when time is
        // advanced. Without these ten seconds, getNextStartedActivity would find nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(Myapp.mSettings.getBoolean(Myapp.AGREE_PROTOCO_KEY, false));
        // The screen width kept in Myapp must equal the display width that the splash screen
        // reads.
        assertEquals(splash.getResources().getDisplayMetrics().widthPixels, Myapp.getmSWidth());
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // With storage already granted and the agreement stored by the first launch, the second
        // launch must show no agreement dialog, and the skip button must now work.
        shadowOf(splash.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashActivity second = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        second.findViewById(R.id.splash_skip).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void disagreeingCloses() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Disagreeing must finish the splash and leave the agreement flag false, so the next
        // launch asks again.
        ShadowDialog.getLatestDialog().findViewById(R.id.disagree_btn).performClick();
        assertTrue(splash.isFinishing());
        assertFalse(Myapp.mSettings.getBoolean(Myapp.AGREE_PROTOCO_KEY, false));
    }

    @Test
    public void tabsShowTheirFragmentsAndMarketKeepsTheFrame() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The Loupe tab is the one shown at start, so its realtime tile is present without any
        // click.
        assertNotNull(main.findViewById(R.id.realtime_root));
        main.findViewById(R.id.tab_my).performClick();
        // The tab click commits a fragment transaction; idling runs it so protoco_layout exists
        // before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(main.findViewById(R.id.protoco_layout));
        main.findViewById(R.id.tab_market).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = main.findViewById(R.id.market_grid);
        // Position 3 needs at least four laid-out children in the grid. The selection must land in
        // MarketFragment's static position and raise the change_success toast.
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        assertEquals(3, MarketFragment.getSelectPos());
        assertEquals(main.getString(R.string.change_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void agreementRowOpensTheChannelsPage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_my).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Clicking the agreement row must open SimpleWebView and pass the page address in the
        // "url" extra.
        main.findViewById(R.id.protoco_layout).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SimpleWebView.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://docs.example/pages/user.html", intent.getStringExtra("url"));
    }

    @Test
    public void emptyFeedbackIsRefusedAndBackFinishes() {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // An empty send must only toast feedback_empty. Nothing is started, which is why the next
        // started activity is null.
        feedback.findViewById(R.id.feedback_send).performClick();
        assertEquals(feedback.getString(R.string.feedback_empty), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(feedback).getNextStartedActivity());
        feedback.findViewById(R.id.top_return).performClick();
        assertTrue(feedback.isFinishing());
    }
}
