package com.telvilor.loupe.screenpick;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.telvilor.loupe.Myapp;
import com.telvilor.loupe.R;
import com.telvilor.loupe.fragment.MarketFragment;
import com.telvilor.loupe.util.UiUtil;

/**
 * The floating lens. It shows the captured screen under its own centre, enlarged by factor, inside
 * the selected market frame. The frame fills the view, and the lens circle keeps DrawView's ratio
 * to it (frame radius = lens radius + lens radius / 2.5).
 */
public class PathView extends View {

    /**
     * Half the window size in px. The settings screen sets it as dp2px(progress + 50), so 100dp
     * sits in the middle of its range.
     */
    public static int RADIUS = UiUtil.dp2px(Myapp.mContext, 100);
    /**
     * Magnification, 0.5 + progress / 10 on the settings screen.
     */
    public static float factor = 2.0f;

    private Bitmap mFrame;     // latest screen capture, in screen pixels
    private Bitmap mBitmap;    // market frame drawn around the lens
    private final Paint mPaint = new Paint();
    private final Path mPath = new Path();
    private final Matrix matrix = new Matrix();
    private final int[] location = new int[2];
    private Rect srcRect;
    private final RectF destRectf = new RectF();

    public PathView(Context context) {
        super(context);
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setFilterBitmap(true);
        try {
            // Same frame as the picture loupe. Any failure, such as a bad index, falls back to
            // the default frame.
            mBitmap = BitmapFactory.decodeResource(getResources(), MarketFragment.LOUPE_MARKET[MarketFragment.getSelectPos()]);
        } catch (Exception e) {
            mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.screen_pick_bg1);
            e.printStackTrace();
        }
        srcRect = new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
    }

    /**
     * Hands over the latest screen capture. Its (0, 0) is the screen's top left corner.
     */
    public void setFrame(Bitmap frame) {
        mFrame = frame;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius1 = getWidth() / 2f;
        float radius = radius1 / 1.4f;
        if (UiUtil.isBitmapNotNull(mFrame)) {
            // Screen point under the lens centre
            getLocationOnScreen(location);
            float cx = location[0] + radius1;
            float cy = location[1] + radius1;
            canvas.save();
            mPath.reset();
            mPath.addCircle(radius1, radius1, radius, Path.Direction.CW);
            canvas.clipPath(mPath);
            // Enlarges the capture by factor and moves (cx, cy) onto the lens centre
            matrix.setScale(factor, factor);
            matrix.postTranslate(radius1 - cx * factor, radius1 - cy * factor);
            canvas.drawBitmap(mFrame, matrix, mPaint);
            canvas.restore();
        }
        destRectf.set(0, 0, getWidth(), getHeight());
        canvas.drawBitmap(mBitmap, srcRect, destRectf, mPaint);
    }
}
