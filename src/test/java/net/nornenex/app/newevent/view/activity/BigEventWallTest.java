/*
 * Drives the big event's wall from the outside. Posts are seeded as alice through the DiscussTest
 * helpers, then bob reaches the wall the way a user does: from the main screen, through the 活动
 * tab's hot events, to the trail event's row. Each test then works the wall's rows, its compose
 * and photo-picker screens, or the screens it starts. Results between screens are handed over by
 * hand with receiveResult. The tests read the outcome from the rows' items, toasts and started
 * intents.
 */
package net.nornenex.app.newevent.view.activity;

import static net.nornenex.app.newevent.view.activity.DiscussTest.answer;
import static net.nornenex.app.newevent.view.activity.DiscussTest.failToPost;
import static net.nornenex.app.newevent.view.activity.DiscussTest.galleryImage;
import static net.nornenex.app.newevent.view.activity.DiscussTest.galleryPicks;
import static net.nornenex.app.newevent.view.activity.DiscussTest.item;
import static net.nornenex.app.newevent.view.activity.DiscussTest.jpeg;
import static net.nornenex.app.newevent.view.activity.DiscussTest.list;
import static net.nornenex.app.newevent.view.activity.DiscussTest.photoPost;
import static net.nornenex.app.newevent.view.activity.DiscussTest.post;
import static net.nornenex.app.newevent.view.activity.DiscussTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import net.nornenex.app.AppTest;
import net.nornenex.app.core.view.activity.BigImageShow;
import net.nornenex.app.newevent.NewEventApplication;
import net.nornenex.app.newevent.R;
import net.nornenex.app.newevent.model.SessionModel;
import net.nornenex.app.newevent.model.param.NewPostListParam;
import net.nornenex.app.newevent.model.param.PostCreateParam;
import net.nornenex.app.newevent.model.result.data.BigEventActivityInfo;
import net.nornenex.app.newevent.service.CommonService;
import net.nornenex.app.newevent.view.activity.widget.PickPhoto;

