/*
 * Downloads an APK from a URL into a folder under /sdcard, shows a notice dialog while it runs,
 * and then opens the system package installer. The constructor fixes the target paths, and
 * downFileWithProccess starts downApkThread, which streams the body to disk while adding to
 * DownSize. When haveProccess is set, a timer sends message 1 every second to the handler made by
 * setProccessView, which shows DownSize/ApkSize as a percentage; on completion, message 2 shows
 * the finished text and resets the timer. With the flag set, setProccessView has to be called
 * before downFileWithProccess, because the timer task and the completion code send to
 * proccessHandler directly.
 */
package net.nornenex.app.core.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

public class AutoUpdate {

	private Context context;

	private File ApkFile;
	private String mUpdatePath = "/sdcard/";
	private String fileName = "";
	private String mApkURL = "";
	/**
	 * Bound to the looper of the thread that runs the constructor, so showToast and the completion
	 * code run on that thread; for the dialog and toasts this needs to be the main thread.
	 */
	private Handler mHandler = new Handler();
	private ProgressDialog mDialog;
	private TextView proccessView;
	private Handler proccessHandler;
	private float ApkSize = 0;
	private float DownSize = 0;
	private boolean haveProccess;
	Timer proccessTimer = new Timer();
	Thread downThread = null;

	public AutoUpdate(Context context, String fileName, String ApkUrl,
					  boolean havaProccess) {
		this.context = context;
		this.fileName = fileName;
		this.haveProccess = havaProccess;
		this.mApkURL = ApkUrl;
		// Example: fileName "app" gives mUpdatePath "/sdcard/app/" and ApkFile
		// "/sdcard/app/app.apk".
		this.mUpdatePath = mUpdatePath + this.fileName + "/";
		ApkFile = new File(mUpdatePath + fileName + ".apk");
		mDialog = new ProgressDialog(this.context);
	}

	public void downFileWithProccess() {
		mDialog.setTitle("请稍后，正在后台下载");
		mDialog.setMessage("下载完成后会自动打开安装界面");
		mDialog.setButton("知道了~", listener);
		mDialog.show();
		if (downThread != null) {
			downThread.interrupt();
		}
		downThread = new downApkThread();
		downThread.start();

		if (haveProccess) {
			setProccessTimerTask();
		}

	}

	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			mDialog.cancel();
		}
	};

	// 在主线程中显示提示
	private void showToast(final String text) {
		mHandler.post(new Runnable() {
			public void run() {
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public class downApkThread extends Thread {
		@Override
		public void run() {
			File tmpFile = new File(mUpdatePath);
			if (!tmpFile.exists()) {
				tmpFile.mkdir();
			}
			try {
				URL url = new URL(mApkURL);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				InputStream is = conn.getInputStream();
				// A length of -1 (unknown) is kept as-is and goes straight into the percentage
				// division.
				ApkSize = conn.getContentLength();
				FileOutputStream fos = new FileOutputStream(ApkFile);
				byte buf[] = new byte[1024];
				conn.connect();
				if (conn.getResponseCode() >= 400) {
					showToast("连接超时");
				} else {
					while (true) {
						int numRead = is.read(buf);
						if (numRead == -1) {
							break;
						}
						fos.write(buf, 0, numRead);
						// Written on the download thread and read by the message-1 handler on the
						// main thread to render progress.
						DownSize = DownSize + numRead;
					}
				}
				conn.disconnect();
				fos.close();
				is.close();
				downCompletewithProccess();
			} catch (IOException e) {
				e.printStackTrace();
				showToast("程序包下载失败");
			}
		}
	}

	private void downCompletewithProccess() {
		// Posted to mHandler so the dialog and startActivity run on its thread; an exception from
		// installApk is swallowed and also skips message 2.
		mHandler.post(new Runnable() {
			public void run() {
				try {
					mDialog.cancel();
					installApk();
					if (haveProccess) {
						Message message = new Message();
						message.what = 2;
						proccessHandler.sendMessage(message);
					}
				} catch (Exception ex) {

				}
			}
		});
	}

	private void installApk() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(ApkFile),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	public void setProccessView(TextView proccessView) {
		this.proccessView = proccessView;
		this.proccessView.setVisibility(View.VISIBLE);
		this.proccessHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case 1:
						// Example: DownSize 512000 and ApkSize 1024000 give round(0.5 * 100) = 50,
						// shown as "50%".
						AutoUpdate.this.proccessView.setText(Math
								.round(((DownSize / ApkSize)) * 100)
								+ "%");
						break;
					case 2:
						AutoUpdate.this.proccessView.setText("已下载");
						// A cancelled Timer cannot schedule again, so a fresh one replaces it for
						// any later setProccessTimerTask call.
						proccessTimer.cancel();
						proccessTimer = new Timer();
						break;
				}
			}
		};
	}

	public void setProccessTimerTask() {
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				proccessHandler.sendMessage(message);
			}
		};
		// First tick without delay, then one every 1000 ms until message 2 cancels the timer.
		proccessTimer.schedule(task, 0, 1000);
	}
}
