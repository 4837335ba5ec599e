// Stand-in for the GPUImage library's GPUImageView: its GL surface cannot run here (Robolectric
// has no OpenGL ES), so it draws the camera frame's luminance as a grey picture, unfiltered.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.util.Rotation;

public class GPUImageView extends View {

    public static final int RENDERMODE_CONTINUOUSLY = 1;

    private Rotation rotation;
    // Last NV21 frame; its first width*height bytes are the Y plane.
    private byte[] frame;
    private int frameWidth, frameHeight;

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRotation(Rotation rotation) {
        this.rotation = rotation;
    }

    public void setRatio(float ratio) {
    }

    public void setRenderMode(int renderMode) {
    }

    public void setFilter(GPUImageFilter filter) {
    }

    public void requestRender() {
        postInvalidate();
    }

    public void updatePreviewFrame(byte[] data, int width, int height) {
        frame = data;
        frameWidth = width;
        frameHeight = height;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (frame == null) {
            return;
        }
        int[] pixels = new int[frameWidth * frameHeight];
        for (int i = 0; i < pixels.length; i++) {
            int y = frame[i] & 0xff;
            pixels[i] = 0xff000000 | (y << 16) | (y << 8) | y;
        }
        Bitmap grey = Bitmap.createBitmap(pixels, frameWidth, frameHeight, Bitmap.Config.ARGB_8888);
        // A quarter turn about the view centre swaps the sides the frame is stretched to
        boolean turned = rotation == Rotation.ROTATION_90;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float w = (turned ? getHeight() : getWidth()) / 2f, h = (turned ? getWidth() : getHeight()) / 2f;
        canvas.rotate(turned ? 90 : 0, cx, cy);
        canvas.drawBitmap(grey, null, new RectF(cx - w, cy - h, cx + w, cy + h), null);
        grey.recycle();
    }
}
