/*
 * Shows a page in a WebView at the address given by the Intent's String extra take_award_url, with
 * JavaScript on and UTF-8 as the default text encoding. The back button only finishes the
 * activity.
 */
package net.nornenex.app.newevent.view.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.nornenex.app.core.view.activity.BaseActivity;
import net.nornenex.app.newevent.R;

/**
 * 领奖：在WebView里打开奖品消息的领奖页面（take_award_url）
 */
public class AwardTakeActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.award_take_activit);
		findViewById(R.id.back_award).setOnClickListener(this);

		WebView webView = (WebView) findViewById(R.id.webView_award);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		// 页面里的链接仍在本WebView中打开
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("take_award_url"));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_award) {
			finish();
		}
	}
}