/** The big event's wall, opened from the 活动 tab's hot events: photo posts, post a photo, like, its page, share. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BigEventWallTest extends AppTest {

	/** Taps the seed's big event in the 活动 tab's hot events (深圳). */
	static BigEventDiscussActivity openWall() {
		// The wall is reached only through the hot-events row, so this also checks that the row
		// still opens BigEventDiscussActivity. Callers read the wall's list right after this
		// returns, which is why it is settled first.
		NewFirstActivity hot = BrowseTest.openHot(Robolectric.buildActivity(NewMainActivity.class).setup().get());
		BrowseTest.hotRow(hot, "梧桐山百公里徒步").performClick();
		BigEventDiscussActivity wall = follow(hot, BigEventDiscussActivity.class);
		settle();
		return wall;
	}

	@Test
	public void showsTheBigEventsPhotoPostsUnderItsPinnedPost() throws Exception {
		login("alice", "alice123");
		// One post with a photo and one without; the wall is expected to list only the first.
		photoPost(1, "签到点一切就绪");
		post(1, "只有文字的帖子");
		login("bob", "bob123");
		BigEventDiscussActivity wall = openWall();
		String shown = texts(list(wall));
		// The pinned post comes from the seed, not from this test, and must sit in the same list
		// as the photo post.
		assertTrue(shown, shown.contains("欢迎参加百公里徒步") && shown.contains("签到点一切就绪"));
		assertFalse(shown.contains("只有文字的帖子"));
		// Tapping the row's picture opens the large viewer, which shows the post's text and its
		// index, 1/1, for a single picture.
		row(wall, "签到点一切就绪").findViewById(R.id.iv_pic_item).performClick();
		BigImageShow large = follow(wall, BigImageShow.class);
		shown = texts(large.getWindow().getDecorView());
		assertTrue(shown, shown.contains("签到点一切就绪") && shown.contains("1/1"));
	}

	@Test
	public void postsAPhotoWithText() throws Exception {
		login("bob", "bob123");
		BigEventDiscussActivity wall = openWall();
		// The post button opens the compose screen, and compose starts the picker at once, so both
		// are followed in turn.
		wall.findViewById(R.id.imgbt_postnews_list).performClick();
		BigEventPostImageTextActivity compose = follow(wall, BigEventPostImageTextActivity.class);
		PickPhoto picker = follow(compose, PickPhoto.class);
		// Item 0 of the picker's choice dialog is the gallery path; the camera test below uses
		// item 1.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		galleryPicks(picker, galleryImage());
		// The picker's result goes back to compose by hand.
		answer(compose, picker);
		((EditText) compose.findViewById(R.id.et_postimg_content)).setText("到达第一站");
		compose.findViewById(R.id.okbutton).performClick();
		settle();
		// A successful post finishes compose, and its result is then delivered to the wall so it
		// reloads.
		assertTrue(compose.isFinishing());
		shadowOf(wall).receiveResult(compose.getIntent(), shadowOf(compose).getResultCode(), null);
		settle();
		// The new row's item records the picture width, 64, which shows the photo reached the
		// post.
		assertEquals(64, item(wall, row(wall, "到达第一站")).getPicWidth());
	}

	@Test
	public void showsAPictureFarTallerThanWide() throws Exception {
		login("alice", "alice123");
		// A 2 by 300 JPEG is written and uploaded straight through CommonService as alice,
		// bypassing the compose screen.
		File image = new File(NewEventApplication.getApplication().getFilesDir(), "pole.jpg");
		try (FileOutputStream out = new FileOutputStream(image)) {
			Bitmap.createBitmap(2, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		PostCreateParam p = new PostCreateParam();
		p.setEventID(1);
		// The session user after login is alice, so the post is hers.
		p.setUserID(SessionModel.getSessionModel().getData().getUser().getUserID());
		p.setText("旗杆");
		p.setPic(new CommonService().fileUpload(image.getPath(), "POST").getPhotoID());
		assertTrue(new CommonService().postCreate(p).isSuccess());
		login("bob", "bob123");
		BigEventDiscussActivity wall = openWall();
		// The row's stored width must stay 2, the picture's own width, even for so narrow a
		// picture.
		assertEquals(2, item(wall, row(wall, "旗杆")).getPicWidth());
	}

	@Test
	public void postsACameraPhotoThoughThePickerWasRecreatedAndBackAsksFirst() throws Exception {
		login("bob", "bob123");
		BigEventDiscussActivity wall = openWall();
		wall.findViewById(R.id.imgbt_postnews_list).performClick();
		BigEventPostImageTextActivity compose = follow(wall, BigEventPostImageTextActivity.class);
		// A controller is used, rather than follow, so the picker can be recreated below.
		ActivityController<PickPhoto> picker = Robolectric.buildActivity(PickPhoto.class,
				shadowOf(compose).getNextStartedActivity()).setup();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent capture = shadowOf(picker.get()).getNextStartedActivity();
		// This stands in for the camera: a JPEG is written at the output path the capture intent
		// named.
		jpeg(new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		picker.recreate(); // the system recreates it while the camera is in front
		// The result reaches the recreated picker, so the output path must survive recreation or
		// the file could not be found.
		shadowOf(picker.get()).receiveResult(capture, Activity.RESULT_OK, null);
		answer(compose, picker.get());
		// Back is sent as a down and up pair. Compose must not finish but ask first; its cancel
		// button keeps the screen and the chosen photo.
		compose.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		compose.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(compose.isFinishing());
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_bigeventpost_cancle).performClick();
		((EditText) compose.findViewById(R.id.et_postimg_content)).setText("山顶合影");
		compose.findViewById(R.id.okbutton).performClick();
		settle();
		shadowOf(wall).receiveResult(compose.getIntent(), shadowOf(compose).getResultCode(), null);
		settle();
		assertEquals(64, item(wall, row(wall, "山顶合影")).getPicWidth());
	}

	@Test
	public void aPickFromAnAppWithoutFilePathsEndsThePostWithAMessage() throws Exception {
		login("bob", "bob123");
		BigEventDiscussActivity wall = openWall();
		wall.findViewById(R.id.imgbt_postnews_list).performClick();
		BigEventPostImageTextActivity compose = follow(wall, BigEventPostImageTextActivity.class);
		PickPhoto picker = follow(compose, PickPhoto.class);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// A content URI from another app's provider, which offers no file path.
		galleryPicks(picker, Uri.parse("content://com.example.cloudphotos/photo/7"));
		answer(compose, picker);
		// Compose shows the failure toast and ends itself instead of posting without a picture.
		assertEquals("拍照或选图失败请重试", ShadowToast.getTextOfLatestToast());
		assertTrue(compose.isFinishing());
	}

	@Test
	public void likesAPost() throws Exception {
		login("alice", "alice123");
		photoPost(1, "终点见");
		int bob = login("bob", "bob123");
		BigEventDiscussActivity wall = openWall();
		View row = row(wall, "终点见");
		row.findViewById(R.id.praise_layout_item).performClick();
		// The count on the row changes at once, before the server has answered.
		assertEquals("1", ((TextView) row.findViewById(R.id.tv_praise_num_item)).getText().toString());
		NewPostListParam p = new NewPostListParam();
		p.setEventID(1);
		p.setUserID(bob);
		// The server is polled until bob's post list for event 1 shows the like. The assertion
		// expects alice's post at index 1. The call's checked exception is rethrown as
		// AssertionError so that a failing request fails the test.
		assertTrue(waitUntil(() -> {
			try {
				return "1".equals(new CommonService().postList(p).getData().get(1).getFav());
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		}));
	}

	@Test
	public void sharesAPost() throws Exception {
		login("alice", "alice123");
		photoPost(1, "终点见");
		login("bob", "bob123");
		BigEventDiscussActivity wall = openWall();
		View row = row(wall, "终点见");
		row.findViewById(R.id.imgbt_share_item).performClick();
		// Share starts a chooser; the send intent carrying the text is nested in its EXTRA_INTENT.
		Intent send = shadowOf(wall).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		// The shared text holds the post's text and a live_detail link ending in this row's post
		// ID.
		assertTrue(text, text.contains("终点见") && text.contains("/live_detail/" + item(wall, row).getPostID()));
	}

	@Test
	public void opensItsPageAndItsCheckIn() throws Exception {
		login("bob", "bob123");
		BigEventDiscussActivity wall = openWall();
		wall.findViewById(R.id.detail).performClick();
		BigEventDetailActivity page = follow(wall, BigEventDetailActivity.class);
		// The detail page's web view loads the intro URL for event 1, while its share button sends
		// the detail URL.
		assertEquals("http://www.outdoor-events.example/mobile/activity/intro/1",
				shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
		page.findViewById(R.id.sharebtn).performClick();
		Intent send = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("/mobile/activity/detail/1"));

		wall.findViewById(R.id.imgbt_signin_list).performClick();
		Intent signIn = shadowOf(wall).getNextStartedActivity();
		// Sign-in gets the event ID and the event's info, whose three milestones come from the
		// seed.
		assertEquals(NewBigEventSignActivity.class.getName(), signIn.getComponent().getClassName());
		assertEquals(1, signIn.getIntExtra("eventId", 0));
		assertEquals(3, ((BigEventActivityInfo) signIn.getSerializableExtra("bigEventActivityInfo")).getMileStones().size());
	}

	@Test
	public void resendsAPhotoPostThatFailedInTheDiscussion() throws Exception {
		login("bob", "bob123");
		// failToPost leaves a photo post that failed in the discussion, so the wall shows a resend
		// control in its list.
		failToPost(1, "到达山顶");
		BigEventDiscussActivity wall = openWall();
		list(wall).findViewById(R.id.resend_linear).performClick();
		settle();
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		// After the resend, the row shows the same 64 width as a post sent the first time.
		assertEquals(64, item(wall, row(wall, "到达山顶")).getPicWidth());
	}
}
