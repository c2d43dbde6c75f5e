/*
 * End-to-end Robolectric tests of the account screens, running against the server behind
 * CommonService. A user starts at the logo screen and moves by clicking to the main screen, my
 * page and settings, and each handoff is followed by the expected activity class. The helpers at
 * the top build these paths, so a test can start as a guest, after a site login or from a bare
 * activity. Session state is read through SessionModel and compared with what the server returns
 * for the same user. After each test, the static logout flag and the faked update version are
 * reset.
 */
package net.nornenex.app.newevent.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.update.UmengUpdateAgent;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import net.nornenex.app.AppTest;
import net.nornenex.app.core.utils.ACache;
import net.nornenex.app.newevent.Constants;
import net.nornenex.app.newevent.R;
import net.nornenex.app.newevent.model.SessionModel;
import net.nornenex.app.newevent.model.param.CreateEventParam;
import net.nornenex.app.newevent.model.param.MembersJoinParam;
import net.nornenex.app.newevent.model.param.UserProfileParam;
import net.nornenex.app.newevent.model.result.data.User;
import net.nornenex.app.newevent.service.CommonService;
import net.nornenex.app.newevent.view.activity.widget.PickPhoto;

/** Accounts and profile: logins, my page, event record, settings, logout. */
public class AccountsTest extends AppTest {

	/**
	 * Both values are static, so without this reset one test's logout or faked version would carry
	 * over into the next test.
	 */
	@After
	public void freshProcess() {
		SettingActivity.LOGIN_EXIT = 0;
		UmengUpdateAgent.setNewerVersion(null);
	}

	// ---- how a user gets around ----

	private static NewMainActivity home() {
		// The logo screen starts the main screen later rather than during setup, so the helper
		// waits until a started activity is queued before following it.
		ShowLogoActivity logo = Robolectric.buildActivity(ShowLogoActivity.class).setup().get();
		assertTrue(waitUntil(() -> shadowOf(logo).peekNextStartedActivity() != null));
		return follow(logo, NewMainActivity.class);
	}

	private static New2MyselfActivity myPage(NewMainActivity main) {
		click(main, R.id.myself);
		New2MyselfActivity me = follow(main, New2MyselfActivity.class);
		// Settling lets my page's profile and event requests finish before callers read its views.
		settle();
		return me;
	}

	private static SettingActivity settings(New2MyselfActivity me) {
		click(me, R.id.myself_event_setting);
		return follow(me, SettingActivity.class);
	}

	/** A guest's way to the login screen: my page, settings, 登录. */
	private static UserLoginActivity loginScreen() {
		SettingActivity settings = settings(myPage(home()));
		// The logout button also serves as the login entry: a guest sees 登录 here, while a
		// signed-in user sees 退出, as logoutMakesTheDeviceAFreshGuest checks.
		assertEquals("登录", text(settings, R.id.logout));
		click(settings, R.id.logout);
		return follow(settings, UserLoginActivity.class);
	}

	private static NewMainActivity siteLogin(String name, String password) {
		UserLoginActivity login = loginScreen();
		click(login, R.id.mfLoginImageButton);
		MFLoginActivity mf = follow(login, MFLoginActivity.class);
		type(mf, R.id.username, name);
		type(mf, R.id.password, password);
		click(mf, R.id.login);
		// A successful site login lands on the main screen; the failing inputs are covered in
		// siteAccountLogsInFromTheMyselfTab.
		return follow(mf, NewMainActivity.class);
	}

	/** Answers the Weibo/QQ sign-in stand-in's dialog. */
	private static void signIn(String account) {
		// Relies on the sign-in dialog being the most recently shown AlertDialog; the account
		// typed into its edit field is what the login flow receives.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(android.R.id.edit)).setText(account);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Every click settles so that requests and posted work started by the click finish before
		// the next step.
		settle();
	}

