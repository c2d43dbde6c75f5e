/*
 * Exercises the event detail screen as a guest, a member and the organiser. Events and joins are
 * created through CommonService as the other screens would send them. The detail is opened with
 * the same extras its callers put in the Intent. Assertions read the window's visible text,
 * toasts, popups and the intents the screen starts, but never build those target screens. Results
 * from the edit and cancel screens are fed back with receiveResult to check how the detail reacts.
 */
package net.nornenex.app.newevent.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.amap.api.maps.model.Marker;

import net.nornenex.app.AppTest;
import net.nornenex.app.core.utils.ACache;
import net.nornenex.app.core.view.widget.ActionItem;
import net.nornenex.app.newevent.R;
import net.nornenex.app.newevent.model.param.CreateEventParam;
import net.nornenex.app.newevent.model.param.EventEditParam;
import net.nornenex.app.newevent.model.param.EventMembersParam;
import net.nornenex.app.newevent.model.param.EventNoticeParam;
import net.nornenex.app.newevent.model.param.MembersJoinParam;
import net.nornenex.app.newevent.model.result.data.EventDetail;
import net.nornenex.app.newevent.model.result.data.NewUser;
import net.nornenex.app.newevent.service.CommonService;

public class DetailTest extends AppTest {

	/** 2030-06-01 09:30 in the device's zone. */
	private static final long START = new java.util.GregorianCalendar(2030, 5, 1, 9, 30).getTimeInMillis() / 1000;

	/** Alice (userID 1) creates an event as the organise screen does; its id. */
	private int create(int parentID, String confirm) throws Exception {
		CreateEventParam p = new CreateEventParam();
		p.setUserID(1);
		// A non-zero parentID makes the new event a follow-up of that event.
		p.setParentID(parentID);
		p.setTitle("周末爬梧桐山");
		p.setContent("山顶集合");
		p.setCatName("登山");
		p.setStartTime(START);
		p.setLocation("梧桐山北门");
		// These coordinates differ from the lat/lng that open() passes by 0.01° each, about 1.1 km
		// north and 1.0 km east, which matches the 1.5km the map screen shows.
		p.setLat(22.55);
		p.setLng(114.07);
		p.setCityID(440300);
		p.setContactPhone("13800000001");
		p.setConfirm(confirm);
		return new CommonService().eventCreate(p).getData().getEventID();
	}

	/** Bob joins on his own phone. */
	private void bobJoins(int eventID) throws Exception {
		// User 2 joins directly through the service, whatever the current session is.
		MembersJoinParam p = new MembersJoinParam();
		p.setEventID(eventID);
		p.setUserID(2);
		p.setMobile("13800000002");
		new CommonService().membersJoin(p);
	}

