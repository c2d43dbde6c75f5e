/*
 * Shows an event page in a WebView and lets the user share it. onCreate reads the extras
 * sharecontent, shareurl, title and detailUrl, puts title in the header and loads detailUrl. The
 * share button hands the saved title, text and link to the share sheet.
 */
package net.nornenex.app.newevent.view.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import net.nornenex.app.core.view.activity.BaseActivity;
import net.nornenex.app.newevent.R;

/**
 * 大活动详情：在WebView里打开detailUrl，可分享（sharecontent、shareurl、title）
 */
public class BigEventDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Kept from the Intent in onCreate so that onClick can build the share later; each is null
	 * when its extra was not sent.
	 */
	private String shareContent;
	private String shareUrl;
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webviewactivity);
		shareContent = getIntent().getStringExtra("sharecontent");
		shareUrl = getIntent().getStringExtra("shareurl");
		title = getIntent().getStringExtra("title");

		((TextView) findViewById(R.id.title)).setText(title);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.sharebtn).setOnClickListener(this);

		WebView webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		// 页面里的链接仍在本WebView中打开
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("detailUrl"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.sharebtn:
			// The share library is initialised on each tap, just before the OnekeyShare is built,
			// rather than when the screen opens.
			ShareSDK.initSDK(this);
			OnekeyShare oks = new OnekeyShare();
			oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
			oks.setTitle(title);
			// shareurl serves as the title link, the content link and the site link alike.
			oks.setTitleUrl(shareUrl);
			oks.setText(shareContent);
			oks.setUrl(shareUrl);
			oks.setSiteUrl(shareUrl);
			oks.setSilent(true);
			oks.show(this);
			break;
		default:
			break;
		}
	}
}