	/**
	 * Unlike click, typing does not settle.
	 */
	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Hands a finished child's result back to the screen that started it for a result. */
	private static void result(Activity parent, Activity child) {
		// The parent receives the child's own start intent together with the child's result code
		// and result intent, as the framework would deliver them when the child finishes.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
		settle();
	}

	private static User me() {
		// Reads the current session's user, which changes with each login, logout or account
		// switch.
		return SessionModel.getSessionModel().getData().getUser();
	}

	/** The profile the server holds, asked as another device would. */
	private static User onServer(int userID) throws Exception {
		UserProfileParam param = new UserProfileParam();
		param.setUserID(String.valueOf(userID));
		// Uses a fresh CommonService call, so the value comes from the server and not from the
		// session.
		return new CommonService().userShow2(param).getData();
	}

	/** An event made as the organise screen makes it; starts in the given number of days. */
	private static int createEvent(int userID, String title, int days) throws Exception {
		CreateEventParam param = new CreateEventParam();
		param.setUserID(userID);
		param.setTitle(title);
		param.setContent("一起走");
		param.setCatName("徒步");
		param.setContactPhone("13800000009");
		// Start time is in seconds: now plus days times 86400, e.g. 3 days adds 259200 seconds.
		param.setStartTime(System.currentTimeMillis() / 1000 + days * 86400L);
		param.setCityID(440300);
		param.setLocation("深圳湾");
		param.setConfirm("0");
		// Returns the new event's ID so tests can compare it with the ID the detail screen is
		// opened with.
		return new CommonService().eventCreate(param).getData().getEventID();
	}

	private static ListView list(Activity activity, int id) {
		ListView list = ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
		// Measuring and laying out in a tall 480 by 4000 frame makes the list create its row
		// views, which getChildCount and row depend on.
		list.measure(0, 0);
		list.layout(0, 0, 480, 4000);
		return list;
	}

	private static View row(ListView list, String title) {
		for (int i = 0; i < list.getChildCount(); i++) {
			// The first row whose text contains the title is returned, so titles should be unique
			// within a list.
			if (texts(list.getChildAt(i)).contains(title)) {
				return list.getChildAt(i);
			}
		}
		// Failing with an AssertionError names the missing title in the test report.
		throw new AssertionError("no row " + title);
	}

	// ---- logins ----

	@Test
	public void siteAccountLogsInFromTheMyselfTab() {
		UserLoginActivity login = loginScreen();
		click(login, R.id.mfLoginImageButton);
		MFLoginActivity mf = follow(login, MFLoginActivity.class);
		// The privacy link opens a page whose text mentions 账号信息.
		click(mf, R.id.tv_mofanglogin_privacy);
		assertTrue(texts(follow(mf, PrivacyActivity.class).getWindow().getDecorView()).contains("账号信息"));
		// The checks come in order: empty username, then empty password, then a wrong password,
		// and each shows its own toast.
		click(mf, R.id.login);
		assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
		type(mf, R.id.username, "alice");
		click(mf, R.id.login);
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		type(mf, R.id.password, "wrong");
		click(mf, R.id.login);
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		// A failed login starts no new screen.
		assertNull(shadowOf(mf).getNextStartedActivity());
		type(mf, R.id.password, "alice123");
		click(mf, R.id.login);
		follow(mf, NewMainActivity.class);
		// The site account used here is userID 1 on the server.
		assertEquals(1, me().getUserID());
		assertEquals("Alice", me().getNickName());
	}

