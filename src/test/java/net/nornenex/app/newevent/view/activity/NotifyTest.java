/*
 * Exercises the news tab and the award, recommendation and join-confirmation screens it leads to.
 * The @Before seeds a walk by user 1 that user 2 joins, plus a post by user 1, so every test
 * begins with an unread event group for user 2. Helpers find a group's row by its type string,
 * force a layout so that row's view exists, and turn the next started intent into a short string
 * compared with expected text. Waits go through until, which fails the test when waitUntil gives
 * up instead of letting it continue.
 */
package net.nornenex.app.newevent.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshSwipeMenuListView;
import com.sun.net.httpserver.HttpServer;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import net.nornenex.app.AppTest;
import net.nornenex.app.newevent.R;
import net.nornenex.app.newevent.model.param.CreateEventParam;
import net.nornenex.app.newevent.model.param.MembersJoinParam;
import net.nornenex.app.newevent.model.param.PostCreateParam;
import net.nornenex.app.newevent.model.result.data.Notification;
import net.nornenex.app.newevent.service.CommonService;

/** The news tab: grouped notifications and the tab's badge, awards, recommendations. Alice is user 1, Bob user 2. */
public class NotifyTest extends AppTest {

	private CommonService service;
	/**
	 * Id of the seeded walk; tests compare it with the eventid extra of the discussion the event
	 * group opens.
	 */
	private int walk;

	/** Alice creates a walk, Bob joins it and Alice posts in it. */
	@Before
	public void anotherUserPostsInAnEventBobJoined() throws Exception {
		service = new CommonService();
		// Confirm "0", so user 2's join is immediate and user 1's post reaches user 2 as an event
		// group.
		walk = event(1, "周末徒步", "0");
		MembersJoinParam join = new MembersJoinParam();
		join.setEventID(walk);
		join.setUserID(2);
		join.setMobile("13800000002");
		service.membersJoin(join);
		post(1, walk, "周六早上八点集合");
	}

	private int event(int userID, String title, String confirm) throws Exception {
		CreateEventParam p = new CreateEventParam();
		p.setUserID(userID);
		p.setTitle(title);
		p.setContent(title + "，欢迎参加");
		p.setCatName("徒步");
		// 3 * 86400 seconds: the event starts three days from now.
		p.setStartTime(System.currentTimeMillis() / 1000 + 3 * 86400);
		p.setLocation("深圳湾公园");
		p.setLat(22.52);
		p.setLng(113.95);
		p.setCityID(440300);
		p.setContactPhone("13800000001");
		p.setConfirm(confirm);
		return service.eventCreate(p).getData().getEventID();
	}

	private void post(int userID, int eventID, String text) throws Exception {
		PostCreateParam p = new PostCreateParam();
		p.setUserID(userID);
		p.setEventID(eventID);
		p.setText(text);
		service.postCreate(p);
	}

	private static ListView list(NotificationActivity news) {
		// The swipe-menu wrapper holds the real ListView; item lookups and clicks all go through
		// it.
		return ((PullToRefreshSwipeMenuListView) news.findViewById(R.id.listView)).getRefreshableView();
	}

	/** The list position of the group of that type. */
	private static int row(ListView lv, String type) {
		// Position 0 is skipped and never read as a Notification; counts elsewhere likewise
		// subtract one, so four groups give getCount 5.
		for (int i = 1; i < lv.getCount(); i++) {
			if (type.equals(((Notification) lv.getItemAtPosition(i)).getType())) {
				return i;
			}
		}
		// Throws instead of returning -1, so a missing group fails naming its type rather than
		// clicking the wrong row.
		throw new AssertionError("no " + type);
	}

