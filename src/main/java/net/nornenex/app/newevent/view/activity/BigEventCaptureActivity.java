/*
 * QR scanning screen built on BaseCaptureActivity. It attaches the decode layout and the
 * viewfinder, and starts the camera on resume. On the first decoded result it returns the text
 * under extra qRCode with result code 136, then finishes.
 */
package net.nornenex.app.newevent.view.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.Result;

import net.nornenex.app.core.decode.view.ViewfinderView;
import net.nornenex.app.core.view.activity.BaseCaptureActivity;
import net.nornenex.app.newevent.R;

/**
 * 大活动签到扫码：扫到站点的二维码后，以结果码136和String extra "qRCode"返回给NewBigEventSignActivity
 */
public class BigEventCaptureActivity extends BaseCaptureActivity {

	public static final int RESULT_QRCODE = 136;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.decode);
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceHolder surfaceHolder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		// hasSurface tells whether the preview surface exists yet; if it does not, this activity
		// becomes the holder's callback instead of starting the camera on a surface that is not
		// there.
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
		}
	}

	@Override
	public void handleDecode(Result result, Bitmap barcode) {
		// The result code is 136 rather than RESULT_OK, so the caller must compare resultCode with
		// RESULT_QRCODE to tell a scan from a cancel.
		setResult(RESULT_QRCODE, new Intent().putExtra("qRCode", result.getText()));
		finish();
	}
}
