package com.calnevel.munashipmi;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Shared test helper: starts the backend stand-in, waits for the app's background tasks, finds views. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {

	/** Starts the backend stand-in in its own JVM, once per test run; 443 is the last port it binds. */
	@BeforeClass
	public static void startBackend() throws Exception {
		if (System.getProperty("backend.started") != null) {
			return;
		}
		final Process backend = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				"target/classes", "server.BackendServer").inheritIO().start();
		Runtime.getRuntime().addShutdownHook(new Thread(backend::destroy));
		System.setProperty("backend.started", "true");
		for (int i = 0; i < 100; i++) {
			try (Socket socket = new Socket("127.0.0.1", 443)) {
				return;
			} catch (IOException e) {
				Thread.sleep(100);
			}
		}
		fail("backend stand-in did not start");
	}

	/** The connectivity service, whose shadow turns the network off (null) and on. */
	protected static ConnectivityManager network() {
		return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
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

	/** Logs in through LoginActivity's own screen and waits until it closes. */
	protected static void logIn(String email, String password) throws Exception {
		final LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		((EditText) login.findViewById(R.id.email)).setText(email);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.login).performClick();
		waitUntil(login::isFinishing);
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
