/*
 * Runs two end-to-end paths against the test backend. Events, memberships and posts are seeded
 * straight through CommonService, then a login and clicks walk the list, detail, discussion,
 * check-in and news screens, checking what each one shows. In the first test the QR bitmap taken
 * in user 1's session is scanned later in user 2's session, so the organiser's login and QR screen
 * must come before the member's.
 */
package net.nornenex.app.newevent.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

import net.nornenex.app.AppTest;
import net.nornenex.app.newevent.R;
import net.nornenex.app.newevent.model.param.CreateEventParam;
import net.nornenex.app.newevent.model.param.MembersJoinParam;
import net.nornenex.app.newevent.model.param.PostCreateParam;
import net.nornenex.app.newevent.service.CommonService;

/** The screens joined as the program joins them, from the tabs of the main screen on. */
public class JourneyTest extends AppTest {

	private static final String TITLE = "周末爬梧桐山";

	/**
	 * Builds backend state directly, without screens, so each test starts from a known event.
	 */
	private final CommonService service = new CommonService();

	/** Alice (userID 1) organises a climb in 深圳 tomorrow; its id. */
	private int organise() throws Exception {
		CreateEventParam p = new CreateEventParam();
		p.setUserID(1);
		p.setTitle(TITLE);
		p.setContent("山顶集合");
		p.setCatName("登山");
		// Start is in seconds: now plus 86400, so the event begins one day ahead.
		p.setStartTime(System.currentTimeMillis() / 1000 + 86400);
		p.setLocation("梧桐山北门");
		p.setLat(22.55);
		p.setLng(114.07);
		p.setCityID(440300);
		p.setContactPhone("13800000001");
		// With confirm "0" a join is expected to take effect at once, as the label check after
		// joining in the first test shows.
		p.setConfirm("0");
		return service.eventCreate(p).getData().getEventID();
	}

	/** The event's detail, reached from its row in the list tab. */
	private static NewEventDetailActivity detailFromList() {
		NewAllEventActivity list = BrowseTest.openList();
		BrowseTest.row(list, TITLE).performClick();
		NewEventDetailActivity detail = follow(list, NewEventDetailActivity.class);
		settle();
		// The title followed by a newline proves the detail shows this event before the caller
		// relies on it.
		assertTrue(texts(detail.getWindow().getDecorView()).contains(TITLE + "\n"));
		return detail;
	}

	@Test
	public void aMemberFindsTheEventJoinsDiscussesAndChecksInWithTheOrganisersCode() throws Exception {
		organise();
		login("alice", "alice123");
		NewEventDetailActivity mine = detailFromList();
		DetailTest.menu(mine, 1); // 二维码展示
		EventQrCodeActivity qr = follow(mine, EventQrCodeActivity.class);
		// The drawable's bitmap is kept across the second login; it is the only link between the
		// organiser's code and the member's scan.
		Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.qr_imageview)).getDrawable()).getBitmap();

		login("bob", "bob123");
		NewEventDetailActivity detail = detailFromList();
		detail.findViewById(R.id.layout_join).performClick();
		DetailTest.popup(R.id.popjoinbtn).performClick(); // his phone is filled in
		settle();
		assertEquals("退出活动", ((TextView) detail.findViewById(R.id.join)).getText().toString());

		detail.findViewById(R.id.layout_taolun).performClick();
		NewEventDiscussActivity discuss = follow(detail, NewEventDiscussActivity.class);
		settle();
		((EditText) discuss.findViewById(R.id.editText)).setText("到北门了");
		discuss.findViewById(R.id.okbutton).performClick();
		settle();
		assertTrue(texts(DiscussTest.list(discuss)).contains("到北门了"));

		// Robolectric's media player shadow rejects a data source it has no MediaInfo for; this
		// provider answers every source with a 100 ms clip that needs no preparation delay, so any
		// sound the check-in plays can load.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		DetailTest.menu(detail, 1); // 扫描签到
		NormalEventSignActivity sign = follow(detail, NormalEventSignActivity.class);
		// Scaled to 300x300 without filtering, so module edges stay sharp for the scanner.
		CheckinTest.scan(sign, Bitmap.createScaledBitmap(code, 300, 300, false));
		CheckinTest.popupShowing(R.drawable.signsuccess);
	}

	@Test
	public void aPostInAnEventIJoinedShowsInTheNewsTabAndOpensItsDiscussion() throws Exception {
		int event = organise();
		MembersJoinParam join = new MembersJoinParam();
		join.setEventID(event);
		join.setUserID(2);
		join.setMobile("13800000002");
		// Seeded through the service, so the news tab is the only screen this test opens.
		service.membersJoin(join);
		PostCreateParam post = new PostCreateParam();
		post.setUserID(1);
		post.setEventID(event);
		post.setText("明早七点北门见");
		service.postCreate(post);

		login("bob", "bob123");
		NotificationActivity news = NotifyTest.news(Robolectric.buildActivity(NewMainActivity.class).setup().get());
		NotifyTest.open(news, "event");
		NewEventDiscussActivity discuss = follow(news, NewEventDiscussActivity.class);
		settle();
		assertTrue(texts(DiscussTest.list(discuss)).contains("明早七点北门见"));
	}
}
