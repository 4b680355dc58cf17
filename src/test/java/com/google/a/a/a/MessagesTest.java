/*
 * Builds nested messages from the b and a types, fills string, number, boolean, nested and array
 * fields, and checks the byte count the message reports against a hand-written wire table, then
 * the bytes written into a js of exactly that length; a second test expects a write into a
 * too-small array to throw js.a.
 */
package com.google.a.a.a;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.google.android.gms.e.js;

import org.junit.Test;

public class MessagesTest {

	/**
	 * Narrows each int to a byte, so table values above 127 can be written as they appear in the
	 * table; 0xAC, for example, becomes -84.
	 */
	private static byte[] bytes(int... values) {
		byte[] out = new byte[values.length];
		for (int i = 0; i < values.length; i++) {
			out[i] = (byte) values[i];
		}
		return out;
	}

	@Test
	public void messageCountsAndWritesItsFieldsInWireFormat() throws Exception {
		b.a message = new b.a();
		message.a_4 = "hi";
		message.c = 300L;
		message.N = 7;
		message.O = true;
		message.F = new b.b_2();
		message.F.a = 1L;
		message.R = new b.c();
		message.R.b = "x";
		b.a.a_2 first = new b.a.a_2();
		first.a = 5L;
		b.a.a_2 second = new b.a.a_2();
		second.b = 6L;
		message.K = new b.a.a_2[] {first, null, second};

		byte[] expected = bytes(
				0x0A, 2, 'h', 'i', // 1: string
				0x18, 0xAC, 0x02, // 3: 300
				0xD0, 0x01, 7, // 26: int 7
				0xE0, 0x01, 1, // 28: true
				0xB2, 0x02, 2, 0x08, 1, // 38: nested {1: 1}
				0xDA, 0x02, 2, 0x08, 5, // 43: {1: 5}
				0xDA, 0x02, 2, 0x10, 6, // 43: {2: 6}, the null entry skipped
				0xCA, 0x0C, 3, 0x1A, 1, 'x'); // 201: nested {3: "x"}
		assertEquals(expected.length, message.a());
		// The array is sized from the expected table, so the write has no spare room.
		byte[] written = new byte[expected.length];
		message.a(new js(written));
		assertArrayEquals(expected, written);

		// An unset message is expected to count 0 bytes; once its string is set, it writes the
		// tag, the length 1 and the character.
		a.a_2 empty = new a.a_2();
		assertEquals(0, empty.a());
		empty.a = "x";
		byte[] one = new byte[3];
		empty.a(new js(one));
		assertArrayEquals(bytes(0x0A, 1, 'x'), one);
	}

	@Test(expected = js.a.class)
	public void writingPastTheBufferFails() throws Exception {
		b.a message = new b.a();
		message.m = "too long";
		// "too long" is 8 characters, already more than the 4 bytes given before any tag or length
		// is added.
		message.a(new js(new byte[4]));
	}
}
