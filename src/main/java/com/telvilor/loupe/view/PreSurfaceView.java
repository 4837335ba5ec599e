package com.telvilor.loupe.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.telvilor.loupe.minterface.RealOcrCallback;
import com.telvilor.loupe.util.UiUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Hosts the camera preview (old android.hardware.Camera API). The camera opens when the surface
 * is created and is released when it is destroyed. Preview frames go to PreCallback, and the last
 * one is kept so it can be frozen (ka) or saved for OCR.
 */
public class PreSurfaceView extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {

	public interface PreCallback {
		void onPreviewFrame(byte[] data, int width, int height);

		void refreshView();

		void refreshSeekbar();
	}

	private PreCallback preCallback;
	private Camera camera;
	private int facing = Camera.CameraInfo.CAMERA_FACING_BACK;
	private boolean previewCallbackOn;

	// Last preview frame (NV21) and its size
	private byte[] lastFrame;
	private int frameWidth, frameHeight;

	// True while the preview is frozen on a frame; kaPath is that frame's file
	public boolean haveKa;
	public String kaPath;

	public PreSurfaceView(Context context, PreCallback preCallback) {
		super(context);
		this.preCallback = preCallback;
		getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		openCamera(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		closeCamera();
	}

	// Index of the camera with the current facing, 0 (back) when none is listed
	private int cameraId() {
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == facing) {
				return i;
			}
		}
		return 0;
	}

	private void openCamera(SurfaceHolder holder) {
		try {
			camera = Camera.open(cameraId());
			Camera.Size size = camera.getParameters().getPreviewSize();
			frameWidth = size.width;
			frameHeight = size.height;
			camera.setPreviewDisplay(holder);
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
			closeCamera();
		}
	}

	private void closeCamera() {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		lastFrame = data;
		if (previewCallbackOn) {
			preCallback.onPreviewFrame(data, frameWidth, frameHeight);
		}
	}

	public void setPreviewCallback(boolean on) {
		previewCallbackOn = on;
	}

	public int getMaxZoom() {
		if (camera == null) {
			return 0;
		}
		Camera.Parameters params = camera.getParameters();
		return params.isZoomSupported() ? params.getMaxZoom() : 0;
	}

	// 0 when set, 1 when there is no camera or no zoom, 2 when setting it fails
	public int setZoom(int zoom) {
		if (camera == null) {
			return 1;
		}
		Camera.Parameters params = camera.getParameters();
		if (!params.isZoomSupported()) {
			return 1;
		}
		try {
			params.setZoom(zoom);
			camera.setParameters(params);
			return 0;
		} catch (Exception e) {
			return 2;
		}
	}

	public void setAutoFocus() {
		if (camera == null) {
			return;
		}
		List<String> modes = camera.getParameters().getSupportedFocusModes();
		if (modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
			camera.autoFocus(null);
		}
	}

	// Switches between the back and front camera
	public void change() {
		facing = facing == Camera.CameraInfo.CAMERA_FACING_BACK
				? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
		closeCamera();
		openCamera(getHolder());
	}

	// Toggles the torch; returns whether it is on now
	public boolean optFlashLight() {
		if (camera == null) {
			return false;
		}
		Camera.Parameters params = camera.getParameters();
		List<String> modes = params.getSupportedFlashModes();
		if (modes == null || !modes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
			return false;
		}
		boolean on = !Camera.Parameters.FLASH_MODE_TORCH.equals(params.getFlashMode());
		params.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
		camera.setParameters(params);
		return on;
	}

	// Freezes the preview on the last frame and saves it, or resumes the preview when frozen
	public boolean ka() {
		if (camera == null) {
			return haveKa;
		}
		if (!haveKa) {
			camera.stopPreview();
			haveKa = true;
			kaPath = saveFrame();
		} else {
			camera.startPreview();
			haveKa = false;
			kaPath = null;
		}
		return haveKa;
	}

	// Resumes a frozen preview
	public void restartCamera() {
		if (haveKa) {
			if (camera != null) {
				camera.startPreview();
			}
			haveKa = false;
			kaPath = null;
			preCallback.refreshSeekbar();
		}
	}

	public void savePicture(RealOcrCallback callback) {
		String path = saveFrame();
		if (path != null) {
			callback.ocrPath(path);
		}
	}

	// Saves the last preview frame as a JPEG under bbloupe/camera; returns its path or null
	private String saveFrame() {
		if (lastFrame == null) {
			return null;
		}
		File dir = new File(UiUtil.getSdPath(getContext()) + "/bbloupe/camera/");
		dir.mkdirs();
		File file = new File(dir, System.currentTimeMillis() + ".jpg");
		// NV21 to RGB by hand, then Bitmap.compress: YuvImage's native encoder writes nothing here
		int[] pixels = new int[frameWidth * frameHeight];
		for (int i = 0; i < pixels.length; i++) {
			int y = lastFrame[i] & 0xff;
			int uv = pixels.length + i / frameWidth / 2 * frameWidth + (i % frameWidth & ~1);
			int v = (lastFrame[uv] & 0xff) - 128, u = (lastFrame[uv + 1] & 0xff) - 128;
			pixels[i] = Color.rgb(clamp(y + 1.402f * v), clamp(y - 0.344f * u - 0.714f * v), clamp(y + 1.772f * u));
		}
		Bitmap bitmap = Bitmap.createBitmap(pixels, frameWidth, frameHeight, Bitmap.Config.ARGB_8888);
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private static int clamp(float value) {
		return Math.max(0, Math.min(255, (int) value));
	}
}
