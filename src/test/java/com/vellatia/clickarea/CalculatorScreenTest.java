/*
 * Drives the calculator screen with Robolectric touches and key presses, and checks the input and
 * result lines, the toasts and the window flags. Taps are sent to the decor view, so the app's own
 * hit testing chooses the key. The other tests cover the LastAns line, the expression kept across
 * restarts, the double-Back exit, the header shrinking on a short screen and the battery level
 * that keeps the screen on. Some tests sleep in real time because the app's timers run on the wall
 * clock.
 */
package com.vellatia.clickarea;

import static com.vellatia.clickarea.App.input;
import static com.vellatia.clickarea.App.press;
import static com.vellatia.clickarea.App.result;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.TextView;

import com.vellatia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CalculatorScreenTest {

	/**
	 * Sends a down event and, 50 ms later, an up event at one point of the root view, then idles
	 * the main looper so the click the view posts on the up event has run before the test reads
	 * the screen.
	 */
	private static void tap(View root, float x, float y) {
		long t = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		App.idle();
	}

	@Test
	public void pressOnTransparentPixelFallsThroughToKeyBeneath() {
		MainActivity a = App.calculator();
		View keys = a.findViewById(R.id.keyboard_btn_5);
		int[] at = new int[2];
		keys.getLocationInWindow(at);
		View root = a.getWindow().getDecorView();
		// every key image covers the whole keyboard; key 5's shape is at row 3, column 1 of the art
		tap(root, at[0] + 93 * (float) MainActivity.widthRatio, at[1] + 140 * (float) MainActivity.heightRatio);
		assertEquals("5", input(a));
		// the empty cell at row 5, column 4 belongs to no key
		tap(root, at[0] + 279 * (float) MainActivity.widthRatio, at[1] + 220 * (float) MainActivity.heightRatio);
		// The input is unchanged, so the tap on the empty cell typed nothing.
		assertEquals("5", input(a));
	}

	@Test
	public void lastAnsLineTogglesAndAnsUsesLastAnswer() {
		MainActivity a = App.calculator();
		press(a, R.id.keyboard_btn_7, R.id.keyboard_btn_plus, R.id.keyboard_btn_8, R.id.keyboard_btn_equal);
		press(a, R.id.keyboard_btn_shift, R.id.keyboard_btn_pow, R.id.keyboard_btn_plus, R.id.keyboard_btn_1,
				R.id.keyboard_btn_equal);
		// 7+8= gives 15; then shift and pow type Ans, so "Ans+1=" evaluates to 16.
		assertEquals("Ans+1=", input(a));
		assertEquals("16", result(a));
		// LastAns is hidden at first, so "=" tells the value that Ans stood for
		assertEquals("LastAns= 15.0", ShadowToast.getTextOfLatestToast());

		TextView lastAns = a.findViewById(R.id.textView2);
		// The LastAns line starts with 1 px text, which keeps it out of sight; a tap on the result
		// line rebuilds the page with it at 20, and a tap on the line itself sets it back to 1.
		assertEquals(1f, lastAns.getTextSize(), 0.01f);
		press(a, R.id.textView3);
		// The view is looked up again because the old reference may belong to the page that was
		// discarded.
		lastAns = a.findViewById(R.id.textView2);
		assertEquals(20f, lastAns.getTextSize(), 0.01f);
		press(a, R.id.textView2);
		assertEquals(1f, ((TextView) a.findViewById(R.id.textView2)).getTextSize(), 0.01f);
		// the rebuilt page's keys still type
		press(a, R.id.keyboard_btn_9);
		assertEquals("9", input(a));
	}

	@Test
	public void expressionAndResultComeBackAtNextStart() throws Exception {
		MainActivity a = App.calculator();
		press(a, R.id.keyboard_btn_1, R.id.keyboard_btn_2, R.id.keyboard_btn_plus, R.id.keyboard_btn_3);
		// leave only pauses the activity, and start builds a new one, so "12+3" must have been
		// stored by the time of the pause.
		App.leave();
		MainActivity next = App.start();
		assertEquals("12+3", input(next));
		press(next, R.id.keyboard_btn_equal);
		App.leave();
		MainActivity third = App.start();
		assertEquals("12+3=", input(third));
		assertEquals("15", result(third));

		// leaving with the double Back keeps what was typed since; the test stands in for the exit
		press(third, R.id.keyboard_btn_9, R.id.keyboard_btn_plus, R.id.keyboard_btn_openBrc, R.id.keyboard_btn_1);
		// The first Back only shows the hint (see backTwiceHintsFirst); the second one reaches
		// System.exit(0).
		third.onBackPressed();
		// This manager lets every permission check pass and turns only exit into a
		// SecurityException that carries the status, so the second Back ends in an exception the
		// test can catch instead of stopping the JVM.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			third.onBackPressed();
			fail("no exit");
		} catch (SecurityException exit) {
			assertEquals("exit 0", exit.getMessage());
		} finally {
			// Cleared in finally, so later tests run without the manager even when an assertion
			// fails.
			System.setSecurityManager(null);
		}
		MainActivity fourth = App.start();
		assertEquals("9+(1", input(fourth));
		press(fourth, R.id.keyboard_btn_closeBrc, R.id.keyboard_btn_equal);
		assertEquals("10", result(fourth));
		// the Back flag of the process that ended clears after 1.5 s
		Thread.sleep(1600);
	}

	@Test
	@Config(qualifiers = "w320dp-h400dp")
	public void headerShrinksWhenKeyboardComesTooClose() {
		// Uses start rather than calculator, so the key-size page appears; two radio buttons are
		// checked there, and menu_30 is pressed to go on to the keyboard.
		MainActivity a = App.start();
		((RadioButton) a.findViewById(R.id.radio4)).setChecked(true);
		((RadioButton) a.findViewById(R.id.radio14)).setChecked(true);
		press(a, R.id.menu_30);
		View equal = a.findViewById(R.id.keyboard_btn_equal);
		// 50 units times keyScale is the unshrunk height of the = key; with a keyScale of 2, for
		// example, it is 100 px.
		int fullHeight = (int) (50 * MainActivity.keyScale);
		assertEquals(fullHeight, equal.getLayoutParams().height);
		// Three seconds of looper time let delayed work run; after it, an adjustFactor below 1 and
		// a smaller = key show that the header shrank.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(MainActivity.adjustFactor < 1.0);
		equal = a.findViewById(R.id.keyboard_btn_equal);
		assertTrue(equal.getLayoutParams().height < fullHeight);
		View keys = a.findViewById(R.id.keyboard_btn_openBrc);
		// The next key row must still start at least 83 scaled and shrunk units below the top of
		// the = key.
		assertTrue(keys.getTop() - equal.getTop() >= 83.0 * MainActivity.keyScale * MainActivity.adjustFactor);
		// the header's picture rows shrink with it: a touch just under the = shape falls through
		press(a, R.id.keyboard_btn_1, R.id.keyboard_btn_plus, R.id.keyboard_btn_2);
		int[] at = new int[2];
		equal.getLocationInWindow(at);
		float row = (float) (MainActivity.keyScale * MainActivity.adjustFactor);
		View root = a.getWindow().getDecorView();
		// Both taps are 150 units across the = image: at 48.5 shrunk rows the tap lands just under
		// the shape and computes nothing, while at 25 it hits the shape and 1+2 shows 3.
		tap(root, at[0] + 150 * (float) MainActivity.keyScale, at[1] + 48.5f * row);
		assertEquals("", result(a));
		tap(root, at[0] + 150 * (float) MainActivity.keyScale, at[1] + 25 * row);
		assertEquals("3", result(a));
	}

	@Test
	public void backTwiceHintsFirst() throws Exception {
		MainActivity a = App.calculator();
		a.onBackPressed();
		assertEquals(a.getString(R.string.Double_click_Back_button_to_Exit), ShadowToast.getTextOfLatestToast());
		// A single Back leaves the activity running.
		assertTrue(!a.isFinishing());
		// after 1.5 s the next press is a first press again, not an exit
		Thread.sleep(1700);
		// Reset so that the toast read next can only come from the second press.
		ShadowToast.reset();
		a.onBackPressed();
		assertEquals(a.getString(R.string.Double_click_Back_button_to_Exit), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void batteryAbove80KeepsScreenOn() {
		MainActivity a = App.calculator();
		// Sticky broadcasts also reach receivers registered later; level 80 must leave the flag
		// clear and 81 must set it, so the limit is strictly above 80.
		a.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80));
		App.idle();
		// Masking the flags with FLAG_KEEP_SCREEN_ON keeps only that bit, and 0 means it is not
		// set.
		assertEquals(0, a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		a.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 81));
		App.idle();
		assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
	}
}
