/*
 * Walks through the app's first two screens the way the launcher would start them. It launches
 * ShowLogoActivity with a launcher intent, lets its work finish, waits until it asks for a next
 * activity, starts that as NewMainActivity and settles again. Each screen is rendered at 480x800
 * into a PNG under target/, and its visible texts are printed.
 */
package net.nornenex.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import net.nornenex.app.newevent.view.activity.NewMainActivity;
import net.nornenex.app.newevent.view.activity.ShowLogoActivity;

/**
 * The start: runs the app as the launcher would, against the replacement backend, and saves a
 * screenshot of each screen under target/ (mvn -B -ntp test -Dtest=StartExample).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample extends AppTest {

	@Test
	public void start() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setComponent(new ComponentName("net.nornenex.app.newevent", ShowLogoActivity.class.getName()));
		ShowLogoActivity logo = Robolectric.buildActivity(ShowLogoActivity.class, launcher).setup().get();
		settle();
		show("logo", logo);
		// peek rather than get leaves the intent in place for follow to take; follow then fails if
		// the logo screen asked for anything other than NewMainActivity.
		waitUntil(() -> shadowOf(logo).peekNextStartedActivity() != null);
		NewMainActivity main = follow(logo, NewMainActivity.class);
		settle();
		show("main", main);
	}

	private static void show(String name, Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		// Measuring and laying out the decor view by hand fixes its size at 480x800, so every
		// screenshot has the same dimensions.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		// Drawing into a real Bitmap relies on the NATIVE graphics mode set on this class.
		root.draw(new Canvas(bitmap));
		File file = new File("target/" + name + ".png");
		// Overwrites any earlier file with the same name; the target directory must already exist.
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== " + activity.getClass().getSimpleName() + " (" + file + ")\n" + texts(root));
	}
}
