/*
 * Covers an event's discussion screen: reading with pull-to-refresh, posting text, emoji and
 * photos, replies, resending failed posts, and viewing or sharing a post's picture. Posts from
 * "another device" go straight through CommonService as the session's user, so switching login
 * switches the author. The screen is opened with the extras the detail screen builds from a fresh
 * server detail. Photo and camera pickers are separate activities whose results are handed back by
 * hand. Sending while offline is simulated by changing http.proxyPort around one step.
 */
package net.nornenex.app.newevent.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import net.nornenex.app.AppTest;
import net.nornenex.app.core.view.activity.ImageShow;
import net.nornenex.app.core.utils.StringUtils;
import net.nornenex.app.newevent.NewEventApplication;
import net.nornenex.app.newevent.R;
import net.nornenex.app.newevent.model.SessionModel;
import net.nornenex.app.newevent.model.param.CreateEventParam;
import net.nornenex.app.newevent.model.param.EventDetailParam;
import net.nornenex.app.newevent.model.param.PostCreateParam;
import net.nornenex.app.newevent.model.result.FileUploadResult;
import net.nornenex.app.newevent.model.result.data.EventDetail;
import net.nornenex.app.newevent.model.result.data.NewPostList;
import net.nornenex.app.newevent.service.CommonService;
import net.nornenex.app.newevent.view.activity.widget.PickPhoto;
import net.nornenex.app.newevent.view.activity.widget.PickPhotoPingLun;

