/*
 * Exercises LoupeRealTimeActivity through its PreSurfaceView and Robolectric's shadowed
 * android.hardware.Camera. It covers preview, frames drawn into the gpuimage view, autofocus on
 * tap, the zoom bar, the torch, freezing a frame and handing it to OCR, switching between front
 * and back cameras, and a denied permission. open() must run first in every test: it sets the
 * camera permission and opens the screen from the main tile. Because Robolectric never creates the
 * surface, it also calls surfaceCreated by hand. activity, preView and camera are shared by the
 * helpers; camera stays null after open(false), so pushFrame and camera checks need open(true).
 */
package com.telvilor.loupe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telvilor.loupe.ui.LoupeRealTimeActivity;
import com.telvilor.loupe.ui.MainActivity;
import com.telvilor.loupe.ui.OCRActivity;
import com.telvilor.loupe.view.PreSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class RealTimeLoupeTest {

    private LoupeRealTimeActivity activity;
    private PreSurfaceView preView;
    private Camera camera;

    // Opens the screen from the Loupe tab's tile; Robolectric never readies the surface by itself
    private void open(boolean granted) {
        var app = shadowOf(RuntimeEnvironment.getApplication());
        if (granted) app.grantPermissions(Manifest.permission.CAMERA);
        else app.denyPermissions(Manifest.permission.CAMERA);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.realtime_root).performClick();
        activity = Robolectric.buildActivity(LoupeRealTimeActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // When no PreSurfaceView was added, as with the permission denied, getChildAt returns null
        // and preView stays null.
        preView = (PreSurfaceView) ((ViewGroup) activity.findViewById(R.id.preview_layout)).getChildAt(0);
        if (granted) {
            preView.surfaceCreated(preView.getHolder());
            // The camera that PreSurfaceView opened is read from its private "camera" field by
            // name.
            camera = ReflectionHelpers.getField(preView, "camera");
        }
    }

    // 640x480 NV21: mid luminance, full red chroma
    private void pushFrame() {
        // NV21 holds 640*480 = 307200 luma bytes followed by half as many interleaved chroma
        // bytes, 460800 in all.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        // 128 is the neutral middle for both luma and chroma.
        Arrays.fill(frame, (byte) 128);
        // From offset 307200 the chroma bytes alternate V then U. Setting every even one to 255
        // maxes V and leaves U at 128, which gives a strong red.
        for (int i = 640 * 480; i < frame.length; i += 2) frame[i] = (byte) 255;
        // The frame is delivered to whatever preview callback the view registered, as if the
        // camera had produced it.
        shadowOf(camera).invokePreviewCallback(frame);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private int icon(View image) {
        // Icons are compared by the resource id each drawable was created from.
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void previewShowsFramesFocusesAndReleases() {
        open(true);
        assertTrue(shadowOf(camera).isPreviewing());
        pushFrame();
        Bitmap shot = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
        activity.findViewById(R.id.gpuimage).draw(new Canvas(shot));
        // Robolectric records draws in the bitmap's description, so this shows a full 640x480
        // frame reached the gpuimage view.
        assertTrue(shadowOf(shot).getDescription().contains("Bitmap (640 x 480)"));
        click(R.id.preview_layout);
        assertTrue(shadowOf(camera).hasRequestedAutoFocus());
        // Destroying the surface must release the camera.
        preView.surfaceDestroyed(preView.getHolder());
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void zoomBarSetsZoomOrToasts() {
        open(true);
        // The test relies on getParameters returning the same object each time, so these string
        // settings reach the activity.
        camera.getParameters().set("zoom-supported", "true");
        camera.getParameters().set("max-zoom", "30");
        click(R.id.loupe_adjust);
        SeekBar bar = activity.findViewById(R.id.set_seekbar_loupe);
        // A press at the middle of the bar must give half of max-zoom 30, that is 15, both in the
        // camera and in the label.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, 5, 0));
        assertEquals(15, camera.getParameters().getZoom());
        assertEquals("15", ((TextView) activity.findViewById(R.id.seek_zoom_loupe)).getText().toString());
        // Once zoom is reported unsupported, moving the bar must toast create_camera_failed2
        // instead.
        camera.getParameters().set("zoom-supported", "false");
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, bar.getWidth() / 4f, 5, 0));
        assertEquals(activity.getString(R.string.create_camera_failed2), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void flashTogglesTorchAndIcon() {
        open(true);
        View flash = activity.findViewById(R.id.loupe_flash).findViewById(R.id.item_image);
        // Listing torch as supported lets the flash button switch to it; a second click must turn
        // it off and restore the dim icon.
        shadowOf(camera.getParameters()).setSupportedFlashModes("off", "torch");
        click(R.id.loupe_flash);
        assertEquals(R.drawable.flashlight_light, icon(flash));
        assertEquals("torch", camera.getParameters().getFlashMode());
        click(R.id.loupe_flash);
        assertEquals(R.drawable.flashlight_dim, icon(flash));
        assertEquals("off", camera.getParameters().getFlashMode());
    }

    @Test
    public void freezeThenOcrSendsTheSavedFrame() throws Exception {
        open(true);
        pushFrame();
        View ka = activity.findViewById(R.id.loupe_ka);
        // Freezing must stop the preview and switch loupe_ka to its selected icon.
        click(R.id.loupe_ka);
        assertFalse(shadowOf(camera).isPreviewing());
        assertEquals(R.drawable.loupe_ka_select, icon(ka));
        click(R.id.loupe_ocr);
        var intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(OCRActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("type", 0));
        // OCR must receive type 1 and the path where the frozen frame was saved.
        assertEquals(preView.kaPath, intent.getStringExtra("path"));
        int rgb = ImageIO.read(new File(preView.kaPath)).getRGB(320, 240);
        // The center pixel must be strongly red and weakly green, so the NV21 frame was converted
        // to color before saving.
        assertTrue((rgb >> 16 & 0xff) > 200 && (rgb >> 8 & 0xff) < 90);
        click(R.id.loupe_ka);
        assertEquals(R.drawable.loupe_ka, icon(ka));
        // Freezing again and then tapping the preview also resumes the preview and resets the
        // icon.
        click(R.id.loupe_ka);
        click(R.id.preview_layout);
        assertTrue(shadowOf(camera).isPreviewing());
        assertEquals(R.drawable.loupe_ka, icon(ka));
        click(R.id.loupe_ocr);
        // OCR while live must still write a non-empty file.
        assertTrue(new File(shadowOf(activity).getNextStartedActivity().getStringExtra("path")).length() > 0);
    }

    @Test
    public void switchTogglesBackAndFront() {
        // A new CameraInfo faces back by default, so id 0 is front and id 1 is back.
        Camera.CameraInfo front = new Camera.CameraInfo(), back = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        ShadowCamera.addCameraInfo(1, back);
        open(true);
        // The back camera, id 1, opens first.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        click(R.id.realtime_switch);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        // camera still holds the first camera opened, which the switch must release.
        assertTrue(shadowOf(camera).isReleased());
        click(R.id.realtime_switch);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
    }

    @Test
    public void deniedPermissionToasts() {
        open(false);
        assertEquals(null, preView);
        // The denial is answered for exactly the permissions the activity requested, and it must
        // toast create_camera_failed.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        activity.onRequestPermissionsResult(0, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.create_camera_failed), ShadowToast.getTextOfLatestToast());
    }
}
