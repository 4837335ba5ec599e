package com.telvilor.loupe.screenpick;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.telvilor.loupe.R;

/**
 * Foreground service behind the floating screen loupe. It mirrors the screen into an ImageReader
 * and shows a draggable PathView over other apps that enlarges what lies under it.
 * Extras "code" and "data" are the screen-capture consent result. A start without them re-reads
 * PathView.RADIUS and PathView.factor.
 */
public class FloatService extends Service implements ImageReader.OnImageAvailableListener {

    // True while the loupe window is shown
    public static boolean isStart = false;

    private static final String CHANNEL_ID = "screen_loupe";
    private static final int NOTIFY_ID = 1;

    private WindowManager windowManager;
    private WindowManager.LayoutParams params;
    private PathView pathView;
    private MediaProjection mediaProjection;
    private VirtualDisplay virtualDisplay;
    private ImageReader imageReader;
    private Bitmap frame;

    // Finger and window positions at ACTION_DOWN
    private float downX, downY;
    private int downParamX, downParamY;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A service started with startForegroundService must call startForeground every time
        startForeground();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        if (intent != null && intent.hasExtra("data")) {
            DisplayMetrics dm = new DisplayMetrics();
            windowManager.getDefaultDisplay().getRealMetrics(dm);
            // The projection must be taken after startForeground (API 29+)
            startCapture(intent.getIntExtra("code", 0), (Intent) intent.getParcelableExtra("data"), dm);
            showWindow(dm);
        } else if (pathView != null) {
            // New settings from the settings screen
            params.width = PathView.RADIUS * 2;
            params.height = PathView.RADIUS * 2;
            windowManager.updateViewLayout(pathView, params);
            pathView.invalidate();
        }
        return START_NOT_STICKY;
    }

    private void startForeground() {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.screen_loupe), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        Notification notification = builder.setSmallIcon(R.drawable.loupe_white)
                .setContentTitle(getString(R.string.screen_loupe))
                .build();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(NOTIFY_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
        } else {
            startForeground(NOTIFY_ID, notification);
        }
    }

    /**
     * Mirrors the whole screen into imageReader. Without a projection (consent refused or
     * unavailable) the loupe still shows, only without frames.
     */
    private void startCapture(int code, Intent data, DisplayMetrics dm) {
        MediaProjectionManager manager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
        mediaProjection = manager.getMediaProjection(code, data);
        if (mediaProjection == null) {
            return;
        }
        // Ends the loupe when the system or the user stops the capture (required before
        // createVirtualDisplay from target API 34)
        mediaProjection.registerCallback(new MediaProjection.Callback() {
            @Override
            public void onStop() {
                stopSelf();
            }
        }, null);
        imageReader = ImageReader.newInstance(dm.widthPixels, dm.heightPixels, PixelFormat.RGBA_8888, 2);
        // A null handler delivers frames on this (main) thread, the one that draws PathView
        imageReader.setOnImageAvailableListener(this, null);
        virtualDisplay = mediaProjection.createVirtualDisplay("screen_loupe", dm.widthPixels, dm.heightPixels,
                dm.densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, imageReader.getSurface(), null, null);
    }

    private void showWindow(DisplayMetrics dm) {
        params = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        params.format = PixelFormat.TRANSLUCENT;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.width = PathView.RADIUS * 2;
        params.height = PathView.RADIUS * 2;
        // Starts in the middle of the screen
        params.x = (dm.widthPixels - params.width) / 2;
        params.y = (dm.heightPixels - params.height) / 2;

        pathView = new PathView(this);
        pathView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        downY = event.getRawY();
                        downParamX = params.x;
                        downParamY = params.y;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The window follows the finger
                        params.x = downParamX + (int) (event.getRawX() - downX);
                        params.y = downParamY + (int) (event.getRawY() - downY);
                        windowManager.updateViewLayout(pathView, params);
                        break;
                    default: break;
                }
                return true;
            }
        });
        windowManager.addView(pathView, params);
        isStart = true;
    }

    @Override
    public void onImageAvailable(ImageReader reader) {
        Image image = reader.acquireLatestImage();
        if (image == null) {
            return;
        }
        Image.Plane plane = image.getPlanes()[0];
        // Rows may be padded, so the bitmap is one row stride wide. The padding only adds
        // columns on the right, so screen coordinates stay the same.
        if (frame == null) {
            frame = Bitmap.createBitmap(plane.getRowStride() / plane.getPixelStride(), image.getHeight(),
                    Bitmap.Config.ARGB_8888);
        }
        frame.copyPixelsFromBuffer(plane.getBuffer());
        image.close();
        pathView.setFrame(frame);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pathView != null) {
            windowManager.removeView(pathView);
            pathView = null;
        }
        if (virtualDisplay != null) {
            virtualDisplay.release();
        }
        if (imageReader != null) {
            imageReader.close();
        }
        if (mediaProjection != null) {
            mediaProjection.stop();
        }
        isStart = false;
    }
}
