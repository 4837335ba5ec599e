/*
 * Robolectric tests of the screen-loupe flow, from the permission and consent steps in
 * LoupeScreenActivity to the PathView window that FloatService adds. Each test reaches
 * LoupeScreenActivity either through MainActivity's tile click or by building it directly, and
 * starts FloatService with the intent the activity sends, or with an equivalent one from runLoupe.
 * The lens window is found through Robolectric's shadow window manager, then dragged, resized,
 * removed or drawn onto a recording Canvas. FloatService.isStart and PathView's RADIUS and factor
 * are static, so they outlive a test, and @Before resets them before each one.
 */
package com.telvilor.loupe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telvilor.loupe.screenpick.FloatService;
import com.telvilor.loupe.screenpick.PathView;
import com.telvilor.loupe.ui.LoupeScreenActivity;
import com.telvilor.loupe.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ScreenLoupeTest {

    /**
     * Sets the static fields back to the values the later checks rely on: the lens drawing test
     * takes RADIUS 100 as the lens centre offset and factor 2 as the magnification. Overlay
     * permission is granted here, and only the permission test revokes it.
     */
    @Before
    public void reset() {
        FloatService.isStart = false;
        PathView.RADIUS = 100;
        PathView.factor = 2f;
        ShadowSettings.setCanDrawOverlays(true);
    }

    /**
     * Builds LoupeScreenActivity from the intent MainActivity actually started on the tile click,
     * so the screen gets the same extras it would get from the tile.
     */
    private LoupeScreenActivity openFromTile() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.screen_root).performClick();
        return Robolectric.buildActivity(LoupeScreenActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    // The PathView among the windows shown, or null
    private static View lens(Context c) {
        // The shadow window manager keeps every view added through addView, so the lens counts as
        // shown once it appears in this list.
        ShadowWindowManagerImpl wm = Shadow.extract(c.getSystemService(Context.WINDOW_SERVICE));
        for (View v : wm.getViews()) if (v instanceof PathView) return v;
        return null;
    }

    // FloatService as the consent result starts it
    private static ServiceController<FloatService> runLoupe(Context c) {
        // Uses the same extras LoupeScreenActivity sends after consent: "code" RESULT_OK and a
        // "data" intent. The consent test checks those extras, and this start command uses start
        // id 1.
        Intent start = new Intent(c, FloatService.class).putExtra("code", Activity.RESULT_OK).putExtra("data", new Intent());
        return Robolectric.buildService(FloatService.class, start).create().startCommand(0, 1);
    }

    @Test
    public void noOverlayPermissionToastsAndRowOpensSettings() {
        // Revoked before the activity is built, so the screen already sees the missing permission
        // when it is set up.
        ShadowSettings.setCanDrawOverlays(false);
        LoupeScreenActivity screen = openFromTile();
        screen.findViewById(R.id.open).performClick();
        // Without the permission, the open button only shows this toast and starts no activity.
        assertEquals(screen.getString(R.string.xuanfu_jiepin), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
        // The permission row opens the system overlay settings, with a package: URI that targets
        // only this app.
        screen.findViewById(R.id.xuanfu_layout).performClick();
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("package:com.telvilor.loupe", settings.getDataString());
    }

    @Test
    public void consentStartsTheLoupeWindowThatOneFingerDrags() {
        LoupeScreenActivity screen = openFromTile();
        ShadowActivity shadow = shadowOf(screen);
        // Runs main-looper tasks posted within 800 ms, so the switch image is checked after any
        // delayed update has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertEquals(R.drawable.change_on, shadowOf(((ImageView) screen.findViewById(R.id.slipbtn)).getDrawable()).getCreatedFromResId());
        screen.findViewById(R.id.open).performClick();
        Intent consent = shadow.getNextStartedActivityForResult().intent;
        // A cancelled consent must start no service. The same consent intent is then answered
        // again with RESULT_OK.
        shadow.receiveResult(consent, Activity.RESULT_CANCELED, null);
        assertNull(shadow.getNextStartedService());

        Intent data = new Intent();
        shadow.receiveResult(consent, Activity.RESULT_OK, data);
        Intent start = shadow.getNextStartedService();
        assertEquals(Activity.RESULT_OK, start.getIntExtra("code", 0));
        // assertSame checks that the activity forwards the consent data unchanged in the service
        // intent.
        assertSame(data, start.getParcelableExtra("data"));
        assertEquals(screen.getString(R.string.close_btn_str), ((TextView) screen.findViewById(R.id.open)).getText().toString());

        // The service is built from the very intent the activity started, not from a hand-made
        // one.
        View lens = lens(Robolectric.buildService(FloatService.class, start).create().startCommand(0, 1).get());
        assertTrue(FloatService.isStart);
        int[] on = new int[2];
        lens.getLocationOnScreen(on);
        int x = on[0];
        // The finger goes down at (10, 10) and moves to (40, 30), a dx of 30, so after the move
        // the window's left edge must sit 30 px further right.
        lens.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        lens.dispatchTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_MOVE, 40, 30, 0));
        // The window position update is applied on the main looper, so it must be idled before the
        // location is read again.
        shadowOf(Looper.getMainLooper()).idle();
        lens.getLocationOnScreen(on);
        assertEquals(x + 30, on[0]);
    }

    @Test
    public void sizeBarResizesLoupeAndCloseRemovesIt() {
        LoupeScreenActivity screen = openFromTile();
        ServiceController<FloatService> controller = runLoupe(screen);

        SeekBar size = screen.findViewById(R.id.set_seekbar_size);
        // Progress set in code does not call onStopTrackingTouch, so the test calls the listener
        // itself, as a finger lifting off the bar would.
        size.setProgress(20);
        shadowOf(size).getOnSeekBarChangeListener().onStopTrackingTouch(size);
        // The activity answers the size change with a new start command, which is delivered to the
        // running service with start id 2.
        controller.withIntent(shadowOf(screen).getNextStartedService()).startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idle();
        // The lens is twice 70 dp wide; at density 1 that is 2 * 70 = 140 px, and at density 2 it
        // is 2 * 140 = 280 px.
        assertEquals(2 * Math.round(70 * screen.getResources().getDisplayMetrics().density), lens(screen).getWidth());

        // Clicking open again while the loupe runs sends a stop request for FloatService.
        screen.findViewById(R.id.open).performClick();
        assertEquals(FloatService.class.getName(), shadowOf(screen).getNextStoppedService().getComponent().getClassName());
        // The stop request is only recorded, so the test destroys the service itself before
        // checking that the window is gone and the flag is cleared.
        controller.destroy();
        assertNull(lens(screen));
        assertFalse(FloatService.isStart);
    }

    @Test
    public void reopenedScreenShowsTheChosenRate() {
        SeekBar rate = openFromTile().findViewById(R.id.set_seekbar_rate);
        // Every rate from 0 to the bar's maximum is tried, including both ends.
        for (int progress = 0; progress <= rate.getMax(); progress++) {
            rate.setProgress(progress);
            // A fresh activity instance must show the chosen progress, so the value has to outlive
            // the instance that set it.
            SeekBar shown = Robolectric.buildActivity(LoupeScreenActivity.class).setup().get().findViewById(R.id.set_seekbar_rate);
            assertEquals(progress, shown.getProgress());
        }
    }

    @Test
    public void lensShowsTheScreenAroundItsCentreMagnified() {
        // The service is started with the application context, and no activity is needed for
        // drawing.
        PathView lens = (PathView) lens(runLoupe(RuntimeEnvironment.getApplication()).get());
        int[] at = new int[2];
        lens.getLocationOnScreen(at);
        // Red: screen columns 15..24 px right of the lens centre
        Bitmap frame = Bitmap.createBitmap(at[0] + 400, at[1] + 400, Bitmap.Config.ARGB_8888);
        for (int x = at[0] + 115; x < at[0] + 125; x++) frame.setPixel(x, at[1] + 100, Color.RED);
        lens.setFrame(frame);
        Matrix[] drawn = new Matrix[1];
        // This Canvas draws nothing and only records the matrix used to draw the frame bitmap.
        lens.draw(new Canvas() {
            @Override
            public void drawBitmap(Bitmap bitmap, Matrix matrix, Paint paint) {
                // The matrix is copied because the caller may reuse or change the instance it
                // passed in.
                if (bitmap == frame) drawn[0] = new Matrix(matrix);
            }
        });
        // Lens pixel 40 px right of its centre shows the screen 20 px right of it
        Matrix toFrame = new Matrix();
        // Inverting the draw matrix maps lens coordinates back to frame coordinates.
        drawn[0].invert(toFrame);
        float[] p = {140, 100};
        toFrame.mapPoints(p);
        // Lens point (140, 100) is 40 px right of the centre (100, 100); at factor 2 it maps to
        // frame x at[0] + 120, inside the red run at[0] + 115 to at[0] + 124, and to frame row
        // at[1] + 100.
        assertEquals(Color.RED, frame.getPixel((int) p[0], (int) p[1]));
    }
}
