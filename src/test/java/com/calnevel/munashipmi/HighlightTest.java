/*
 * Checks the highlight news list, its detail screen, the relative-age wording in its rows, and the
 * push notification that leads into a detail. List tests move MainActivity's ViewPager to page 2,
 * wait for the ListView's adapter to fill, and read rows built through the adapter's getView.
 * Detail screens come from an intent built by a row click, a notification or the test itself.
 * showDetail waits until the progress view is hidden before titles or WebView HTML are read. One
 * test holds AsyncTask work back to check that leaving before the list arrives still loads it on
 * return.
 */
package com.calnevel.munashipmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.calnevel.munashipmi.adapter.HighlightAdapter;
import com.calnevel.munashipmi.object.HighlightObject;
import com.calnevel.munashipmi.util.Credential;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class HighlightTest extends AppTest {

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static HighlightDetailActivity showDetail(Intent intent) throws Exception {
		final HighlightDetailActivity detail = Robolectric.buildActivity(HighlightDetailActivity.class, intent).setup().get();
		// A hidden progress view marks the detail load as finished. Reading title or description
		// before that could see empty views.
		waitUntil(() -> detail.findViewById(R.id.pr).getVisibility() != View.VISIBLE);
		return detail;
	}

	@Test(timeout = 60000)
	public void listShowsAgesAndOpensTheRow() throws Exception {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2);
		// The list belongs to a pager page, and findViewById may return null until page 2 has been
		// built.
		waitUntil(() -> main.findViewById(R.id.listView) != null);
		final ListView list = (ListView) main.findViewById(R.id.listView);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		String[][] expected = { { "Registration desk is open", "5 min ago" },
				{ "Commission rooms announced", "3 hours ago" }, { "Candidates submit their papers", "3 days ago" } };
		for (int i = 0; i < 3; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(expected[i][0], text(row, R.id.title));
			assertEquals(expected[i][1], text(row, R.id.time));
			// Row 1 has no picture, so its image view must be GONE; rows 0 and 2 must show theirs.
			assertEquals(i == 1 ? View.GONE : View.VISIBLE, row.findViewById(R.id.image).getVisibility());
		}

		// Clicking areasemua on a freshly built row 2 view starts the detail activity, whose
		// intent is read from MainActivity's shadow.
		list.getAdapter().getView(2, null, list).findViewById(R.id.areasemua).performClick();
		HighlightDetailActivity detail = showDetail(shadowOf(main).getNextStartedActivity());
		assertEquals("Candidates submit their papers", text(detail.getWindow().getDecorView(), R.id.title));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.img).getVisibility());
		assertTrue(shadowOf((WebView) detail.findViewById(R.id.desc)).getLastLoadDataWithBaseURL().data
				.contains("Four candidates are running for chair."));
	}

	@Test(timeout = 60000)
	public void leavingBeforeTheListLoadsLoadsItOnReturn() throws Exception {
		List<Runnable> held = new ArrayList<Runnable>();
		// Each AsyncTask runnable is added to held instead of being run, so the list load started
		// for page 2 never completes. held is never run afterwards.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
		((ViewPager) app.get().findViewById(R.id.pager)).setCurrentItem(2);
		// Idling the main looper runs pending UI work, so page 2 and its list exist before they
		// are looked up.
		shadowOf(Looper.getMainLooper()).idle();
		final ListView list = (ListView) app.get().findViewById(R.id.listView);
		final View spinner = ((View) list.getParent()).findViewById(R.id.pr);
		// Stopping while the only load is held back mimics leaving before the list arrives.
		app.pause().stop();
		// Dropping the executor override lets tasks started after the restart run.
		ShadowPausedAsyncTask.reset();
		app.restart().start().resume();
		// The list fills only if the restarted activity starts a new load. The check needs both an
		// adapter and a hidden spinner, then 3 rows.
		waitUntil(() -> list.getAdapter() != null && spinner.getVisibility() != View.VISIBLE);
		assertEquals(3, list.getAdapter().getCount());
	}

	@Test
	public void ageWordingAtItsBoundaries() {
		Context context = RuntimeEnvironment.getApplication();
		// The adapter is given the ImageLoader singleton, which has to be initialised before it
		// displays images.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
		// Cases step just below and at each boundary. Under 1 min reads just now; 1 to under 2 min
		// reads a min ago; 2 to 49 min gives counted minutes; 50 to under 90 min reads an hour
		// ago. From 90 min up to 24 h gives counted hours, where 90 min reads 1 hours ago. 24 to
		// under 48 h reads yesterday, and 48 h and beyond gives counted days.
		long now = System.currentTimeMillis();
		// {age in ms (below 0: ahead of the clock), timestamp in seconds (1) or milliseconds (0), wording}
		Object[][] cases = { { -30000L, 0, "just now" }, { 59000L, 0, "just now" }, { 60000L, 1, "a min ago" }, { 119000L, 0, "a min ago" },
				{ 120000L, 1, "2 min ago" }, { 49 * 60000L + 59000L, 0, "49 min ago" }, { 50 * 60000L, 1, "an hour ago" },
				{ 89 * 60000L + 59000L, 0, "an hour ago" }, { 90 * 60000L, 1, "1 hours ago" },
				{ 24 * 3600000L - 60000L, 0, "23 hours ago" }, { 24 * 3600000L, 1, "yesterday" },
				{ 48 * 3600000L - 60000L, 0, "yesterday" }, { 48 * 3600000L, 1, "2 days ago" } };
		ArrayList<HighlightObject> items = new ArrayList<HighlightObject>();
		for (Object[] c : cases) {
			// Subtracting the age from the same now gives each timestamp; a negative age, such as
			// -30000, lands 30 s ahead of the clock.
			long posted = now - (Long) c[0];
			// Flag 1 stores the timestamp in seconds, so the adapter must handle both scales. For
			// example, age 60000 stores posted/1000 and must still read a min ago.
			items.add(new HighlightObject("1", "t", "", "b", String.valueOf((Integer) c[1] == 1 ? posted / 1000 : posted)));
		}
		HighlightAdapter adapter = new HighlightAdapter(context, R.layout.adapter_highlight, items,
				ImageLoader.getInstance(), new DisplayImageOptions.Builder().build());
		for (int i = 0; i < cases.length; i++) {
			// The message carries the age, so a failing assertion names its case.
			assertEquals("age " + cases[i][0], cases[i][2], text(adapter.getView(i, null, null), R.id.time));
		}
	}

	@Test(timeout = 60000)
	public void pushPostsANotificationThatOpensTheHighlight() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The broadcast uses the GCM receive action with a JSON message carrying a title and nid
		// 301. The app's receiver must then start GCMNotificationIntentService.
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
				.putExtra("message", "{\"title\":\"Registration desk is open\",\"nid\":\"301\"}"));
		// The condition is true from the start; it is used here only to let queued broadcast
		// delivery run before the started service is read.
		waitUntil(() -> true);
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(GCMNotificationIntentService.class.getName(), started.getComponent().getClassName());
		// onHandleIntent is called directly on the created service, so the notification is posted
		// on the test thread before it is read.
		Robolectric.buildIntentService(GCMNotificationIntentService.class, started).create().get().onHandleIntent(started);

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("Registration desk is open", notification.extras.getString(Notification.EXTRA_TEXT));
		// The notification's content PendingIntent is resolved to its saved intent, which must
		// open the detail for nid 301.
		HighlightDetailActivity detail = showDetail(shadowOf(notification.contentIntent).getSavedIntent());
		assertEquals("Registration desk is open", text(detail.getWindow().getDecorView(), R.id.title));
		assertTrue(shadowOf((WebView) detail.findViewById(R.id.desc)).getLastLoadDataWithBaseURL().data
				.contains("collect their badges"));
	}

	@Test(timeout = 60000)
	public void notificationForUnknownNidOpensWithoutContent() throws Exception {
		// nid_code is set to 999, an id with no highlight. The detail opened with no extras must
		// show an empty title and never load any HTML.
		Credential.saveCredentialData(RuntimeEnvironment.getApplication(), "nid_code", "999");
		HighlightDetailActivity detail = showDetail(new Intent(RuntimeEnvironment.getApplication(),
				HighlightDetailActivity.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP));
		assertEquals("", text(detail.getWindow().getDecorView(), R.id.title));
		assertEquals(null, shadowOf((WebView) detail.findViewById(R.id.desc)).getLastLoadDataWithBaseURL());
	}
}
