/*
 * Shows a picture inside a magnifier view (DrawView), lets the user load a new picture from the
 * camera or gallery, apply a GPUImage filter, tune the loupe's size and zoom, and pass the current
 * picture path on to OCRActivity. onCreate builds the widgets and a default picture, and later
 * camera or gallery results flow through onActivityResult into setImgToCanvas. That method
 * replaces mBitmap and feeds both GPUImage and the DrawView. Filter choices from MirrorPopWindow
 * arrive in setMirror, and the tone seek bar re-renders through the same GPUImage instance.
 * mBitmap, gpuImage and ocrPath are the state these paths share.
 */
package com.telvilor.loupe.ui;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.telvilor.loupe.BaseActivity;
import com.telvilor.loupe.Myapp;
import com.telvilor.loupe.R;
import com.telvilor.loupe.mycamera.GPUImageFilterTools;
import com.telvilor.loupe.util.FileUtil;
import com.telvilor.loupe.util.UiUtil;
import com.telvilor.loupe.util.UriPathConvert;
import com.telvilor.loupe.view.DrawView;
import com.telvilor.loupe.view.MirrorPopWindow;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class LoupePictureActivity extends BaseActivity implements View.OnClickListener, DrawView.PicCallback, MirrorPopWindow.MirrorCallback {

    DrawView drawView;
    /**
     * Unfiltered source picture that filters are rendered from; the DrawView always receives a
     * copy or a GPUImage render, never this bitmap itself.
     */
    Bitmap mBitmap;

    RelativeLayout picture_layout;
    ImageView camera, gallery;

    View setting_layout;
    private View bottom_root;
    private SeekBar mSeekBar;
    TextView loupeMaxText;
    ImageView loupeMaxImg;
    /**
     * Size handed to DrawView: screen width, and screen height less 44dp.
     */
    int picLayoutWidth, picLayoutHeight;

    SeekBar sizeSeekbar, rateSeekbar;

    TextView seek_zoom_size, seek_zoom_rate;

    DecimalFormat format;


    private static final int PHOTO_REQUEST_TAKEPHOTO = 11;// 相机
    private static final int PHOTO_SELECT_PIC = 14;
    private File tempFile;

    GPUImage gpuImage;

    /**
     * Path handed to OCRActivity: a default under the app's SD folder until a photo is taken or a
     * gallery picture resolves to a path.
     */
    private String ocrPath;

    /**
     * Position of the chosen filter, passed back to MirrorPopWindow so it opens on the current
     * choice.
     */
    private int selectPos = 0;//默认滤镜选择位置

    private GPUImageFilter mNoImageFilter = new GPUImageFilter();
    /**
     * Starts as a plain GPUImageFilter; replaced only through setMirror.
     */
    private GPUImageFilter mCurrentImageFilter = mNoImageFilter;
    /**
     * Null until the first filter is chosen, so the tone seek bar then only re-renders.
     */
    private GPUImageFilterTools.FilterAdjuster mFilterAdjuster;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the source picture, then lets the view release its own copy.
        UiUtil.clearBmp(mBitmap);
        if (drawView != null) {
            drawView.clear();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picture_layout);
        format = new DecimalFormat("0.0");
        gpuImage = new GPUImage(this);

        // Default OCR target before any picture is loaded.
        ocrPath = UiUtil.getSdPath(this) + "/bbloupe/share/defpic";

        initView();
        initDrawView();
        initSeekView();
        setGuide();
    }

    /**
     * Binds one toolbar item: the shared item_image/item_text children of rootId get the icon and
     * white label, and the root routes clicks to onClick.
     */
    private void setImageText(int rootId, int imgId, int strId) {
        View view = findViewById(rootId);
        view.setOnClickListener(this);
        ImageView item_image = view.findViewById(R.id.item_image);
        item_image.setImageResource(imgId);
        TextView item_text = view.findViewById(R.id.item_text);
        item_text.setTextColor(Color.WHITE);
        item_text.setText(strId);
    }

    private void initView() {
        setImageText(R.id.loupe_adjust, R.drawable.loupe_adjust, R.string.loupe_adjust);
        setImageText(R.id.loupe_mirror, R.drawable.loupe_mirror, R.string.loupe_mirror);
        setImageText(R.id.loupe_ocr, R.drawable.loupe_ocr, R.string.loupe_ocr);

        // The loupe toggle keeps references to its icon and label because onClick rewrites the
        // label on each toggle.
        View loupe_max = findViewById(R.id.loupe_max);
        loupe_max.setOnClickListener(this);
        loupeMaxImg = loupe_max.findViewById(R.id.item_image);
        loupeMaxText = loupe_max.findViewById(R.id.item_text);
        loupeMaxImg.setImageResource(R.drawable.loupe_white);
        loupeMaxText.setTextColor(Color.WHITE);
        loupeMaxText.setText(R.string.loupe_dismiss);

        bottom_root = findViewById(R.id.bottom_root);
        setting_layout = findViewById(R.id.setting_layout);

        mSeekBar = findViewById(R.id.tone_seekbar);
        mSeekBar.setOnSeekBarChangeListener(mOnSeekBarChangeListener);

        findViewById(R.id.top_return).setVisibility(View.VISIBLE);
        TextView top_title = (TextView) findViewById(R.id.top_title);
        top_title.setText(R.string.picture_loupe);

        picture_layout = (RelativeLayout) findViewById(R.id.picture_layout);
        camera = (ImageView) findViewById(R.id.camera);
        gallery = (ImageView) findViewById(R.id.gallery);
        camera.setOnClickListener(this);
        gallery.setOnClickListener(this);

        ImageView top_right_img = (ImageView) findViewById(R.id.top_right_img);
        top_right_img.setVisibility(View.VISIBLE);
        top_right_img.setImageResource(R.drawable.icon_camera);
        top_right_img.setOnClickListener(this);

        ImageView top_right_img1 = (ImageView) findViewById(R.id.top_right_img1);
        top_right_img1.setVisibility(View.VISIBLE);
        top_right_img1.setImageResource(R.drawable.icon_gallery);
        top_right_img1.setOnClickListener(this);
    }

    /**
     * Drives the strength of the current filter; only shown by setMirror when the filter can be
     * adjusted.
     */
    private SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(final SeekBar seekBar, final int progress,
                                      final boolean fromUser) {
            if (mFilterAdjuster != null) {
                mFilterAdjuster.adjust(progress);
            }
            // Every progress change renders the whole filtered bitmap again from the picture last
            // handed to GPUImage, even when no adjuster is set.
            drawView.setImgToCanvas(gpuImage.getBitmapWithFilterApplied());
        }

        @Override
        public void onStartTrackingTouch(final SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(final SeekBar seekBar) {
        }
    };

    private void initDrawView() {
        // Decodes the bundled default picture; if that fails, DrawView is built with no image.
        mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pick_default);
        picLayoutWidth = Myapp.getmSWidth();
        picLayoutHeight = Myapp.getmSHeight() - UiUtil.dp2px(this, 44);
        if (UiUtil.isBitmapNotNull(mBitmap)) {
            // DrawView gets a mutable ARGB_8888 copy so drawing into it leaves mBitmap untouched
            // as the filter source.
            drawView = new DrawView(this, this, picLayoutWidth, picLayoutHeight, mBitmap.copy(Bitmap.Config.ARGB_8888, true));
        } else {
            drawView = new DrawView(this, this, picLayoutWidth, picLayoutHeight, null);
        }
        // Replaces whatever the layout held with the single DrawView.
        picture_layout.removeAllViews();
        picture_layout.addView(drawView);
    }

    private void initSeekView() {
        sizeSeekbar = (SeekBar) findViewById(R.id.set_seekbar_size);
        // Inverse of the size listener below: progress is the radius in dp minus 40, so a 60dp
        // radius gives progress 20.
        sizeSeekbar.setProgress(UiUtil.px2dp(Myapp.mContext, drawView.RADIUS1) - 40);
        seek_zoom_size = (TextView) findViewById(R.id.seek_zoom_size);
        // The label shows the diameter in pixels, twice RADIUS1.
        seek_zoom_size.setText(drawView.RADIUS1 * 2 + "");
        rateSeekbar = (SeekBar) findViewById(R.id.set_seekbar_rate);
        // Inverse of the rate listener: a factor of 2.0 gives (2.0 - 0.5) * 10 = 15; the cast
        // truncates any fraction.
        rateSeekbar.setProgress((int) ((drawView.factor - 0.5) * 10));
        seek_zoom_rate = findViewById(R.id.seek_zoom_rate);
        seek_zoom_rate.setText(format.format(drawView.factor));

        sizeSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 maps to a 40dp radius, and each step adds 1dp before conversion to
                // pixels.
                drawView.RADIUS1 = UiUtil.dp2px(Myapp.mContext, progress + 40);
                seek_zoom_size.setText(drawView.RADIUS1 * 2 + "");
                // Redraws so the new loupe size shows at once.
                drawView.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        rateSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Zoom is progress / 10 + 0.5, so progress 0 gives 0.5 and progress 15 gives 2.0.
                drawView.factor = progress * 1.0f / 10 + 0.5f;
                // Shown to one decimal through the "0.0" format.
                seek_zoom_rate.setText(format.format(drawView.factor));
                drawView.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Shows the guide overlay until the first tap on it; the tap hides it and stores the flag, so
     * it never shows again.
     */
    private void setGuide() {
        final View guide_layout = findViewById(R.id.guide_layout);
        boolean isShow = Myapp.mSettings.getBoolean("picture_guide_key", false);
        if (!isShow) {
            guide_layout.setVisibility(View.VISIBLE);
            guide_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    guide_layout.setVisibility(View.GONE);
                    // commit() writes the flag synchronously before returning.
                    Myapp.mSettings.edit().putBoolean("picture_guide_key", true).commit();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loupe_adjust:
                // The adjust button toggles the settings panel; every other action below hides it
                // first.
                if (setting_layout.isShown()) {
                    setting_layout.setVisibility(View.INVISIBLE);
                } else {
                    setting_layout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.loupe_mirror:
                setting_layout.setVisibility(View.INVISIBLE);
                // The popup calls back into setMirror with the chosen filter and position.
                MirrorPopWindow popWindow = new MirrorPopWindow(this, selectPos, this);
                popWindow.show(bottom_root);
                break;
            case R.id.loupe_max:
                setting_layout.setVisibility(View.INVISIBLE);
                if (drawView != null) {
                    // The label names the action the next tap will take, so it shows "show" while
                    // the loupe is hidden.
                    if (drawView.isShowLoupe()) {
                        drawView.setShowLoupe(false);
                        loupeMaxText.setText(R.string.loupe_show);
                    } else {
                        drawView.setShowLoupe(true);
                        loupeMaxText.setText(R.string.loupe_dismiss);
                    }
                }
                break;
            case R.id.loupe_ocr:
                setting_layout.setVisibility(View.INVISIBLE);

                Intent ocrIntent = new Intent(LoupePictureActivity.this, OCRActivity.class);
                // OCRActivity receives the current picture path, type 0 and a flag marking the
                // loupe as the caller.
                ocrIntent.putExtra("type", 0);
                ocrIntent.putExtra("path", ocrPath);
                ocrIntent.putExtra("fromloupe", true);
                startActivity(ocrIntent);

                break;
            case R.id.camera:
            case R.id.top_right_img:
                // Both the camera icon and the top-bar camera icon open the camera only once
                // permission is settled.
                initPermission();
                break;

            case R.id.gallery:
            case R.id.top_right_img1:
                Intent intent = new Intent();
                // Asks any app that provides content for an image; the result arrives in
                // onActivityResult as PHOTO_SELECT_PIC.
                File output = new File(getFilesDir(), "images/" + "default.jpg");
                Uri uri = FileProvider.getUriForFile(LoupePictureActivity.this, "com.telvilor.loupe.fileprovider", output);
                intent.setDataAndType(uri, "image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.putExtra("crop", true);
                intent.putExtra("return-data", true);
                startActivityForResult(intent, PHOTO_SELECT_PIC);
                break;
            default:
                break;
        }
    }

    private void initPermission() {
        // From API 23 the camera permission is checked at runtime; if UiUtil reports it missing,
        // capture waits for onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= 23) {
            boolean havePermission = UiUtil.initPermission(this, Manifest.permission.CAMERA);
            if (havePermission) {
                startCapture();
            }
        } else {
            startCapture();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Capture starts only for request code 0 with every permission granted; any other outcome
        // shows the failure toast.
        if (requestCode == 0 && UiUtil.hasAllPermissionsGranted(grantResults)) {
            startCapture();
        } else {
            Toast.makeText(this, R.string.create_camera_failed1, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts the system camera with an output file remembered in tempFile, which onActivityResult
     * reads back.
     */
    public void startCapture() {
        boolean isNougat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
        if (!isNougat) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            tempFile = new File(getPhotoFilePath());
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
            startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
        } else {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File path = new File(getFilesDir(), "images");
            path.mkdirs();
            tempFile = new File(path, "default.jpg");
            Uri contentUri = FileProvider.getUriForFile(LoupePictureActivity.this, "com.telvilor.loupe.fileprovider", tempFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
        }
    }

    /**
     * Builds a path under the SD folder's loupe/camera directory, creating it first, named IMG_
     * plus the yyyyMMdd_HHmmss time and .jpg.
     */
    private String getPhotoFilePath() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        String path = UiUtil.getSdPath(this) + "/loupe/camera/";
        FileUtil.mkDirs(path);
        StringBuffer buffer = new StringBuffer(path);
        buffer.append(dateFormat.format(date));
        buffer.append(".jpg");
        return buffer.toString();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancel, leaves the current picture in place.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PHOTO_REQUEST_TAKEPHOTO:// 当选择拍照时调用
                    // The camera returns no data here; the photo is read from the file that
                    // startCapture chose.
                    if (tempFile != null) {
                        ocrPath = tempFile.getAbsolutePath();
                        setImgToCanvas(ocrPath);
                    }
                    break;
                case PHOTO_SELECT_PIC:
                    if (data != null) {
                        Uri mUri = data.getData();
                        try {
                            // Turns the returned content Uri into a file path; an empty result is
                            // ignored silently, while a thrown exception shows the failure toast.
                            ocrPath = UriPathConvert.getPath(this, mUri);
                            if (!UiUtil.isStringNull(ocrPath)) {
                                setImgToCanvas(ocrPath);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(this, R.string.get_pic_failed, Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void setImgToCanvas(String path) {
        // The old bitmap is freed only once the new one decodes, and GPUImage gets the new one. If
        // decoding fails, mBitmap and the view keep the previous picture, so filters still have a
        // source.
        Bitmap bitmap = UiUtil.getBitmap(path);
        if (UiUtil.isBitmapNotNull(bitmap)) {
            UiUtil.clearBmp(mBitmap);
            mBitmap = bitmap;
            gpuImage.setImage(mBitmap);
            drawView.setImgToCanvas(mBitmap.copy(Bitmap.Config.ARGB_8888, true));
        } else {
            Toast.makeText(this, R.string.get_pic_failed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void refreshView(int color) {

    }

    @Override
    public void setMirror(GPUImageFilter filter, String filterName, int pos) {
        // Kept so the next popup opens on this filter.
        selectPos = pos;
        mCurrentImageFilter = filter;

        // GPUImage is given the unfiltered source again, so the new filter replaces the old one
        // rather than stacking on an already filtered render.
        gpuImage.setImage(mBitmap);
        gpuImage.setFilter(mCurrentImageFilter);
        // A fresh adjuster per filter; the tone bar is visible only when this filter has an
        // adjustable value.
        mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mCurrentImageFilter);
        mSeekBar.setVisibility(mFilterAdjuster.canAdjust() ? View.VISIBLE : View.GONE);
        // The loupe view then shows the filtered render.
        drawView.setImgToCanvas(gpuImage.getBitmapWithFilterApplied());
    }
}