	@Test
	public void weiboFirstTimeConfirmsNicknameAndGenderThenLogsStraightIn() throws Exception {
		UserLoginActivity login = loginScreen();
		// A first SSO login keeps this guest ID and attaches the external account to it instead of
		// creating a new user.
		int guest = me().getUserID();
		click(login, R.id.weiboLoginImageButton);
		signIn("carol");
		SsoLoginConfirmActivity confirm = follow(login, SsoLoginConfirmActivity.class);
		assertEquals("新浪微博登录", text(confirm, R.id.titleTextView));
		assertEquals("carol", text(confirm, R.id.nameEditText));
		ImageView face = confirm.findViewById(R.id.figureImageView); // no Weibo avatar: the plain face
		assertEquals(R.drawable.signature_usercion, shadowOf(face.getDrawable()).getCreatedFromResId());
		// Male is the default choice on the confirm screen.
		assertTrue(((RadioButton) confirm.findViewById(R.id.maleRadioButton)).isChecked());
		// A nickname of a single space counts as empty.
		type(confirm, R.id.nameEditText, " ");
		click(confirm, R.id.finishButton);
		assertEquals("用户昵称不能为空", ShadowToast.getTextOfLatestToast());
		type(confirm, R.id.nameEditText, "Carol");
		((RadioButton) confirm.findViewById(R.id.femaleRadioButton)).setChecked(true);
		click(confirm, R.id.finishButton);
		follow(confirm, NewMainActivity.class);
		assertEquals(guest, me().getUserID());
		// A nonzero Nornenex ID marks the user as registered; a fresh guest has 0, as the logout
		// test checks.
		assertNotEquals(0, me().getNornenexID());
		assertEquals("female", onServer(guest).getGender());
		assertEquals("Carol", onServer(guest).getNickName());

		// A second login with the same account skips the confirm screen: the login screen finishes
		// with RELOGIN and the session stays on the same user.
		UserLoginActivity again = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		click(again, R.id.weiboLoginImageButton);
		signIn("carol");
		assertTrue(again.isFinishing());
		assertEquals(UserLoginActivity.RELOGIN, shadowOf(again).getResultCode());
		assertEquals(guest, me().getUserID());
	}

	@Test
	public void qqFirstTimeRegistersTheGuestWithItsQqProfile() throws Exception {
		UserLoginActivity login = loginScreen();
		int guest = me().getUserID();
		click(login, R.id.qqLoginImageButton);
		signIn("dave");
		SsoLoginConfirmActivity confirm = follow(login, SsoLoginConfirmActivity.class);
		assertEquals("QQ登录", text(confirm, R.id.titleTextView));
		// Finishing without edits accepts the prefilled nickname and the default male gender.
		click(confirm, R.id.finishButton);
		follow(confirm, NewMainActivity.class);
		assertEquals("dave", me().getNickName());
		assertEquals("male", onServer(guest).getGender());
		assertNotEquals(0, onServer(guest).getNornenexID());
	}

