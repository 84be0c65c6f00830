// Stand-in for Google Analytics' Tracker (Google's servers can't be reached here): records each
// hit it is sent, with the screen name set at the time, in sentScreens and the log.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Tracker {

	public final List<String> sentScreens = new ArrayList<String>();
	private String screenName;

	Tracker() {
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void send(Map<String, String> hit) {
		sentScreens.add(screenName);
		Log.i("Tracker", "screen view: " + screenName + " " + hit);
	}
}
