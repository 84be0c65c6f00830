/*
 * Checks login, registration, forgot-password and logout through the values Credential stores.
 * Fields are filled with EditText.setText and buttons are clicked with performClick. Validation
 * failures are read from each field's error, and server answers from the latest toast.
 * Registration happens in the dialog shown after clicking reg, taken from
 * ShadowDialog.getLatestDialog. A logged-in state reads login_data as "1", and a logged-out state
 * reads it as "".
 */
package com.calnevel.munashipmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.calnevel.munashipmi.util.Credential;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

	private static String stored(String key) {
		// An unset key reads as "" in these tests; wrongOrEmptyFieldsAreRefused relies on that.
		return Credential.getCredentialData(RuntimeEnvironment.getApplication(), key);
	}

	private static void type(View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
	}

	private static String error(View root, int id) {
		CharSequence error = ((EditText) root.findViewById(id)).getError();
		// Converting to String lets assertEquals compare text; null means no error is set on the
		// field.
		return error == null ? null : error.toString();
	}

	@Test(timeout = 60000)
	public void logInStoresTheLogin() throws Exception {
		logIn("rina@example.com", "secret123");
		// A successful login of this account stores both login_data and uid_data as "1".
		assertEquals("1", stored("login_data"));
		assertEquals("1", stored("uid_data"));
	}

	@Test(timeout = 60000)
	public void wrongOrEmptyFieldsAreRefused() throws Exception {
		final LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		login.findViewById(R.id.login).performClick();
		assertEquals("Please fill the email", error(login.getWindow().getDecorView(), R.id.email));
		assertEquals("Please fill the password", error(login.getWindow().getDecorView(), R.id.password));
		// Lets any background request run. With both fields empty no request may be sent, so no
		// toast may appear.
		waitUntil(() -> true);
		assertNull(ShadowToast.getTextOfLatestToast());

		type(login.getWindow().getDecorView(), R.id.email, "rina@example.com");
		type(login.getWindow().getDecorView(), R.id.password, "wrong-one");
		login.findViewById(R.id.login).performClick();
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Incorrect email or password", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		// A wrong password keeps the screen open and leaves login_data empty.
		assertEquals("", stored("login_data"));
	}

	private static Dialog openRegister(LoginActivity login) {
		login.findViewById(R.id.reg).performClick();
		// The latest dialog is the registration dialog that the reg click opened.
		return ShadowDialog.getLatestDialog();
	}

	private static void fill(Dialog dialog, String name, String email, String phone, String password) {
		View root = dialog.getWindow().getDecorView();
		type(root, R.id.name, name);
		type(root, R.id.email, email);
		type(root, R.id.phone, phone);
		type(root, R.id.password, password);
		// Every call ends by clicking register, so each fill is a full submit.
		dialog.findViewById(R.id.register).performClick();
	}

	@Test(timeout = 60000)
	public void registerThenLogInAsTheNewUser() throws Exception {
		final LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		Dialog dialog = openRegister(login);
		fill(dialog, "Yusuf Hakim", "yusuf@example.com", "08129876543", "passw0rd!");
		// Success finishes LoginActivity, shows the congratulation toast, dismisses the dialog and
		// logs the new user in.
		waitUntil(login::isFinishing);
		assertEquals("Congratz, you have been registered", ShadowToast.getTextOfLatestToast());
		assertFalse(dialog.isShowing());
		assertEquals("1", stored("login_data"));
		String uid = stored("uid_data");
		assertFalse(uid.isEmpty());

		// Clearing uid_data first proves that the second login sets the same uid again, rather
		// than leaving the earlier stored value in place.
		Credential.saveCredentialData(RuntimeEnvironment.getApplication(), "uid_data", "");
		logIn("yusuf@example.com", "passw0rd!");
		assertEquals(uid, stored("uid_data"));
	}

	@Test(timeout = 60000)
	public void registerRefusesBadPasswordsAndTakenEmail() throws Exception {
		final LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		Dialog dialog = openRegister(login);
		View root = dialog.getWindow().getDecorView();
		fill(dialog, "", "", "", "");
		// An all-empty submit must flag the name field with the empty-field message.
		assertEquals("Field cannot be empty", error(root, R.id.name));
		String rule = "Password must be at least 7 character and cannot contain space";
		// The rule rejects both 6 characters and a space. Clearing the error before each try makes
		// the assertion see only the error set by this submit.
		for (String password : new String[] { "abc123", "abc 12345" }) {
			((EditText) root.findViewById(R.id.password)).setError(null);
			fill(dialog, "Rina", "rina2@example.com", "0812", password);
			assertEquals(rule, error(root, R.id.password));
		}
		waitUntil(() -> true);
		// No toast means neither invalid submit reached the server.
		assertNull(ShadowToast.getTextOfLatestToast());

		// The form is valid, but the email is already in use: the answer is Register failed, the
		// dialog stays open and the screen does not finish.
		fill(dialog, "Rina", "rina@example.com", "0812", "secret12345");
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Register failed", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		assertFalse(login.isFinishing());
	}

	@Test
	public void forgotPasswordOpensTheSitesPage() {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		login.findViewById(R.id.forgot).performClick();
		Intent browse = shadowOf(login).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals(Uri.parse("http://event-api.example/user/password"), browse.getData());
	}

	@Test(timeout = 60000)
	public void logoutAsksThenClearsTheLogin() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Before any login, the logout button is hidden.
		assertEquals(View.GONE, Robolectric.setupActivity(ScheduleActivity.class).findViewById(R.id.logout).getVisibility());
		logIn("rina@example.com", "secret123");
		// fid_data is set so the test can check that logout clears it too.
		Credential.saveCredentialData(app, "fid_data", "1001");
		ScheduleActivity schedule = Robolectric.setupActivity(ScheduleActivity.class);
		View logout = schedule.findViewById(R.id.logout);
		assertEquals(View.VISIBLE, logout.getVisibility());
		logout.performClick();
		assertTrue(texts(schedule.getWindow().getDecorView()).contains("Do you want to logout?"));
		withText(schedule.getWindow().getDecorView(), "Yes").performClick();
		assertEquals(View.GONE, logout.getVisibility());
		// The three values are concatenated, so an empty result means all three were cleared.
		assertEquals("", stored("login_data") + stored("uid_data") + stored("fid_data"));
		assertFalse(texts(schedule.getWindow().getDecorView()).contains("Do you want to logout?"));
	}
}
