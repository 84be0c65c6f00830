/*
 * Checks the event glance screens: the info and detail pages, the schedule, the venue map, and how
 * they behave offline. Tests start MainActivity or a screen directly and wait for background loads
 * to fill views. They then read view text, WebView HTML, list rows or toasts. openFromGlance is
 * the shared route in: it clicks a button on the loaded glance and builds the screen from the
 * intent MainActivity started. That way the screen gets the same extras it would get in the app.
 * Setting the shadow ConnectivityManager's active network to null simulates being offline, and
 * restoring the saved NetworkInfo brings the network back.
 */
package com.calnevel.munashipmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class GlanceTest extends AppTest {

	/** Starts the app, waits for the event, taps the glance button and opens the screen it starts. */
	private <T extends Activity> T openFromGlance(int button, Class<T> screen) throws Exception {
		final MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// Clicking only after R.id.when has text means the glance data has loaded.
		// GlanceInfoActivity finishes without stored glance data (see
		// infoWithoutStoredGlanceDataCloses), so a click made earlier could open a screen that
		// closes at once.
		waitUntil(() -> ((TextView) main.findViewById(R.id.when)).getText().length() > 0);
		main.findViewById(button).performClick();
		// The shadow records the intent rather than launching it. Checking its component class
		// catches a button wired to the wrong screen before anything is built.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		// Building from the captured intent, not a fresh one, passes along whatever extras
		// MainActivity put on it.
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String html(Activity activity, int id) {
		// Descriptions are shown in a WebView, so the test checks the HTML string last handed to
		// loadDataWithBaseURL rather than any view text.
		return shadowOf((WebView) activity.findViewById(id)).getLastLoadDataWithBaseURL().data;
	}

	@Test(timeout = 60000)
	public void infoShowsEventAndOpensBothDetails() throws Exception {
		GlanceInfoActivity info = openFromGlance(R.id.butt_info, GlanceInfoActivity.class);
		assertEquals("National Congress 2026", text(info, R.id.title));
		assertTrue(html(info, R.id.desc).contains("Three days of plenary sessions"));
		assertEquals("Opening ceremony", text(info, R.id.text1));
		assertEquals("Welcome dinner", text(info, R.id.text2));

		// Each pair is the expected detail title and a fragment of its HTML body. Index i matches
		// items[i], so isi1 must open the first item and isi2 the second.
		String[][] expected = { { "Opening ceremony", "chair's address" }, { "Welcome dinner", "welcome dinner on the terrace" } };
		int[] items = { R.id.isi1, R.id.isi2 };
		for (int i = 0; i < 2; i++) {
			// getNextStartedActivity removes the intent it returns, so each pass reads only the
			// intent produced by its own click.
			info.findViewById(items[i]).performClick();
			Activity detail = Robolectric.buildActivity(GlanceInfoDetailActivity.class,
					shadowOf(info).getNextStartedActivity()).setup().get();
			assertEquals(expected[i][0], text(detail, R.id.title));
			assertTrue(html(detail, R.id.desc).contains(expected[i][1]));
		}
	}

	@Test(timeout = 60000)
	public void infoWithoutStoredGlanceDataCloses() throws Exception {
		// MainActivity never ran in this test, so there is no stored glance data and
		// GlanceInfoActivity must finish during setup. The detail screen must also finish, even
		// when it is given a POS extra of "1".
		assertTrue(Robolectric.buildActivity(GlanceInfoActivity.class).setup().get().isFinishing());
		Intent detail = new Intent(RuntimeEnvironment.getApplication(), GlanceInfoDetailActivity.class).putExtra("POS", "1");
		assertTrue(Robolectric.buildActivity(GlanceInfoDetailActivity.class, detail).setup().get().isFinishing());
	}

	@Test(timeout = 60000)
	public void glanceShowsTheEventOnceTheNetworkIsBack() throws Exception {
		// The original NetworkInfo is kept so it can be put back once the offline start has been
		// seen.
		NetworkInfo online = network().getActiveNetworkInfo();
		shadowOf(network()).setActiveNetworkInfo(null);
		ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
		// The offline start counts as done once exactly two toasts have been shown.
		waitUntil(() -> ShadowToast.shownToastCount() == 2);
		shadowOf(network()).setActiveNetworkInfo(online);
		// Pause then resume is the only retry trigger here, so the test passes only if the resume
		// path fetches the glance again.
		app.pause().resume();
		final TextView when = (TextView) app.get().findViewById(R.id.when);
		waitUntil(() -> when.getText().length() > 0);
	}

	private static String firstRow(ListView list, int id) {
		// Row 0 is built fresh through the adapter with a null convertView, so the check does not
		// depend on the ListView having laid out any children.
		View row = list.getAdapter().getView(0, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test(timeout = 60000)
	public void scheduleDayButtonsSwitchTheList() throws Exception {
		final ScheduleActivity schedule = openFromGlance(R.id.butt_sched, ScheduleActivity.class);
		waitUntil(() -> text(schedule, R.id.daily).length() > 0);
		// The three buttons carry the event days. The list opens on day one with 2 entries. Day
		// three has 1 entry starting at 10:00, and day two's first row is in Room A.
		assertEquals("18 Dec", text(schedule, R.id.daily));
		assertEquals("19 Dec", text(schedule, R.id.daily2));
		assertEquals("20 Dec", text(schedule, R.id.daily3));
		ListView list = (ListView) schedule.findViewById(R.id.listView);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("08:00", firstRow(list, R.id.time));
		assertEquals("Lobby", firstRow(list, R.id.place));

		((Button) schedule.findViewById(R.id.daily3)).performClick();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("10:00", firstRow(list, R.id.time));
		assertEquals("Main hall", firstRow(list, R.id.place));
		((Button) schedule.findViewById(R.id.daily2)).performClick();
		assertEquals("Room A", firstRow(list, R.id.place));
		// The screen name must have reached the app tracker; its sentScreens list is read
		// directly.
		assertTrue(((AnalyticsSampleApp) schedule.getApplication())
				.getTracker(AnalyticsSampleApp.TrackerName.APP_TRACKER).sentScreens.contains("Android - Schedule"));
	}

	@Test(timeout = 60000)
	public void mapCentresAndMarksTheVenue() throws Exception {
		MapActivity map = openFromGlance(R.id.butt_map, MapActivity.class);
		assertEquals("Convention Hall, Jl. Gatot Subroto, Jakarta", text(map, R.id.title));
		SupportMapFragment fragment = (SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map);
		// The camera target must match the venue coordinates within 1e-9 degrees on each axis.
		assertEquals(-6.2186, fragment.getMap().getCameraPosition().target.latitude, 1e-9);
		assertEquals(106.8025, fragment.getMap().getCameraPosition().target.longitude, 1e-9);
		// The marker is checked through text found under the map fragment's view, whose first
		// entry must name the marker position.
		assertTrue(texts(fragment.getView()).get(0).contains("Marker: -6.2186,106.8025"));
		// The home item, the action bar's up button, must finish the map screen.
		shadowOf(map).clickMenuItem(android.R.id.home);
		assertTrue(map.isFinishing());
	}

	@Test(timeout = 60000)
	public void noAnswerShowsCacheOrNetworkProblem() throws Exception {
		// Its shadow decides what every screen sees as the active network.
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		final ScheduleActivity first = Robolectric.setupActivity(ScheduleActivity.class);
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		// With no network and nothing cached, the schedule shows the network-problem toast and
		// leaves the day labels empty.
		assertEquals("You have network problem. Check Your network setting", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(first, R.id.daily));

		shadowOf(cm).setActiveNetworkInfo(online);
		// This online run is what lets the next offline run show data: the third screen shows 18
		// Dec and 2 rows without the network.
		final ScheduleActivity second = Robolectric.setupActivity(ScheduleActivity.class);
		waitUntil(() -> text(second, R.id.daily).length() > 0);

		// Clearing toast history means the null check below sees only toasts from the cached run.
		ShadowToast.reset();
		shadowOf(cm).setActiveNetworkInfo(null);
		final ScheduleActivity cached = Robolectric.setupActivity(ScheduleActivity.class);
		// This check runs right after setup, before any waiting, so the cached day labels must
		// already be in place when setup returns.
		assertEquals("18 Dec", text(cached, R.id.daily));
		// The progress view pr leaving VISIBLE marks any refresh attempt as over. Only then is the
		// absence of a toast meaningful.
		waitUntil(() -> cached.findViewById(R.id.pr).getVisibility() != View.VISIBLE);
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals(2, ((ListView) cached.findViewById(R.id.listView)).getAdapter().getCount());
	}
}
