/*
 * Settings screen for a floating screen magnifier run by FloatService. The size and rate sliders
 * write the static PathView.RADIUS and PathView.factor directly. When the service is running,
 * releasing a slider sends it another start. The open button needs overlay permission, then asks
 * for screen-capture consent through MediaProjectionManager and hands the result to the service as
 * extras. Its label follows the static FloatService.isStart.
 */
package com.telvilor.loupe.ui;

import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.telvilor.loupe.BaseActivity;
import com.telvilor.loupe.Myapp;
import com.telvilor.loupe.R;
import com.telvilor.loupe.screenpick.FloatService;
import com.telvilor.loupe.screenpick.PathView;
import com.telvilor.loupe.util.AccessibilityUtil;
import com.telvilor.loupe.util.UiUtil;

import java.text.DecimalFormat;

public class LoupeScreenActivity extends BaseActivity implements View.OnClickListener {

    //声明一个MediaProjectionManager对象
    private MediaProjectionManager mMediaProjectionManager;
    //请求码 Activity回调是用的
    private static final int REQUEST_MEDIA_PROJECTION = 1;

    TextView open;
    SeekBar sizeSeekbar, rateSeekbar;
    TextView seek_zoom_size, seek_zoom_rate;
    DecimalFormat format;
    ImageView slipbtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_layout);

        // One decimal place for the rate label, so a factor of 1.5 shows as "1.5".
        format = new DecimalFormat("0.0");

        initView();
    }

    private void initView() {
        ((TextView) findViewById(R.id.top_title)).setText(R.string.screen_loupe);
        findViewById(R.id.top_return).setVisibility(View.VISIBLE);
        View xuanfu_layout = findViewById(R.id.xuanfu_layout);
        xuanfu_layout.setOnClickListener(this);
        slipbtn = findViewById(R.id.slipbtn);
        open = findViewById(R.id.open);
        open.setOnClickListener(this);
        // The label is taken from the service's static flag when the screen is built.
        if (FloatService.isStart) {
            open.setText(R.string.close_btn_str);
        } else {
            open.setText(R.string.open_btn_str);
        }

        sizeSeekbar = (SeekBar) findViewById(R.id.set_seekbar_size);
        // This inverts RADIUS = dp2px(progress + 50): a radius of 80 dp gives progress 30.
        sizeSeekbar.setProgress(UiUtil.px2dp(Myapp.mContext, PathView.RADIUS) - 50);
        seek_zoom_size = (TextView) findViewById(R.id.seek_zoom_size);
        // The label shows the diameter in pixels, twice the radius.
        seek_zoom_size.setText("" + PathView.RADIUS * 2);

        rateSeekbar = (SeekBar) findViewById(R.id.set_seekbar_rate);
        // This is the inverse of factor = 0.5 + progress / 10. For example, factor 1.5 gives
        // progress 10. Rounded, as the float factor can sit just below its step (2.1 would give 15).
        rateSeekbar.setProgress(Math.round((PathView.factor - 0.5f) * 10));
        seek_zoom_rate = (TextView) findViewById(R.id.seek_zoom_rate);
        seek_zoom_rate.setText(format.format(PathView.factor));

        sizeSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 means a 50 dp radius, so the size never drops below that.
                PathView.RADIUS = UiUtil.dp2px(Myapp.mContext, progress + 50);
                seek_zoom_size.setText("" + PathView.RADIUS * 2);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only a running service is started again, so a stopped magnifier stays stopped.
                if (FloatService.isStart) {
                    startService(new Intent(LoupeScreenActivity.this, FloatService.class));
                }
            }
        });
        rateSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each step adds 0.1 to a base of 0.5; progress 10 gives 1.5.
                PathView.factor = 0.5f + progress * 1.f / 10;
                seek_zoom_rate.setText(format.format(PathView.factor));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (FloatService.isStart) {
                    startService(new Intent(LoupeScreenActivity.this, FloatService.class));
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        setXuanfuOpen();
    }

    /**
     * The switch icon shows whether overlay permission is held, checked 800 ms after each resume.
     */
    private void setXuanfuOpen() {
        slipbtn.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (AccessibilityUtil.checkOverlaysPermission(LoupeScreenActivity.this)) {
                    slipbtn.setImageResource(R.drawable.change_on);
                } else {
                    slipbtn.setImageResource(R.drawable.change_off);
                }
            }
        }, 800);
    }

    /**
     * Starts the service without capture extras, as a foreground service on Android O and up.
     */
    private void startLoupe() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(new Intent(LoupeScreenActivity.this, FloatService.class));
        } else {
            startService(new Intent(LoupeScreenActivity.this, FloatService.class));
        }
        open.setText(R.string.close_btn_str);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.xuanfu_layout:
                // Without overlay permission this opens the request; with it, only a toast
                // confirms it is already granted.
                if (!AccessibilityUtil.checkOverlaysPermission(LoupeScreenActivity.this)) {
                    AccessibilityUtil.applyOverlays(LoupeScreenActivity.this);
                } else {
                    Toast.makeText(LoupeScreenActivity.this, R.string.have_xuanfu, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.open:
                if (AccessibilityUtil.checkOverlaysPermission(LoupeScreenActivity.this)) {
                    // When the service is not running, only the consent screen is launched here;
                    // the service itself starts in onActivityResult. When it is running, it is
                    // stopped and the label reset.
                    if (!FloatService.isStart) {
                        mMediaProjectionManager = (MediaProjectionManager) getSystemService
                                (MEDIA_PROJECTION_SERVICE);
                        //启动截屏的Activity
                        startActivityForResult(mMediaProjectionManager.createScreenCaptureIntent(), REQUEST_MEDIA_PROJECTION);
                    } else {
                        stopService(new Intent(LoupeScreenActivity.this, FloatService.class));
                        open.setText(R.string.open_btn_str);
                    }
                } else {
                    Toast.makeText(LoupeScreenActivity.this, R.string.xuanfu_jiepin, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Only granted consent for request code 1 starts the service; a cancelled request leaves the
     * label unchanged.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_MEDIA_PROJECTION && resultCode == RESULT_OK) {
            //以前台服务方式启动悬浮窗服务
            Intent intent = new Intent(LoupeScreenActivity.this, FloatService.class);
            // The result code and consent intent travel to the service under the keys "code" and
            // "data".
            intent.putExtra("code", resultCode);
            intent.putExtra("data", data);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intent);
            } else {
                startService(intent);
            }
            open.setText(R.string.close_btn_str);
        }
    }

    /**
     * 跳转到系统主页
     */
    private void jumpHome() {
        // A main, home-category intent with NEW_TASK brings up the launcher screen.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
    }
}
