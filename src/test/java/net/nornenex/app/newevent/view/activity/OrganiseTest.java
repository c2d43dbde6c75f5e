/*
 * Drives the organiser screens: the create and edit form with its type popup, date-time dialog and
 * map picker, plus cancel, notice, join confirmation and the QR code. Results are checked against
 * the backend, read back through CommonService as user 1. Forms start either from the main tab or
 * with the intent the detail screen would send, carrying an EventDetail and a postType. Most
 * checks wait for a toast through toastAfterClick, since both the form's checks and the requests'
 * answers report that way. Failure paths point http.proxyPort at an unreachable port or an
 * error-page proxy, then restore it before retrying.
 */
package net.nornenex.app.newevent.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.amap.api.maps.model.Marker;
import com.amap.api.services.help.Tip;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import net.nornenex.app.AppTest;
import net.nornenex.app.core.service.exception.CustomException;
import net.nornenex.app.newevent.NewEventApplication;
import net.nornenex.app.newevent.R;
import net.nornenex.app.newevent.model.param.CreateEventParam;
import net.nornenex.app.newevent.model.param.EventDetailParam;
import net.nornenex.app.newevent.model.param.EventMembersParam;
import net.nornenex.app.newevent.model.param.MembersJoinParam;
import net.nornenex.app.newevent.model.result.CreateEventResult;
import net.nornenex.app.newevent.model.result.SeletedEventLocationResult;
import net.nornenex.app.newevent.model.result.data.EventDetail;
import net.nornenex.app.newevent.service.CommonService;

/** Organise events: create, edit, next issue, place on the map, cancel, notice, join requests, QR code. */
public class OrganiseTest extends AppTest {

	private final CommonService service = new CommonService();

	/** An event alice made earlier, as the create screen sends it. */
	private int aliceEvent(String title, String confirm) throws Exception {
		// No lat, lng or city are set, as the create screen sends it; the start is two days ahead
		// in seconds.
		CreateEventParam p = new CreateEventParam();
		p.setTitle(title);
		p.setContent("一起走");
		p.setContactPhone("13800000001");
		p.setCatName("徒步");
		p.setStartTime(System.currentTimeMillis() / 1000 + 2 * 86400);
		p.setLocation("深圳市福田区莲花山公园");
		p.setUserID(1);
		p.setConfirm(confirm);
		return service.eventCreate(p).getData().getEventID();
	}

	/**
	 * Read as user 1; for a cancelled event this throws CustomException, as cancelFromDetailMenu
	 * checks.
	 */
	private EventDetail detail(int eventID) throws Exception {
		EventDetailParam p = new EventDetailParam();
		p.setEventID(eventID);
		p.setUserID(1);
		return service.eventDetail(p).getData();
	}

	private PostEventActivity postFromTab() {
		NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
		main.findViewById(R.id.postevent).performClick();
		return follow(main, PostEventActivity.class);
	}

	/** The detail's menu: next issue (4) or edit (2). */
	private PostEventActivity postFromDetail(int eventID, int postType) throws Exception {
		// The EventDetail is fetched fresh from the backend, so the form is filled from the
		// event's current state.
		return start(PostEventActivity.class, new Intent().putExtra("eventDetailData", detail(eventID)).putExtra("postType", postType));
	}

	/** Bob joins as the detail screen sends it. */
	private void bobJoins(int eventID) throws Exception {
		MembersJoinParam join = new MembersJoinParam();
		join.setEventID(eventID);
		join.setUserID(2);
		join.setMobile("13800000002");
		service.membersJoin(join);
	}

	private static <T extends Activity> T start(Class<T> screen, Intent intent) {
		// setClass makes the caller's intent explicit for the screen while keeping the extras
		// already put on it.
		return Robolectric.buildActivity(screen, intent.setClass(NewEventApplication.getApplication(), screen)).setup().get();
	}

