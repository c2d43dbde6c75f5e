/*
 * Hosts the four bottom tabs and keeps the unread-message badge up to date. On every onResume, and
 * on every broadcast on broad_cast_new_main_activity whose function_flag extra is
 * refresh_un_read_msg_count, it asks mConnectionTask for request UN_READ_MSG_COUNT with no
 * progress message. doDataConnection sends the session user's id together with the highest message
 * and post ids stored for that user. doProcessData then shows the returned count in the tishi
 * badge or hides the badge. The receiver is registered in onCreate and unregistered in onDestroy,
 * so it listens for the whole life of the activity, not just while it is visible.
 */
package net.nornenex.app.newevent.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.nornenex.app.core.view.activity.BaseActivity;
import net.nornenex.app.newevent.NewEventApplication;
import net.nornenex.app.newevent.R;
import net.nornenex.app.newevent.model.SessionModel;
import net.nornenex.app.newevent.model.param.NotificationLatestNumParam;
import net.nornenex.app.newevent.model.result.NotificationLatestNumResult;
import net.nornenex.app.newevent.service.CommonService;
import net.nornenex.app.newevent.service.dao.SharedPreferencesHelper;

/**
 * 主界面：底部的活动、发布、消息、我的四个标签，消息标签上显示未读消息数
 */
public class NewMainActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request type passed to mConnectionTask; it is the only request this activity makes, so the
	 * type is not checked when results come back.
	 */
	private static final int UN_READ_MSG_COUNT = 0;

	private CommonService service;
	private TextView tishi;

	/**
	 * 消息和设置页面发出广播后刷新未读消息数
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Comparing from the constant's side means a broadcast without the extra simply does
			// nothing.
			if ("refresh_un_read_msg_count".equals(intent.getStringExtra("function_flag"))) {
				mConnectionTask.connection(UN_READ_MSG_COUNT, false, null);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainactivity);
		service = new CommonService();
		tishi = (TextView) findViewById(R.id.tishi);
		findViewById(R.id.allevent).setOnClickListener(this);
		findViewById(R.id.postevent).setOnClickListener(this);
		findViewById(R.id.news).setOnClickListener(this);
		findViewById(R.id.myself).setOnClickListener(this);
		registerReceiver(receiver, new IntentFilter("broad_cast_new_main_activity"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		mConnectionTask.connection(UN_READ_MSG_COUNT, false, null);
	}

	@Override
	protected void onDestroy() {
		// Matches the registration in onCreate, so the receiver is not left registered after the
		// activity is gone.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.news: startActivity(new Intent(this, NotificationActivity.class)); break;
		case R.id.postevent: startActivity(new Intent(this, PostEventActivity.class)); break;
		case R.id.myself: startActivity(new Intent(this, New2MyselfActivity.class)); break;
		case R.id.allevent: startActivity(new Intent(this, NewFirstActivity.class)); break;
		}
	}

	@Override
	public Object doDataConnection(int type, Object... p) throws Exception {
		// Reads the user from the session, so a user must be logged in before this screen resumes.
		int userID = SessionModel.getSessionModel().getData().getUser().getUserID();
		SharedPreferencesHelper helper = NewEventApplication.getSharedPreferencesHelper();
		NotificationLatestNumParam param = new NotificationLatestNumParam();
		param.setUserID(userID);
		// The highest message and post ids saved for this user go with the request; the badge
		// shows whatever count the server returns for them.
		param.setMaxMsgID(helper.getCurrentUserMsgMaxValues(userID));
		param.setMaxPostID(helper.getCurrentUserPostMaxValues(userID));
		return service.notificationlatestnum(param);
	}

	@Override
	public void doProcessData(int type, Object... values) {
		NotificationLatestNumResult result = (NotificationLatestNumResult) values[1];
		// A null result or a count of 0 hides the badge; for example, a count of 3 shows "3" and
		// makes the badge visible.
		if (result != null && result.getData() > 0) {
			tishi.setText(String.valueOf(result.getData()));
			tishi.setVisibility(View.VISIBLE);
		} else {
			tishi.setVisibility(View.GONE);
		}
	}

	@Override
	public void doProcessError(int type, String errorCode, String errorMsg) {
		// 未读数取不到时角标保持原样
	}
}