/** Discussion of an event, opened from its detail screen: read, post, reply, resend, picture, share. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DiscussTest extends AppTest {

	/** A post by the logged-in user, made from another device. */
	static void post(int eventID, String text) throws Exception {
		PostCreateParam p = new PostCreateParam();
		p.setEventID(eventID);
		// The author is whoever is logged in at the time of the call.
		p.setUserID(SessionModel.getSessionModel().getData().getUser().getUserID());
		p.setText(text);
		assertTrue(new CommonService().postCreate(p).isSuccess());
	}

	/** A post with a photo by the logged-in user, made from another device; its picture's URL. */
	static String photoPost(int eventID, String text) throws Exception {
		File image = jpeg(new File(NewEventApplication.getApplication().getFilesDir(), "sunrise.jpg"));
		// Uploads the file first; the returned photo ID links the picture to the post, and its URL
		// is what the large view later shows.
		FileUploadResult up = new CommonService().fileUpload(image.getPath(), "POST");
		PostCreateParam p = new PostCreateParam();
		p.setEventID(eventID);
		p.setUserID(SessionModel.getSessionModel().getData().getUser().getUserID());
		p.setText(text);
		p.setPic(up.getPhotoID());
		assertTrue(new CommonService().postCreate(p).isSuccess());
		return up.getUrl();
	}

	/** Opens the discussion with the Intent the detail screen builds. */
	static NewEventDiscussActivity open(int eventID) throws Exception {
		// Reads the event from the server so every extra matches what the detail screen would
		// pass.
		EventDetailParam p = new EventDetailParam();
		p.setEventID(eventID);
		p.setUserID(SessionModel.getSessionModel().getData().getUser().getUserID());
		EventDetail d = new CommonService().eventDetail(p).getData();
		Intent intent = new Intent(NewEventApplication.getApplication(), NewEventDiscussActivity.class);
		intent.putExtra("eventid", eventID);
		intent.putExtra("shareurl", d.getShareUrl());
		// The detail's start time is in seconds, so it is multiplied by 1000 for the milliseconds
		// the formatter takes, for example 1700000000 s → 1700000000000 ms.
		intent.putExtra("time", StringUtils.getDate2LongTime(d.getStartTime() * 1000L));
		intent.putExtra("title", d.getTitle());
		intent.putExtra("join", d.getJoin());
		intent.putExtra("memberState", d.getMemberState());
		intent.putExtra("location", d.getLocation());
		intent.putExtra("seriesNum", d.getSeriesNum());
		intent.putExtra("catName", d.getCatName());
		intent.putExtra("ContactName", d.getContactName());
		intent.putExtra("ContactPhone", d.getContactPhone());
		intent.putExtra("eventUser", d.getUser());
		intent.putExtra("jumpsign", 1);
		NewEventDiscussActivity a = Robolectric.buildActivity(NewEventDiscussActivity.class, intent).setup().get();
		settle();
		return a;
	}

	static ListView list(Activity a) {
		// The pull-to-refresh widget wraps the real ListView, which this returns.
		return ((PullToRefreshListView) a.findViewById(R.id.listView1)).getRefreshableView();
	}

	/** The shown row that has the text. */
	static View row(Activity a, String text) {
		// Only rows currently laid out are searched, so a post scrolled out of view is not found.
		ListView lv = list(a);
		for (int i = 0; i < lv.getChildCount(); i++) {
			if (texts(lv.getChildAt(i)).contains(text)) {
				return lv.getChildAt(i);
			}
		}
		// The failure lists every shown row's text to help locate the mismatch.
		throw new AssertionError("no row shows " + text + " in\n" + texts(lv));
	}

	/** The post a shown row stands for. */
	static NewPostList item(Activity a, View row) {
		// getPositionForView maps the row to its adapter position, so header rows are accounted
		// for.
		return (NewPostList) list(a).getItemAtPosition(list(a).getPositionForView(row));
	}

	/** A small real JPEG at the path. */
	static File jpeg(File f) throws Exception {
		f.getParentFile().mkdirs();
		// 64 wide is the picWidth the tests expect for every uploaded photo.
		Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return f;
	}

	/** A small JPEG put into the device's gallery (media store); its content Uri. */
	static Uri galleryImage() throws Exception {
		ContentValues v = new ContentValues();
		v.put(MediaStore.Images.Media.DISPLAY_NAME, "trail.jpg");
		v.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		ContentResolver resolver = NewEventApplication.getApplication().getContentResolver();
		// The media store chooses the file path, which is read back from the DATA column.
		Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
		try (Cursor c = resolver.query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
			c.moveToFirst();
			// Writes a real JPEG at that path so reading the Uri yields an image.
			jpeg(new File(c.getString(0)));
		}
		return uri;
	}

	/** Answers the gallery that the picker opened: the user picks the image. */
	static void galleryPicks(Activity picker, Uri image) {
		Intent pick = shadowOf(picker).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Answers the pick with the image's content Uri as the data, as a gallery would.
		shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
	}

	/** Hands the finished picker's answer to the screen that asked for it, as the system does. */
	static void answer(Activity caller, Activity picker) {
		// The picker must already have finished after taking the photo.
		assertTrue(picker.isFinishing());
		// The picker's own launch intent serves as the request key for the caller's
		// onActivityResult.
		shadowOf(caller).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), picker.getIntent());
		settle();
	}

	/** The user picks a gallery photo for the post: the photo panel, the gallery, the image. */
	static void pickFromGallery(NewEventDiscussActivity a) throws Exception {
		// The first tap opens the photo panel, the second its gallery button.
		a.findViewById(R.id.camera_photo_button).performClick();
		a.findViewById(R.id.iv_photo).performClick();
		PickPhotoPingLun picker = follow(a, PickPhotoPingLun.class);
		galleryPicks(picker, galleryImage());
		answer(a, picker);
	}

	/** Does the step and lets it run while the server can't be reached. */
	static void offline(Runnable step) {
		// http.proxyPort must be set beforehand, since System.setProperty rejects a null value
		// when the old one is restored.
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1");
		step.run();
		settle();
		System.setProperty("http.proxyPort", port);
	}

	/** The user sends text with a gallery photo while the server can't be reached, then leaves. */
	static void failToPost(int eventID, String text) throws Exception {
		NewEventDiscussActivity a = open(eventID);
		pickFromGallery(a);
		((EditText) a.findViewById(R.id.editText)).setText(text);
		offline(() -> a.findViewById(R.id.okbutton).performClick());
		// Leaves the screen; the failed post is expected to be kept and offered for resending on
		// the next open.
		a.finish();
	}

	/** Taps the post, then the popup's reply. */
	static BigEventBroadcastActivity openReply(NewEventDiscussActivity a, String post) {
		// Tapping the post's body opens a popup whose discuss entry opens the reply screen.
		row(a, post).findViewById(R.id.relativeLayout2).performClick();
		PopupWindow popup = shadowOf(a.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.discusslayout).performClick();
		return follow(a, BigEventBroadcastActivity.class);
	}

	@Test
	public void readsPostsPullsDownForNewerAndUpForOlder() throws Exception {
		login("alice", "alice123");
		// Twenty-one posts are more than the first page holds, so some older ones are left for the
		// pull-up.
		for (int i = 1; i <= 21; i++) {
			post(1, "第" + i + "帖");
		}
		login("bob", "bob123");
		NewEventDiscussActivity a = open(1);
		String shown = texts(list(a));
		assertTrue(shown, shown.contains("欢迎参加百公里徒步") && shown.contains("第21帖"));

		login("alice", "alice123");
		post(1, "大家早");
		login("bob", "bob123");
		// Calls the refresh listener directly instead of dragging; null stands for the refresh
		// view.
		a.onPullDownToRefresh(null);
		settle();
		assertTrue(texts(list(a)).contains("大家早"));

		int shownBefore = list(a).getCount();
		a.onPullUpToRefresh(null);
		settle();
		// The pull-up adds exactly two older rows.
		assertEquals(shownBefore + 2, list(a).getCount());
		// Scrolls to the end so the oldest rows are laid out and can be read.
		list(a).setSelection(list(a).getCount() - 1);
		settle();
		shown = texts(list(a));
		assertTrue(shown, shown.contains("第2帖") && shown.contains("第1帖"));
	}

	@Test
	public void postsTextWithAnEmoji() throws Exception {
		login("bob", "bob123");
		NewEventDiscussActivity a = open(1);
		EditText input = (EditText) a.findViewById(R.id.editText);
		input.setText("出发啦");
		// Puts the cursor at the end so the emoji is appended after the text.
		input.setSelection(input.length());
		a.findViewById(R.id.emoji_button).performClick();
		ViewGroup panel = (ViewGroup) ((ViewGroup) a.getSupportFragmentManager().findFragmentById(R.id.emojicons).getView()).getChildAt(0);
		GridView grid = (GridView) panel.getChildAt(1);
		settle();
		// The grid must take most of the panel rather than leaving the space to the backspace key.
		assertTrue(grid.getHeight() > panel.getHeight() / 2); // the emoji fill the panel, not the backspace
		grid.performItemClick(null, 0, 0); // the first emoji
		a.findViewById(R.id.okbutton).performClick();
		settle();
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		// The emoji is a surrogate pair appended to the typed text.
		assertTrue(texts(list(a)).contains("出发啦\uD83D\uDE00"));
	}

	@Test
	public void postsAPhotoFromTheGalleryWithTheDefaultText() throws Exception {
		login("bob", "bob123");
		NewEventDiscussActivity a = open(1);
		pickFromGallery(a);
		// The picked photo's preview is shown before sending.
		assertEquals(View.VISIBLE, a.findViewById(R.id.picscan).getVisibility());
		a.findViewById(R.id.okbutton).performClick();
		settle();
		// With no text typed the post is sent with the default text 分享图片.
		NewPostList post = item(a, row(a, "分享图片"));
		assertTrue(post.getPic(), post.getPic().startsWith("http://api.trailmeet.example/files/"));
		assertEquals(64, post.getPicWidth());
	}

	@Test
	public void postsACameraPhotoWithText() throws Exception {
		login("bob", "bob123");
		NewEventDiscussActivity a = open(1);
		a.findViewById(R.id.camera_photo_button).performClick();
		a.findViewById(R.id.iv_camera).performClick();
		PickPhotoPingLun picker = follow(a, PickPhotoPingLun.class);
		Intent capture = shadowOf(picker).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// The camera writes to the EXTRA_OUTPUT Uri, so the test puts a JPEG at that path.
		jpeg(new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		// The capture result carries no data, because the photo is already at the output path.
		shadowOf(picker).receiveResult(capture, Activity.RESULT_OK, null);
		answer(a, picker);
		((EditText) a.findViewById(R.id.editText)).setText("山顶合影");
		a.findViewById(R.id.okbutton).performClick();
		settle();
		assertEquals(64, item(a, row(a, "山顶合影")).getPicWidth());
	}

	@Test
	public void repliesToAPost() throws Exception {
		login("alice", "alice123");
		post(1, "谁带了炉头？");
		login("bob", "bob123");
		NewEventDiscussActivity a = open(1);
		BigEventBroadcastActivity reply = openReply(a, "谁带了炉头？");
		// The reply screen shows the post being answered.
		assertEquals("谁带了炉头？", ((TextView) reply.findViewById(R.id.textView2)).getText().toString());
		((EditText) reply.findViewById(R.id.editText)).setText("我带了");
		reply.findViewById(R.id.okbutton).performClick();
		settle();
		assertTrue(reply.isFinishing());
		// Hands the reply screen's result back to the discussion so it reloads.
		shadowOf(a).receiveResult(reply.getIntent(), shadowOf(reply).getResultCode(), null);
		settle();
		// The new reply's row also quotes the original post.
		assertTrue(texts(row(a, "我带了")).contains("谁带了炉头？"));
	}

	@Test
	public void keepsAPostThatFailedAndResendsIt() throws Exception {
		login("bob", "bob123");
		failToPost(1, "路上见");
		NewEventDiscussActivity a = open(1);
		// The reopened discussion shows the kept post with its resend prompt.
		assertTrue(texts(list(a)).contains("点击重新发送"));
		// Asserts the failed post's text is shown before resending.
		row(a, "路上见");
		// findViewById returns the first resend button in the list, the only failed post here.
		list(a).findViewById(R.id.resend_linear).performClick();
		settle();
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		assertFalse(texts(list(a)).contains("点击重新发送"));
		// The resent post still carries its photo.
		assertEquals(64, item(a, row(a, "路上见")).getPicWidth());
	}

	@Test
	public void showsAPostsPictureLarge() throws Exception {
		login("alice", "alice123");
		String url = photoPost(1, "山顶日出");
		login("bob", "bob123");
		NewEventDiscussActivity a = open(1);
		row(a, "山顶日出").findViewById(R.id.imageView2).performClick();
		ImageShow large = follow(a, ImageShow.class);
		// The large view gets the uploaded picture's URL as imgSrc.
		assertEquals(url, large.getIntent().getStringExtra("imgSrc"));
		assertTrue(texts(large.getWindow().getDecorView()).contains("山顶日出"));
	}

	@Test
	public void sharesAPost() throws Exception {
		login("alice", "alice123");
		photoPost(1, "山顶日出");
		login("bob", "bob123");
		NewEventDiscussActivity a = open(1);
		View row = row(a, "山顶日出");
		int postID = item(a, row).getPostID();
		row.findViewById(R.id.imageView2).performClick();
		ImageShow large = follow(a, ImageShow.class);
		large.findViewById(R.id.sharebtn).performClick();
		Intent send = shadowOf(large).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		// The shared text holds the post's text and a link path that ends in its post ID.
		assertTrue(text, text.contains("山顶日出") && text.contains("/live_detail/" + postID));
	}

	@Test
	public void anEmptyDiscussionSaysSoAndAnEmptyPostIsNotSent() throws Exception {
		CreateEventParam e = new CreateEventParam();
		// login returns the user's ID, which becomes the creator of a new empty event.
		e.setUserID(login("alice", "alice123"));
		e.setTitle("周末露营");
		e.setStartTime(System.currentTimeMillis() / 1000 + 86400);
		NewEventDiscussActivity a = open(new CommonService().eventCreate(e).getData().getEventID());
		assertEquals(View.VISIBLE, a.findViewById(R.id.errorlayout).getVisibility());
		assertEquals("暂无数据", ((TextView) a.findViewById(R.id.errormsg)).getText().toString());
		// Sending with no text and no photo is refused with a toast.
		a.findViewById(R.id.okbutton).performClick();
		assertEquals("请输入讨论或拍照上传！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aReplyWithAPhotoThatFailedIsKeptAndResentWithItsPhoto() throws Exception {
		login("alice", "alice123");
		post(1, "谁带了炉头？");
		login("bob", "bob123");
		NewEventDiscussActivity a = open(1);
		BigEventBroadcastActivity reply = openReply(a, "谁带了炉头？");
		reply.findViewById(R.id.xiangjiImageView).performClick();
		PickPhoto picker = follow(reply, PickPhoto.class);
		// The photo dialog's first item opens the gallery, as galleryPicks checks through
		// ACTION_PICK.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		galleryPicks(picker, galleryImage());
		answer(reply, picker);
		((EditText) reply.findViewById(R.id.editText)).setText("我带了");
		offline(() -> reply.findViewById(R.id.okbutton).performClick());
		// The reply screen closes even though sending failed.
		assertTrue(reply.isFinishing());
		a.finish();
		// A fresh discussion screen picks up the kept reply.
		a = open(1);
		list(a).findViewById(R.id.resend_linear).performClick();
		settle();
		NewPostList sent = item(a, row(a, "我带了"));
		assertEquals(64, sent.getPicWidth());
		// The resent reply keeps both its photo and the post it refers to.
		assertEquals("谁带了炉头？", sent.getReferTo().getContent());
	}
}
