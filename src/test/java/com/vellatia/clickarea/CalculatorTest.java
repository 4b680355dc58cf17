/*
 * Calls Calculator.evaluate directly on strings in the evaluator's own syntax, where # is a power
 * and a negative value is written as 0 minus it, and checks the value or the static hasError flag
 * and errorMessage. Because these and MainActivity's angle and precision settings are static,
 * setUp resets them before each test.
 */
package com.vellatia.clickarea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {

	@Before
	public void setUp() {
		MainActivity.ansPrecision = "0.000000000";
		MainActivity.isRadians = false;
		Calculator.hasError = false;
	}

	/**
	 * The failure text names the expression and the evaluator's message.
	 */
	private static double ok(String expression) {
		double value = Calculator.evaluate(expression);
		assertFalse(expression + ": " + Calculator.errorMessage, Calculator.hasError);
		return value;
	}

	private static void error(String expression, String message) {
		// Cleared first, so an expected error can only come from this expression and not from an
		// earlier one.
		Calculator.hasError = false;
		Calculator.evaluate(expression);
		assertTrue(expression, Calculator.hasError);
		assertEquals(message, Calculator.errorMessage);
	}

	@Test
	public void precedenceBracketsAndPowers() {
		assertEquals(14, ok("2+3*4"), 0);
		assertEquals(20, ok("(2+3)*4"), 0);
		assertEquals(3, ok("10-4-3"), 0);
		assertEquals(2, ok("8/2/2"), 0);
		// 2*3#2 gives 18, so # binds tighter than *: 2*(3^2).
		assertEquals(18, ok("2*3#2"), 0);
		// powers group left to right, as the evaluator's comments say: (2^3)^2
		assertEquals(64, ok("2#3#2"), 0);
		// The 0-minus form with spaces: (-0.5)*(-0.5) is 0.25.
		assertEquals(0.25, ok("( 0 - 0.5)*( 0 - 0.5)"), 0);
	}

	@Test
	public void functionsInDegreesAndRadians() {
		assertEquals(0.5, ok("sin(30)"), 1e-12);
		// Exact zeros are expected here, not the small remainder Math.cos leaves for a converted
		// π/2, about 6e-17.
		assertEquals(0, ok("cos(90)"), 0);
		assertEquals(0, ok("tan(180)"), 0);
		assertEquals(90, ok("asin(1)"), 1e-12);
		assertEquals(2, ok("log(100)"), 1e-12);
		assertEquals(1, ok("ln(2.718281828459045)"), 1e-12);
		assertEquals(Math.log(0.5), ok("ln(0.5)"), 1e-12);
		assertEquals(4, ok("sqrt(16)"), 0);
		assertEquals(3, ok("cbrt(27)"), 1e-12);
		assertEquals(Math.sinh(1), ok(" hsin (1)"), 1e-12);
		MainActivity.isRadians = true;
		// In radians this is the sine of 30 radians, about -0.988.
		assertEquals(Math.sin(30), ok("sin(30)"), 1e-12);
		assertEquals(Math.PI / 2, ok("asin(1)"), 1e-12);
	}

	@Test
	public void errorsSetTheFlagAndMessage() throws Exception {
		error("1/0", "Division by zero");
		error("asin(2)", "arc sine Out of Range");
		error("acos(0-2)", "arc cosine Out of Range");
		error("tan(90)", "tangent Out of Range");
		error("log(0)", "Invalid log input");
		error("ln(0)", "natural log Out of Range");
		// Math.pow gives NaN for a negative base with a non-integer exponent, such as -8 to the
		// power 1/3.
		error("(0-8)#(1/3)", "Invalid Ans , NAN (Not A Number)");
		// a NaN inside brackets ends the evaluation; on a daemon thread, so that a loop fails the test
		FutureTask<Void> bracket = new FutureTask<>(() -> error("(2+(0-8)#(1/3))", "Invalid Value in ( )"), null);
		Thread thread = new Thread(bracket);
		thread.setDaemon(true);
		thread.start();
		// get waits at most 10 seconds and otherwise throws TimeoutException; because the thread
		// is a daemon, a loop that never ends cannot keep the JVM alive.
		bracket.get(10, TimeUnit.SECONDS);
		error("sqrt(0-4)", "Invalid \u221a input");
		error("10#400", "Infinite Ans");
	}
}
