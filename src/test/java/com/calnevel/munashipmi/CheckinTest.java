/*
 * Robolectric tests of the Check-in tab. They check that its four counters are filled from the
 * backend and that the tab reports its screen to the tracker. They also check that stopping the
 * activity stops the second place's load, and that a toast names the network problem when no
 * network is active.
 */
package com.calnevel.munashipmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

public class CheckinTest extends AppTest {

	private MainActivity openCheckin() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(4);
		return activity;
	}

	@Test(timeout = 60000)
	public void countersShowBothPlaces() throws Exception {
		MainActivity activity = openCheckin();
		final TextView count5 = (TextView) activity.findViewById(R.id.count5);
		// The test waits for count5 to get text as its sign that loading has finished, then checks
		// all four counters.
		waitUntil(() -> count5.getText().length() > 0);
		assertEquals("412", ((TextView) activity.findViewById(R.id.count1)).getText().toString());
		assertEquals("57", ((TextView) activity.findViewById(R.id.count4)).getText().toString());
		assertEquals("128", ((TextView) activity.findViewById(R.id.count3)).getText().toString());
		assertEquals("19", count5.getText().toString());
		// sentScreens is read from the tracker the app hands out; opening the tab must have
		// reported this screen name.
		assertTrue(((AnalyticsSampleApp) activity.getApplication())
				.getTracker(AnalyticsSampleApp.TrackerName.APP_TRACKER).sentScreens.contains("Android - Check-in"));
	}

	/** Runs the held background work in order, then the results it posts. */
	private static void runHeld(List<Runnable> held) {
		// A task queued while a held task runs is run in this loop. A task started by a result
		// delivered during the final idle stays held for the next call.
		while (!held.isEmpty()) {
			held.remove(0).run();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test(timeout = 60000)
	public void leavingWhileTheSecondPlaceLoadsStopsThatLoad() throws Exception {
		List<Runnable> held = new ArrayList<Runnable>();
		// Background tasks are captured instead of run, so the test decides when each one
		// executes.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
		((ViewPager) app.get().findViewById(R.id.pager)).setCurrentItem(4);
		shadowOf(Looper.getMainLooper()).idle();
		runHeld(held);
		// The first place's load has finished, and its result started the second place's load,
		// which is held and not yet run.
		assertEquals(1, held.size());
		app.pause().stop();
		// The held load runs only after the activity is paused and stopped; its result must not
		// reach the screen.
		runHeld(held);
		assertEquals("", ((TextView) app.get().findViewById(R.id.count3)).getText().toString());
	}

	@Test(timeout = 60000)
	public void withoutNetworkShowsNetworkProblem() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Without an active network the tab must report the problem with a toast instead of
		// loading.
		shadowOf(cm).setActiveNetworkInfo(null);
		openCheckin();
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("You have network problem. Check Your network setting", ShadowToast.getTextOfLatestToast());
	}
}
