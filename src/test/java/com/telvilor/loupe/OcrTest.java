/*
 * Runs OCRActivity end to end on pictures drawn with java.awt. The activity is started in three
 * ways: with a path extra, through a gallery result, or through a camera result. The recognized
 * words are then read from the ocr_result view. awaitText sleeps between looper idles, because
 * recognition finishes outside the paused main looper while a progress dialog shows. Myapp.initRes
 * runs before each test, since Robolectric gives each test a fresh application. The last test
 * links the splash screen's one-time copy of defpic to the path that the picture loupe hands to
 * OCR.
 */
package com.telvilor.loupe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telvilor.loupe.ui.LoupePictureActivity;
import com.telvilor.loupe.ui.MainActivity;
import com.telvilor.loupe.ui.OCRActivity;
import com.telvilor.loupe.ui.SplashActivity;
import com.telvilor.loupe.util.UiUtil;
import com.telvilor.loupe.view.OCRImageView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class OcrTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        Myapp.initRes(RuntimeEnvironment.getApplication());
    }

    // Legacy graphics draws no text, so the picture is made with java.awt
    private static File picture(File file, String format) throws Exception {
        // A 900x200 one-bit image. Bold 90-point text with its baseline at 130 fits inside the
        // 200-pixel height, giving pure black glyphs on white.
        BufferedImage image = new BufferedImage(900, 200, BufferedImage.TYPE_BYTE_BINARY);
        Graphics2D g = image.createGraphics();
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, 900, 200);
        g.setColor(java.awt.Color.BLACK);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 90));
        g.drawString("HELLO WORLD", 30, 130);
        // JDK ImageIO has writers for both png and wbmp, the two formats passed in.
        ImageIO.write(image, format, file);
        return file;
    }

    private static OCRActivity open(Intent intent) {
        // setClass lets callers build intents from extras alone.
        intent.setClass(RuntimeEnvironment.getApplication(), OCRActivity.class);
        return Robolectric.buildActivity(OCRActivity.class, intent).setup().get();
    }

    // Waits while the progress dialog shows, then returns the recognized text
    private static String awaitText(OCRActivity ocr) throws InterruptedException {
        Dialog progress = ShadowDialog.getLatestDialog();
        // This fails at once if no progress dialog appeared, so a caller must expect recognition
        // to have started.
        assertTrue(progress.isShowing());
        // Polls at most 300 times at 100 ms, about 30 seconds, and stops as soon as the dialog is
        // dismissed.
        for (int i = 0; i < 300 && progress.isShowing(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more idle runs work posted just as the dialog closed, such as setting the result
        // text.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) ocr.findViewById(R.id.ocr_result)).getText().toString();
    }

    @Test
    public void pictureGivenByPathIsShownAndItsWordsRecognized() throws Exception {
        String path = picture(tmp.newFile("a.png"), "png").getPath();
        // Type 0 with a path must show the picture in an OCRImageView placed as the first child of
        // ocr_image_root.
        OCRActivity ocr = open(new Intent().putExtra("type", 0).putExtra("path", path));
        assertTrue(((FrameLayout) ocr.findViewById(R.id.ocr_image_root)).getChildAt(0) instanceof OCRImageView);
        String text = awaitText(ocr);
        // Passing the text as the message makes a failure print what was actually read.
        assertTrue(text, text.contains("HELLO") && text.contains("WORLD"));
    }

    @Test
    public void galleryPickIsAskedForAndRecognized() throws Exception {
        // Type 0 without a path must ask for a picture with ACTION_GET_CONTENT.
        OCRActivity ocr = open(new Intent().putExtra("type", 0));
        Intent ask = shadowOf(ocr).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, ask.getAction());
        Uri picked = Uri.fromFile(picture(tmp.newFile("a.png"), "png"));
        // receiveResult hands back the file uri as if the gallery had answered.
        shadowOf(ocr).receiveResult(ask, Activity.RESULT_OK, new Intent().setData(picked));
        assertTrue(awaitText(ocr).contains("WORLD"));
    }

    @Test
    public void cameraTileTakesAPhotoAndRecognizesIt() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ocr_img_root).performClick();
        // The image tile starts OCR with type 0, and the camera tile with type 1.
        assertEquals(0, shadowOf(main).getNextStartedActivity().getIntExtra("type", -1));
        main.findViewById(R.id.ocr_camera_root).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(OCRActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("type", -1));

        // With CAMERA granted first, the activity goes straight to the capture intent instead of
        // asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        OCRActivity ocr = open(intent);
        Intent capture = shadowOf(ocr).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The camera receives its output location as a content uri, not a file uri.
        assertEquals("content", ((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());
        // The photo is faked by writing PNG data to files/images/ocr.jpg. The decoder reads the
        // data, not the extension.
        picture(new File(ocr.getFilesDir(), "images/ocr.jpg"), "png");
        // Null result data: the activity must read the file it named in the capture intent.
        shadowOf(ocr).receiveResult(capture, Activity.RESULT_OK, null);
        assertTrue(awaitText(ocr).contains("HELLO"));
    }

    @Test
    public void badPictureOrOcrErrorToastsAndShowsNoText() throws Exception {
        // By default Robolectric decodes any bytes into a placeholder bitmap. Turning that off
        // makes the missing file and the empty one fail to decode.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        for (String path : new String[]{"/nonexistent/pic.png", tmp.newFile("junk.png").getPath()}) {
            ShadowToast.reset();
            OCRActivity ocr = open(new Intent().putExtra("type", 1).putExtra("path", path));
            // A failed decode must toast get_pic_failed, leave the result empty and keep the
            // activity open.
            assertEquals(ocr.getString(R.string.get_pic_failed), ShadowToast.getTextOfLatestToast());
            assertEquals("", ((TextView) ocr.findViewById(R.id.ocr_result)).getText().toString());
            assertFalse(ocr.isFinishing());
        }
        // The WBMP file gets past decoding, since awaitText finds the progress dialog showing, but
        // recognition must end in error. The result is then empty, the dialog dismissed and a
        // toast beginning with ocr_failed shown.
        File wbmp = picture(tmp.newFile("a.wbmp"), "wbmp");
        OCRActivity ocr = open(new Intent().putExtra("type", 1).putExtra("path", wbmp.getPath()));
        assertEquals("", awaitText(ocr));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(ocr.getString(R.string.ocr_failed)));
        assertFalse(ocr.isFinishing());
    }

    @Test
    public void splashCopiesDefpicThatThePictureLoupeHandsToOcr() {
        // The stored agreement lets the splash skip its dialog, and COPY_TIME false marks the copy
        // as not yet done.
        Myapp.mSettings.edit().putBoolean(Myapp.AGREE_PROTOCO_KEY, true).putBoolean(Myapp.COPY_TIME, false).commit();
        File defpic = new File(UiUtil.getSdPath(RuntimeEnvironment.getApplication()) + "/bbloupe/share/defpic");
        // Deleting defpic first means its existence at the end proves it was copied in this run.
        defpic.delete();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The splash sets COPY_TIME after copying.
        assertTrue(Myapp.mSettings.getBoolean(Myapp.COPY_TIME, false));

        LoupePictureActivity loupe = Robolectric.buildActivity(LoupePictureActivity.class).setup().get();
        loupe.findViewById(R.id.loupe_ocr).performClick();
        Intent intent = shadowOf(loupe).getNextStartedActivity();
        assertEquals(OCRActivity.class.getName(), intent.getComponent().getClassName());
        // The loupe's OCR button must pass defpic's path as the "path" extra.
        assertEquals(defpic.getPath(), intent.getStringExtra("path"));
        assertTrue(new File(intent.getStringExtra("path")).exists());
    }
}
