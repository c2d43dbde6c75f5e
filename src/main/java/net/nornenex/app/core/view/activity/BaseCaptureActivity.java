/*
 * Owns the camera and decode handler for scan screens. initCamera opens the camera, rotates the
 * preview 90 degrees in portrait, and starts the preview on the given holder. Only after the
 * preview starts does it build a CaptureActivityHandler around the camera. onPause tears them down
 * in reverse: the handler is quit first, then the camera is released. hasSurface stops
 * surfaceCreated from opening the camera a second time.
 */
package net.nornenex.app.core.view.activity;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.google.zxing.Result;

import java.io.IOException;

import net.nornenex.app.core.decode.decoding.CaptureActivityHandler;
import net.nornenex.app.core.decode.view.ViewfinderView;

/**
 * 扫码界面的基类：子类在onCreate里设好viewfinderView，在onResume里有预览Surface时调用initCamera，
 * 否则把自己注册为SurfaceHolder.Callback；相机打开后不断取帧解码，解出后调用handleDecode。
 */
public abstract class BaseCaptureActivity extends BaseActivity implements SurfaceHolder.Callback {

	protected ViewfinderView viewfinderView;

	protected boolean hasSurface;

	private Camera camera;

	private CaptureActivityHandler handler;

	/**
	 * 扫到码后在主线程调用；要再扫下一个码时调用getHandler().restartPreviewAndDecode()
	 */
	public abstract void handleDecode(Result result, Bitmap barcode);

	public CaptureActivityHandler getHandler() {
		return handler;
	}

	protected void initCamera(SurfaceHolder surfaceHolder) {
		// This guard makes repeated calls do nothing while a camera is held.
		if (camera != null) {
			return;
		}
		try {
			camera = Camera.open();
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				camera.setDisplayOrientation(90);
			}
			camera.setPreviewDisplay(surfaceHolder);
			camera.startPreview();
		} catch (IOException | RuntimeException e) {
			closeCamera();
			makeTextShort("无法打开相机");
			return;
		}
		handler = new CaptureActivityHandler(this, camera);
	}

	@Override
	protected void onPause() {
		if (handler != null) {
			// Quit before the camera is closed, since the handler was built around that camera.
			handler.quitSynchronously();
			handler = null;
		}
		closeCamera();
		super.onPause();
	}

	private void closeCamera() {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Cleared so that after onPause the next surfaceCreated opens the camera again.
		hasSurface = false;
	}
}
