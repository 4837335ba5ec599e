/*
 * Shows a magnifier over a bitmap: the bitmap is fitted and centred into mWidth×mHeight through
 * matrix, and over it a circular lens shows the bitmap enlarged by factor around one point, framed
 * by an image picked from MarketFragment's current selection. The lens centre is held twice, in
 * bitmap coordinates as tempx/tempy and in view coordinates as originalX/originalY; tran (where
 * matrix maps the bitmap origin) and rate (matrix's scale) convert between them, and setTranRate
 * must run after every change to matrix. One-finger drags move the view-space point and convert it
 * back. Two-finger gestures go to ScalePlugin, which edits matrix, after which the lens is placed
 * again under the same screen point.
 */
package com.telvilor.loupe.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.telvilor.loupe.Myapp;
import com.telvilor.loupe.R;
import com.telvilor.loupe.fragment.MarketFragment;
import com.telvilor.loupe.plugin.PickColorPlugin;
import com.telvilor.loupe.plugin.ScalePlugin;
import com.telvilor.loupe.util.UiUtil;

public class DrawView extends BaseDrawView implements PickColorPlugin.PickColorCallback{
	
    private PicCallback picCallback;
	/**
	 * Bitmap size; getBWH overwrites it from mDrawBitmap before the first fit.
	 */
	public int bw = Myapp.getmSWidth(),bh = Myapp.getmSHeight();
	public Matrix matrix = new Matrix();
	private static final float paintWidth = UiUtil.dp2px(Myapp.mContext, 2);

	private float startX,startY;	
	private float moveX, moveY;
	
	/**
	 * Lens centre in view pixels, kept in step with tempx/tempy through rate and tran.
	 */
	float originalX,originalY;
	float tempx = -1,tempy = -1;  // 放大镜中心位置的坐标
	float scale = 1;
	/**
	 * Current scale of matrix, from mapRadius(1); it stays 1 until setTranRate runs.
	 */
	float rate = 1;
	/**
	 * Where matrix maps bitmap point (0,0), which is its current translation.
	 */
	private float[] tran = new float[]{0,0};
	public float factor = 2.5f;
	
	
	private ScalePlugin scalePlugin;
	
	public Bitmap mDrawBitmap;
	public Canvas mDrawCanvas;
	public Paint mPaint;  
	/**
	 * Lens radius in view pixels (80dp); onDraw divides it by rate so the lens keeps this size on
	 * screen at any zoom.
	 */
	public int RADIUS1;
    public int mWidth;
    public int mHeight;
	private Bitmap mBitmap;
	private final Path mPath = new Path();
	private final Matrix matrix1 = new Matrix();
	// 放大镜的开关
	boolean isShowLoupe = true;

