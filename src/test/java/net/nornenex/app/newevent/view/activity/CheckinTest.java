/*
 * Drives the check-in flows end to end without real hardware. Every test starts a fresh user on
 * the main screen, and events and joins are set up directly through CommonService. The scan
 * helpers then feed a synthetic camera frame with a rendered QR code into a capture activity, and
 * the outcome is read from popups, dialogs, toasts and started intents. For big-event milestones
 * the capture activity runs as a separate screen whose result is handed back to the milestone list
 * by hand.
 */
package net.nornenex.app.newevent.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import net.nornenex.app.AppTest;
import net.nornenex.app.core.view.activity.BaseCaptureActivity;
import net.nornenex.app.newevent.R;
import net.nornenex.app.newevent.model.SessionModel;
import net.nornenex.app.newevent.model.param.BigEventSignParam;
import net.nornenex.app.newevent.model.param.CreateEventParam;
import net.nornenex.app.newevent.model.param.MembersJoinParam;
import net.nornenex.app.newevent.model.param.NormalEventSignParam;
import net.nornenex.app.newevent.service.CommonService;

/** Check-in by scanning a QR code: at an event, and at the milestones of a big event. */
public class CheckinTest extends AppTest {

	/**
	 * Shared by every helper that needs a context, such as the connectivity service lookup.
	 */
	private final Context app = RuntimeEnvironment.getApplication();
	private final CommonService service = new CommonService();
	private int me;

	/** A new user starts the app; the device can play the scan beep. */
	@Before
	public void newUser() {
		// Reports every media source as 100 ms long with no preparation delay, so the scanner's
		// beep can be prepared and played.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		ShowLogoActivity logo = Robolectric.buildActivity(ShowLogoActivity.class).setup().get();
		// The logo screen launches the next screen only after some time, so the test polls; peek
		// leaves the intent in place for follow to use.
		assertTrue(waitUntil(() -> shadowOf(logo).peekNextStartedActivity() != null));
		follow(logo, NewMainActivity.class);
		// Read only once the main screen is reached, when the session holds the newly started
		// user.
		me = SessionModel.getSessionModel().getData().getUser().getUserID();
	}

