/*
 * Drives event browsing against the app's service: the 活动 tab's hot list, the full list with its
 * type, date and distance filters and paging, the map with its markers, keyword search with its
 * history, and the city chooser. Events are created as alice through CommonService, and the device
 * fix is set with Robolectric's LocationManager shadow. Screens are opened by tapping through and
 * following the started activity. idle then waits until a screen's single connection task is done,
 * and the tests read the list adapters, popups, toasts and result intents. openHot, hotRow and row
 * are shared with the wall tests.
 */
package net.nornenex.app.newevent.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.amap.api.maps.model.Marker;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import net.nornenex.app.AppTest;
import net.nornenex.app.core.utils.ACache;
import net.nornenex.app.core.utils.BaseConnectionTask;
import net.nornenex.app.core.view.activity.BaseActivity;
import net.nornenex.app.newevent.R;
import net.nornenex.app.newevent.model.City;
import net.nornenex.app.newevent.model.SessionModel;
import net.nornenex.app.newevent.model.param.CreateEventParam;
import net.nornenex.app.newevent.model.result.data.EventList;
import net.nornenex.app.newevent.service.CommonService;
import net.nornenex.app.newevent.view.activity.widget.SideBar;

/** Browse events: the list tab with its filters, the map, keyword search and the city choice. */
public class BrowseTest extends AppTest {

	/**
	 * One day in seconds, since every start time below is currentTimeMillis divided by 1000.
	 */
	private static final long DAY = 24 * 3600;
	/**
	 * TRAIL is the seed's event, not one created here; its start time and place come from the
	 * seed.
	 */
	private static final String RUN = "莲花山夜跑", RIDE = "大鹏骑行", TRAIL = "梧桐山百公里徒步";

	/** An event alice (userID 1) creates, as the organise screen would; its eventID. */
	private static int event(String title, String cat, int cityID, double lat, double lng, long start)
			throws Exception {
		// The same CreateEventParam the organise screen would fill. The meeting place is the title
		// plus 集合点, which the map card test reads back.
		CreateEventParam p = new CreateEventParam();
		p.setUserID(1);
		p.setTitle(title);
		p.setContent(title);
		p.setCatName(cat);
		p.setCityID(cityID);
		p.setLat(lat);
		p.setLng(lng);
		p.setLocation(title + "集合点");
		p.setStartTime(start);
		p.setConfirm("0");
		// The returned eventID is what the tests compare with the ID in started intents.
		return new CommonService().eventCreate(p).getData().getEventID();
	}

	/** A run tomorrow near the fix, a ride in two days far off, a Beijing walk; the seed trail walk is in 7 days. */
	private static int[] events() throws Exception {
		long now = System.currentTimeMillis() / 1000;
		// Start order is tomorrow for the run, two days for the ride, and seven days for the
		// trail, so the list expects RUN, RIDE, TRAIL. The Beijing walk is in another city and
		// shows only when that city is chosen.
		return new int[] {event(RUN, "跑步", 440300, 22.55, 114.07, now + DAY),
				event(RIDE, "骑行", 440300, 22.60, 114.45, now + 2 * DAY),
				event("香山徒步", "徒步", 110000, 39.99, 116.19, now + DAY)};
	}

	/** 26 walks from tomorrow on, one more than a page; the time now. */
	private static long walks() throws Exception {
		long now = System.currentTimeMillis() / 1000;
		// With the seed trail this makes 27 events in the city. Each walk starts a minute after
		// the last, so they keep a fixed order ahead of the trail.
		for (int i = 0; i < 26; i++) {
			event("周末徒步" + i, "徒步", 440300, 22.55, 114.07, now + DAY + i * 60);
		}
		return now;
	}

	private static void locate(double lat, double lng) {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setTime(System.currentTimeMillis());
		// simulateLocation hands the fix to the app's registered location listeners, then the
		// queued work is settled.
		shadowOf(lm).simulateLocation(l);
		settle();
	}

	/** The 活动 tab as the main screen opens it: the selected city's hot events. */
	static NewFirstActivity openHot(NewMainActivity main) {
		main.findViewById(R.id.allevent).performClick();
		NewFirstActivity hot = follow(main, NewFirstActivity.class);
		idle(hot);
		return hot;
	}

