package com.calnevel.munashipmi.util;

import android.os.AsyncTask;

public class Api {

	/** Cancels the task if one is still running. */
	public void killAsync(AsyncTask<?, ?, ?> task) {
		if (task != null) {
			task.cancel(true);
		}
	}
}
