/*
 * Shows a live, filtered camera preview with controls for zoom, screen brightness, torch, camera
 * switching, a mirror filter and OCR. The camera view (PreSurfaceView) is created only once camera
 * permission is available. Its frames come back through onPreviewFrame and are drawn by the
 * GPUImageView with the current filter. The mirror popup reports its choice through setMirror,
 * which swaps that filter and resets the tone slider. Because preView stays null until permission
 * is granted, most camera actions check it first and show a toast instead.
 */
package com.telvilor.loupe.ui;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.telvilor.loupe.BaseActivity;
import com.telvilor.loupe.R;
import com.telvilor.loupe.minterface.RealOcrCallback;
import com.telvilor.loupe.mycamera.GPUImageFilterTools;
import com.telvilor.loupe.util.UiUtil;
import com.telvilor.loupe.view.MirrorPopWindow;
import com.telvilor.loupe.view.PreSurfaceView;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.util.Rotation;

public class LoupeRealTimeActivity extends BaseActivity implements View.OnClickListener, PreSurfaceView.PreCallback, MirrorPopWindow.MirrorCallback {

    private ImageView realtime_flashlight;
    private View bottom_root, seek_root;
    private SeekBar mSeekBar;
    private GPUImageView mGPUImageView;
    private LinearLayout preview_layout;
    private PreSurfaceView preView;
    private ImageView loupe_ka;
    private SeekBar set_seekbar_light, set_seekbar_loupe;
    private TextView seek_zoom_light, seek_zoom_loupe;
    /**
     * Cached in onCreate so the brightness slider can change and re-apply the same window
     * attributes object.
     */
    Window window;
    WindowManager.LayoutParams lp;

