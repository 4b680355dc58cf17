/*
 * Presses calculator keys and checks the input line, the result line, toasts and the key
 * background drawables. The tests cover the × that is inserted before functions and constants, the
 * shift and hyp modes and what they do to key icons, the errors shown on =, and how DEL and AC
 * edit the expression.
 */
package com.vellatia.clickarea;

import static com.vellatia.clickarea.App.input;
import static com.vellatia.clickarea.App.press;
import static com.vellatia.clickarea.App.result;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.vellatia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class KeyboardTest {

	/**
	 * getCurrent picks the item of the key's state drawable that is in use, which the test expects
	 * to be a BitmapDrawable.
	 */
	private static Bitmap icon(MainActivity activity, int id) {
		return ((BitmapDrawable) activity.findViewById(id).getBackground().getCurrent()).getBitmap();
	}

	@Test
	public void keysTypeWithImplicitTimesAndShiftAndHyp() {
		MainActivity a = App.calculator();
		// Kept so the plain √ icon can be compared after shift is switched off later.
		Bitmap sqrt = icon(a, R.id.keyboard_btn_sqrt);
		press(a, R.id.keyboard_btn_2, R.id.keyboard_btn_Sin, R.id.keyboard_btn_3, R.id.keyboard_btn_0,
				R.id.keyboard_btn_closeBrc);
		// A digit followed by sin gets a × between them, and the sin key types "sin(".
		assertEquals("2×sin(30)", input(a));
		Drawable sin = a.findViewById(R.id.keyboard_btn_Sin).getBackground();
		press(a, R.id.keyboard_btn_shift);
		// Shift gives the sin key a new background drawable.
		assertNotSame(sin, a.findViewById(R.id.keyboard_btn_Sin).getBackground());
		press(a, R.id.keyboard_btn_Sin, R.id.keyboard_btn_1, R.id.keyboard_btn_closeBrc);
		// asin( is shown as sin with a superscript -1; shift is off again after one function
		assertEquals("2×sin(30)×sin -1(1)", input(a));
		press(a, R.id.keyboard_btn_hyp, R.id.keyboard_btn_Cos, R.id.keyboard_btn_pi);
		// hyp turns cos into cosh; π right after "(" gets no ×, while cosh after ")" does.
		assertEquals("2×sin(30)×sin -1(1)×cosh(π", input(a));
		press(a, R.id.keyboard_btn_shift, R.id.keyboard_btn_sqrt, R.id.keyboard_btn_8);
		// Shift on √ types the cube-root token " 3√(", and a × is inserted after π.
		assertTrue(input(a), input(a).endsWith("cosh(π× 3√(8"));
		// hyp switches shift off, so the shifted keys show their plain icons again
		press(a, R.id.keyboard_btn_shift, R.id.keyboard_btn_hyp);
		assertTrue(sqrt.sameAs(icon(a, R.id.keyboard_btn_sqrt)));
	}

	@Test
	public void equalsShowsResultAndErrors() {
		MainActivity a = App.calculator();
		press(a, R.id.keyboard_btn_7, R.id.keyboard_btn_plus, R.id.keyboard_btn_8, R.id.keyboard_btn_mul,
				R.id.keyboard_btn_2, R.id.keyboard_btn_equal);
		assertEquals("23", result(a));

		press(a, R.id.keyboard_btn_2, R.id.keyboard_btn_Div, R.id.keyboard_btn_0, R.id.keyboard_btn_equal);
		// 2÷0 shows Math Error on the result line, while the toast carries the evaluator's
		// message.
		assertEquals("Math Error", result(a));
		assertEquals("Division by zero", ShadowToast.getTextOfLatestToast());

		press(a, R.id.keyboard_btn_2, R.id.keyboard_btn_plus, R.id.keyboard_btn_mul, R.id.keyboard_btn_3,
				R.id.keyboard_btn_equal);
		// Two operators in a row give Syntax Error.
		assertEquals("Syntax Error", result(a));
	}

	@Test
	public void delRemovesWholeTokenAndAcKeepsLastAns() {
		MainActivity a = App.calculator();
		press(a, R.id.keyboard_btn_9, R.id.keyboard_btn_shift, R.id.keyboard_btn_Sin);
		// Shift plus sin typed the whole token "sin -1(" after 9×, and a single DEL removes all of
		// it.
		assertEquals("9×sin -1(", input(a));
		press(a, R.id.keyboard_btn_DEL);
		assertEquals("9×", input(a));
		press(a, R.id.keyboard_btn_DEL, R.id.keyboard_btn_plus, R.id.keyboard_btn_6, R.id.keyboard_btn_equal);
		// The second DEL removes ×, and 9+6 gives 15.
		assertEquals("15", result(a));
		// DEL on a shown result makes its expression editable again
		press(a, R.id.keyboard_btn_DEL, R.id.keyboard_btn_mul, R.id.keyboard_btn_2, R.id.keyboard_btn_equal);
		// The expression of the result, 9+6, is extended to 9+6×2, and × binds before +, giving
		// 21.
		assertEquals("9+6×2=", input(a));
		assertEquals("21", result(a));
		// shifted DEL is AC
		press(a, R.id.keyboard_btn_shift, R.id.keyboard_btn_DEL);
		assertEquals("", input(a));
		assertEquals("", result(a));
		// AC empties both lines, but the LastAns line still shows 21.
		assertEquals(" LastAns= 21", App.text(a, R.id.textView2));
		// the number before a deleted operator keeps its one dot
		press(a, R.id.keyboard_btn_1, R.id.keyboard_btn_dot, R.id.keyboard_btn_2, R.id.keyboard_btn_plus,
				R.id.keyboard_btn_DEL, R.id.keyboard_btn_dot, R.id.keyboard_btn_3, R.id.keyboard_btn_equal);
		// DEL after "1.2+" leaves 1.2, whose dot still counts, so the next dot adds nothing and 3
		// is appended: 1.23.
		assertEquals("1.23", result(a));
		// what DEL stores comes back when the page is rebuilt (a tap on the result line)
		press(a, R.id.keyboard_btn_shift, R.id.keyboard_btn_Sin, R.id.keyboard_btn_1, R.id.keyboard_btn_closeBrc,
				R.id.keyboard_btn_plus, R.id.keyboard_btn_2, R.id.keyboard_btn_DEL, R.id.textView3,
				R.id.keyboard_btn_3, R.id.keyboard_btn_equal);
		// asin(1) is 90 in degrees; DEL drops the 2, the rebuilt page restores "asin(1)+", and 3
		// makes 93.
		assertEquals("93", result(a));
	}
}