	/** Lays the list out; returns the row shown at that position. */
	private static View shown(ListView lv, int position) {
		// Robolectric does no layout by itself; measuring and laying out at exactly 480x1600 makes
		// the list build child views for the rows that fit, so a row far below that height would
		// come back null.
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 1600);
		// Children are indexed from the first visible position, so the adapter position is shifted
		// to a child index.
		return lv.getChildAt(position - lv.getFirstVisiblePosition());
	}

	/** Taps the news tab of the main screen and waits for the list or its error. */
	static NotificationActivity news(NewMainActivity main) {
		main.findViewById(R.id.news).performClick();
		NotificationActivity news = follow(main, NotificationActivity.class);
		// Stops waiting either when at least one group follows the leading row or when the error
		// layout appears, which covers both the not-logged-in and the empty cases.
		until(() -> list(news).getCount() > 1 || news.findViewById(R.id.errorlayout).getVisibility() == View.VISIBLE);
		return news;
	}

	/** Taps the group of that type; returns its row. */
	static View open(NotificationActivity news, String type) {
		ListView lv = list(news);
		View row = shown(lv, row(lv, type));
		// The position is looked up again for the click; the click goes through the ListView's
		// item listener as a real tap would.
		lv.performItemClick(row, row(lv, type), 0);
		return row;
	}

	/** Swipe menu: the row's delete button. */
	private static void delete(NotificationActivity news, String type) {
		((ViewGroup) ((ViewGroup) shown(list(news), row(list(news), type))).getChildAt(1)).getChildAt(0).performClick();
	}

	private static String badge(NotificationActivity news, String type) {
		TextView count = shown(list(news), row(list(news), type)).findViewById(R.id.tishi);
		// A hidden badge reads as the empty string, so stale text left in an invisible view never
		// passes as a count.
		return count.getVisibility() == View.VISIBLE ? count.getText().toString() : "";
	}

	private static String started(Activity from) {
		// getNextStartedActivity removes the intent from the queue, so each call reads the next
		// started screen.
		Intent i = shadowOf(from).getNextStartedActivity();
		// The short class name loses its ".view.activity." part, giving e.g.
		// "EventConfirmActivity", and the Bundle's text is appended only when extras exist.
		return i.getComponent().getShortClassName().replace(".view.activity.", "") + (i.getExtras() == null ? "" : " " + i.getExtras());
	}

	private static void until(BooleanSupplier condition) {
		assertTrue(waitUntil(condition));
	}

	@Test
	public void newsTabListsGroupsOpensAndDeletesThemAndTheBadgeFollows() throws Exception {
		login("bob", "bob123");
		MembersJoinParam join = new MembersJoinParam();
		// Event by user 2 with confirm "1", joined by user 1, gives user 2 a join request: the
		// fourth group next to the walk's post, the award and the recommendation.
		join.setEventID(event(2, "骑行环湖", "1"));
		join.setUserID(1);
		service.membersJoin(join);
		ActivityController<NewMainActivity> controller = Robolectric.buildActivity(NewMainActivity.class).setup();
		TextView tab = controller.get().findViewById(R.id.tishi);
		// The main screen's badge must reach 4 before the news tab is opened.
		until(() -> "4".equals(tab.getText().toString()) && tab.getVisibility() == View.VISIBLE);
		View newsTab = controller.get().findViewById(R.id.news);
		// The badge must lie horizontally inside the news tab's bounds.
		assertTrue(newsTab.getLeft() < tab.getLeft() && tab.getRight() <= newsTab.getRight());

		NotificationActivity news = news(controller.get());
		// getCount minus the leading row gives the four groups.
		assertEquals(4, list(news).getCount() - 1);
		String shown = texts(news.getWindow().getDecorView());
		assertTrue(shown, shown.contains("周末徒步\n周六早上八点集合") && shown.contains("报名确认\nAlice 报名参加 骑行环湖")
				&& shown.contains("新人奖") && shown.contains("活动推荐\n梧桐山百公里徒步"));
		// Opening the news tab hides the main screen's badge.
		until(() -> tab.getVisibility() == View.GONE);

		// One unread post in the walk gives the event group a badge of 1, and opening the group
		// clears it.
		assertEquals("1", badge(news, "event"));
		open(news, "event");
		assertEquals("NewEventDiscussActivity Bundle[{UserID=1, eventid=" + walk + ", title=周末徒步}]", started(news));
		assertEquals("", badge(news, "event"));
		open(news, "event_join");
		assertEquals("EventConfirmActivity", started(news));
		open(news, "event_recommend");
		assertEquals("EventRecommendActivity", started(news));
		open(news, "award");
		// The award group opens AwardActivity with the award page in its Url extra.
		assertEquals("AwardActivity Bundle[{Url=http://www.outdoor-events.example/mobile/award/2}]", started(news));
		delete(news, "award");
		// Deleting the award group leaves three.
		assertEquals(3, list(news).getCount() - 1);

		// A new post, then a pause and resume of the main screen, must raise the main badge to 1
		// again.
		post(1, walk, "记得带水");
		controller.pause().resume();
		until(() -> "1".equals(tab.getText().toString()) && tab.getVisibility() == View.VISIBLE);
		NotificationActivity again = news(controller.get());
		until(() -> tab.getVisibility() == View.GONE);
		// The deleted award group stays gone after the reload, while the event group counts the
		// new post.
		assertEquals(3, list(again).getCount() - 1);
		assertEquals("1", badge(again, "event"));
	}

	private static ListView pulled(Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.data_list_view)).getRefreshableView();
	}

	private static int rows(ListView lv) {
		// Header and footer views are excluded, so only data rows are counted.
		return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	@Test
	public void awardMessagesOpenThePageToTakeTheAward() throws Exception {
		login("bob", "bob123");
		NotificationActivity news = news(Robolectric.buildActivity(NewMainActivity.class).setup().get());
		open(news, "award");
		AwardActivity awards = follow(news, AwardActivity.class);
		ListView lv = pulled(awards);
		until(() -> rows(lv) == 1);
		View row = shown(lv, lv.getHeaderViewsCount());
		assertEquals("新人奖\n欢迎加入，送你一枚新人奖章。\n", texts(row));
		assertNotNull(((ImageView) row.findViewById(R.id.award_go_page_img)).getDrawable()); // the arrow shows
		row.findViewById(R.id.award_item_relative).performClick();
		Intent take = shadowOf(awards).peekNextStartedActivity();
		// msg_id is read as an int and uid as a string, so user 2 arrives as "2"; the extra types
		// must match these reads.
		assertEquals(2, take.getIntExtra("msg_id", 0));
		assertEquals("2", take.getStringExtra("uid"));
		AwardTakeActivity page = follow(awards, AwardTakeActivity.class);
		WebView web = page.findViewById(R.id.webView_award);
		// The take page loads the same award page the news tab's intent carried.
		assertEquals("http://www.outdoor-events.example/mobile/award/2", shadowOf(web).getLastLoadedUrl());
		page.findViewById(R.id.back_award).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void anUnreadableReloadOfTheAwardsStopsTheRefreshAndOffersARetry() throws Exception {
		login("bob", "bob123");
		AwardActivity awards = Robolectric.buildActivity(AwardActivity.class).setup().get();
		View tip = awards.findViewById(R.id.no_data_tip_wrap_ll);
		until(() -> rows(pulled(awards)) == 1);
		// The old port is kept because errorPageProxy overwrites http.proxyPort; it is restored
		// after the proxy stops so the retry reaches the backend.
		String port = System.getProperty("http.proxyPort");
		HttpServer proxy = OrganiseTest.errorPageProxy();
		PullToRefreshListView pull = (PullToRefreshListView) awards.findViewById(R.id.data_list_view);
		// setRefreshing first puts the widget in the state a real pull leaves, so the later check
		// that refreshing ended means something.
		pull.setRefreshing();
		awards.onPullDownToRefresh(pull);
		until(() -> tip.getVisibility() == View.VISIBLE);
		assertFalse(pull.isRefreshing());
		proxy.stop(0);
		System.setProperty("http.proxyPort", port);
		awards.findViewById(R.id.btn_refresh).performClick();
		until(() -> tip.getVisibility() == View.GONE && rows(pulled(awards)) == 1);
	}

	@Test
	public void recommendationsPageAndOpenTheEventOrItsOrganiser() throws Exception {
		int first = event(1, "推荐活动1", "0");
		// Ten more events, eleven made here in all; only the first id is kept, for the detail
		// intent check.
		for (int i = 2; i <= 11; i++) {
			event(1, "推荐活动" + i, "0");
		}
		login("bob", "bob123");
		NotificationActivity news = news(Robolectric.buildActivity(NewMainActivity.class).setup().get());
		open(news, "event_recommend");
		EventRecommendActivity recommend = follow(news, EventRecommendActivity.class);
		ListView lv = pulled(recommend);
		// The first page shows 11 rows.
		until(() -> rows(lv) == 11);
		// A pull-up is expected to leave only the next page's single row, which holds the
		// backend's own recommendation, rather than append to the first page.
		recommend.onPullUpToRefresh(null);
		until(() -> rows(lv) == 1 && texts(lv).contains("梧桐山百公里徒步"));
		// A further pull-up finds nothing: it toasts and keeps the one row shown.
		recommend.onPullUpToRefresh(null);
		until(() -> "没有更多数据了!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, rows(lv));
		// A pull-down goes back to the first page of 11.
		recommend.onPullDownToRefresh(null);
		until(() -> rows(lv) == 11);
		View row = shown(lv, lv.getHeaderViewsCount());
		// The first row is the first event made here, by user 1, with the user's name before the
		// title.
		assertTrue(texts(row), texts(row).startsWith("Alice\n推荐活动1\n"));
		row.findViewById(R.id.click_style_wrap_ll).performClick();
		// Tapping the row body opens the detail with UserID, address and EventID extras; tapping
		// the icon opens user 1's profile.
		assertEquals("NewEventDetailActivity Bundle[{UserID=1, address=深圳湾公园, EventID=" + first + "}]", started(recommend));
		row.findViewById(R.id.iv_allevent_usericon).performClick();
		assertEquals("New2MyselfActivity Bundle[{userId=1}]", started(recommend));
	}

	/** As LaunchTest: the launcher makes the device user and opens the main screen. */
	private static NewMainActivity startAsDeviceUser() {
		ShowLogoActivity logo = Robolectric.buildActivity(ShowLogoActivity.class).setup().get();
		until(() -> shadowOf(logo).peekNextStartedActivity() != null);
		return follow(logo, NewMainActivity.class);
	}

	@Test
	public void aDeviceUserIsAskedToLogIn() {
		NotificationActivity news = news(startAsDeviceUser());
		// A device user gets no list, only the error layout with a login prompt.
		assertEquals(View.GONE, news.findViewById(R.id.listView).getVisibility());
		assertEquals("请先登录", ((TextView) news.findViewById(R.id.errormsg)).getText().toString());
	}

	@Test
	public void aReloadWithNothingNewKeepsTheCountsAndAnEmptiedListSaysSo() throws Exception {
		login("bob", "bob123");
		NotificationActivity news = news(Robolectric.buildActivity(NewMainActivity.class).setup().get());
		news.onPullDownToRefresh(null);
		settle();
		// A reload with nothing new keeps the three seeded groups and the event badge at 1.
		assertEquals(3, list(news).getCount() - 1);
		assertEquals("1", badge(news, "event"));
		// Deleting every group empties the list, so the next pull-down shows the empty-list
		// message in the error layout.
		for (String type : new String[] {"event", "award", "event_recommend"}) {
			delete(news, type);
		}
		news.onPullDownToRefresh(null);
		until(() -> news.findViewById(R.id.errorlayout).getVisibility() == View.VISIBLE);
		assertEquals("您当前没有任何消息", ((TextView) news.findViewById(R.id.errormsg)).getText().toString());
	}

	@Test
	public void aPullThatBringsNoMessagesEndsItsRefresh() throws Exception {
		login("bob", "bob123");
		NotificationActivity news = news(Robolectric.buildActivity(NewMainActivity.class).setup().get());
		for (String type : new String[] {"event", "award", "event_recommend"}) {
			delete(news, type);
		}
		PullToRefreshSwipeMenuListView pull = news.findViewById(R.id.listView);
		pull.setRefreshing(); // as a pull does
		news.onPullDownToRefresh(pull);
		until(() -> news.findViewById(R.id.errorlayout).getVisibility() == View.VISIBLE);
		// The refresh started above must be ended even though the answer held no messages.
		assertFalse(pull.isRefreshing());
	}

	@Test
	public void emptyAndFailedListsShowTheRetryTip() {
		NewMainActivity main = startAsDeviceUser();
		// The device user has no awards, so the retry tip shows for an empty list.
		AwardActivity awards = Robolectric.buildActivity(AwardActivity.class, new Intent(main, AwardActivity.class)).setup().get();
		until(() -> awards.findViewById(R.id.no_data_tip_wrap_ll).getVisibility() == View.VISIBLE);
		// Once the backend is stopped, the recommendation request fails; the same tip shows and no
		// rows remain.
		backend.stop();
		EventRecommendActivity recommend = Robolectric.buildActivity(EventRecommendActivity.class).setup().get();
		until(() -> recommend.findViewById(R.id.no_data_tip_wrap_ll).getVisibility() == View.VISIBLE);
		assertEquals(0, rows(pulled(recommend)));
	}
}
