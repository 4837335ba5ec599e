/*
 * Covers LoupePictureActivity, reached from the main screen's imagerate tile, and its DrawView. It
 * checks the default picture, the one-time guide, one-finger loupe moves, two-finger zoom, the
 * size and rate bars, the filter popup with its tone bar, and camera and gallery results.
 * Reflection reads private state that no view exposes: DrawView.tempx, mCurrentImageFilter and
 * FileProvider's cache. Each test calls open() first, because it clears that cache and prepares
 * Myapp before any activity is built. touch builds synthetic events with every pointer at y 100,
 * so only x positions matter.
 */
package com.telvilor.loupe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.SeekBar;

import com.telvilor.loupe.mycamera.GPUImageFilterTools.FilterType;
import com.telvilor.loupe.ui.LoupePictureActivity;
import com.telvilor.loupe.ui.MainActivity;
import com.telvilor.loupe.view.DrawView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;

@RunWith(RobolectricTestRunner.class)
public class PictureLoupeTest {

    private static LoupePictureActivity open() throws Exception {
        // FileProvider caches its roots per process; each test has a new files dir.
        ((Map<?, ?>) get(FileProvider.class, null, "sCache")).clear();
        Myapp.initRes(RuntimeEnvironment.getApplication());
        // The loupe screen is built from the intent the tile actually started, so it receives
        // whatever extras the tile adds.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.imagerate_root).performClick();
        return Robolectric.buildActivity(LoupePictureActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /**
     * Reads a field declared in c itself, not an inherited one. A null o reads a static field, and
     * setAccessible opens private ones.
     */
    private static Object get(Class<?> c, Object o, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static DrawView draw(Activity a) {
        // The DrawView must be the first child of picture_layout.
        return (DrawView) ((ViewGroup) a.findViewById(R.id.picture_layout)).getChildAt(0);
    }

    private static float tempx(DrawView d) throws Exception {
        // The assertions treat tempx as scaled by the view matrix: a 30-pixel finger move changes
        // it by 30 / rate.
        return (float) get(DrawView.class, d, "tempx");
    }

    private static void touch(View v, int action, float... x) {
        // One coordinate per x value, with pointer ids 0 and 1 taken in order, so at most two
        // fingers are supported.
        MotionEvent.PointerCoords[] c = new MotionEvent.PointerCoords[x.length];
        for (int i = 0; i < x.length; i++) {
            c[i] = new MotionEvent.PointerCoords();
            c[i].x = x[i];
            c[i].y = 100;
        }
        // Going through dispatchTouchEvent delivers the event to the view's touch handling as a
        // real touch would.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x.length, new int[]{0, 1}, c, 0, 1, 1, 0, 0, 0, 0));
    }

    private static Uri png(Activity a, int res, String name) throws Exception {
        File f = new File(a.getFilesDir(), name);
        // Files.copy throws if the target exists or its parent directory is missing. Each name is
        // therefore used once per test, and images/ must already have been created by the
        // activity.
        Files.copy(a.getResources().openRawResource(res), f.toPath());
        return Uri.fromFile(f);
    }

    private static void pickFilter(Activity a, int pos) {
        a.findViewById(R.id.loupe_mirror).performClick();
        // The mirror button opens a popup whose grid lists the filters; the latest popup window is
        // that one.
        GridView grid = shadowOf(a.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.mirror_grid);
        // The view may be null. The position is the FilterType ordinal, as the filter test checks.
        grid.performItemClick(null, pos, pos);
    }

    @Test
    public void loupeTileOpensDefaultPictureWithLoupeAndGuideShowsOnce() throws Exception {
        // Removing the guide key makes this open behave like a first run.
        Myapp.mSettings.edit().remove("picture_guide_key").commit();
        LoupePictureActivity a = open();
        assertEquals(640, draw(a).getBitmap().getWidth());
        assertTrue(draw(a).isShowLoupe());
        View guide = a.findViewById(R.id.guide_layout);
        assertEquals(View.VISIBLE, guide.getVisibility());
        guide.performClick();
        assertEquals(View.GONE, guide.getVisibility());
        // A fresh open shows the guide gone, so the dismissal is persisted, not just hidden.
        assertEquals(View.GONE, open().findViewById(R.id.guide_layout).getVisibility());
    }

    @Test
    public void fingerMovesLoupeTwoZoomAboutMidpointBarsAndMaxSetIt() throws Exception {
        LoupePictureActivity a = open();
        DrawView d = draw(a);
        // mapRadius(1f) gives the matrix's scale: screen pixels per picture pixel.
        float x = tempx(d), rate = d.matrix.mapRadius(1f);
        touch(d, MotionEvent.ACTION_DOWN, 100);
        touch(d, MotionEvent.ACTION_MOVE, 130);
        // For example, with rate 2 a 30-pixel drag moves tempx by 15.
        assertEquals(x + 30 / rate, tempx(d), 0.01);
        Matrix inverse = new Matrix();
        d.matrix.invert(inverse);
        // The fingers at x 100 and 200 have their midpoint at 150. It is mapped back into picture
        // coordinates here.
        float[] mid = {150, 100};
        inverse.mapPoints(mid);
        // POINTER_DOWN with index 1 in the action's index bits adds the second finger.
        touch(d, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 200);
        touch(d, MotionEvent.ACTION_MOVE, 50, 250);
        // The fingers move from 100 apart to 200 apart (50 and 250), so the scale must double.
        assertEquals(2 * rate, d.matrix.mapRadius(1f), 0.001);
        d.matrix.mapPoints(mid);
        // Mapping the same picture point forward again must land on screen x 150, so the zoom
        // keeps the fingers' midpoint fixed.
        assertEquals(150, mid[0], 0.01);

        ((SeekBar) a.findViewById(R.id.set_seekbar_size)).setProgress(20);
        // setProgress calls the bar listener with fromUser false, so the activity must react to
        // changes made in code. Size progress 20 must give radius 60, and rate progress 15 a
        // factor of 2.
        assertEquals(60, d.RADIUS1);
        ((SeekBar) a.findViewById(R.id.set_seekbar_rate)).setProgress(15);
        assertEquals(2f, d.factor, 0);
        // loupe_max toggles the loupe off and back on.
        a.findViewById(R.id.loupe_max).performClick();
        assertFalse(d.isShowLoupe());
        a.findViewById(R.id.loupe_max).performClick();
        assertTrue(d.isShowLoupe());
    }

    @Test
    public void eachPopupFilterIsItsTypeAndToneBarShowsForStrengthAndSetsIt() throws Exception {
        LoupePictureActivity a = open();
        SeekBar tone = a.findViewById(R.id.tone_seekbar);
        // The popup order must match FilterType order, since position i is checked against
        // types[i].
        FilterType[] types = FilterType.values();
        for (int i = 0; i < types.length; i++) {
            pickFilter(a, i);
            Object f = get(LoupePictureActivity.class, a, "mCurrentImageFilter");
            String name = f.getClass().getSimpleName().toLowerCase();
            // Position 0 must be the plain base filter. Any other class name must contain the enum
            // name with underscores removed, ignoring case; for example, A_B needs "ab".
            assertTrue(name, i == 0 ? name.equals("gpuimagefilter") : name.contains(types[i].name().replace("_", "").toLowerCase()));
            // A filter counts as adjustable if any public method, inherited ones included, starts
            // with "set". The tone bar is then visible, otherwise gone.
            boolean strength = Arrays.stream(f.getClass().getMethods()).anyMatch(m -> m.getName().startsWith("set"));
            assertEquals(name, strength ? View.VISIBLE : View.GONE, tone.getVisibility());
        }
        // Position 17 must be the contrast filter, as the cast below requires; progress 100 must
        // give a contrast of 2.
        pickFilter(a, 17);
        tone.setProgress(100);
        assertEquals(2f, ((GPUImageContrastFilter) get(LoupePictureActivity.class, a, "mCurrentImageFilter")).getContrast(), 0);
    }

    @Test
    public void cameraAndGalleryResultsLoadTheirPictureAndUndecodableOneToasts() throws Exception {
        LoupePictureActivity a = open();
        // With CAMERA granted, the camera button starts capture at once instead of asking.
        shadowOf(a.getApplication()).grantPermissions("android.permission.CAMERA");
        a.findViewById(R.id.camera).performClick();
        Intent shot = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        assertEquals("content://com.telvilor.loupe.fileprovider/images/default.jpg", shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString());
        // The photo is faked by writing a drawable's bytes at the file behind the FileProvider
        // uri; the result then carries no data.
        png(a, R.drawable.screen_pick_bg1, "images/default.jpg");
        shadowOf(a).receiveResult(shot, Activity.RESULT_OK, null);
        // A width of 120 shows that the file just written was loaded, not the 640-wide default.
        assertEquals(120, draw(a).getBitmap().getWidth());

        // The contrast filter is chosen before the gallery pick, so the tone bar below must apply
        // it to the new bitmap.
        pickFilter(a, 17);
        a.findViewById(R.id.gallery).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(png(a, R.drawable.flashlight_dim, "pic.png")));
        assertEquals(48, draw(a).getBitmap().getWidth());
        // The tone bar renders the new picture, not the freed one that the filter was set on.
        ((SeekBar) a.findViewById(R.id.tone_seekbar)).setProgress(100);
        assertEquals(48, draw(a).getBitmap().getWidth());
        // An undecodable pick keeps the picture, so a filter still has one to work on.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        File bad = new File(a.getFilesDir(), "bad.jpg");
        // Nine zero bytes cannot be decoded once invalid data is refused.
        Files.write(bad.toPath(), new byte[9]);
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(bad)));
        assertEquals(a.getString(R.string.get_pic_failed), ShadowToast.getTextOfLatestToast());
        pickFilter(a, 17);
        // Choosing a filter again still finds the 48-wide picture, so the failed pick replaced
        // nothing.
        assertEquals(48, draw(a).getBitmap().getWidth());
    }
}
