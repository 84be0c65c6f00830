/*
 * Wraps a Context and reads the device's ANDROID_ID from secure settings on every call.
 */
package com.calnevel.munashipmi.util;

import android.content.Context;
import android.provider.Settings;

public class DeviceID {

	private Context context;

	public DeviceID(Context context) {
		this.context = context;
	}

	/** This device's id (ANDROID_ID). */
	public String getDeviceID() {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
