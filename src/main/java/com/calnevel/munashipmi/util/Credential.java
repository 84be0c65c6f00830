package com.calnevel.munashipmi.util;

import android.content.Context;

/**
 * App-wide stored values (login state, uid, last uploaded fid, notification nid).
 */
public class Credential {

	private static final String PREF_NAME = "credential";

	public static void saveCredentialData(Context context, String key, String value) {
		context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	/** Returns "" for a key never saved. */
	public static String getCredentialData(Context context, String key) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(key, "");
	}
}