    /**
     * Index of the last chosen mirror option, starting at 0; it is passed to each new
     * MirrorPopWindow and updated by setMirror.
     */
    int selectPos = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loupe_realtime_layout);

        // Must be assigned before initView, because the brightness listener installed there writes
        // through lp and window.
        window = getWindow();
        lp = window.getAttributes();

        initView();
        // Runs after initView because initPreView adds the camera view to preview_layout, which
        // initView looks up.
        initPermission();
    }

    private void initView() {
        setImageText(R.id.loupe_adjust, R.drawable.loupe_adjust, R.string.loupe_adjust);
        setImageText(R.id.loupe_mirror, R.drawable.loupe_mirror, R.string.loupe_mirror);
        setImageText(R.id.loupe_ocr, R.drawable.loupe_ocr, R.string.loupe_ocr);

        View flashView = findViewById(R.id.loupe_flash);
        flashView.setOnClickListener(this);
        realtime_flashlight = (ImageView) flashView.findViewById(R.id.item_image);
        realtime_flashlight.setImageResource(R.drawable.flashlight_dim);
        TextView item_text = (TextView) flashView.findViewById(R.id.item_text);
        item_text.setTextColor(Color.WHITE);
        item_text.setText(R.string.loupe_flash);

        bottom_root = findViewById(R.id.bottom_root);
        seek_root = findViewById(R.id.seek_root);
        mSeekBar = (SeekBar) findViewById(R.id.tone_seekbar);
        mSeekBar.setOnSeekBarChangeListener(mOnSeekBarChangeListener);

        mGPUImageView = (GPUImageView) findViewById(R.id.gpuimage);
        mGPUImageView.setRotation(Rotation.ROTATION_90);
        mGPUImageView.setRatio(1);
        mGPUImageView.setRenderMode(GPUImageView.RENDERMODE_CONTINUOUSLY);
        preview_layout = (LinearLayout) findViewById(R.id.preview_layout);
        preview_layout.setOnClickListener(this);

        loupe_ka = (ImageView) findViewById(R.id.loupe_ka);
        loupe_ka.setOnClickListener(this);
        findViewById(R.id.realtime_switch).setOnClickListener(this);

        set_seekbar_light = (SeekBar) findViewById(R.id.set_seekbar_light);
        set_seekbar_loupe = (SeekBar) findViewById(R.id.set_seekbar_loupe);
        seek_zoom_light = (TextView) findViewById(R.id.seek_zoom_light);
        seek_zoom_loupe = (TextView) findViewById(R.id.seek_zoom_loupe);

        set_seekbar_loupe.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags change the zoom, so setting the progress from code leaves the
                // camera alone; preView is null until permission is granted.
                if (preView != null && fromUser) {
                    // Progress is read as thousandths of the camera's maximum zoom, multiplied
                    // before dividing so integer division keeps precision: with getMaxZoom 60 and
                    // progress 500, 60 * 500 / 1000 = 30.
                    final int zoom = preView.getMaxZoom() * progress / 1000;
                    final int result = preView.setZoom(zoom);
                    // setZoom reports 0 on success, which updates the label; 1 and any other code
                    // each show their own failure message.
                    if (result == 0) {
                        seek_zoom_loupe.setText("" + zoom);
                    } else if (result == 1) {
                        Toast.makeText(LoupeRealTimeActivity.this, R.string.create_camera_failed2, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(LoupeRealTimeActivity.this, R.string.create_camera_failed3, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (preView != null) {
                    preView.restartCamera();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Set before the listener below is attached, so this starting value neither changes the
        // window brightness nor updates the label.
        set_seekbar_light.setProgress(20);

        set_seekbar_light.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress maps to a brightness fraction, for example 20 gives 0.2f; setAttributes
                // is needed for the changed lp to take effect.
                lp.screenBrightness = progress * 1.0f / 100;
                window.setAttributes(lp);
                seek_zoom_light.setText("" + progress);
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
     * Each bottom item is a layout holding item_image and item_text; this fills both and routes
     * clicks on the item to onClick.
     */
    private void setImageText(int rootId, int imgId, int strId) {
        View view = findViewById(rootId);
        view.setOnClickListener(this);
        ImageView item_image = (ImageView) view.findViewById(R.id.item_image);
        item_image.setImageResource(imgId);
        TextView item_text = (TextView) view.findViewById(R.id.item_text);
        item_text.setTextColor(Color.WHITE);
        item_text.setText(strId);
    }

    /**
     * On API 23 and up the preview is built only if permission is already held; otherwise preView
     * stays null until onRequestPermissionsResult.
     */
    private void initPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            boolean havePermission = UiUtil.initPermission(this, Manifest.permission.CAMERA);
            if (havePermission) {
                initPreView();
            }
        } else {
            initPreView();
        }
    }

    /**
     * Clearing the layout first keeps a single camera view in it; setPreviewCallback(true) is what
     * makes frames reach onPreviewFrame.
     */
    private void initPreView() {
        preView = new PreSurfaceView(this, this);
        preView.setPreviewCallback(true);
        preview_layout.removeAllViews();
        preview_layout.addView(preView);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // On a grant for request code 0 the activity starts a fresh copy of itself and finishes,
        // so the new onCreate takes the permitted path; any other result only shows a toast.
        if (requestCode == 0 && (UiUtil.hasAllPermissionsGranted(grantResults))) {
            startActivity(new Intent(this, LoupeRealTimeActivity.class));
            finish();
        } else {
            Toast.makeText(this, R.string.create_camera_failed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.preview_layout:
                if (preView != null) {
                    preView.restartCamera();
                    preView.setAutoFocus();
                }
                break;
            case R.id.realtime_switch:
                if (preView != null) {
                    preView.restartCamera();
                    preView.change();
                } else {
                    Toast.makeText(this, R.string.camera_switch_failed, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.loupe_adjust:
                // Toggles the adjust panel; INVISIBLE keeps its layout space, so the screen does
                // not reflow.
                if (seek_root.isShown()) {
                    seek_root.setVisibility(View.INVISIBLE);
                } else {
                    seek_root.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.loupe_ka:
                if (preView != null) {
                    // ka() returns the new state, and the icon is set to match it.
                    boolean haveKa = preView.ka();
                    if (haveKa) {
                        loupe_ka.setImageResource(R.drawable.loupe_ka_select);
                    } else {
                        loupe_ka.setImageResource(R.drawable.loupe_ka);
                    }
                } else {
                    Toast.makeText(this, R.string.create_camera_failed, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.loupe_flash:
                // Torch, mirror and OCR all hide the adjust panel before acting.
                seek_root.setVisibility(View.INVISIBLE);
                if (preView != null) {
                    preView.restartCamera();
                    boolean isTorch = preView.optFlashLight();
                    if (isTorch) {
                        realtime_flashlight.setImageResource(R.drawable.flashlight_light);
                    } else {
                        realtime_flashlight.setImageResource(R.drawable.flashlight_dim);
                    }
                } else {
                    Toast.makeText(this, R.string.create_camera_failed, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.loupe_mirror:
                seek_root.setVisibility(View.INVISIBLE);
                MirrorPopWindow popWindow = new MirrorPopWindow(this, selectPos, this);
                popWindow.show(bottom_root);
                break;
            case R.id.loupe_ocr:
                seek_root.setVisibility(View.INVISIBLE);
                if (preView == null) {
                    Toast.makeText(this, R.string.create_camera_failed, Toast.LENGTH_SHORT).show();
                    break;
                }
                // With ka on and a stored kaPath, that image goes straight to OCR; with ka on but
                // no path, or ka off, a new picture is taken.
                if (preView.haveKa) {
                    if (!UiUtil.isStringNull(preView.kaPath)) {
                        Intent intent = new Intent(this, OCRActivity.class);
                        intent.putExtra("type", 1);
                        intent.putExtra("path", preView.kaPath);
                        startActivity(intent);
                    } else {
                        preView.restartCamera();
                        startOCR();
                    }
                } else {
                    startOCR();
                }
                break;
        }
    }

    /**
     * Callers must check that preView is not null. OCRActivity opens only when savePicture reports
     * a path, with type 1 as in the stored-path case.
     */
    private void startOCR() {
        preView.savePicture(new RealOcrCallback() {
            @Override
            public void ocrPath(String path) {
                Intent intent = new Intent(LoupeRealTimeActivity.this, OCRActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("path", path);
                startActivity(intent);
            }
        });
    }

    @Override
    public void refreshView() {

    }

    @Override
    public void refreshSeekbar() {
        // Returns the ka button to its unselected icon.
        loupe_ka.setImageResource(R.drawable.loupe_ka);
    }

    @Override
    public void onPreviewFrame(byte[] data, int width, int height) {
        // Raw frames go straight to the GPUImageView, which initView set to rotate 90 degrees and
        // render continuously.
        mGPUImageView.updatePreviewFrame(data, width, height);
    }

    /**
     * Null until the first filter switch, which is why the tone listener checks it.
     */
    private GPUImageFilterTools.FilterAdjuster mFilterAdjuster;
    /**
     * Starts as a plain GPUImageFilter, so the first mirror choice of a different class always
     * replaces it.
     */
    private GPUImageFilter mCurrentImageFilter = new GPUImageFilter();

    @Override
    public void setMirror(GPUImageFilter mirrorFilter, String des, int selectPos) {
        this.selectPos = selectPos;
        switchFilterTo(mirrorFilter);
    }

    private void switchFilterTo(final GPUImageFilter filter) {
        // A switch happens only when the new filter's class differs from the current one, so
        // choosing the same mirror type again keeps the current filter and slider; a null filter
        // is ignored unless the current one is also null.
        if (mCurrentImageFilter == null || (filter != null && !mCurrentImageFilter.getClass().equals(filter.getClass()))) {
            mCurrentImageFilter = filter;
            mGPUImageView.setFilter(mCurrentImageFilter);
            mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mCurrentImageFilter);
            // The tone slider is shown only for filters the adjuster can tune; both the filter and
            // the slider are reset to the midpoint 50 so they agree.
            mSeekBar.setVisibility(mFilterAdjuster.canAdjust() ? View.VISIBLE : View.GONE);
            mFilterAdjuster.adjust(50);
            mSeekBar.setProgress(50);
        }
    }

    private SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
            // Progress is applied to the current filter when there is one, and a render is
            // requested after every change either way.
            if (mFilterAdjuster != null) {
                mFilterAdjuster.adjust(progress);
            }

            mGPUImageView.requestRender();

        }

        @Override
        public void onStartTrackingTouch(final SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(final SeekBar seekBar) {
        }
    };
}