	/** The detail, opened with the Intent a row of the event list (NewAlleventAdapter) builds. */
	private NewEventDetailActivity open(int eventID) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewEventDetailActivity.class);
		// The lowercase key eventid is used here, while other callers use EventID; the detail must
		// accept both.
		intent.putExtra("eventid", eventID);
		// The creator's ID is passed as a String, not an int.
		intent.putExtra("UserID", "1");
		intent.putExtra("address", "梧桐山北门");
		intent.putExtra("series", 1);
		intent.putExtra("joinnum", 2);
		intent.putExtra("favnum", 0);
		intent.putExtra("date", START);
		intent.putExtra("catname", "登山");
		intent.putExtra("poster", "");
		intent.putExtra("lat", 22.54);
		intent.putExtra("lng", 114.06);
		NewEventDetailActivity detail = Robolectric.buildActivity(NewEventDetailActivity.class, intent).setup().get();
		// Lets the detail and member list load before anything is asserted.
		settle();
		return detail;
	}

	private static String screen(Activity a) {
		// Covers the whole window, title bar included, which is why some tests strip its fixed
		// labels before comparing.
		return texts(a.getWindow().getDecorView());
	}

	/** The Intent the activity started last, for a screen of another group (not built here). */
	private static Intent started(Activity from, Class<?> expected) {
		// Consumes the intent, so successive calls check successive starts.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** The latest popup window's view with this id. */
	static View popup(int id) {
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Fails at once if no popup is showing, instead of looking up views in a closed one.
		assertTrue(window.isShowing());
		return window.getContentView().findViewById(id);
	}

	/** Clicks button `item` of the swipe menu of member row `row` (the header not counted). */
	private static void rowMenu(NewEventDetailActivity detail, int row, int item) {
		// Child 0 of the list is the header, so member row r is child r + 1, and its child 1 holds
		// the swipe menu's buttons; only rows that are laid out can be reached.
		ViewGroup list = (ViewGroup) detail.findViewById(R.id.listView1);
		((ViewGroup) ((ViewGroup) list.getChildAt(1 + row)).getChildAt(1)).getChildAt(item).performClick();
	}

	/** Opens the detail's menu and picks entry `item` (none when negative); the menu's titles. */
	static String menu(NewEventDetailActivity detail, int item) {
		detail.findViewById(R.id.more_btn).performClick();
		// Titles are joined with spaces and the trailing space is trimmed, so five entries read "a
		// b c d e".
		ListView list = (ListView) popup(R.id.title_list);
		StringBuilder titles = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			titles.append(((ActionItem) list.getAdapter().getItem(i)).getTitle()).append(' ');
		}
		if (item >= 0) {
			// Position and id are both the item index; no row view is passed.
			list.performItemClick(null, item, item);
		}
		return titles.toString().trim();
	}

	/** The join button's text. */
	private static String joinText(NewEventDetailActivity detail) {
		return ((TextView) detail.findViewById(R.id.join)).getText().toString();
	}

	@Test
	public void aNewUserSeesTheEventItsMapPageAndNotice() throws Exception {
		// The inner call creates the first event and the outer one its follow-up, which is the
		// event opened here.
		int next = create(create(0, "0"), "0");
		bobJoins(next);
		EventNoticeParam notice = new EventNoticeParam();
		notice.setEventID(next);
		notice.setUserID(1);
		notice.setText("带好雨具");
		new CommonService().addEventNotice(notice);

		NewEventDetailActivity detail = open(next);
		assertEquals("周末爬梧桐山\n1期\n06月01日 星期六  09:30\n梧桐山北门\n带好雨具\nAlice\n组织者\nBob\n报名参加\n",
				screen(detail).replace("返回\n活动详情\n更多\n", "").replace("讨论\n", ""));

		detail.findViewById(R.id.detaillayout).performClick();
		OneEventDetailActivity map = follow(detail, OneEventDetailActivity.class);
		// Advances the main looper by two seconds of simulated time so the map's delayed work runs
		// and its marker is added.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Marker place = (Marker) ((ViewGroup) map.findViewById(R.id.eventdetail_map)).getChildAt(0).getTag();
		assertEquals(22.55, place.getPosition().latitude, 1e-9);
		assertEquals("周末爬梧桐山\n06月01日  星期六  09:30\n1期\n梧桐山北门\n1.5km\n山顶集合\n",
				screen(map).replace("返回\n", ""));

		detail.findViewById(R.id.relative_eventdetail_notice).performClick();
		NoticeDetailActivity shownNotice = follow(detail, NoticeDetailActivity.class);
		// The notice time is matched as a pattern because it depends on when the notice was added.
		assertTrue(screen(shownNotice).matches("返回\n公告  \\d\\d-\\d\\d \\d\\d:\\d\\d\n带好雨具\n"));
	}

	@Test
	public void aGuestIsSentToLoginToJoin() throws Exception {
		NewEventDetailActivity detail = open(create(0, "0"));
		detail.findViewById(R.id.layout_join).performClick();
		// With no login the join button leads to the login screen.
		started(detail, UserLoginActivity.class);
	}

	@Test
	public void aMemberJoinsWithAnElevenDigitPhoneAndQuits() throws Exception {
		int event = create(0, "0");
		login("bob", "bob123");
		NewEventDetailActivity detail = open(event);
		detail.findViewById(R.id.layout_join).performClick();
		EditText phone = (EditText) popup(R.id.lianxitell);
		// The phone field starts with the account's own number.
		assertEquals("13800000002", phone.getText().toString());
		// Ten digits are refused before anything is sent; eleven are accepted below.
		phone.setText("1380000000");
		popup(R.id.popjoinbtn).performClick();
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		phone.setText("13900000009");
		popup(R.id.popjoinbtn).performClick();
		settle();
		assertEquals("已参加", ShadowToast.getTextOfLatestToast());
		assertTrue(screen(detail).contains("Alice\n组织者\nBob\n退出活动\n"));

		// Once joined, the same button opens the exit popup.
		detail.findViewById(R.id.layout_join).performClick();
		popup(R.id.popexitbtn).performClick();
		settle();
		assertEquals("已退出", ShadowToast.getTextOfLatestToast());
		assertTrue(screen(detail).contains("Alice\n组织者\n参加活动\n"));
	}

	@Test
	public void theOrganiserCallsAMemberAndRemovesOne() throws Exception {
		int event = create(0, "0");
		bobJoins(event);
		login("alice", "alice123");
		NewEventDetailActivity detail = open(event);
		// The kick hint is shown only to the organiser.
		assertTrue(detail.findViewById(R.id.kick_tishi).isShown());

		// Row 0 is the first member after the header, the one who joined with 13800000002; item 0
		// of its menu calls and item 1 removes.
		rowMenu(detail, 0, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否拨打?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000002", call.getDataString());

		rowMenu(detail, 0, 1);
		popup(R.id.btn_kickmember_confirm).performClick();
		settle();
		assertEquals("已踢出", ShadowToast.getTextOfLatestToast());
		assertFalse(screen(detail).contains("Bob"));
		EventMembersParam members = new EventMembersParam();
		members.setEventID(event);
		// Checks on the server that only one member remains after the kick.
		assertEquals(1, new CommonService().memberlist(members).getData().size());
	}

	@Test
	public void theEventIsSharedFromTheMenuAndRightAfterItIsCreated() throws Exception {
		int event = create(0, "0");
		NewEventDetailActivity detail = open(event);
		// With no login in this test the menu holds only the share entry, which item 0 picks.
		assertEquals("活动分享", menu(detail, 0));
		Intent send = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(
				"周末爬梧桐山 http://www.outdoor-events.example/mobile/activity/detail/" + event));

		// the organise screen opens the detail of the event it has just created, with the share sheet
		login("alice", "alice123");
		CreateEventParam p = new CreateEventParam();
		p.setUserID(1);
		p.setTitle("夜跑");
		p.setStartTime(START);
		Intent created = new Intent(RuntimeEnvironment.getApplication(), NewEventDetailActivity.class)
				.putExtra("createEventResult", new CommonService().eventCreate(p)).putExtra("isShowShare", true);
		NewEventDetailActivity fresh = Robolectric.buildActivity(NewEventDetailActivity.class, created).setup().get();
		settle();
		send = shadowOf(fresh).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("夜跑 "));
		// Opening the detail this way also leaves the value UPDATEEVENT under the key UPDATEEVENT
		// in ACache.
		assertEquals("UPDATEEVENT", ACache.get(fresh).getAsString("UPDATEEVENT"));
	}

	@Test
	public void theOrganisersMenuAndButtonsOpenTheirScreens() throws Exception {
		// Confirmation is required here, so the organiser gets the confirm button checked below.
		int event = create(0, "1");
		login("alice", "alice123");
		NewEventDetailActivity detail = open(event);
		assertEquals("活动分享 二维码展示 下一期 编辑活动 取消活动", menu(detail, 1));
		Intent qr = started(detail, EventQrCodeActivity.class);
		assertEquals(String.valueOf(event), qr.getStringExtra("eventId"));
		assertEquals("周末爬梧桐山", qr.getStringExtra("title"));
		assertEquals("梧桐山北门", qr.getStringExtra("address"));
		assertEquals("登山", qr.getStringExtra("catName"));
		assertEquals("1", ((NewUser) qr.getSerializableExtra("eventUser")).getUserID());
		StringBuilder opened = new StringBuilder();
		// Items 2 to 4 (next period, edit, cancel) all start for a result with the NEXT_EVENT
		// request code and carry the EventDetail.
		for (int item = 2; item <= 4; item++) {
			menu(detail, item);
			ShadowActivity.IntentForResult next = shadowOf(detail).getNextStartedActivityForResult();
			assertEquals(NewEventDetailActivity.NEXT_EVENT, next.requestCode);
			assertEquals(event, ((EventDetail) next.intent.getSerializableExtra("eventDetailData")).getEventID());
			String name = next.intent.getComponent().getClassName();
			// getIntExtra defaults to 0, so the cancel screen's 0 means no postType was set or it
			// was 0.
			opened.append(name.substring(name.lastIndexOf('.') + 1)).append(next.intent.getIntExtra("postType", 0)).append(' ');
		}
		assertEquals("PostEventActivity4 PostEventActivity2 CancleEventActivity0 ", opened.toString());
		detail.findViewById(R.id.relative_eventdetail_notice).performClick();
		ShadowActivity.IntentForResult notice = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(AddNoticeActivity.class.getName(), notice.intent.getComponent().getClassName());
		assertEquals(event, notice.intent.getIntExtra("eventID", 0));
		// The request code is the constant AddNoticeActivity.resultCode.
		assertEquals(AddNoticeActivity.resultCode, notice.requestCode);
		assertEquals("报名确认", joinText(detail));
		detail.findViewById(R.id.layout_join).performClick();
		assertEquals(String.valueOf(event), started(detail, EventConfirmActivity.class).getStringExtra("fr_event_id"));
	}

	@Test
	public void aMembersMenuAndButtonsOpenTheirScreens() throws Exception {
		int event = create(0, "0");
		bobJoins(event);
		login("bob", "bob123");
		NewEventDetailActivity detail = open(event);
		// A joined member's menu adds the scan entry, and item 1 opens the scanner.
		assertEquals("活动分享 扫描签到", menu(detail, 1));
		started(detail, NormalEventSignActivity.class);

		detail.findViewById(R.id.layout_taolun).performClick();
		Intent discuss = started(detail, NewEventDiscussActivity.class);
		assertEquals(event, discuss.getIntExtra("eventid", 0));
		assertEquals("周末爬梧桐山", discuss.getStringExtra("title"));
		assertEquals("1", discuss.getStringExtra("join"));
		// Same jumpsign value that DiscussTest.open passes.
		assertEquals(1, discuss.getIntExtra("jumpsign", 0));

		detail.findViewById(R.id.relative_eventdetail_zuzhizhe_1).performClick();
		assertEquals("1", started(detail, New2MyselfActivity.class).getStringExtra("userId"));
		ListView list = (ListView) detail.findViewById(R.id.listView1);
		// Position 1 is the first member below the header, the member with ID 2.
		list.performItemClick(list.getChildAt(1), 1, 0);
		assertEquals("2", started(detail, New2MyselfActivity.class).getStringExtra("userId"));
	}

	@Test
	public void joiningAnEventThatAsksConfirmationWaitsForTheOrganiser() throws Exception {
		int event = create(0, "1");
		login("bob", "bob123");
		NewEventDetailActivity detail = open(event);
		assertEquals("报名参加", joinText(detail));
		detail.findViewById(R.id.layout_join).performClick();
		// The phone is left as prefilled.
		popup(R.id.popjoinbtn).performClick();
		settle();
		assertEquals("已报名,等待确认", ShadowToast.getTextOfLatestToast());
		assertEquals("等待确认", joinText(detail));
		// While waiting the button is disabled and the member is not yet listed.
		assertFalse(detail.findViewById(R.id.layout_join).isEnabled());
		assertFalse(screen(detail).contains("Bob"));
		// A fresh detail reads the waiting state from the server, not from the first screen.
		NewEventDetailActivity later = open(event);
		assertEquals("等待确认", joinText(later));
		// -1 only reads the titles; a waiting member gets share but no scan entry.
		assertEquals("活动分享", menu(later, -1));
	}

	@Test
	public void aJoinNeedsAPhoneAndARefusedOneShowsTheServersMessage() throws Exception {
		int event = create(0, "0");
		login("bob", "bob123");
		NewEventDetailActivity detail = open(event);
		// The screen was loaded before this join, so it still offers joining and the server
		// refuses it.
		bobJoins(event); // meanwhile, on his other phone
		detail.findViewById(R.id.layout_join).performClick();
		((EditText) popup(R.id.lianxitell)).setText("");
		popup(R.id.popjoinbtn).performClick();
		assertEquals("请输入联系电话", ShadowToast.getTextOfLatestToast());
		((EditText) popup(R.id.lianxitell)).setText("13800000002");
		popup(R.id.popjoinbtn).performClick();
		settle();
		assertEquals("您已经报名过该活动", ShadowToast.getTextOfLatestToast());
		// A refused join leaves the button unchanged.
		assertEquals("报名参加", joinText(detail));
	}

	@Test
	public void aSecondVisitShowsTheCachedEventWhenTheServerIsOut() throws Exception {
		int event = create(0, "0");
		bobJoins(event);
		// The first visit stores the detail that the second visit shows.
		open(event);
		// From here on the tests treat the server as unreachable.
		System.setProperty("http.proxyPort", "1");
		NewEventDetailActivity again = open(event);
		assertTrue(screen(again).contains("周末爬梧桐山\n06月01日"));
		assertTrue(screen(again).contains("Alice\n组织者\nBob\n"));
		// Some error toast appears while the cached event is still shown.
		assertNotNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anEditReloadsTheDetailAndACancelClosesIt() throws Exception {
		int event = create(0, "0");
		login("alice", "alice123");
		// the map, the recommendations and the check-in screen name the event "EventID"
		Intent byId = new Intent(RuntimeEnvironment.getApplication(), NewEventDetailActivity.class).putExtra("EventID", event);
		NewEventDetailActivity detail = Robolectric.buildActivity(NewEventDetailActivity.class, byId).setup().get();
		settle();
		// Item 3 is the organiser's edit entry.
		menu(detail, 3);
		Intent edit = shadowOf(detail).getNextStartedActivityForResult().intent;
		EventEditParam p = new EventEditParam();
		p.setEventID(event);
		p.setUserID(1);
		p.setTitle("改期爬山");
		// The edit is made through the service, as the edit screen would, before its result is
		// simulated.
		new CommonService().eventEdit(p);
		// EDIT_EVENT is delivered as the result code; the detail then reloads and shows the new
		// title.
		shadowOf(detail).receiveResult(edit, NewEventDetailActivity.EDIT_EVENT, new Intent().putExtra("content", ""));
		settle();
		assertTrue(screen(detail).contains("改期爬山"));

		menu(detail, 4);
		Intent cancel = shadowOf(detail).getNextStartedActivityForResult().intent;
		// A CANCEL_EVENT result with no data closes the detail.
		shadowOf(detail).receiveResult(cancel, NewEventDetailActivity.CANCEL_EVENT, null);
		assertTrue(detail.isFinishing());
	}
}
