/*
 * Stand-in for the protobuf runtime's message base (obfuscated name jy). S caches the size that
 * js last computed, -1 until then; a() counts and a(js) writes the fields, none in the base.
 */
package com.google.android.gms.e;

public abstract class jy {
	public int S = -1;

	protected int a() {
		return 0;
	}

	public void a(js output) throws js.a {
	}
}
