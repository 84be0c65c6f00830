/*
 * Lazily builds one analytics tracker, named after the package, and hands that same tracker to
 * every caller.
 */
package com.calnevel.munashipmi;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * The application: hands out the app's analytics tracker, made once.
 */
public class AnalyticsSampleApp extends Application {

	public enum TrackerName {
		APP_TRACKER
	}

	private Tracker appTracker;

	/**
	 * trackerId is never read, so every TrackerName gets the same tracker; synchronized stops two
	 * threads from each creating one.
	 */
	public synchronized Tracker getTracker(TrackerName trackerId) {
		if (appTracker == null) {
			appTracker = GoogleAnalytics.getInstance(this).newTracker(getPackageName());
		}
		return appTracker;
	}
}
