/*
 * Static screen that shows the privacyactivity layout; its only control is the back button, which
 * closes it.
 */
package net.nornenex.app.newevent.view.activity;

import android.os.Bundle;
import android.view.View;

import net.nornenex.app.core.view.activity.BaseActivity;
import net.nornenex.app.newevent.R;

/**
 * 隐私说明（文字在布局privacyactivity里）
 */
public class PrivacyActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.privacyactivity);
		findViewById(R.id.back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		}
	}
}