	Rect srcRect;
	RectF destRectf;
	public DrawView(Context context, PicCallback picCallback, int mWidth, int mHeight, Bitmap initImg) {
		super(context);
		this.picCallback = picCallback;
		RADIUS1 = UiUtil.dp2px(context, 80);
		if (mWidth > 0 && mHeight > 0) {
			this.mWidth = mWidth;
			this.mHeight = mHeight;
		} else {
			this.mWidth = Myapp.getmSWidth();
			// Without a valid size, the view falls back to a square as wide as the screen.
			this.mHeight = this.mWidth;
		}
		if (UiUtil.isBitmapNotNull(initImg)) {
			mDrawBitmap = initImg;
		} else {
			mDrawBitmap = UiUtil.createBitmap(this.mWidth, this.mHeight);
		}
		common(context);
		initPlugin();
		matrix1.setScale(factor, factor);

		try {
			// An exception here, such as a selection index outside LOUPE_MARKET, falls back to a
			// fixed frame image.
			mBitmap = BitmapFactory.decodeResource(getResources(), MarketFragment.LOUPE_MARKET[MarketFragment.getSelectPos()]);
		} catch (Exception e) {
			mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.screen_pick_bg1);
			e.printStackTrace();
		}	
		// bitmap 的宽高请根据实际情况，进行校正，防止图片拉伸
		srcRect = new Rect(0, 0, mBitmap.getWidth() ,mBitmap.getHeight());
		destRectf = new RectF();
		destRectf.set(0, 0, RADIUS1 * 2 ,RADIUS1 *2);
	}
	
	
	////// 放大镜配置相关方法 ///////
	public boolean isShowLoupe() {
		return isShowLoupe;
	}
	public void setShowLoupe(boolean isShowLoupe) {
		this.isShowLoupe = isShowLoupe;
		invalidate();
	}

	//缩放
	private void initPlugin(){
		scalePlugin = new ScalePlugin(this, matrix);
	}
		
	private void initScaleTran(){
		// Fits the longer relative side: a 1000×500 bitmap in a 600×600 view gives bitWHR 2 > 1,
		// so tempW 600, tempH 300, scale 0.6 and a (0,150) translate that centres it vertically.
		float bitWHR = bw*1.0f/bh;
		float screenWHR = mWidth*1.0f/mHeight;
		// The reset drops any pinch zoom, so a new image always starts at the fitted view.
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
		
		// tran and rate must match the new matrix before any point conversion.
		setTranRate();
	}	
	
	private void common(Context context) {
		getBWH();
		initScaleTran();
		createPaint();
		mDrawCanvas = new Canvas();
		mDrawCanvas.setBitmap(mDrawBitmap);

		// Half the screen size is taken as the starting lens centre in bitmap coordinates;
		// reverseTranPoint reads tempx/tempy, not its arguments, to set originalX/originalY.
		tempx = Myapp.getmSWidth()/2;
		tempy = Myapp.getmSHeight()/2;
		reverseTranPoint(tempx, tempy);
	}

	private void getBWH() {
		if (mDrawBitmap != null) {
			bw = mDrawBitmap.getWidth();
			bh = mDrawBitmap.getHeight();
		} else {
			bw = Myapp.getmSWidth();
			bh = Myapp.getmSHeight();
		}
	}	
	
	private void createPaint() {
		mPaint = initPaint();
	}
	
	private Paint initPaint() {
		Paint mPaint = new Paint();
		mPaint.setAntiAlias(true); 
		mPaint.setDither(true);
		mPaint.setFilterBitmap(true);
		return mPaint;
	}
	
	public Bitmap getBitmap(){
		return mDrawBitmap;
	}
	
	
	public void setImgToCanvas(Bitmap bitmap) {
		// The previous bitmap is freed before the swap, so nothing else may still draw it.
		UiUtil.clearBmp(mDrawBitmap);
		mDrawBitmap = bitmap;
		getBWH();
		initScaleTran();
		invalidate();
	}
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(0xFFAAAAAA);
		// From here on, drawing is in bitmap coordinates, so tempx/tempy can be used directly.
		canvas.setMatrix(matrix);
		
		if (UiUtil.isBitmapNotNull(mDrawBitmap)) {
		    canvas.drawBitmap(mDrawBitmap, 0, 0, mPaint);	
		}
		if (isShowLoupe && tempx != -1 && tempy != -1) {
			canvas.save();  // 首先保存画布状态
			// isShowLoupe 放大镜显示
			float radius = RADIUS1 / rate;
			// radius1 is 1.4 × radius, so the frame reaches past the lens edge; with rate 2 and
			// RADIUS1 160px, radius is 80 and radius1 112.
			float radius1 = radius + radius / 2.5f;
			mPath.reset();
			mPath.addCircle(radius, radius, radius, Path.Direction.CW);
			// The origin moves to the lens's top-left so that the circle, centred at
			// (radius,radius), clips around (tempx,tempy).
			canvas.translate(tempx-radius, tempy-radius);
			canvas.clipPath(mPath); 
			// Together with the first translate this adds tempx×(1−factor), so bitmap point tempx,
			// scaled to tempx×factor, lands back at tempx, the lens centre.
			canvas.translate(radius-tempx*factor , radius-tempy*factor);
			matrix1.setScale(factor,factor);
			canvas.drawBitmap(mDrawBitmap, matrix1, null);
			canvas.restore();
			/*
				放大镜 周围的图案
			*/
			canvas.save();  // 首先保存画布状态
			mPaint.setStrokeWidth(paintWidth / rate);
			// 从原点开始上下左右移动半径大小作为目标位置
			destRectf.set(tempx - radius1, tempy - radius1 ,tempx + radius1, tempy +radius1);
			canvas.drawBitmap(mBitmap, srcRect, destRectf, mPaint);
			canvas.restore();
		} 
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int pc = event.getPointerCount();		
		// Any event with two or more pointers counts as zooming, and isRateMode then ignores moves
		// until a fresh ACTION_DOWN.
		if(pc == 1){
				drawMode(event,event.getX(),event.getY());
		}else {
			isRateMode = true;
			scalePlugin.scaleMode(event);					
			// The view-space point stays fixed, so converting it with the new tran/rate keeps the
			// lens under the same screen spot while the image zooms beneath it.
			setTranRate();
			tranPoint(originalX,originalY);
		}
		return true;
	}
	
	private boolean drawMode(MotionEvent event,float x,float y){
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (isRateMode) {
				isRateMode = false;
			}
			touch_start(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!isRateMode) {
				touch_move(x, y);
			}
			break;
		default: break;
		}
		return true;
	}

	
	/**
	 * View to bitmap coordinates: with tran (100,50) and rate 2, view point (300,250) maps to
	 * (100,100); the rate 0 branch avoids dividing by zero.
	 */
	private void tranPoint(float x,float y) {
		if(rate != 0){
			tempx = (x - tran[0])/rate;
			tempy = (y - tran[1])/rate;
		}else{
			tempx = x - tran[0];
			tempy = y - tran[1];
		}
	}
	
	private void reverseTranPoint(float x,float y) {
		if(rate != 0){
			originalX = (tempx * rate + tran[0]);
			originalY = (tempy * rate + tran[1]);
		}else{
			originalX = (tempx + tran[0]);
			originalY = (tempy + tran[1]);
		}
	}
	
	private void setTranRate(){
		tran = new float[]{0,0};
		// These two values describe matrix fully only while it holds just uniform scale and
		// translation.
		matrix.mapPoints(tran);
		rate = matrix.mapRadius(1.0f);
	}

	protected void touch_start(float x, float y) {
		// Refreshes tran/rate so the drag that follows converts with the current matrix.
		setTranRate();
		startX = x;
		startY = y;
		invalidate();
	}

	protected void touch_move(float x, float y) {
		moveX = x - startX;
		moveY = y - startY;	
		// The deltas are in view pixels, so moving the view-space point and converting back makes
		// the lens follow the finger exactly at any zoom.
		originalX += moveX;
		originalY += moveY;
		tranPoint(originalX, originalY);
		startX = x;
		startY = y;
		invalidate();
	}	
	
	/**
	 * Receives colours forwarded by pickColor.
	 */
	public interface PicCallback{
		void refreshView(int color);
	}
	
	public void clear() {
		// Frees both the displayed image and the lens frame bitmap.
		UiUtil.clearBmp(mDrawBitmap);
		UiUtil.clearBmp(mBitmap);
	}
	
	@Override
	public void pickColor(int color) {
		if(picCallback != null){
			picCallback.refreshView(color);
		}
	}
	
	
	
}
