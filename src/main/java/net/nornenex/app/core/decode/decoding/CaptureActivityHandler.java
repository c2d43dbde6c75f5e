/*
 * Runs the scan loop on the main looper: a one-shot preview callback hands one camera frame to a
 * private decode thread, and that thread posts DECODE_SUCCEEDED or DECODE_FAILED back to this
 * handler. A failure asks the camera for the next frame, so at most one frame is decoding at a
 * time. A success moves the state to SUCCESS, stops the loop and passes the result and a thumbnail
 * to the activity. The loop only resumes through restartPreviewAndDecode. Once quitSynchronously
 * sets DONE, late messages are ignored.
 */
package net.nornenex.app.core.decode.decoding;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.qrcode.QRCodeReader;

import net.nornenex.app.core.view.activity.BaseCaptureActivity;

/**
 * 扫码循环：在主线程向相机要一帧预览，在后台线程用ZXing解码；解不出就再要一帧，
 * 解出来就停下并在主线程交给BaseCaptureActivity.handleDecode，直到restartPreviewAndDecode再开始
 */
public final class CaptureActivityHandler extends Handler {

	private static final int DECODE_SUCCEEDED = 1;
	private static final int DECODE_FAILED = 2;

	private enum State {
		PREVIEW, SUCCESS, DONE
	}

	private final BaseCaptureActivity activity;
	private final Camera camera;
	private final HandlerThread decodeThread;
	private final Handler decodeHandler;
	private final QRCodeReader reader = new QRCodeReader();
	private State state;

	/**
	 * Runs once per requested frame. It reads the preview size at that moment and captures the
	 * frame array for the decode thread. Decoding is posted to decodeHandler so the camera
	 * callback returns at once.
	 */
	private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		@Override
		public void onPreviewFrame(final byte[] data, Camera camera) {
			Camera.Size size = camera.getParameters().getPreviewSize();
			final int width = size.width;
			final int height = size.height;
			decodeHandler.post(new Runnable() {
				@Override
				public void run() {
					decode(data, width, height);
				}
			});
		}
	};

	public CaptureActivityHandler(BaseCaptureActivity activity, Camera camera) {
		super(Looper.getMainLooper());
		this.activity = activity;
		this.camera = camera;
		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper());
		// SUCCESS is set first so that the restartPreviewAndDecode call below passes its guard,
		// enters PREVIEW and requests the first frame.
		state = State.SUCCESS;
		restartPreviewAndDecode();
	}

	/**
	 * 上一次解码成功后，重新开始取帧解码
	 */
	public void restartPreviewAndDecode() {
		// The guard makes repeated calls do nothing while a frame is pending or after quit. Only a
		// delivered success re-arms the loop.
		if (state == State.SUCCESS) {
			state = State.PREVIEW;
			camera.setOneShotPreviewCallback(previewCallback);
		}
	}

	/**
	 * 停止解码并结束后台线程（关相机前调用）
	 */
	public void quitSynchronously() {
		state = State.DONE;
		// Clearing the callback stops new frames. The join waits up to 500 ms for a decode in
		// progress. Removing messages afterwards drops any result that was posted while it
		// finished.
		camera.setOneShotPreviewCallback(null);
		decodeThread.quit();
		try {
			decodeThread.join(500L);
		} catch (InterruptedException e) {
			// 不再等待
		}
		removeMessages(DECODE_SUCCEEDED);
		removeMessages(DECODE_FAILED);
	}

	@Override
	public void handleMessage(Message message) {
		// Outside PREVIEW every result is dropped. This covers results that arrive after a success
		// or after quitSynchronously.
		if (state != State.PREVIEW) {
			return;
		}
		switch (message.what) {
		case DECODE_SUCCEEDED:
			state = State.SUCCESS;
			Object[] decoded = (Object[]) message.obj;
			activity.handleDecode((Result) decoded[0], (Bitmap) decoded[1]);
			break;
		case DECODE_FAILED:
			// Requesting exactly one more frame keeps decoding strictly one frame after another.
			camera.setOneShotPreviewCallback(previewCallback);
			break;
		default:
			break;
		}
	}

	/**
	 * 后台线程：解一帧YUV预览数据
	 */
	private void decode(byte[] data, int width, int height) {
		// The crop covers the whole frame (0, 0, width, height) with no horizontal flip, and only
		// the luminance bytes are read.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0,
				width, height, false);
		Result result = null;
		try {
			result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			// 这一帧没有码
		} finally {
			// Resetting in finally clears the reader's state whether or not this frame held a
			// code, so the next frame starts fresh.
			reader.reset();
		}
		if (result != null) {
			int[] pixels = source.renderThumbnail();
			int thumbWidth = source.getThumbnailWidth();
			Bitmap barcode = Bitmap.createBitmap(pixels, 0, thumbWidth, thumbWidth,
					source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
			// Both messages target this handler, so the result is handled on the main looper.
			obtainMessage(DECODE_SUCCEEDED, new Object[] {result, barcode}).sendToTarget();
		} else {
			sendEmptyMessage(DECODE_FAILED);
		}
	}
}
