/*
 * Robolectric tests of the app's start-up path. The splash screen shows a tip and fills a progress
 * bar, then opens the intro or the main screen depending on the "SetOrNot" flag in the
 * "Preference" shared preferences. From the intro, the main screen shows a key size page until
 * sizes are saved or defaults are taken, and only then does the keypad appear. The tests share
 * state through those preferences and the App helpers, and call idle() so that posted work has run
 * before they check results.
 */
package com.vellatia.clickarea;

import static com.vellatia.AppHost.swipe;
import static com.vellatia.clickarea.App.idle;
import static com.vellatia.clickarea.App.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.vellatia.AppHost;
import com.vellatia.R;
import com.vellatia.viewpager.Leading;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Checks that the intent names the expected class, then builds that activity from the intent
	 * so its extras reach it. The idle() call lets work posted during setup finish.
	 */
	private static <T extends Activity> T follow(Intent intent, Class<T> type) {
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	@Test
	public void splashShowsTipCountsAndOpensNextScreen() throws Exception {
		ActivityController<SplashScreen> controller = Robolectric.buildActivity(SplashScreen.class).setup();
		SplashScreen splash = controller.get();
		String tip = ((TextView) splash.findViewById(R.id.textView9)).getText().toString();
		boolean known = false;
		// The tip must equal one of the strings ins_1 to ins_24, looked up by name, and a single
		// match sets known.
		for (int i = 1; i <= 24; i++) {
			known |= tip.equals(splash.getString(splash.getResources().getIdentifier("ins_" + i, "string", "com.vellatia")));
		}
		assertTrue(tip, known);
		// the user leaves during the count and comes back: the picture is still there to draw
		controller.pause().stop().restart().resume();
		assertFalse(((BitmapDrawable) splash.findViewById(R.id.ImageView1).getBackground()).getBitmap().isRecycled());

		// a busy main thread: the ticks queue up past 100, yet the next screen opens once
		Thread.sleep(2500);
		idle();
		Intent next = shadowOf(splash).getNextStartedActivity();
		// A second call returning null shows that only one activity was started.
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertTrue(((ProgressBar) splash.findViewById(R.id.progressBar1)).getProgress() >= 100);
		// The label stays at 99% even though the bar has reached at least 100.
		assertEquals("99%", ((TextView) splash.findViewById(R.id.textView10)).getText().toString());
		assertTrue(splash.isFinishing());
		// first launch: the intro
		assertEquals(Leading.class.getName(), next.getComponent().getClassName());

		// With SetOrNot true the sizes count as saved, so the next splash skips the intro.
		App.context().getSharedPreferences("Preference", 0).edit().putBoolean("SetOrNot", true).commit();
		SplashScreen again = Robolectric.buildActivity(SplashScreen.class).setup().get();
		// The intent returned for the new splash must name MainActivity.
		assertEquals(MainActivity.class.getName(), AppHost.runFor(again, 6000).getComponent().getClassName());
		// the second splash in one process counts to the end too
		assertTrue(((ProgressBar) again.findViewById(R.id.progressBar1)).getProgress() >= 100);
	}

	@Test
	public void firstLaunchGoesThroughIntroAndKeySizePage() throws Exception {
		Leading intro = Robolectric.buildActivity(Leading.class).setup().get();
		idle();
		View pager = intro.findViewById(R.id.viewpager);
		TextView tab2 = intro.findViewById(R.id.textView12);
		// Swiping from 250 to 50 moves forward a page and highlights tab2, and swiping from 50 to
		// 250 greys it again.
		swipe(pager, 250, 50);
		assertEquals(Color.rgb(204, 255, 102), tab2.getCurrentTextColor());
		swipe(pager, 50, 250);
		assertEquals(Color.LTGRAY, tab2.getCurrentTextColor());
		// Two more forward swipes reach the last page, where the start button shows and the third
		// tab is highlighted.
		swipe(pager, 250, 50);
		swipe(pager, 250, 50);
		View start = intro.findViewById(R.id.imageButton1);
		assertTrue(start.isShown());
		assertEquals(Color.rgb(204, 255, 102), ((TextView) intro.findViewById(R.id.textView13)).getCurrentTextColor());
		start.performClick();

		MainActivity main = follow(shadowOf(intro).getNextStartedActivity(), MainActivity.class);
		// the key size page until sizes are saved
		assertNull(main.findViewById(R.id.keyboard_btn_1));
		((RadioButton) main.findViewById(R.id.radio4)).setChecked(true);
		((RadioButton) main.findViewById(R.id.radio10)).setChecked(true);
		// Saving with radio4 and radio10 checked stores index 0 for both selections, with width at
		// minSize and height at maxSize.
		press(main, R.id.menu_30);
		assertEquals(main.getString(R.string.save), ShadowToast.getTextOfLatestToast());
		assertNotNull(main.findViewById(R.id.keyboard_btn_1));
		SharedPreferences prefs = main.getSharedPreferences("Preference", 0);
		assertTrue(prefs.getBoolean("SetOrNot", false));
		assertEquals(0, prefs.getInt("Height_Selection", -1));
		assertEquals(0, prefs.getInt("Width_Selection", -1));
		assertEquals(MainActivity.minSize, prefs.getFloat("Width", 0), 1e-4);
		assertEquals(MainActivity.maxSize, prefs.getFloat("Height", 0), 1e-4);
	}

	@Test
	public void keySizePageCancelAndHandSwitch() {
		MainActivity main = App.start();
		// menu_37 switches hands, so pressing it twice restores the min-first order.
		press(main, R.id.menu_37);
		// the left-hand page: its width buttons run the other way
		assertEquals("Width: max", ((RadioButton) ((RadioGroup) main.findViewById(R.id.WidthSetting)).getChildAt(0)).getText());
		press(main, R.id.menu_37);
		assertEquals("Width: min", ((RadioButton) ((RadioGroup) main.findViewById(R.id.WidthSetting)).getChildAt(0)).getText());
		// menu_31 cancels and takes the defaults, yet it still sets SetOrNot and shows the keypad.
		press(main, R.id.menu_31);
		assertEquals(main.getString(R.string.Use_default_setting), ShadowToast.getTextOfLatestToast());
		assertNotNull(main.findViewById(R.id.keyboard_btn_1));
		assertTrue(main.getSharedPreferences("Preference", 0).getBoolean("SetOrNot", false));
	}

	@Test
	public void sizesSavedOnAWiderScreenShrinkToFit() {
		// sizes saved for 1080 pixels, opened 320 pixels wide
		App.context().getSharedPreferences("Preference", 0).edit().putFloat("Height", 3.47f).putFloat("Width", 3.47f).commit();
		MainActivity a = App.calculator();
		// Saved sizes that are too wide must be capped so that a key fits within the 320 pixel
		// screen and still types.
		assertTrue(a.findViewById(R.id.keyboard_btn_5).getLayoutParams().width <= 320);
		press(a, R.id.keyboard_btn_5);
		assertEquals("5", App.input(a));
	}
}