	private static void set(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String toastAfterClick(Activity a, int id) {
		return toastAfterClick(a.findViewById(id));
	}

	/** Clicks and waits for the toast that the click or its request's answer shows. */
	private static String toastAfterClick(View v) {
		// Counting toasts, rather than reading the latest, keeps an older toast with the same text
		// from being taken as the answer; the wait covers toasts posted after an asynchronous
		// request returns.
		int before = ShadowToast.shownToastCount();
		v.performClick();
		assertTrue(waitUntil(() -> ShadowToast.shownToastCount() > before));
		return ShadowToast.getTextOfLatestToast();
	}

	private static ListView listShowing(EventConfirmActivity confirm, String text) {
		ListView list = ((PullToRefreshListView) confirm.findViewById(R.id.data_list_view)).getRefreshableView();
		assertTrue(waitUntil(() -> {
			// The shadow builds the item views so their text can be searched; this repeats on
			// every poll because the adapter only fills when the request returns.
			shadowOf(list).populateItems();
			return texts(list).contains(text);
		}));
		return list;
	}

	/** Picks a start in the date/time dialog; returns it in seconds (whole minutes: the form keeps the seconds of now). */
	private static long pickTime(PostEventActivity post, int daysFromNow) {
		post.findViewById(R.id.post_time_relative).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, daysFromNow);
		// The wanted start is 09:30:00.000 on the target day, and the same values are set in the
		// dialog's pickers.
		c.set(Calendar.HOUR_OF_DAY, 9);
		c.set(Calendar.MINUTE, 30);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		((DatePicker) dialog.findViewById(R.id.DatePicker)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
		((TimePicker) dialog.findViewById(R.id.TimePicker)).setCurrentHour(9);
		((TimePicker) dialog.findViewById(R.id.TimePicker)).setCurrentMinute(30);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		// Returned in seconds; e.g. three days ahead at 09:30 gives that instant divided by 1000,
		// always a whole minute.
		return c.getTimeInMillis() / 1000;
	}

	private static View popup() {
		// The type buttons and the map's address box live in popup windows; this reads the latest
		// one's content.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Opens the map from the form, searches, taps the suggestion, saves; the form gets the map's result. */
	private static void pickPlace(PostEventActivity post, String keyword) {
		post.findViewById(R.id.post_map_relative).performClick();
		// The intent is peeked, not taken, so it can be handed back with the map's result below.
		Intent toMap = shadowOf(post).peekNextStartedActivity();
		NewSettingLocationMapActivity map = follow(post, NewSettingLocationMapActivity.class);
		((EditText) map.findViewById(R.id.et_map_search)).setText(keyword);
		settle();
		ListView list = (ListView) map.findViewById(R.id.listView_map_search);
		assertEquals(View.VISIBLE, list.getVisibility());
		shadowOf(list).performItemClick(0);
		settle();
		popup().findViewById(R.id.map_address_btn).performClick();
		assertTrue(map.isFinishing());
		// Delivers the map's result code and intent to the form as onActivityResult would, since
		// no real activity stack returns it.
		shadowOf(post).receiveResult(toMap, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
	}

	@Test
	public void createFromTabWithPlaceFromMapOpensTheNewEventInItsDetail() throws Exception {
		login("alice", "alice123");
		PostEventActivity post = postFromTab();
		set(post, R.id.post_edit_title, "莲花山夜跑");
		set(post, R.id.post_edit_introduce, "七点山脚集合");
		// The phone field is prefilled with the logged-in user's number.
		assertEquals("13800000001", ((TextView) post.findViewById(R.id.post_edit_phone)).getText().toString());
		post.findViewById(R.id.post_type_relative).performClick();
		popup().findViewById(R.id.post_type_paobu).performClick();
		long start = pickTime(post, 3);
		pickPlace(post, "莲花山");
		assertEquals("深圳市福田区莲花山公园", ((TextView) post.findViewById(R.id.post_edit_map)).getText().toString());
		// The stored confirm reads 1 after this click, as the assertion below shows.
		post.findViewById(R.id.btn_postevent_confirm).performClick();

		assertEquals("发布成功", toastAfterClick(post, R.id.post_activity_postbtn));
		Intent opened = shadowOf(post).getNextStartedActivity();
		assertEquals(NewEventDetailActivity.class.getName(), opened.getComponent().getClassName());
		assertTrue(opened.getBooleanExtra("isShowShare", false));
		EventDetail made = detail(((CreateEventResult) opened.getSerializableExtra("createEventResult")).getData().getEventID());
		// The stored start is cut to a whole minute with / 60 * 60, since the form keeps the
		// current seconds; e.g. 1000000045 becomes 16666667 * 60 = 1000000020, which equals the
		// value pickTime returned.
		assertEquals("莲花山夜跑|七点山脚集合|跑步|13800000001|深圳市福田区莲花山公园|440300|1|" + start,
				made.getTitle() + "|" + made.getDescription() + "|" + made.getCatName() + "|" + made.getContactPhone() + "|"
						+ made.getLocation() + "|" + made.getCityID() + "|" + made.getConfirm() + "|" + made.getStartTime() / 60 * 60);
		// The latitude comes from the map's result and is compared within 1e-6.
		assertEquals(22.5535, made.getLat(), 1e-6);
		assertTrue(post.isFinishing());
	}

	@Test
	public void createChecksEachFieldInTurn() throws Exception {
		login("alice", "alice123");
		PostEventActivity post = postFromTab();
		set(post, R.id.post_edit_phone, "");
		assertEquals("请输入活动标题", toastAfterClick(post, R.id.post_activity_postbtn));
		set(post, R.id.post_edit_title, "夜跑");
		assertEquals("请输入活动介绍", toastAfterClick(post, R.id.post_activity_postbtn));
		set(post, R.id.post_edit_introduce, "山脚集合");
		assertEquals("请填写电话", toastAfterClick(post, R.id.post_activity_postbtn));
		set(post, R.id.post_edit_phone, "1380000");
		assertEquals("请选择活动类型", toastAfterClick(post, R.id.post_activity_postbtn));
		post.findViewById(R.id.post_type_relative).performClick();
		popup().findViewById(R.id.post_type_qita).performClick();
		assertEquals("请选择活动时间", toastAfterClick(post, R.id.post_activity_postbtn));
		// The dialog warns about a past time, yet the form keeps it: the next click moves on to
		// the place, and only once a place is set does submit reject the past start.
		pickTime(post, -1);
		assertEquals("选择时间不能早于当前时间", ShadowToast.getTextOfLatestToast());
		assertEquals("请标注活动地址", toastAfterClick(post, R.id.post_activity_postbtn));
		SeletedEventLocationResult place = new SeletedEventLocationResult();
		place.setEventLocationName("深圳市福田区莲花山公园");
		post.findViewById(R.id.post_map_relative).performClick();
		// Feeds the form a map result directly, without opening the map screen; a place with only
		// its name is enough for the place check.
		shadowOf(post).receiveResult(shadowOf(post).getNextStartedActivity(), 3, new Intent().putExtra("eventLocationResult", place));
		assertEquals("发布时间不能早于当前时间", toastAfterClick(post, R.id.post_activity_postbtn));
		pickTime(post, 1);
		assertEquals("请输入正确的手机号码", toastAfterClick(post, R.id.post_activity_postbtn));
		// Nothing was sent: no screen was started and the form stays open.
		assertEquals(null, shadowOf(post).getNextStartedActivity());
		assertFalse(post.isFinishing());
	}

	@Test
	public void guestIsSentToLogin() {
		PostEventActivity post = postFromTab();
		// With no login the form sends the user to the login screen and closes itself.
		Intent next = shadowOf(post).getNextStartedActivity();
		assertEquals(UserLoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(post.isFinishing());
	}

	@Test
	public void editFromDetailMenu() throws Exception {
		login("alice", "alice123");
		int id = aliceEvent("周末徒步", "0");
		PostEventActivity post = postFromDetail(id, 2);
		assertEquals("编辑活动", ((TextView) post.findViewById(R.id.textView1)).getText().toString());
		// In edit mode the confirm row is hidden.
		assertEquals(View.GONE, post.findViewById(R.id.relative_postevent_confirm).getVisibility());
		assertEquals("周末徒步", ((TextView) post.findViewById(R.id.post_edit_title)).getText().toString());
		set(post, R.id.post_edit_title, "周末徒步（改到东湖）");
		set(post, R.id.post_edit_introduce, "东湖公园门口集合");

		assertEquals("编辑成功", toastAfterClick(post, R.id.post_activity_postbtn));
		// The result carries EDIT_EVENT and the new description in its content extra.
		assertEquals(NewEventDetailActivity.EDIT_EVENT, shadowOf(post).getResultCode());
		assertEquals("东湖公园门口集合", shadowOf(post).getResultIntent().getStringExtra("content"));
		assertEquals("周末徒步（改到东湖）", detail(id).getTitle());
	}

	@Test
	public void nextIssueFromDetailMenu() throws Exception {
		login("alice", "alice123");
		int id = aliceEvent("周末徒步", "0");
		PostEventActivity post = postFromDetail(id, 4);
		assertEquals("编辑下一期活动", ((TextView) post.findViewById(R.id.textView1)).getText().toString());

		assertEquals("发布成功", toastAfterClick(post, R.id.post_activity_postbtn));
		assertEquals(NewEventDetailActivity.NEXT_EVENT, shadowOf(post).getResultCode());
		// The next issue is expected to take the following id, id + 1, since nothing else is
		// created in between.
		EventDetail next = detail(id + 1);
		assertEquals("周末徒步", next.getTitle());
		assertEquals(detail(id).getSeriesNum() + 1, next.getSeriesNum());
		assertEquals(detail(id).getStartTime(), next.getStartTime()); // the date the form shows, not picked again
	}

	@Test
	public void aTimePickCancelledByButtonOrBackLeavesTheShownStartToBeSent() throws Exception {
		login("alice", "alice123");
		int id = aliceEvent("周末徒步", "0");
		PostEventActivity post = postFromDetail(id, 4);
		// Hours 3 and 4 are set only in the pickers; a negative button and a cancel, as back would
		// do, must both leave the form's start unchanged.
		post.findViewById(R.id.post_time_relative).performClick();
		((TimePicker) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.TimePicker)).setCurrentHour(3);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		settle();
		post.findViewById(R.id.post_time_relative).performClick();
		((TimePicker) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.TimePicker)).setCurrentHour(4);
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		settle();

		assertEquals("发布成功", toastAfterClick(post, R.id.post_activity_postbtn));
		// The sent start equals the original's, so neither picker value got through.
		assertEquals(detail(id).getStartTime(), detail(id + 1).getStartTime());
	}

	@Test
	public void cancelFromDetailMenu() throws Exception {
		login("alice", "alice123");
		int id = aliceEvent("周末徒步", "0");
		CancleEventActivity cancel = start(CancleEventActivity.class, new Intent().putExtra("eventDetailData", detail(id)));

		assertEquals("已取消", toastAfterClick(cancel, R.id.btn_cancleevent_confirm));
		assertEquals(NewEventDetailActivity.CANCEL_EVENT, shadowOf(cancel).getResultCode());
		// Once cancelled, reading the detail fails with error code 101002.
		assertEquals("101002", assertThrows(CustomException.class, () -> detail(id)).getErrorCode());
	}

	@Test
	public void noticeFromDetailIsShownByTheDetail() throws Exception {
		login("alice", "alice123");
		int id = aliceEvent("周末徒步", "0");
		AddNoticeActivity add = start(AddNoticeActivity.class, new Intent().putExtra("eventID", id));
		// An empty notice only toasts and keeps the screen.
		assertEquals("请填写公告", toastAfterClick(add, R.id.btn_post_addnotice));
		set(add, R.id.et_addnotice, "集合时间改为八点");
		add.findViewById(R.id.btn_post_addnotice).performClick();
		// A successful post finishes the screen, so finishing is awaited rather than a toast.
		assertTrue(waitUntil(add::isFinishing));

		assertEquals(AddNoticeActivity.resultCode, shadowOf(add).getResultCode());
		assertEquals("集合时间改为八点", shadowOf(add).getResultIntent().getStringExtra("noticeContent"));
		assertEquals("集合时间改为八点", detail(id).getNotice());
	}

	@Test
	public void organiserAcceptsAJoinRequest() throws Exception {
		login("alice", "alice123");
		// Confirm "1" turns user 2's join into a request the organiser must accept.
		int id = aliceEvent("周末徒步", "1");
		bobJoins(id);
		EventConfirmActivity confirm = start(EventConfirmActivity.class, new Intent().putExtra("fr_event_id", String.valueOf(id)));

		View row = shadowOf(listShowing(confirm, "Bob\n")).findItemContainingText("Bob");
		assertTrue(texts(row).contains("周末徒步"));
		TextView agree = (TextView) row.findViewById(R.id.agree_join_event_btn);
		assertEquals("已同意", toastAfterClick(agree));
		assertEquals("已同意", agree.getText().toString());
		EventMembersParam members = new EventMembersParam();
		members.setEventID(id);
		// Index 1: the list already holds one member before user 2, as the sizes 1 and 2 in a
		// later test also show.
		assertEquals("2", service.memberlist(members).getData().get(1).getUserID());
	}

	@Test
	public void qrCodeHoldsTheEventID() throws Exception {
		login("alice", "alice123");
		int id = aliceEvent("周末徒步", "0");
		EventDetail d = detail(id);
		EventQrCodeActivity qr = start(EventQrCodeActivity.class, new Intent().putExtra("eventId", String.valueOf(id))
				.putExtra("title", d.getTitle()).putExtra("address", d.getLocation()).putExtra("seriesNum", d.getSeriesNum())
				.putExtra("catName", d.getCatName()).putExtra("eventUser", d.getUser()));
		assertTrue(texts(qr.getWindow().getDecorView()).contains("Alice\n"));

		Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.qr_imageview)).getDrawable()).getBitmap();
		int[] pixels = new int[code.getWidth() * code.getHeight()];
		// Pixels are copied out as ARGB ints, the form ZXing's RGBLuminanceSource reads.
		code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
		for (int i = 0; i < pixels.length; i++) {
			pixels[i] = pixels[i] == 0 ? 0xffffffff : pixels[i]; // transparent modules show the white screen
		}
		RGBLuminanceSource source = new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels);
		// The code's payload is the event id as decimal text.
		assertEquals(String.valueOf(id), new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
	}

	@Test
	public void mapSearchWithSeveralHitsLetsTheUserTapOne() {
		NewSettingLocationMapActivity map = Robolectric.buildActivity(NewSettingLocationMapActivity.class).setup().get();
		map.findViewById(R.id.new_setting_location_search).performClick();
		// A search with an empty keyword only toasts.
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
		((EditText) map.findViewById(R.id.et_map_search)).setText("长城");
		map.findViewById(R.id.new_setting_location_search).performClick();
		settle();
		ViewGroup mapView = (ViewGroup) map.findViewById(R.id.new_setting_map);
		// Two hits, each a child view of the map carrying its Marker as its tag.
		assertEquals(2, mapView.getChildCount());
		for (int i = 0; i < mapView.getChildCount(); i++) {
			if (((Marker) mapView.getChildAt(i).getTag()).getPosition().latitude == 40.3565) { // 八达岭长城
				mapView.getChildAt(i).performClick();
			}
		}
		settle();
		assertEquals("北京市延庆区八达岭长城", ((TextView) popup().findViewById(R.id.map_address_tv)).getText().toString());
		popup().findViewById(R.id.map_address_btn).performClick();
		SeletedEventLocationResult place = (SeletedEventLocationResult) shadowOf(map).getResultIntent().getSerializableExtra("eventLocationResult");
		// The tapped hit's city id and latitude come back in the map's result.
		assertEquals(110000 + "|" + 40.3565, place.getCityID() + "|" + place.getLatitude());
	}

	@Test
	public void aLongPressAfterASearchShowsThePickedPoint() {
		NewSettingLocationMapActivity map = Robolectric.buildActivity(NewSettingLocationMapActivity.class).setup().get();
		ViewGroup mapView = (ViewGroup) map.findViewById(R.id.new_setting_map);
		mapView.performLongClick();
		settle();
		((EditText) map.findViewById(R.id.et_map_search)).setText("长城");
		map.findViewById(R.id.new_setting_location_search).performClick();
		settle();
		mapView.performLongClick();
		settle();
		// After the search the long press adds its marker at index 2, behind the two hits.
		assertEquals(3, mapView.getChildCount()); // the two hits and the picked point
		assertNotNull(((Marker) mapView.getChildAt(2).getTag()).getPosition());
	}

	@Test
	public void anEarlierPickIsOfferedFromHistoryUntilCleared() throws Exception {
		login("alice", "alice123");
		PostEventActivity post = Robolectric.buildActivity(PostEventActivity.class).setup().get();
		// pickPlace stores the picked place, so a fresh map screen offers it first when the search
		// box is tapped.
		pickPlace(post, "东湖");
		NewSettingLocationMapActivity map = Robolectric.buildActivity(NewSettingLocationMapActivity.class).setup().get();
		map.findViewById(R.id.et_map_search).performClick();
		ListView list = (ListView) map.findViewById(R.id.listView_map_search);
		assertEquals("东湖公园", ((Tip) list.getAdapter().getItem(0)).getName());
		// Clearing through the list's footer hides the list, and the next map screen shows no
		// history either.
		shadowOf(list).getFooterViews().get(0).findViewById(R.id.cleanhistorybtn).performClick();
		assertEquals(View.GONE, list.getVisibility());
		map = Robolectric.buildActivity(NewSettingLocationMapActivity.class).setup().get();
		map.findViewById(R.id.et_map_search).performClick();
		assertEquals(View.GONE, map.findViewById(R.id.listView_map_search).getVisibility());
	}

	@Test
	public void allJoinRequestsRetryAndPullDownShowEachEventsOwn() throws Exception {
		login("alice", "alice123");
		int hike = aliceEvent("周末徒步", "1"), run = aliceEvent("莲花山夜跑", "1");
		// With no event id the screen lists the requests of all the organiser's events.
		EventConfirmActivity confirm = start(EventConfirmActivity.class, new Intent()); // as the notifications open it
		View tip = confirm.findViewById(R.id.no_data_tip_wrap_ll);
		// No request exists yet, so the tip shows.
		assertTrue(waitUntil(() -> tip.getVisibility() == View.VISIBLE));
		bobJoins(hike);
		confirm.findViewById(R.id.btn_refresh).performClick();
		listShowing(confirm, "周末徒步");
		assertEquals(View.GONE, tip.getVisibility());
		bobJoins(run);
		confirm.onPullDownToRefresh(null);
		ListView list = listShowing(confirm, "莲花山夜跑");
		// Accepting in the run's row must change only the run.
		toastAfterClick(shadowOf(list).findItemContainingText("莲花山夜跑").findViewById(R.id.agree_join_event_btn));
		EventMembersParam members = new EventMembersParam();
		members.setEventID(run);
		// The run has two members after the accept, while the hike keeps one.
		assertEquals(2, service.memberlist(members).getData().size());
		members.setEventID(hike);
		assertEquals(1, service.memberlist(members).getData().size());
	}

	/** Points the app at a proxy that answers every request with its own error page instead of the server's JSON. */
	static HttpServer errorPageProxy() throws IOException {
		// Port 0 lets the system choose a free port.
		HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		proxy.createContext("/", ex -> {
			byte[] page = "<html><body>502 Bad Gateway</body></html>".getBytes(StandardCharsets.UTF_8);
			// Status 502 with an HTML body, which is not the server's JSON.
			ex.sendResponseHeaders(502, page.length);
			ex.getResponseBody().write(page);
			ex.close();
		});
		proxy.start();
		// Routes the app's HTTP through this proxy; callers save the old value before and restore
		// it after stopping the proxy.
		System.setProperty("http.proxyPort", String.valueOf(proxy.getAddress().getPort()));
		return proxy;
	}

	@Test
	public void aFailedAcceptSaysSoAndAnUnreadableReloadStopsTheRefreshAndOffersARetry() throws Exception {
		login("alice", "alice123");
		int id = aliceEvent("周末徒步", "1");
		bobJoins(id);
		EventConfirmActivity confirm = start(EventConfirmActivity.class, new Intent().putExtra("fr_event_id", String.valueOf(id)));
		View row = shadowOf(listShowing(confirm, "Bob\n")).findItemContainingText("Bob");
		View tip = confirm.findViewById(R.id.no_data_tip_wrap_ll);
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1"); // the server is out of reach
		// A failed accept toasts but leaves the retry tip hidden, since the list still holds the
		// row.
		assertEquals("同意失败,请下拉刷新重试!", toastAfterClick(row.findViewById(R.id.agree_join_event_btn)));
		assertEquals(View.GONE, tip.getVisibility());

		HttpServer proxy = errorPageProxy();
		PullToRefreshListView pull = (PullToRefreshListView) confirm.findViewById(R.id.data_list_view);
		// The widget is put in the refreshing state a pull leaves, so the unreadable answer must
		// end it.
		pull.setRefreshing();
		confirm.onPullDownToRefresh(pull);
		assertTrue(waitUntil(() -> tip.getVisibility() == View.VISIBLE));
		assertFalse(pull.isRefreshing());
		proxy.stop(0);
		System.setProperty("http.proxyPort", port);
		// With the proxy gone and the port restored, the retry hides the tip and shows the request
		// again.
		confirm.findViewById(R.id.btn_refresh).performClick();
		assertTrue(waitUntil(() -> tip.getVisibility() == View.GONE));
		listShowing(confirm, "Bob\n");
	}

	@Test
	public void editOfAnEventCancelledMeanwhileSaysSoAndAllowsAnotherTry() throws Exception {
		login("alice", "alice123");
		int id = aliceEvent("周末徒步", "0");
		PostEventActivity post = postFromDetail(id, 2);
		// The cancel is made through its own screen while the edit form is still open.
		toastAfterClick(start(CancleEventActivity.class, new Intent().putExtra("eventDetailData", detail(id))), R.id.btn_cancleevent_confirm);

		// The edit fails with the backend's answer; the form stays open and its button clickable
		// for another try.
		assertEquals("活动不存在或已取消", toastAfterClick(post, R.id.post_activity_postbtn));
		assertFalse(post.isFinishing());
		assertTrue(post.findViewById(R.id.post_activity_postbtn).isClickable());
	}
}
