/*
 * Base screen that ties each activity to a BaseConnectionTask. The task is created in onCreate
 * with the activity as its listener, so subclasses must call super.onCreate before they touch
 * mConnectionTask. Subclasses override doDataConnection and doProcessData for their own loading.
 * The error handler defaults to a short toast. The screen-transition callbacks and the
 * MainActivity hook are empty defaults, and the activity ID and self view are plain stored values.
 */
package net.nornenex.app.core.view.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import net.nornenex.app.core.MainActivity;
import net.nornenex.app.core.utils.BaseConnectionTask;
import net.nornenex.app.core.utils.IDataConnectListener;

/**
 * 界面的基类：mConnectionTask在后台调用doDataConnection，结果交给doProcessData，出错交给doProcessError
 */
public abstract class BaseActivity extends FragmentActivity implements IDataConnectListener {

	protected BaseConnectionTask mConnectionTask;

	private String activityID;

	private View selfView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mConnectionTask = new BaseConnectionTask(this);
		mConnectionTask.setConnectionListener(this);
	}

	@Override
	public Object doDataConnection(int connectionType, Object... params) throws Exception {
		// The default does no work and returns null. Subclasses that start mConnectionTask
		// override it.
		return null;
	}

	/**
	 * values[1] 为doDataConnection的返回值
	 */
	@Override
	public void doProcessData(int connectionType, Object... values) {
	}

	/**
	 * 默认把错误信息提示出来
	 */
	@Override
	public void doProcessError(int connectionType, String errorCode, String errorMsg) {
		// A null message shows nothing, and errorCode is never used here.
		if (errorMsg != null) {
			makeTextShort(errorMsg);
		}
	}

	@Override
	public void onPredoProcess(int connectionType) {
	}

	@Override
	public void onIntoScreen() {
	}

	@Override
	public void onLeaveScreen() {
	}

	@Override
	public void onIntoScreenEnd() {
	}

	@Override
	public void onLeaveScreenEnd() {
	}

	@Override
	public String getActivityID() {
		return activityID;
	}

	@Override
	public void setActivityID(String id) {
		activityID = id;
	}

	@Override
	public View getSelfView() {
		return selfView;
	}

	@Override
	public void setSelfView(View view) {
		selfView = view;
	}

	@Override
	public void setMainActivity(MainActivity activity) {
	}

	public void makeTextShort(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public void makeTextLong(String text) {
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}

	/**
	 * 直接关闭界面
	 */
	public void finishDoNotOverride() {
		// Calls FragmentActivity.finish directly, which skips any finish override in a subclass.
		super.finish();
	}
}
