package com.vellatia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

/**
 * The app's start under Robolectric, its host here: launches the manifest's launcher activity,
 * lets each screen run until it starts the next activity and launches that one from the real
 * Intent, saving a screenshot of each screen under target/screens and printing the texts shown.
 * Where a screen waits for the user, the views named in -Dtaps (resource ids, in order) are tapped;
 * an entry swipe:id swipes from right to left across that view instead.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

	private int shot;

	@Test
	public void start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Deque<String> taps = new ArrayDeque<>(Arrays.asList(System.getProperty("taps", "").split(",")));
		taps.remove("");
		Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		while (next != null) {
			Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(type, next).setup().get();
			boolean tapped = false;
			next = null;
			while (next == null) {
				next = runFor(activity, 3000);
				if (next == null || !tapped) {
					screenshot(activity);
				}
				if (next != null || taps.isEmpty()) {
					break;
				}
				tapped = true;
				String tap = taps.poll();
				System.out.println("tap " + tap);
				boolean swipe = tap.startsWith("swipe:");
				View view = activity.findViewById(app.getResources().getIdentifier(tap.substring(swipe ? 6 : 0), "id", app.getPackageName()));
				if (swipe) {
					swipe(view, view.getWidth() * 0.8f, view.getWidth() * 0.2f);
				} else {
					view.performClick();
				}
			}
		}
	}

	/** Runs the main looper in real time until the activity starts another one, or for at most ms. */
	public static Intent runFor(Activity activity, long ms) throws InterruptedException {
		// short steps, so that a message from another thread is handled about as soon as on a device
		for (long waited = 0; waited < ms; waited += 5) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
			Intent started = shadowOf(activity).getNextStartedActivity();
			if (started != null) {
				return started;
			}
			Thread.sleep(5);
		}
		return null;
	}

	/** A finger moved across the view from fromX to toX in 20 ms. */
	public static void swipe(View view, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		float y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, y, 0));
	}

	private void screenshot(Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + (++shot) + "-" + activity.getClass().getSimpleName() + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen " + file.getAbsolutePath());
		printTexts(root);
	}

	private static void printTexts(View view) {
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			System.out.println("  text: " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
