/*
 * Shows one bitmap that can be panned and zoomed: matrix first fits and centres it into
 * mWidth×mHeight, one-finger drags translate that matrix directly, and two-finger gestures go to
 * ScalePlugin, which edits the same matrix. onDraw applies matrix to the canvas, so each change
 * shows once invalidate runs. Unlike DrawView, no lens point is tracked and pickColor ignores the
 * colour.
 */
package com.telvilor.loupe.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.telvilor.loupe.Myapp;
import com.telvilor.loupe.plugin.PickColorPlugin;
import com.telvilor.loupe.plugin.ScalePlugin;
import com.telvilor.loupe.util.UiUtil;

public class OCRImageView extends BaseDrawView implements PickColorPlugin.PickColorCallback
{
	/**
	 * Bitmap size; getBWH overwrites it from mDrawBitmap before the first fit.
	 */
	public int bw = Myapp.getmSWidth(), bh = Myapp.getmSHeight();
	public Matrix matrix = new Matrix();
	private float startX, startY;
	private float moveX, moveY;
	float scale = 1;

	private ScalePlugin scalePlugin;

	public Bitmap mDrawBitmap;
	public Canvas mDrawCanvas;
	public Paint mPaint;
	public int mWidth;
	public int mHeight;

	public OCRImageView(Context context, int mWidth, int mHeight, Bitmap initImg)
	{
		super(context);
		if (mWidth > 0 && mHeight > 0)
		{
			this.mWidth = mWidth;
			this.mHeight = mHeight;
		} else
		{
			this.mWidth = Myapp.getmSWidth();
			// Without a valid size, the view falls back to a square as wide as the screen.
			this.mHeight = this.mWidth;
		}
		if (UiUtil.isBitmapNotNull(initImg))
		{
			mDrawBitmap = initImg;
		} else
		{
			mDrawBitmap = UiUtil.createBitmap(this.mWidth, this.mHeight);
		}
		common(context);
		initPlugin();
	}

	private void initPlugin()
	{
		scalePlugin = new ScalePlugin(this, matrix);
	}

	private void initScaleTran(){
		// A 400×800 bitmap in a 600×600 view gives bitWHR 0.5, not above 1, so tempH 600, tempW
		// 300, scale 0.75 and a (150,0) translate that centres it across.
		float bitWHR = bw*1.0f/bh;
		float screenWHR = mWidth*1.0f/mHeight;
		// The reset drops earlier pans and zooms, so a new image always starts fitted.
		matrix.reset();	
		float tempW,tempH,tempTranX,tempTranY;
		if (bitWHR > screenWHR) {	 //根据宽确定缩放倍数
			tempW = mWidth;
			tempH = bh * tempW / bw;
			scale = tempW / bw;
		} else {
			tempH = mHeight;
			tempW = bw * tempH / bh;
			scale = tempH / bh;	
		}
		matrix.postScale(scale, scale);
		tempTranX = (mWidth - tempW) / 2;
		tempTranY = (mHeight - tempH) / 2;
		matrix.postTranslate(tempTranX, tempTranY);
	}

	private void common(Context context)
	{
		getBWH();
		initScaleTran();
		createPaint();
		mDrawCanvas = new Canvas();
		mDrawCanvas.setBitmap(mDrawBitmap);
	}

	private void getBWH()
	{
		if (mDrawBitmap != null)
		{
			bw = mDrawBitmap.getWidth();
			bh = mDrawBitmap.getHeight();
		} else
		{
			bw = Myapp.getmSWidth();
			bh = Myapp.getmSHeight();
		}
	}

	private void createPaint()
	{
		mPaint = initPaint();
	}

	private Paint initPaint()
	{
		Paint mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setFilterBitmap(true);
		return mPaint;
	}

	public void setImgToCanvas(Bitmap bitmap)
	{
		// The previous bitmap is freed before the swap, so nothing else may still draw it.
		UiUtil.clearBmp(mDrawBitmap);

		mDrawBitmap = bitmap;
		getBWH();
		initScaleTran();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		canvas.drawColor(0xFFAAAAAA);
		canvas.setMatrix(matrix);
		if (UiUtil.isBitmapNotNull(mDrawBitmap))
		{
			canvas.drawBitmap(mDrawBitmap, 0, 0, mPaint);		
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		int pc = event.getPointerCount();
		if (pc == 1)
		{
			drawMode(event, event.getX(), event.getY());
		} else
		{
			// isRateMode ignores single-finger moves until the next ACTION_DOWN, so lifting one
			// finger after a pinch does not jolt the image.
			isRateMode = true;
			scalePlugin.scaleMode(event);
		}
		return true;
	}

	private boolean drawMode(MotionEvent event, float x, float y)
	{
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			if (isRateMode)
			{
				isRateMode = false;
			}
			touch_start(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!isRateMode)
			{
				touch_move(x, y);
			}
			break;
		default:
			break;
		}
		return true;
	}

	protected void touch_start(float x, float y)
	{
		startX = x;
		startY = y;
		invalidate();
	}

	protected void touch_move(float x, float y)
	{
		moveX = x - startX;
		moveY = y - startY;
		// Moving the start point makes each delta relative to the previous event, not to where the
		// touch began.
		startX = x;
		startY = y;
		// The delta is applied after the existing scale, in screen pixels, so the image follows
		// the finger one to one at any zoom.
		matrix.postTranslate(moveX, moveY);
		invalidate();
	}

	public void clear()
	{
		UiUtil.clearBmp(mDrawBitmap);
	}

	
	@Override
	public void pickColor(int color) {
			
	}

}