	/** The hot-events row on screen that shows the event. */
	static View hotRow(NewFirstActivity hot, String title) {
		// Only rows laid out on screen are searched. The match needs the title followed by a
		// newline, so a title that is only a prefix of another, as RUN is of RUN0, does not match.
		ListView lv = hot.findViewById(R.id.first_mylistview);
		for (int i = 0; i < lv.getChildCount(); i++) {
			if (texts(lv.getChildAt(i)).startsWith(title + "\n")) {
				return lv.getChildAt(i);
			}
		}
		throw new AssertionError(title + " not shown");
	}

	/** The events list as the 活动 tab's list button opens it, with a fix in 深圳. */
	static NewAllEventActivity openList() {
		NewFirstActivity hot = openHot(Robolectric.buildActivity(NewMainActivity.class).setup().get());
		hot.findViewById(R.id.listbtn).performClick();
		NewAllEventActivity list = follow(hot, NewAllEventActivity.class);
		// The fix is set after the list opens, at about 1.5 km from the run's place, so the list
		// searches for the city around it.
		locate(22.54, 114.06);
		idle(list);
		return list;
	}

	/** Waits until the screen's request (the one it runs at a time) is done. */
	static void idle(BaseActivity a) {
		assertTrue(waitUntil(() -> {
			try {
				// The request state lives in BaseActivity's private mConnectionTask, read by
				// reflection. If that field is renamed, the lookup fails and the wait ends in
				// IllegalStateException.
				Field task = BaseActivity.class.getDeclaredField("mConnectionTask");
				task.setAccessible(true);
				return !((BaseConnectionTask) task.get(a)).isConnection();
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}));
	}

	private static ListView listView(android.app.Activity a) {
		// PullToRefreshListView wraps the ListView that holds the rows.
		return ((PullToRefreshListView) a.findViewById(R.id.listview)).getRefreshableView();
	}

	/** The events the list holds, all pages. */
	private static List<String> titles(android.app.Activity a) {
		List<String> titles = new ArrayList<>();
		// The pull-to-refresh list puts its items under a HeaderViewListAdapter. Reading the
		// wrapped adapter counts only events, not header or footer rows, and includes rows
		// scrolled off screen.
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) listView(a).getAdapter();
		for (int i = 0; i < adapter.getWrappedAdapter().getCount(); i++) {
			titles.add(((EventList) adapter.getWrappedAdapter().getItem(i)).getTitle());
		}
		return titles;
	}

	/** The row on screen that shows the event. */
	static View row(android.app.Activity a, String title) {
		ListView lv = listView(a);
		for (int i = 0; i < lv.getChildCount(); i++) {
			View row = lv.getChildAt(i);
			// Besides the text match, the row's id must be linear_allevent, which skips other
			// children of the list.
			if (row.getId() == R.id.linear_allevent && texts(row).startsWith(title + "\n")) {
				return row;
			}
		}
		throw new AssertionError(title + " not shown");
	}

	/** Taps a filter button, then a choice in its popup. */
	private static void choose(BaseActivity a, int button, int choice) {
		a.findViewById(button).performClick();
		// The choice is found in the latest popup, so the filter's popup must be the last one
		// shown.
		popup().getContentView().findViewById(choice).performClick();
		idle(a);
	}

	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	@Test
	public void theListTabShowsTheCitysEventsFilteredByTypeDateAndDistance() throws Exception {
		events();
		ShowLogoActivity logo = Robolectric.buildActivity(ShowLogoActivity.class).setup().get();
		locate(22.54, 114.06);
		// The logo screen moves on once it has a fix, so the wait ends when it has started the
		// main screen.
		assertTrue(waitUntil(() -> shadowOf(logo).peekNextStartedActivity() != null));
		NewFirstActivity hot = openHot(follow(logo, NewMainActivity.class));
		hot.findViewById(R.id.listbtn).performClick();
		NewAllEventActivity list = follow(hot, NewAllEventActivity.class);
		idle(list);
		assertEquals("深圳", text(list.findViewById(R.id.tv_city)));
		assertEquals(Arrays.asList(RUN, RIDE, TRAIL), titles(list));
		assertTrue(texts(row(list, RUN)).contains("明天"));

		// Type cycling keeps only the ride, and the button takes the type's name.
		choose(list, R.id.button3, R.id.cyclingtype);
		assertEquals("骑行", text(list.findViewById(R.id.button3)));
		assertEquals(Arrays.asList(RIDE), titles(list));
		// Tomorrow with cycling finds nothing, since the ride is two days off, so the empty
		// message shows.
		choose(list, R.id.button2, R.id.datetomorrow);
		assertTrue(list.findViewById(R.id.errorlayout).isShown());
		assertEquals("没有任何活动", text(list.findViewById(R.id.errormsg)));
		// Type back to all while date stays tomorrow leaves the run alone.
		choose(list, R.id.button3, R.id.allType);
		assertEquals(Arrays.asList(RUN), titles(list));
		choose(list, R.id.button2, R.id.allDate);
		// Within 5000 m only the run remains. The ride is about 0.39 degrees of longitude east,
		// roughly 40 km away, and the assertion requires the trail to be farther than 5000 m as
		// well.
		choose(list, R.id.button1, R.id.range5000m);
		assertEquals(Arrays.asList(RUN), titles(list));
	}

