/*
 * Pages through the pictures in a list of posts read from the intent extras "bigPostList",
 * "currPicUrl" and "shareurl". onCreate copies only the posts that have a picture into picPosts
 * and records the index of the one matching currPicUrl as current. PicAdapter serves picPosts to
 * the ViewPager. showPost keeps current and the two text views in step with the visible page, and
 * the share button acts on picPosts.get(current).
 */
package net.nornenex.app.core.view.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import net.nornenex.app.core.utils.StringUtils;
import net.nornenex.app.newevent.NewEventApplication;
import net.nornenex.app.newevent.R;
import net.nornenex.app.newevent.model.result.data.NewPostList;

/**
 * 大活动图文直播的大图浏览：左右滑动浏览列表中带图的帖子，从点开的那张（currPicUrl）开始，
 * 显示当前帖子的文字和“第几张/共几张”，可返回、可分享当前帖子
 */
public class BigImageShow extends BaseActivity implements View.OnClickListener {

	/**
	 * Holds only posts with a non-empty picture, in their original order. Pager positions index
	 * this list.
	 */
	private final List<NewPostList> picPosts = new ArrayList<NewPostList>();
	private TextView contentText;
	private TextView indicatorText;
	private String shareurl;
	/**
	 * Index into picPosts of the page on screen. It stays 0 when no picture matches currPicUrl,
	 * and if several match, the last one wins.
	 */
	private int current;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bigimgshow);
		List<NewPostList> posts = (List<NewPostList>) getIntent().getSerializableExtra("bigPostList");
		String currPicUrl = getIntent().getStringExtra("currPicUrl");
		shareurl = getIntent().getStringExtra("shareurl");
		if (posts != null) {
			for (NewPostList post : posts) {
				// Example: posts A (has pic), B (no pic), C (pic equals currPicUrl) give picPosts
				// [A, C] and current 1.
				if (!StringUtils.isEmpty(post.getPic())) {
					if (post.getPic().equals(currPicUrl)) {
						current = picPosts.size();
					}
					picPosts.add(post);
				}
			}
		}

		contentText = (TextView) findViewById(R.id.tv_bigimgshow_content);
		indicatorText = (TextView) findViewById(R.id.tv_bigimgshow_indicator);
		findViewById(R.id.btn_bigimgshow_back).setOnClickListener(this);
		findViewById(R.id.btn_bigimgshow_share).setOnClickListener(this);

		ViewPager pager = (ViewPager) findViewById(R.id.extendedviewpager_bigimgshow);
		pager.setAdapter(new PicAdapter());
		// Keeps the text and the counter in step when the user swipes.
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPost(position);
			}
		});
		pager.setCurrentItem(current);
		// Fills in the text for the starting page directly instead of relying on the page
		// listener.
		showPost(current);
	}

	private void showPost(int position) {
		current = position;
		// An empty list, from a missing extra or no post with a picture, leaves both text views
		// unset.
		if (picPosts.isEmpty()) {
			return;
		}
		contentText.setText(picPosts.get(position).getContent());
		// Shows a 1-based position, so index 1 of 2 posts reads "2/2".
		indicatorText.setText((position + 1) + "/" + picPosts.size());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_bigimgshow_back:
			finish();
			break;
		case R.id.btn_bigimgshow_share:
			// The guard avoids indexing an empty list when there is nothing to share.
			if (!picPosts.isEmpty()) {
				showShare(picPosts.get(current));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 分享当前帖子：链接是传入的shareurl把最后一段换成当前帖子的ID
	 */
	private void showShare(NewPostList post) {
		// Example: shareurl "a/b/123" with post ID 456 gives "a/b/456". With no slash, lastIndexOf
		// gives -1, the prefix is empty and the URL is just the post ID.
		String url = shareurl.substring(0, shareurl.lastIndexOf('/') + 1) + post.getPostID();
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
		oks.setTitleUrl(url);
		oks.setText(post.getContent());
		oks.setImageUrl(post.getPic());
		oks.setUrl(url);
		oks.setSiteUrl(url);
		oks.setSilent(true);
		oks.show(this);
	}

	private class PicAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return picPosts.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key is the ImageView itself, as returned by instantiateItem.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A new ImageView is built for every position and removed in destroyItem; views are
			// not reused.
			ImageView imageView = new ImageView(BigImageShow.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			// Loads the picture asynchronously with the shared picOptions, which
			// NewEventApplication sets up in its onCreate.
			ImageLoader.getInstance().displayImage(picPosts.get(position).getPic(), imageView,
					NewEventApplication.picOptions);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
