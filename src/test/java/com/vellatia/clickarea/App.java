package com.vellatia.clickarea;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.vellatia.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Drives the app as a user would: starts it, presses views, reads what it shows. */
final class App {

	private App() {
	}

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** The calculator as it opens once the key sizes were saved. */
	static MainActivity calculator() {
		context().getSharedPreferences("Preference", 0).edit().putBoolean("SetOrNot", true).commit();
		return start();
	}

	private static ActivityController<MainActivity> last;

	static MainActivity start() {
		last = Robolectric.buildActivity(MainActivity.class).setup();
		idle();
		return last.get();
	}

	/** The user leaves the calculator (Home): it pauses. Its stop would end the process. */
	static void leave() {
		last.pause();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void press(Activity activity, int... ids) {
		for (int id : ids) {
			activity.findViewById(id).performClick();
			idle();
		}
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String input(Activity activity) {
		return text(activity, R.id.editText1);
	}

	static String result(Activity activity) {
		return text(activity, R.id.textView3).trim();
	}

	/** Double-taps the option key and picks the settings item with this text. */
	static void setting(Activity activity, int item) {
		press(activity, R.id.keyboard_btn_option, R.id.keyboard_btn_option);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// the option key forgets the first tap after 800 ms (a static flag, as in one process)
		try {
			Thread.sleep(850);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		String wanted = activity.getString(item);
		for (int i = 0; i < dialog.getListView().getCount(); i++) {
			if (wanted.equals(dialog.getListView().getItemAtPosition(i))) {
				shadowOf(dialog).clickOnItem(i);
				idle();
				return;
			}
		}
		throw new AssertionError("no settings item " + wanted);
	}
}
