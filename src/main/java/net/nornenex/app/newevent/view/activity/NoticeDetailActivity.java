/*
 * Shows one notice's content and time, both taken from the launching intent's extras; the back
 * button and the back key both close the screen.
 */
package net.nornenex.app.newevent.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import net.nornenex.app.core.utils.StringUtils;
import net.nornenex.app.core.view.activity.BaseActivity;
import net.nornenex.app.newevent.R;

public class NoticeDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private Button btn_back;
	private TextView tv_noticeContent;
	private TextView tv_noticetTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_noticedetail);
	
		initView();

	}

	private void initView() {
		tv_noticeContent = (TextView) findViewById(R.id.tv_noticedetail_content);
		tv_noticetTime = (TextView) findViewById(R.id.tv_noticedetail_time);
		btn_back = (Button) findViewById(R.id.btn_back_noticedetail);

		btn_back.setOnClickListener(this);

		Intent intent = getIntent();

		tv_noticeContent.setText(intent.getStringExtra("noticeContent"));
		String time = intent.getStringExtra("noticeTime");
		// noticeTime is a string of seconds, multiplied by 1000 into milliseconds before
		// formatting, so "1500000000" becomes 1500000000000; an empty or missing time shows only
		// the label prefix.
		if(!StringUtils.isEmpty(time)){
			tv_noticetTime.setText("公告  "+StringUtils.getLongTime2Date2(Long.parseLong(time)*1000));
		}else{
			tv_noticetTime.setText("公告  ");
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back_noticedetail:
			finish();
			break;

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes on back, and the key is still passed to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