	@Test
	public void emailBindsToTheGuestOrSwitchesToItsAccount() {
		// home() is called only to start the app and create a guest session.
		home();
		EmailBindActivity bind = Robolectric.buildActivity(EmailBindActivity.class).setup().get();
		type(bind, R.id.email, "erin@example.com");
		type(bind, R.id.password, "erin1");
		click(bind, R.id.login);
		// An email with no account binds to the current guest and is stored in the emailbind
		// preferences.
		assertEquals("绑定成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(bind.isFinishing());
		assertEquals("erin@example.com", bind.getSharedPreferences("emailbind", 0).getString("email", ""));

		// An email that already belongs to another account asks before acting; confirming switches
		// the session to that account, userID 1.
		EmailBindActivity other = Robolectric.buildActivity(EmailBindActivity.class).setup().get();
		type(other, R.id.email, "alice@example.com");
		type(other, R.id.password, "alice123");
		click(other, R.id.login);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals("已切换用户", ShadowToast.getTextOfLatestToast());
		assertEquals(1, me().getUserID());
	}

	@Test
	public void pushAliasFollowsTheAccountOnlyWhenTheSwitchIsConfirmed() {
		home();
		int guest = me().getUserID();
		EmailBindActivity other = Robolectric.buildActivity(EmailBindActivity.class).setup().get();
		type(other, R.id.email, "alice@example.com");
		type(other, R.id.password, "alice123");
		click(other, R.id.login);
		// Declining the switch leaves both the session user and the push alias unchanged.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertEquals(guest, me().getUserID());
		assertEquals("", other.getSharedPreferences("jpush", 0).getString("alias", ""));
		click(other, R.id.login);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		// The alias becomes the new userID only after the switch is confirmed.
		assertEquals("1", other.getSharedPreferences("jpush", 0).getString("alias", ""));
	}

	// ---- my page, another user's page, the event record ----

	@Test
	public void myPageShowsFaceNicknameCountsAndRecentEvents() throws Exception {
		NewMainActivity main = siteLogin("bob", "bob123");
		// The signed-in account is userID 2; it creates one event and joins event 1, so both
		// counters below read 1.
		int own = createEvent(2, "周末徒步", 3);
		MembersJoinParam join = new MembersJoinParam();
		join.setEventID(1);
		join.setUserID(2);
		join.setMobile("13800000002");
		new CommonService().membersJoin(join);

		New2MyselfActivity me = myPage(main);
		assertEquals("Bob", text(me, R.id.myself_event_username));
		assertEquals("1", text(me, R.id.myself_event_faqi_count_tv));
		assertEquals("1", text(me, R.id.myself_event_canjia_count_tv));
		assertNotNull(((ImageView) me.findViewById(R.id.myself_event_usericon)).getDrawable());
		assertTrue(me.findViewById(R.id.myself_event_setting).isShown());
		ListView list = list(me, R.id.new2myself_eventlist);
		String rows = texts(list);
		// Recent events include both the event just created and the event that was joined.
		assertTrue(rows, rows.contains("周末徒步") && rows.contains("梧桐山百公里徒步"));
		// Clicking a row opens the event detail screen with that event's ID in the eventid extra.
		row(list, "周末徒步").findViewById(R.id.myown_event_linearlayout).performClick();
		Intent detail = shadowOf(me).getNextStartedActivity();
		assertEquals(NewEventDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(own, detail.getIntExtra("eventid", 0));
	}

	@Test
	public void anotherUsersPageShowsTheirProfileAndEvents() {
		home();
		// Opening my page with another user's userId shows their profile read-only: the back
		// button is shown and settings is hidden.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), New2MyselfActivity.class)
				.putExtra("userId", "1").putExtra("isRemoveFooterView", true);
		New2MyselfActivity page = Robolectric.buildActivity(New2MyselfActivity.class, intent).setup().get();
		settle();
		assertEquals("Alice", text(page, R.id.myself_event_username));
		assertEquals("1", text(page, R.id.myself_event_faqi_count_tv));
		// User 1 has organised one event and joined none.
		assertEquals("0", text(page, R.id.myself_event_canjia_count_tv));
		assertTrue(page.findViewById(R.id.myself_event_back).isShown());
		assertFalse(page.findViewById(R.id.myself_event_setting).isShown());
		assertTrue(texts(list(page, R.id.new2myself_eventlist)).contains("梧桐山百公里徒步"));
	}

	@Test
	public void myPageOpensWhenItsCachedProfileIsGone() throws Exception {
		NewMainActivity main = siteLogin("bob", "bob123");
		createEvent(2, "周末徒步", 3);
		// The first visit fills the profile cache; finishing it lets the second visit start fresh.
		myPage(main).finish();
		ACache.get(main, "usercreateresult").remove("2"); // the system may drop any cache file
		// With the cache entry gone, this visit must fall back to the server and still show the
		// name and the events.
		New2MyselfActivity me = myPage(main);
		assertEquals("Bob", text(me, R.id.myself_event_username));
		assertTrue(texts(list(me, R.id.new2myself_eventlist)).contains("周末徒步"));
	}

	@Test
	public void logoutResetsMyPageThatCouldNotLoadItsProfile() {
		NewMainActivity main = siteLogin("bob", "bob123");
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1"); // offline while my page loads
		New2MyselfActivity me = myPage(main);
		// The port is restored right after my page is built, so only its profile load fails and
		// the logout below runs online.
		System.setProperty("http.proxyPort", port);
		SettingActivity settings = settings(me);
		click(settings, R.id.logout);
		follow(settings, UserLoginActivity.class);
		click(settings, R.id.back);
		// Handing the settings result back to my page is what resets it to the guest title 我的主页.
		result(me, settings);
		assertEquals("我的主页", text(me, R.id.myself_event_username));
	}

	@Test
	public void eventRecordPagesByTwenty() throws Exception {
		NewMainActivity main = siteLogin("bob", "bob123");
		for (int i = 1; i <= 21; i++) {
			// Each event starts on a different day, from 1 to 21; the test expects 活动1 to appear
			// only with the second page.
			createEvent(2, "活动" + i, i);
		}
		New2MyselfActivity me = myPage(main);
		click(me, R.id.myself_event_record_btn);
		New2MyselfEventRecordActivity record = follow(me, New2MyselfEventRecordActivity.class);
		settle();
		ListView list = list(record, R.id.event_record_listView);
		// The adapter holds two entries besides the events, which the minus two removes, so 21
		// events give a first page of 20.
		assertEquals(20, list.getAdapter().getCount() - 2);
		PullToRefreshListView pull = record.findViewById(R.id.event_record_listView);
		record.onPullUpToRefresh(pull);
		settle();
		assertEquals(21, list.getAdapter().getCount() - 2);
		// The trailing newline keeps 活动1 from matching 活动10 through 活动19.
		assertTrue(texts(list(record, R.id.event_record_listView)).contains("活动1\n"));
		record.onPullUpToRefresh(pull);
		settle();
		// A third pull finds nothing beyond the 21 events and only shows a toast.
		assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPullUpThatFoundNothingAsksForTheSamePageNextTime() throws Exception {
		NewMainActivity main = siteLogin("bob", "bob123");
		for (int i = 1; i <= 20; i++) {
			createEvent(2, "活动" + i, i);
		}
		New2MyselfActivity me = myPage(main);
		click(me, R.id.myself_event_record_btn);
		New2MyselfEventRecordActivity record = follow(me, New2MyselfEventRecordActivity.class);
		settle();
		PullToRefreshListView pull = record.findViewById(R.id.event_record_listView);
		// With exactly 20 events, the first pull up finds nothing.
		record.onPullUpToRefresh(pull);
		settle();
		assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());
		createEvent(2, "活动21", 21);
		// This pull must request the second page again rather than skip past it, so the 21st event
		// created in between appears.
		record.onPullUpToRefresh(pull);
		settle();
		assertEquals(21, list(record, R.id.event_record_listView).getAdapter().getCount() - 2);
	}

	@Test
	public void emptyRecordReloadsWithItsRefreshButton() throws Exception {
		New2MyselfActivity me = myPage(home());
		click(me, R.id.myself_event_record_btn);
		New2MyselfEventRecordActivity record = follow(me, New2MyselfEventRecordActivity.class);
		settle();
		// A fresh guest has no events, so the empty view is shown.
		assertTrue(record.findViewById(R.id.event_record_nojion).isShown());
		createEvent(me().getUserID(), "第一次活动", 2);
		// The refresh button reloads the record, and the empty view is hidden once events exist.
		click(record, R.id.event_record_nojoinrefreshbtn);
		assertFalse(record.findViewById(R.id.event_record_nojion).isShown());
		assertTrue(texts(list(record, R.id.event_record_listView)).contains("第一次活动"));
	}

	// ---- settings ----

	private static SettingActivity bobsSettings() {
		return settings(myPage(siteLogin("bob", "bob123")));
	}

	@Test
	public void avatarIsUploadedAndSaved() throws Exception {
		SettingActivity settings = bobsSettings();
		click(settings, R.id.usericon);
		// Tapping the avatar opens PickPhoto; its result is faked below by returning the path of a
		// real JPEG.
		Intent pick = shadowOf(settings).getNextStartedActivity();
		assertEquals(PickPhoto.class.getName(), pick.getComponent().getClassName());
		File photo = new File(Constants.IMG_CACHE_PATH, "face.jpg");
		photo.getParentFile().mkdirs();
		// An 8 by 8 JPEG is written with ImageIO on the JVM, so the returned path points to an
		// existing image file.
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		shadowOf(settings).receiveResult(pick, PickPhoto.GETPHOTO_RESULT_CODE,
				new Intent(pick).putExtra(PickPhoto.PHOTO_URL, photo.getPath()));
		settle();
		assertEquals("头像上传成功", ShadowToast.getTextOfLatestToast());
		// After upload, the session face is the uploaded file's URL with a numeric name, and the
		// server profile holds the same value.
		assertTrue(me().getFace(), me().getFace().matches("http://api.trailmeet.example/files/\\d+\\.jpg"));
		assertEquals(me().getFace(), onServer(2).getFace());
	}

	@Test
	public void avatarChangeKeepsTheUsersCity() throws Exception {
		SettingActivity settings = bobsSettings();
		click(settings, R.id.chengshi);
		// The first account changes its city to 330100, so a city left over on this device would
		// differ from the second account's 440300.
		shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivity(), CitySelectActivity.GET_CITY,
				new Intent().putExtra("cityName", "杭州").putExtra("cityID", 330100));
		settle();
		login("alice", "alice123"); // another account on this device
		SettingActivity hers = Robolectric.buildActivity(SettingActivity.class).setup().get();
		click(hers, R.id.usericon);
		Intent pick = shadowOf(hers).getNextStartedActivity();
		File photo = new File(Constants.IMG_CACHE_PATH, "face.jpg");
		photo.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		shadowOf(hers).receiveResult(pick, PickPhoto.GETPHOTO_RESULT_CODE,
				new Intent(pick).putExtra(PickPhoto.PHOTO_URL, photo.getPath()));
		settle();
		assertEquals("头像上传成功", ShadowToast.getTextOfLatestToast());
		// User 1's city must stay 440300 after its avatar upload and must not take the other
		// account's 330100.
		assertEquals(440300, onServer(1).getCityID());
	}

	@Test
	public void nicknameGenderAndSignatureAreSaved() throws Exception {
		SettingActivity settings = bobsSettings();
		click(settings, R.id.nicheng);
		User_NichengActivity nick = follow(settings, User_NichengActivity.class);
		assertEquals("Bob", text(nick, R.id.username));
		type(nick, R.id.username, "Bobby");
		click(nick, R.id.confirmBtn);
		// Each edit screen finishes with a result that settings applies to its own label.
		result(settings, nick);
		assertEquals("Bobby", text(settings, R.id.nickname));

		click(settings, R.id.xingbie);
		UserGenderActivity gender = follow(settings, UserGenderActivity.class);
		((RadioButton) gender.findViewById(R.id.female)).setChecked(true);
		click(gender, R.id.confirmBtn);
		result(settings, gender);
		// The server stores female, while settings shows 女.
		assertEquals("女", text(settings, R.id.sex));

		click(settings, R.id.qianming);
		UserSignActivity sign = follow(settings, UserSignActivity.class);
		type(sign, R.id.usersign, "爱走山路");
		click(sign, R.id.confirmBtn);
		result(settings, sign);
		assertEquals("爱走山路", text(settings, R.id.usersign));

		User saved = onServer(2);
		assertEquals("Bobby female 爱走山路", saved.getNickName() + " " + saved.getGender() + " " + saved.getSignature());

		click(settings, R.id.qianming);
		sign = follow(settings, UserSignActivity.class);
		// An empty signature is saved as empty and clears the earlier one.
		type(sign, R.id.usersign, "");
		click(sign, R.id.confirmBtn);
		result(settings, sign);
		assertEquals("", onServer(2).getSignature());
	}

	@Test
	public void cityChoiceIsSaved() throws Exception {
		SettingActivity settings = bobsSettings();
		click(settings, R.id.chengshi);
		Intent choose = shadowOf(settings).getNextStartedActivity();
		assertEquals(CitySelectActivity.class.getName(), choose.getComponent().getClassName());
		shadowOf(settings).receiveResult(choose, CitySelectActivity.GET_CITY,
				new Intent().putExtra("cityName", "杭州").putExtra("cityID", 330100));
		settle();
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("杭州", text(settings, R.id.city));
		User saved = onServer(2);
		// The picker result's ID and name are both saved, as cityID and location.
		assertEquals("330100 杭州", saved.getCityID() + " " + saved.getLocation());
	}

	@Test
	public void feedbackGoesByMail() {
		SettingActivity settings = settings(myPage(home()));
		click(settings, R.id.feedback);
		Intent mail = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		// The mail intent carries a bare mailto: with no address.
		assertEquals("mailto:", mail.getDataString());
	}

	@Test
	public void updateCheckAnswersLatestOrOffersTheNewVersion() {
		SettingActivity settings = settings(myPage(home()));
		UmengUpdateAgent.setNewerVersion("0.5"); // older than the app's 1.0
		// With an older reported version, the check shows its own latest-version dialog.
		click(settings, R.id.update);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("已是最新版本"));
		UmengUpdateAgent.setNewerVersion("2.0");
		click(settings, R.id.update);
		// SettingActivity now shows the update dialog instead of its "latest version" one
		assertFalse(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("已是最新版本"));
	}

