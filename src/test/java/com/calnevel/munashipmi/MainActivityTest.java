/*
 * Starts MainActivity on a 360x640 dp xhdpi screen and waits for the event to load, then checks
 * its date and place. It prints the screen's texts and saves a PNG of the decor view to
 * target/first-screen.png. Finally it moves through the five pager pages and checks that each
 * page's title is shown.
 */
package com.calnevel.munashipmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainActivityTest extends AppTest {

	@Test(timeout = 60000)
	public void startShowsFiveSectionsAndTheEvent() throws Exception {
		final MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		final TextView when = (TextView) activity.findViewById(R.id.when);
		waitUntil(() -> when.getText().length() > 0);
		assertEquals("18 - 20 December 2026, 09:00", when.getText().toString());
		assertEquals("Convention Hall, Jl. Gatot Subroto, Jakarta",
				((TextView) activity.findViewById(R.id.place)).getText().toString());
		View screen = activity.getWindow().getDecorView();
		System.out.println("First screen: " + texts(screen));
		// The decor view is drawn into a bitmap of its own size. FileOutputStream throws if the
		// target directory does not exist.
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream("target/first-screen.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}

		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		for (int i = 0; i < 5; i++) {
			pager.setCurrentItem(i);
			waitUntil(() -> true);
			// Each page's title from the adapter must be among the texts under the pager.
			assertTrue(texts(pager).contains(pager.getAdapter().getPageTitle(i).toString()));
		}
	}
}