	@Test
	public void theEventsTabShowsTheCitysHotEventsAndItsMapListsBackToTheEvents() throws Exception {
		int run = events()[0];
		NewFirstActivity hot = openHot(Robolectric.buildActivity(NewMainActivity.class).setup().get());
		ListView lv = hot.findViewById(R.id.first_mylistview);
		// Three hot events in the city; the Beijing walk is not among them.
		assertEquals(3, lv.getAdapter().getCount());
		hotRow(hot, TRAIL).performClick();
		// The trail is a big event, so its row opens the wall, while a plain event's row passes
		// its ID as EventID.
		Intent wall = shadowOf(hot).getNextStartedActivity();
		assertEquals(BigEventDiscussActivity.class.getName(), wall.getComponent().getClassName());
		hotRow(hot, RUN).performClick();
		assertEquals(run, shadowOf(hot).getNextStartedActivity().getIntExtra("EventID", 0));

		hot.findViewById(R.id.map).performClick();
		NewAllEventMapActivity map = follow(hot, NewAllEventMapActivity.class);
		idle(map);
		map.findViewById(R.id.listbtn).performClick();
		NewAllEventActivity list = follow(map, NewAllEventActivity.class);
		locate(22.54, 114.06);
		idle(list);
		assertEquals(Arrays.asList(RUN, RIDE, TRAIL), titles(list));
	}

	@Test
	public void offlineTheListShowsItsConnectionErrorAndReloadsOnceOnline() throws Exception {
		events();
		ShowLogoActivity logo = Robolectric.buildActivity(ShowLogoActivity.class).setup().get();
		locate(22.54, 114.06); // a fresh fix: the list searches at once
		assertTrue(waitUntil(() -> shadowOf(logo).peekNextStartedActivity() != null));
		NewFirstActivity hot = openHot(follow(logo, NewMainActivity.class));
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// The network is cut before the list opens, so its first search meets no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		hot.findViewById(R.id.listbtn).performClick();
		NewAllEventActivity list = follow(hot, NewAllEventActivity.class);
		idle(list);
		assertTrue(list.findViewById(R.id.errorlayout).isShown());
		assertEquals("网络不可用，请检查网络连接", text(list.findViewById(R.id.errormsg)));
		shadowOf(cm).setActiveNetworkInfo(online);
		// textView4 is tapped after the network is back; the list must reload the same three
		// events.
		list.findViewById(R.id.textView4).performClick();
		idle(list);
		assertEquals(Arrays.asList(RUN, RIDE, TRAIL), titles(list));
	}

	@Test
	public void aRowOpensTheEventAndTheOrganisersFaceOpensTheProfile() throws Exception {
		int run = events()[0];
		NewAllEventActivity list = openList();
		row(list, RUN).performClick();
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(NewEventDetailActivity.class.getName(), detail.getComponent().getClassName());
		// A row passes its event as eventid (lower case), unlike the hot list's EventID, and the
		// organiser's face passes userID 1 as a string.
		assertEquals(run, detail.getIntExtra("eventid", 0));
		row(list, RUN).findViewById(R.id.iv_allevent_usericon).performClick();
		Intent profile = shadowOf(list).getNextStartedActivity();
		assertEquals(New2MyselfActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("1", profile.getStringExtra("userId"));
	}

	@Test
	public void pullingDownReloadsAndPullingUpAppendsTheNextPage() throws Exception {
		long now = walks();
		NewAllEventActivity list = openList();
		// Page one holds 25 of the 27 events.
		assertEquals(25, titles(list).size());
		PullToRefreshListView ptr = (PullToRefreshListView) list.findViewById(R.id.listview);
		list.onPullUpToRefresh(ptr);
		idle(list);
		// Pulling up appends the last 2, and the trail, seven days out, is last at index 26.
		assertEquals(27, titles(list).size());
		assertEquals(TRAIL, titles(list).get(26));
		list.onPullUpToRefresh(ptr);
		idle(list);
		// A third page is empty: a toast says so and the 27 rows are kept.
		assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());
		assertEquals(27, titles(list).size());

		// A run one hour from now starts before every walk, so after pulling down it heads a fresh
		// page one of 25.
		event(RUN, "跑步", 440300, 22.55, 114.07, now + 3600);
		list.onPullDownToRefresh(ptr);
		idle(list);
		assertEquals(25, titles(list).size());
		assertEquals(RUN, titles(list).get(0));
	}

