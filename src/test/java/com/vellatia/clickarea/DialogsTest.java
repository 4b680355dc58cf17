/*
 * Exercises the rating prompt and the error-report dialog by clicking dialog buttons and then
 * reading the "rate_app" and "Preference" shared preferences, toasts and started activities. The
 * network is faked through the shadow ConnectivityManager, and Google accounts through the shadow
 * AccountManager. offline() saves the active network into the static field online and then removes
 * it; online() puts it back, so offline() has to run first.
 */
package com.vellatia.clickarea;

import static com.vellatia.clickarea.App.press;
import static com.vellatia.clickarea.App.result;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.vellatia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

	/**
	 * Stays null until offline runs; online called before that would therefore also leave the
	 * device without a network.
	 */
	private static NetworkInfo online;

	private static void offline() {
		ConnectivityManager cm = (ConnectivityManager) App.context().getSystemService(Context.CONNECTIVITY_SERVICE);
		online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	private static void online() {
		ConnectivityManager cm = (ConnectivityManager) App.context().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(online);
	}

	/**
	 * Idles after the click, so work the listener posts has run before the assertions.
	 */
	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		App.idle();
	}

	@Test
	public void ratingPromptAfter30CreationsAnd3Days() {
		SharedPreferences rate = App.context().getSharedPreferences("rate_app", 0);
		// With a count of 28 and a first launch four days back, starting the calculator raises the
		// count to 29, one below the 30 at which this test expects the prompt, even though the
		// 3-day age is already met.
		rate.edit().putLong("launch_count", 28).putLong("date_first_launch", System.currentTimeMillis() - 4 * 86400000L)
				.commit();
		MainActivity a = App.calculator();
		assertEquals(29, rate.getLong("launch_count", 0));
		// Either no dialog exists yet or the latest one is not showing.
		assertFalse(ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());

		offline();
		press(a, R.id.textView3); // rebuilds the page: creation 30
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Rate Vellatia", shadowOf(dialog).getTitle().toString());
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals(a.getString(R.string.No_connection_please_check_your_connection_and_try_again),
				ShadowToast.getTextOfLatestToast());
		// Rate Now while offline only shows a toast and leaves dontshowagain false, so the prompt
		// comes back at the next creation.
		assertFalse(rate.getBoolean("dontshowagain", false));

		press(a, R.id.textView3);
		AlertDialog later = ShadowAlertDialog.getLatestAlertDialog();
		// Each rebuild is expected to create a new dialog, not to show the old one again.
		assertNotSame(dialog, later);
		click(later, DialogInterface.BUTTON_NEUTRAL); // Later
		assertFalse(later.isShowing());
		assertFalse(rate.getBoolean("dontshowagain", false));

		press(a, R.id.textView3);
		AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(later, second);
		click(second, DialogInterface.BUTTON_NEGATIVE); // No Thanks
		assertTrue(rate.getBoolean("dontshowagain", false));
		assertEquals(a.getString(R.string.Oh_So_sad), ShadowToast.getTextOfLatestToast());
		press(a, R.id.textView3);
		// After No Thanks, the next rebuild creates no dialog, so the latest one is still the
		// dismissed one.
		assertTrue(second == ShadowAlertDialog.getLatestAlertDialog());

		// Clearing the flag and restoring the network brings the prompt back, this time for the
		// online path.
		rate.edit().putBoolean("dontshowagain", false).commit();
		online();
		press(a, R.id.textView3);
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE); // Rate Now
		Intent store = shadowOf(a).getNextStartedActivity();
		// Rate Now online starts a view Intent for the store page of the app's package.
		assertEquals("market://details?id=com.vellatia", store.getDataString());
		assertTrue(rate.getBoolean("dontshowagain", false));
	}

	/**
	 * An opening bracket, a lone dot and a closing bracket, followed by =, are expected to give
	 * "Runtime Exception Error", which opens the report dialog.
	 */
	private static void runtimeError(MainActivity a) {
		press(a, R.id.keyboard_btn_openBrc, R.id.keyboard_btn_dot, R.id.keyboard_btn_closeBrc, R.id.keyboard_btn_equal);
		assertEquals("Runtime Exception Error", result(a));
	}

	@Test
	public void errorReportOfflineIsOfferedAgainAtNextStart() {
		MainActivity a = App.calculator();
		offline();
		runtimeError(a);
		AlertDialog report = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Error Report", shadowOf(report).getTitle().toString());
		click(report, DialogInterface.BUTTON_POSITIVE);
		assertEquals(a.getString(R.string.No_connection_please_check_your_connection), ShadowToast.getTextOfLatestToast());
		// The failed send is recorded in report_is_failed, which makes the next start offer the
		// report again.
		assertTrue(a.getSharedPreferences("Preference", 0).getBoolean("report_is_failed", false));

		online();
		App.leave();
		App.start();
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		// The new start shows a new dialog with the same title, and "Maybe next time" clears the
		// flag.
		assertNotSame(report, again);
		assertEquals("Error Report", shadowOf(again).getTitle().toString());
		click(again, DialogInterface.BUTTON_NEGATIVE); // Maybe next time
		assertFalse(App.context().getSharedPreferences("Preference", 0).getBoolean("report_is_failed", true));
	}

	@Test
	public void errorReportOnlineMailsEachGoogleAccount() {
		// The account is added before the activity starts; the toast later names it.
		shadowOf(AccountManager.get(App.context())).addAccount(new Account("me@example.com", "com.google"));
		MainActivity a = App.calculator();
		runtimeError(a);
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The mail Intent is wrapped in the chooser's EXTRA_INTENT, and its text contains the
		// expression as typed.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Calcuit error report_1", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("(.)="));
		assertEquals("gmail= me@example.com", ShadowToast.getTextOfLatestToast());
		// A send that reaches the chooser leaves report_is_failed false.
		assertFalse(a.getSharedPreferences("Preference", 0).getBoolean("report_is_failed", true));
	}
}
