/*
 * Checks the launch screen: after its delay it opens the main screen with a session holding a
 * device user, a second launch keeps that same user id, and a screen torn down before its delay
 * starts nothing.
 */
package net.nornenex.app.newevent.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import net.nornenex.app.AppTest;
import net.nornenex.app.newevent.R;
import net.nornenex.app.newevent.model.SessionModel;

public class LaunchTest extends AppTest {

	private int start() {
		ShowLogoActivity logo = Robolectric.buildActivity(ShowLogoActivity.class).setup().get();
		assertTrue(waitUntil(() -> shadowOf(logo).peekNextStartedActivity() != null));
		NewMainActivity main = follow(logo, NewMainActivity.class);
		assertTrue(main.findViewById(R.id.main_radio).isShown());
		return SessionModel.getSessionModel().getData().getUser().getUserID();
	}

	@Test
	public void leavingTheSplashBeforeItsDelayOpensNothing() {
		ActivityController<ShowLogoActivity> logo = Robolectric.buildActivity(ShowLogoActivity.class).setup();
		// The full teardown, then a 4000 ms wait and settle, must leave no queued intent; a
		// delayed start that outlived destroy would appear here.
		logo.pause().resume().pause().stop().destroy();
		sleep(4000);
		settle();
		assertNull(shadowOf(logo.get()).peekNextStartedActivity());
	}

	@Test
	public void firstStartCreatesTheDeviceUserAndASecondKeepsIt() {
		int first = start();
		assertNotEquals(0, first);
		// The second launch must reuse the stored non-zero id rather than make another user.
		assertEquals(first, start());
	}
}