	@Test
	public void theMapShowsTheEventsAsMarkersAndACardOpensTheEvent() throws Exception {
		int ride = events()[1];
		NewAllEventActivity list = openList();
		list.findViewById(R.id.map).performClick();
		NewAllEventMapActivity map = follow(list, NewAllEventMapActivity.class);
		idle(map);
		List<View> markers = markers(map);
		assertEquals(3, markers.size());
		View rideMarker = null;
		for (View m : markers) {
			// The last marker whose event is the ride is kept; the test expects exactly one.
			rideMarker = RIDE.equals(event(m).getTitle()) ? m : rideMarker;
		}
		rideMarker.performClick();
		PopupWindow card = popup();
		assertTrue(card.isShowing());
		// The card shows the title, then the meeting place that event() set.
		assertTrue(texts(card.getContentView()).startsWith(RIDE + "\n" + RIDE + "集合点\n"));
		card.getContentView().performClick();
		Intent detail = shadowOf(map).getNextStartedActivity();
		assertEquals(NewEventDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The map card passes its event as EventID.
		assertEquals(ride, detail.getIntExtra("EventID", 0));
	}

	@Test
	public void theMapsListButtonGoesBackWithItsFilters() throws Exception {
		events();
		NewAllEventActivity list = openList();
		list.findViewById(R.id.map).performClick();
		NewAllEventMapActivity map = follow(list, NewAllEventMapActivity.class);
		idle(map);
		// A filter chosen on the map narrows its markers to the ride.
		choose(map, R.id.button3, R.id.cyclingtype);
		assertEquals(1, markers(map).size());
		map.findViewById(R.id.listbtn).performClick();
		assertTrue(map.isFinishing());
		// The map finishes with its filter in its result. The result is handed to the list by
		// hand, so the list must take the type from it.
		shadowOf(list).receiveResult(new Intent(list, NewAllEventMapActivity.class),
				shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
		idle(list);
		assertEquals("骑行", text(list.findViewById(R.id.button3)));
		assertEquals(Arrays.asList(RIDE), titles(list));
	}

	@Test
	public void closingTheMapStopsItsLocationUpdates() {
		NewAllEventActivity list = openList();
		LocationManager lm = (LocationManager) list.getSystemService(Context.LOCATION_SERVICE);
		// The map is built with a controller, so it can be destroyed and its listeners counted
		// before and after.
		int before = shadowOf(lm).getLocationUpdateListeners().size();
		list.findViewById(R.id.map).performClick();
		ActivityController<NewAllEventMapActivity> map = Robolectric.buildActivity(NewAllEventMapActivity.class,
				shadowOf(list).getNextStartedActivity()).setup();
		idle(map.get());
		assertTrue(shadowOf(lm).getLocationUpdateListeners().size() > before);
		map.pause().stop().destroy();
		// Destroying the map must remove every listener it added.
		assertEquals(before, shadowOf(lm).getLocationUpdateListeners().size());
	}

	private static List<View> markers(NewAllEventMapActivity map) {
		List<View> markers = new ArrayList<>();
		ViewGroup mapView = (ViewGroup) map.findViewById(R.id.bigmap);
		for (int i = 0; i < mapView.getChildCount(); i++) {
			// Only marker views whose tag carries an EventList are counted.
			if (mapView.getChildAt(i).getTag() instanceof Marker && event(mapView.getChildAt(i)) != null) {
				markers.add(mapView.getChildAt(i));
			}
		}
		return markers;
	}

	private static EventList event(View marker) {
		return (EventList) ((Marker) marker.getTag()).getObject();
	}

	@Test
	public void keywordSearchKeepsListsAndClearsItsHistory() throws Exception {
		int ride = events()[1];
		NewAllEventActivity list = openList();
		SearchEventActivity search = openSearch(list);
		search.findViewById(R.id.button1).performClick();
		// An empty keyword is refused with a toast and no search.
		assertEquals("请输入查找条件", ShadowToast.getTextOfLatestToast());
		search(search, "骑行");
		assertEquals(Arrays.asList(RIDE), titles(search));
		row(search, RIDE).performClick();
		assertEquals(ride, shadowOf(search).getNextStartedActivity().getIntExtra("eventid", 0));
		search.finish();

		// a later visit, with the fix gone stale: the new fix searches nothing unasked, the kept keyword searches
		SessionModel.getSessionModel().getData().getMylocation().setTime(0);
		search = openSearch(list);
		ListView history = (ListView) search.findViewById(R.id.historylistview);
		assertTrue(history.isShown());
		assertTrue(texts(history).startsWith("骑行\n"));
		locate(22.54, 114.06);
		idle(search);
		// The fresh fix must not start a search on its own; the history stays up and the results
		// stay empty.
		assertTrue(history.isShown());
		assertTrue(titles(search).isEmpty());
		// Tapping the kept keyword searches it again.
		history.performItemClick(history.getChildAt(0), 0, 0);
		idle(search);
		assertEquals(Arrays.asList(RIDE), titles(search));
		search.findViewById(R.id.cleanhistorybtn).performClick();
		// Clearing the history shows textView2 in its place.
		assertTrue(search.findViewById(R.id.textView2).isShown());
		search.finish();

		search = openSearch(list);
		// On the next visit listFrameLayout2 stays hidden, so the cleared history is not brought
		// back.
		assertFalse(search.findViewById(R.id.listFrameLayout2).isShown());
	}

	@Test
	public void aNewKeywordAfterPagingStartsAgainAtPageOne() throws Exception {
		long now = walks();
		event(RUN, "跑步", 440300, 22.55, 114.07, now + DAY);
		SearchEventActivity search = openSearch(openList());
		// 周末 matches the 26 walks, one more than a page.
		search(search, "周末");
		// onRefresh loads the second page, bringing the results to 26.
		search.onRefresh(null);
		idle(search);
		assertEquals(26, titles(search).size());
		search(search, "夜跑");
		// The new keyword must start again at page one. Had it kept paging, it would ask for page
		// two of 夜跑 and miss the run.
		assertEquals(Arrays.asList(RUN), titles(search));
	}

	@Test
	public void pullingUpPastTheLastPageKeepsTheResultsAndHistoryIsNewestFirst() throws Exception {
		long now = System.currentTimeMillis() / 1000;
		// Exactly 25 runs, one full page, so the next page is empty.
		for (int i = 0; i < 25; i++) {
			event(RUN + i, "跑步", 440300, 22.55, 114.07, now + DAY + i * 60);
		}
		NewAllEventActivity list = openList();
		SearchEventActivity search = openSearch(list);
		search(search, "骑行");
		search(search, "徒步");
		search(search, "夜跑");
		search.onRefresh(null);
		idle(search);
		// After the empty pull, the results frame stays shown with all 25 rows.
		assertTrue(search.findViewById(R.id.listFrameLayout).isShown());
		assertEquals(25, titles(search).size());
		search.finish();

		ListView history = (ListView) openSearch(list).findViewById(R.id.historylistview);
		// History is newest first: the last keyword searched leads.
		assertTrue(texts(history).startsWith("夜跑\n徒步\n骑行\n"));
	}

	private static SearchEventActivity openSearch(NewAllEventActivity list) {
		list.findViewById(R.id.search).performClick();
		SearchEventActivity search = follow(list, SearchEventActivity.class);
		idle(search);
		return search;
	}

	private static void search(SearchEventActivity search, String keyword) {
		((EditText) search.findViewById(R.id.searchInputText)).setText(keyword);
		search.findViewById(R.id.button1).performClick();
		idle(search);
	}

	@Test
	public void aCityChosenInTheListOrByTheIndexBarShowsItsEvents() throws Exception {
		events();
		NewAllEventActivity list = openList();
		CitySelectActivity cities = openCities(list);
		ListView lv = (ListView) cities.findViewById(R.id.lvContact);
		// the index bar: a touch on its "G" (7th of 26 letters over screen height - 100) shows the G cities
		SideBar bar = (SideBar) cities.findViewById(R.id.sideBar);
		// The bar's height, taken as the display height less 100, is split into 26 letter bands. A
		// touch at 6.5 bands lands mid-band on the seventh, G. For a height of 1400 the bands are
		// 50 px and the touch falls at 325, between 300 and 350.
		float letter = (cities.getWindowManager().getDefaultDisplay().getHeight() - 100) / 26f;
		bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, letter * 6.5f, 0));
		settle();
		City first = (City) lv.getItemAtPosition(lv.getFirstVisiblePosition());
		assertTrue(first.getSlug_all().startsWith("g"));
		// The row before the first visible one is not a G city, so the list jumped to the start of
		// the G section.
		assertFalse(((City) lv.getItemAtPosition(lv.getFirstVisiblePosition() - 1)).getSlug_all().startsWith("g"));

		// Position 0 is the located row (see the tests below), so the hot cities start at 1.
		int beijing = 1; // the first of the hot cities
		assertEquals("北京", ((City) lv.getItemAtPosition(beijing)).getName());
		lv.performItemClick(null, beijing, 0);
		// The chooser answers with GET_CITY, and the list takes the city from the result handed
		// over.
		assertEquals(CitySelectActivity.GET_CITY, shadowOf(cities).getResultCode());
		shadowOf(list).receiveResult(new Intent(list, CitySelectActivity.class),
				shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
		idle(list);
		assertEquals("北京", text(list.findViewById(R.id.tv_city)));
		// In 北京 only the walk created there is listed.
		assertEquals(Arrays.asList("香山徒步"), titles(list));
	}

	@Test
	public void aCityFoundByTheSearchBoxOrByLocatingIsChosen() {
		CitySelectActivity cities = openCities(openList());
		ListView lv = (ListView) cities.findViewById(R.id.lvContact);
		((EditText) cities.findViewById(R.id.edt_citysearch)).setText("shanghai");
		idle(cities);
		assertEquals(1, lv.getCount());
		lv.performItemClick(null, 0, 0);
		assertEquals(310000, shadowOf(cities).getResultIntent().getIntExtra("cityID", 0));
		assertEquals("上海", SessionModel.getSessionModel().getData().getMySelectedCity().getName());

		cities = openCities(openList());
		lv = (ListView) cities.findViewById(R.id.lvContact);
		// With a fix, row 0 names the located city and can be chosen like any other.
		locate(39.91, 116.40);
		assertEquals("北京", text(lv.getChildAt(0).findViewById(R.id.cityitem_nick)));
		lv.performItemClick(null, 0, 0);
		assertEquals("北京", shadowOf(cities).getResultIntent().getStringExtra("cityName"));
		assertEquals(110000, SessionModel.getSessionModel().getData().getMySelectedCity().getCityID());
	}

	@Test
	public void withoutAFixTheLocatedRowCannotBeChosen() {
		CitySelectActivity cities = openCities(openList());
		// Nine seconds pass with no fix, so row 0 falls back to the default city text.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
		ListView lv = (ListView) cities.findViewById(R.id.lvContact);
		assertEquals("定位失败,默认:深圳", text(lv.getChildAt(0).findViewById(R.id.cityitem_nick)));
		lv.performItemClick(null, 0, 0);
		// The fallback row cannot be chosen; the chooser stays open.
		assertFalse(cities.isFinishing());
	}

	private static CitySelectActivity openCities(NewAllEventActivity list) {
		list.findViewById(R.id.citySelectLayout).performClick();
		CitySelectActivity cities = follow(list, CitySelectActivity.class);
		idle(cities);
		return cities;
	}

	@Test
	public void reopeningTheTabShowsEachEventOnce() throws Exception {
		events();
		openList().finish();
		// The second open must not add the events again to those left from the first.
		assertEquals(Arrays.asList(RUN, RIDE, TRAIL), titles(openList()));
	}

	@Test
	public void anEventCreatedElsewhereShowsWhenTheListComesBack() throws Exception {
		ActivityController<NewAllEventActivity> tab = Robolectric.buildActivity(NewAllEventActivity.class).setup();
		locate(22.54, 114.06);
		idle(tab.get());
		// Only the seed trail exists before the pause.
		assertEquals(Arrays.asList(TRAIL), titles(tab.get()));
		tab.pause().stop();
		event(RUN, "跑步", 440300, 22.55, 114.07, System.currentTimeMillis() / 1000 + DAY);
		// The UPDATEEVENT flag in ACache tells the list, when it comes back, to reload.
		ACache.get(tab.get()).put("UPDATEEVENT", "1");
		tab.restart().start().resume();
		idle(tab.get());
		assertEquals(Arrays.asList(RUN, TRAIL), titles(tab.get()));
		// The list clears the flag after reloading, so a later return does not reload again.
		assertEquals("", ACache.get(tab.get()).getAsString("UPDATEEVENT"));
	}
}
