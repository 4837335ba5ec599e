/*
 * Shows a picture and the text the Baidu OCR SDK reads from it. onCreate sends a given path
 * straight to recognize. Without a path, it first fetches a picture from the gallery or the
 * camera. When the camera permission is missing, the capture waits for the permission answer.
 * onActivityResult feeds the returned file or Uri into recognize. recognize decodes and shows the
 * picture, opens a progress dialog and sends the file to the SDK. The SDK's callbacks join the
 * recognized lines and pass them back to the UI thread.
 */
package com.telvilor.loupe.ui;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.GeneralBasicParams;
import com.baidu.ocr.sdk.model.GeneralResult;
import com.baidu.ocr.sdk.model.WordSimple;
import com.telvilor.loupe.BaseActivity;
import com.telvilor.loupe.R;
import com.telvilor.loupe.util.UiUtil;
import com.telvilor.loupe.util.UriPathConvert;
import com.telvilor.loupe.view.CommonProgressView;
import com.telvilor.loupe.view.OCRImageView;

import java.io.File;

/**
 * Recognizes the text of a picture. Extras: type (0 picture, 1 camera) and an optional path;
 * without a path, type 0 picks a picture from the gallery and type 1 takes a photo.
 */
public class OCRActivity extends BaseActivity {

    /**
     * The two request codes tell the capture result from the gallery result in onActivityResult.
     */
    private static final int PHOTO_REQUEST_TAKEPHOTO = 11;
    private static final int PHOTO_SELECT_PIC = 14;
    /**
     * This is the file the camera app writes to. startCapture sets it, and the capture result
     * reads it back.
     */
    private File tempFile;
    private FrameLayout imageRoot;
    private TextView result;

    /**
     * This handler is passed to showProgressDialog, and a PROGRESS_KEY message on it closes the
     * dialog.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == CommonProgressView.PROGRESS_KEY) {
                CommonProgressView.dismissProgressDialog();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ocr_layout);
        findViewById(R.id.top_return).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.top_title)).setText(R.string.ocr_title);
        imageRoot = (FrameLayout) findViewById(R.id.ocr_image_root);
        result = (TextView) findViewById(R.id.ocr_result);

        String path = getIntent().getStringExtra("path");
        // A missing path and a blank or whitespace-only path both count as none.
        if (!UiUtil.isStringNull(path)) {
            recognize(path);
        } else if (getIntent().getIntExtra("type", 0) == 0) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, PHOTO_SELECT_PIC);
        } else if (UiUtil.initPermission(this, Manifest.permission.CAMERA)) {
            startCapture();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 0 is the code initPermission uses. An empty grant array counts as refused.
        if (requestCode == 0 && UiUtil.hasAllPermissionsGranted(grantResults)) {
            startCapture();
        } else {
            Toast.makeText(this, R.string.create_camera_failed1, Toast.LENGTH_SHORT).show();
        }
    }

    private void startCapture() {
        // The photo goes to app-private storage and reaches the camera app through a FileProvider
        // content Uri. The authority is the same string ShareActivity uses.
        File path = new File(getFilesDir(), "images");
        path.mkdirs();
        // Each capture overwrites the same ocr.jpg.
        tempFile = new File(path, "ocr.jpg");
        Uri contentUri = FileProvider.getUriForFile(this, "com.telvilor.loupe.fileprovider", tempFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
        // Both grants are needed because the camera app must write its photo to this content Uri.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or capture does nothing and leaves the screen as it was.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == PHOTO_REQUEST_TAKEPHOTO) {
            recognize(tempFile.getAbsolutePath());
        } else if (requestCode == PHOTO_SELECT_PIC && data != null) {
            // The gallery returns a Uri, which UriPathConvert turns into a file path or null.
            // recognize reports null as a failed picture.
            recognize(UriPathConvert.getPath(this, data.getData()));
        }
    }

    private void recognize(String path) {
        // A null or blank path skips decoding, and a file that does not decode leaves bitmap null.
        // Both cases end in the failure toast.
        Bitmap bitmap = UiUtil.isStringNull(path) ? null : UiUtil.getBitmap(path);
        if (!UiUtil.isBitmapNotNull(bitmap)) {
            Toast.makeText(this, R.string.get_pic_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        // Only one picture is shown at a time: the previous view and the old result text are
        // cleared before the new request.
        imageRoot.removeAllViews();
        imageRoot.addView(new OCRImageView(this, 0, 0, bitmap));
        result.setText("");
        CommonProgressView.showProgressDialog(this, mHandler, R.string.ocr_working);
        GeneralBasicParams params = new GeneralBasicParams();
        // The SDK gets the file path, not the decoded bitmap.
        params.setImageFile(new File(path));
        OCR.getInstance(this).recognizeGeneralBasic(params, new OnResultListener<GeneralResult>() {
            @Override
            public void onResult(GeneralResult generalResult) {
                final StringBuilder text = new StringBuilder();
                // Each recognized word group becomes its own line, so the text ends with a
                // newline.
                for (WordSimple word : generalResult.getWordList()) {
                    text.append(word.getWords()).append('\n');
                }
                // Views are touched only on the UI thread, so both callbacks post their work
                // there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CommonProgressView.dismissProgressDialog();
                        result.setText(text);
                    }
                });
            }

            @Override
            public void onError(final OCRError ocrError) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CommonProgressView.dismissProgressDialog();
                        Toast.makeText(OCRActivity.this, getString(R.string.ocr_failed) + ": " + ocrError.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }
}