	@Test
	public void clearCacheEmptiesThePhotoCache() throws Exception {
		SettingActivity settings = settings(myPage(home()));
		File cached = new File(Constants.IMG_CACHE_PATH, "old.jpg");
		cached.getParentFile().mkdirs();
		assertTrue(cached.createNewFile());
		click(settings, R.id.cleancache);
		assertEquals("清除缓存成功", ShadowToast.getTextOfLatestToast());
		// Clearing removes the whole photo cache directory, not just the files inside it.
		assertFalse(cached.getParentFile().exists());
	}

	@Test
	public void aboutShowsTheBundledPage() throws Exception {
		SettingActivity settings = settings(myPage(home()));
		click(settings, R.id.about);
		AboutActivity about = follow(settings, AboutActivity.class);
		WebView web = about.findViewById(R.id.webView1);
		assertEquals("file:///android_asset/AboutMF.html", shadowOf(web).getLastLoadedUrl());
		// The bundled asset is also read directly to confirm that it exists and contains the
		// expected text.
		assertTrue(new String(about.getAssets().open("AboutMF.html").readAllBytes(), "UTF-8").contains("户外活动"));
	}

	@Test
	public void logoutMakesTheDeviceAFreshGuest() {
		New2MyselfActivity me = myPage(siteLogin("bob", "bob123"));
		SettingActivity settings = settings(me);
		assertEquals("退出", text(settings, R.id.logout));
		click(settings, R.id.logout);
		UserLoginActivity login = follow(settings, UserLoginActivity.class);
		// The login screen is told through the fromActivity extra that it came from settings.
		assertEquals("SettingActivity", login.getIntent().getStringExtra("fromActivity"));
		int guest = me().getUserID();
		// Logout creates a new guest whose ID is above the two site accounts used here, 1 and 2,
		// and which has no Nornenex ID.
		assertTrue(guest > 2);
		assertEquals(0, me().getNornenexID());
		// Backing out of the login screen just finishes it, without starting another screen.
		login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(login.isFinishing());
		assertNull(shadowOf(login).getNextStartedActivity());
		click(settings, R.id.back);
		// Returning from settings resets my page to the guest view with no organised events.
		result(me, settings);
		assertEquals("我的主页", text(me, R.id.myself_event_username));
		assertEquals("0", text(me, R.id.myself_event_faqi_count_tv));
	}
}
