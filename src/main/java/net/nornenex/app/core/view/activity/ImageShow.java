/*
 * Shows one discussion post's picture and text and lets the user share it. onCreate stores the
 * four extras in fields, loads imgSrc with the app-wide picOptions and hooks up the two buttons.
 * showShare builds the share from those same fields, and title is used only as the fallback share
 * text.
 */
package net.nornenex.app.core.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.nostra13.universalimageloader.core.ImageLoader;

import net.nornenex.app.core.utils.StringUtils;
import net.nornenex.app.newevent.NewEventApplication;
import net.nornenex.app.newevent.R;

/**
 * 讨论区帖子的大图：显示图片和帖子文字，可返回、可分享（extras: imgSrc, replytxt, title, shareurl）
 */
public class ImageShow extends BaseActivity implements View.OnClickListener {

	private String imgSrc;
	private String replytxt;
	private String title;
	private String shareurl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imgshow);
		imgSrc = getIntent().getStringExtra("imgSrc");
		replytxt = getIntent().getStringExtra("replytxt");
		title = getIntent().getStringExtra("title");
		shareurl = getIntent().getStringExtra("shareurl");

		ImageLoader.getInstance().displayImage(imgSrc, (ImageView) findViewById(R.id.ivbig),
				NewEventApplication.picOptions);
		((TextView) findViewById(R.id.replytxt)).setText(replytxt);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.sharebtn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.sharebtn:
			showShare();
			break;
		default:
			break;
		}
	}

	/**
	 * 分享这条帖子：文字为帖子内容（没有内容时用活动标题），图片为帖子图片
	 */
	private void showShare() {
		// Example: a null or empty replytxt with title "X" gives share text "X". The text is null
		// only if both are missing.
		String text = StringUtils.isEmpty(replytxt) ? title : replytxt;
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
		oks.setTitle(text);
		oks.setTitleUrl(shareurl);
		// The body carries the link as well, separated by two spaces: text + "  " + shareurl.
		oks.setText(text + "  " + shareurl);
		oks.setImageUrl(imgSrc);
		oks.setUrl(shareurl);
		oks.setSiteUrl(shareurl);
		oks.setSilent(true);
		oks.show(this);
	}
}
