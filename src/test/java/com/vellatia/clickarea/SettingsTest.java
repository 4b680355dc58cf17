/*
 * Uses App.setting to open the settings list and pick an item by its text, then checks the effect:
 * the angle mode and precision of results, button sound and the reset to defaults, the size limits
 * and fonts of the display page, the about page, ads when offline and the left-hand keyboard. Each
 * pick sleeps past the option key's double-tap window, so these tests take real time.
 */
package com.vellatia.clickarea;

import static com.vellatia.clickarea.App.input;
import static com.vellatia.clickarea.App.press;
import static com.vellatia.clickarea.App.result;
import static com.vellatia.clickarea.App.setting;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.vellatia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Test
	public void settingsDialogSwitchesAngleAndPrecision() {
		MainActivity a = App.calculator();
		press(a, R.id.keyboard_btn_Sin, R.id.keyboard_btn_3, R.id.keyboard_btn_0, R.id.keyboard_btn_equal);
		// In degrees, sin(30) is 0.5.
		assertEquals("0.5", result(a));

		setting(a, R.string.Tap_to_Switch_Degrees_Radians);
		assertEquals("in Radians", App.text(a, R.id.textView4));
		press(a, R.id.keyboard_btn_Sin, R.id.keyboard_btn_3, R.id.keyboard_btn_0, R.id.keyboard_btn_equal);
		// In radians the same keys give the sine of 30 radians, shown with nine decimals.
		assertEquals("-0.988031624", result(a));

		setting(a, R.string.Decimal_precision);
		AlertDialog precision = ShadowAlertDialog.getLatestAlertDialog();
		// With three decimals, 2÷3 shows 0.667.
		shadowOf(precision).clickOnItem(2); // 0.000
		press(a, R.id.keyboard_btn_2, R.id.keyboard_btn_Div, R.id.keyboard_btn_3, R.id.keyboard_btn_equal);
		assertEquals("0.667", result(a));

		// "Back to Setting" reopens the list
		setting(a, R.string.Decimal_precision);
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		again.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		App.idle();
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(again, list);
		// The list opened again holds 8 items.
		assertEquals(8, list.getListView().getCount());
	}

	@Test
	public void settingsDialogResetSoundAndOurPage() {
		MainActivity a = App.calculator();
		setting(a, R.string.Tap_to_Switch_Button_Sound);
		// The sound item switches buttonSoundOn on, and key 5 is then pressed with sound on before
		// the reset.
		assertTrue(MainActivity.buttonSoundOn);
		press(a, R.id.keyboard_btn_5);
		setting(a, R.string.Default_Setting);
		// Default Setting switches the sound off again and shows a toast.
		assertFalse(MainActivity.buttonSoundOn);
		assertEquals(a.getString(R.string.Reset_to_Default_Setting), ShadowToast.getTextOfLatestToast());

		// With the network removed, See our page only shows the connection toast.
		shadowOf((ConnectivityManager) a.getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		setting(a, R.string.See_our_page);
		assertEquals(a.getString(R.string.No_connection_please_check_your_connection_and_try_again),
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void displayPageLimitsSizesCyclesFontsAndSaves() {
		MainActivity a = App.calculator();
		setting(a, R.string.Display_Setting);
		TextView preview = a.findViewById(R.id.editText2);
		// Online, the ad view on the display page reads "Ad"; adsLoadNothingOffline expects ""
		// instead.
		assertEquals("Ad", App.text(a, R.id.adView2));
		// Twelve presses of menu_34 reach the upper limits: the preview stops at 45 and textView7
		// at 22, with the Maximum toast.
		for (int i = 0; i < 12; i++) {
			press(a, R.id.menu_34);
		}
		assertEquals(45f, preview.getTextSize(), 0.01f);
		assertEquals(a.getString(R.string.Maximum_Size), ShadowToast.getTextOfLatestToast());
		assertEquals(22f, ((TextView) a.findViewById(R.id.textView7)).getTextSize(), 0.01f);
		// Thirty presses of menu_35 bring both down to their lower limits, 18 and 16.
		for (int i = 0; i < 30; i++) {
			press(a, R.id.menu_35);
		}
		assertEquals(18f, preview.getTextSize(), 0.01f);
		assertEquals(16f, ((TextView) a.findViewById(R.id.textView7)).getTextSize(), 0.01f);
		assertEquals(a.getString(R.string.Minimum_Size), ShadowToast.getTextOfLatestToast());

		Typeface font = preview.getTypeface();
		// A tap on the preview changes its typeface.
		press(a, R.id.editText2);
		assertNotSame(font, preview.getTypeface());

		// menu_32 applies the page's settings, so the main input takes the preview size of 18.
		press(a, R.id.menu_32);
		assertEquals(18f, ((TextView) a.findViewById(R.id.editText1)).getTextSize(), 0.01f);

		setting(a, R.string.Display_Setting);
		// Raising the size and then pressing menu_33 leaves the input at 18, so menu_33 leaves the
		// page without applying the change.
		press(a, R.id.menu_34, R.id.menu_34, R.id.menu_33);
		assertEquals(18f, ((TextView) a.findViewById(R.id.editText1)).getTextSize(), 0.01f);
	}

	@Test
	public void aboutPageShowsAdAndGoesBack() {
		MainActivity a = App.calculator();
		setting(a, R.string.About_us);
		assertNotNull(a.findViewById(R.id.GratefulTitle));
		// The title uses a typeface other than the default one.
		assertNotSame(Typeface.DEFAULT, ((TextView) a.findViewById(R.id.GratefulTitle)).getTypeface());
		assertEquals("Ad", App.text(a, R.id.adView2));
		// imageButton1 brings back the calculator keyboard.
		press(a, R.id.imageButton1);
		assertNotNull(a.findViewById(R.id.keyboard_btn_1));
	}

	@Test
	public void adsLoadNothingOffline() {
		// Sets SetOrNot itself because the network must be removed before the activity is created,
		// which calculator() does not allow.
		App.context().getSharedPreferences("Preference", 0).edit().putBoolean("SetOrNot", true).commit();
		shadowOf((ConnectivityManager) App.context().getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		MainActivity a = App.start();
		setting(a, R.string.About_us);
		assertEquals("", App.text(a, R.id.adView2));
	}

	@Test
	public void leftHandKeyboardIsMirrored() {
		MainActivity a = App.calculator();
		setting(a, R.string.Operating_Hand_Setting);
		// menu_37 picks the left hand and menu_30 goes on to the keyboard; in the mirrored layout
		// 1, 4, 7, ), 9 and ( type 3, 6, 9, (, 7 and ), with a × inserted before the bracket.
		press(a, R.id.menu_37, R.id.menu_30);
		press(a, R.id.keyboard_btn_1, R.id.keyboard_btn_4, R.id.keyboard_btn_7, R.id.keyboard_btn_closeBrc,
				R.id.keyboard_btn_9, R.id.keyboard_btn_openBrc);
		assertEquals("369×(7)", input(a));
	}
}