	@Test
	public void memberChecksInToAnEventByScanningItsCode() throws Exception {
		int eventID = aliceEventJoinedByMe();
		NormalEventSignActivity sign = openScanner();
		// An event's code holds nothing but its decimal ID, for example "42" for event 42.
		scan(sign, String.valueOf(eventID));
		PopupWindow popup = popupShowing(R.drawable.signsuccess);
		popup.getContentView().findViewById(R.id.successbtn).performClick();
		// getNextStartedActivity consumes the intent, so a second call would not see this one
		// again.
		Intent detail = shadowOf(sign).getNextStartedActivity();
		assertEquals(NewEventDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(eventID, detail.getIntExtra("EventID", 0));
		assertTrue(sign.isFinishing());
	}

	@Test
	public void repeatCheckInCodeNotAnEventAndNoNetworkEachShowTheirMessage() throws Exception {
		int eventID = aliceEventJoinedByMe();
		NormalEventSignParam earlier = new NormalEventSignParam();
		earlier.setEventID(eventID);
		earlier.setUserID(me);
		// Checks in through the service first, so the scan below hits the already-checked-in case.
		service.normaleventsign(earlier); // checked in before
		NormalEventSignActivity sign = openScanner();
		scan(sign, String.valueOf(eventID));
		// Each popup must be closed with its button before the same scanner will take another
		// code.
		popupShowing(R.drawable.signalready).getContentView().findViewById(R.id.successbtn).performClick();
		scan(sign, "TRAIL-1-STATION-1");
		popupShowing(R.drawable.sign_notevent).getContentView().findViewById(R.id.successbtn).performClick();
		// With no active network, the third scan of an otherwise valid code must show the
		// disconnected popup.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		scan(sign, String.valueOf(eventID));
		popupShowing(R.drawable.sign_netdisconnect);
		// None of the three outcomes closes the scanner.
		assertFalse(sign.isFinishing());
	}

	@Test
	public void aPromptClosedByATouchOutsideLetsTheNextCodeBeScanned() throws Exception {
		int eventID = aliceEventJoinedByMe();
		NormalEventSignActivity sign = openScanner();
		scan(sign, "TRAIL-1-STATION-1");
		// dismiss() stands in for a touch outside the popup; the next scan must still be decoded.
		popupShowing(R.drawable.sign_notevent).dismiss();
		scan(sign, String.valueOf(eventID));
		popupShowing(R.drawable.signsuccess);
	}

	@Test
	public void checkInAtAMilestoneAndShareIt() throws Exception {
		NewBigEventSignActivity sign = openMilestones();
		ListView list = sign.findViewById(R.id.lv_newbigevent_signinfo);
		// The big event's milestone list shows three rows.
		assertEquals(3, list.getAdapter().getCount());
		// STATION-2 is the second milestone, so it matches adapter position 1 and the title
		// checked below.
		scanMilestone(sign, "TRAIL-1-STATION-2");
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("第二站签到成功！", shadowOf(done).getTitle());
		// A null convertView makes the adapter build a fresh row from its current data, so the
		// icon reflects the check-in just made.
		ImageView dot = list.getAdapter().getView(1, null, list).findViewById(R.id.ivda_newbigevent_signinfo_lvitem);
		assertEquals(R.drawable.newbigevent_signdadian, shadowOf(dot.getDrawable()).getCreatedFromResId());
		// The negative button leads to sharing; settle lets the chooser start.
		done.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		settle();
		// The started activity is a chooser, and the ACTION_SEND intent travels inside it as
		// EXTRA_INTENT.
		Intent send = shadowOf(sign).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("梧桐山百公里徒步", send.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void wrongCodeAndAlreadyCheckedMilestoneShowTheirMessages() throws Exception {
		BigEventSignParam earlier = new BigEventSignParam();
		earlier.setActivityID(1);
		earlier.setUserID(me);
		earlier.setMilestoneID(1);
		// Checks in at milestone 1 of activity 1 beforehand, so scanning that milestone again must
		// be refused.
		service.bigEventSign(earlier); // checked in at the start before
		NewBigEventSignActivity sign = openMilestones();
		scanMilestone(sign, "1"); // the code of the event itself, not of a milestone
		assertEquals("你扫描的二维码有误", ShadowToast.getTextOfLatestToast());
		scanMilestone(sign, "TRAIL-1-STATION-1");
		assertEquals("已签到过,请勿重复签到", ShadowToast.getTextOfLatestToast());
	}

	/** Alice organises an event and I join it (both as the app's services send it). */
	private int aliceEventJoinedByMe() throws Exception {
		CreateEventParam event = new CreateEventParam();
		event.setUserID(1);
		event.setTitle("周末登山");
		event.setCatName("登山");
		// The start time is in seconds since the epoch, one day (86400 s) from now.
		event.setStartTime(System.currentTimeMillis() / 1000 + 86400);
		// With "0" a join takes effect at once; DetailTest shows that "1" leaves it waiting for
		// the organiser.
		event.setConfirm("0");
		int eventID = service.eventCreate(event).getData().getEventID();
		MembersJoinParam join = new MembersJoinParam();
		join.setEventID(eventID);
		join.setUserID(me);
		join.setMobile("13900000003");
		service.membersJoin(join);
		return eventID;
	}

	/** As the detail screen's menu opens it. */
	private NormalEventSignActivity openScanner() {
		// A bare Intent with no extras is enough for the scanner to start.
		return Robolectric.buildActivity(NormalEventSignActivity.class,
				new Intent(app, NormalEventSignActivity.class)).setup().get();
	}

	/** 活动 → the seed's big event → its wall → 签到. */
	private NewBigEventSignActivity openMilestones() {
		BigEventDiscussActivity wall = BigEventWallTest.openWall();
		wall.findViewById(R.id.imgbt_signin_list).performClick();
		NewBigEventSignActivity sign = follow(wall, NewBigEventSignActivity.class);
		// Lets the milestone list finish loading before the list is read.
		settle();
		return sign;
	}

	/** Taps the scan button, scans the code and hands the scanner's answer back. */
	private static void scanMilestone(NewBigEventSignActivity sign, String code) throws Exception {
		sign.findViewById(R.id.iv_newbigevent_signinfo).performClick();
		// Peeked, not taken, so the same request intent can be matched by receiveResult below.
		Intent request = shadowOf(sign).peekNextStartedActivity();
		BigEventCaptureActivity scanner = follow(sign, BigEventCaptureActivity.class);
		scan(scanner, code);
		// The capture screen finishes itself after decoding, possibly later, so the test polls
		// until it does.
		assertTrue(waitUntil(scanner::isFinishing));
		// Passes the scanner's result code and data back to the milestone screen, as the system
		// would for startActivityForResult.
		shadowOf(sign).receiveResult(request, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
		settle();
	}

	private static void scan(BaseCaptureActivity scanner, String code) throws Exception {
		// Uses the app's own 300×300 QR renderer, which fits the centred placement that frame
		// expects.
		scan(scanner, EventQrCodeActivity.createQRCode(code, 300, 300));
	}

	/** The preview surface is there and the camera hands over a frame that shows the code. */
	static void scan(BaseCaptureActivity scanner, Bitmap code) throws Exception {
		// The preview SurfaceView is the one the capture activity registered its callbacks on.
		ShadowSurfaceView.FakeSurfaceHolder holder =
				shadowOf((SurfaceView) scanner.findViewById(R.id.preview_view)).getFakeSurfaceHolder();
		// Robolectric never creates the surface, so surfaceCreated is invoked by hand; the
		// callbacks are copied first so one may add or remove callbacks without breaking the loop.
		for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
			callback.surfaceCreated(holder);
		}
		// The capture activity's Camera is read from its field camera after the callbacks have
		// run; the preview callback then receives the frame as from a real camera.
		Camera camera = ReflectionHelpers.getField(scanner, "camera");
		shadowOf(camera).invokePreviewCallback(frame(code));
	}

	/**
	 * A 640×480 NV21 preview frame (the camera shadow's preview size): white, with the code (at most
	 * 300×300, drawn as the app's QR code screen draws it) in the middle.
	 */
	private static byte[] frame(Bitmap code) {
		// NV21 holds width×height luma bytes followed by half as many interleaved chroma bytes:
		// 307200 + 153600 = 460800.
		byte[] frame = new byte[640 * 480 * 3 / 2];
		// 128 is neutral chroma, so the whole frame has no colour.
		Arrays.fill(frame, (byte) 128);
		Arrays.fill(frame, 0, 640 * 480, (byte) 255);
		// Only pure black pixels are drawn; all other pixels stay white.
		for (int y = 0; y < code.getHeight(); y++) {
			for (int x = 0; x < code.getWidth(); x++) {
				if (code.getPixel(x, y) == Color.BLACK) {
					// (480 − 300) / 2 = 90 rows and (640 − 300) / 2 = 170 columns centre a 300×300
					// code, so code pixel (0,0) lands at index 90·640 + 170 = 57770.
					frame[(90 + y) * 640 + 170 + x] = 0;
				}
			}
		}
		return frame;
	}

	/** Waits for the check-in popup that shows the given image. */
	static PopupWindow popupShowing(int image) {
		// Polls until the latest popup is showing and its signview image was created from the
		// expected drawable resource.
		assertTrue(waitUntil(() -> {
			PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			return popup != null && popup.isShowing() && image == shadowOf(((ImageView) popup.getContentView()
					.findViewById(R.id.signview)).getDrawable()).getCreatedFromResId();
		}));
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}
}
