package com.calnevel.munashipmi;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Shared test helper: starts the backend stand-in, waits for the app's background tasks, finds views. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {

	@BeforeClass
	public static void startBackend() throws Exception {
		server.BackendServer.startOnce();
	}

	/** Runs the main looper until the condition holds (background tasks post their results to it). */
	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 40000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out waiting");
	}

	/** The texts of every visible TextView (buttons included) under root. */
	protected static List<String> texts(View root) {
		List<String> out = new ArrayList<String>();
		collect(root, out, null);
		return out;
	}

	/** The visible view under root whose text is exactly text, or null. */
	protected static View withText(View root, String text) {
		List<View> found = new ArrayList<View>();
		collect(root, null, found);
		for (View v : found) {
			if (((TextView) v).getText().toString().equals(text)) {
				return v;
			}
		}
		return null;
	}

	private static void collect(View v, List<String> texts, List<View> views) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			if (texts != null) texts.add(((TextView) v).getText().toString());
			if (views != null) views.add(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), texts, views);
			}
		}
	}
}
