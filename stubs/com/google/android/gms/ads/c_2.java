/*
 * Stand-in for the ad service's request (obfuscated name c_2, built through c_2.a). Ad services
 * are not rebuilt here: a request carries nothing and is never sent anywhere.
 */
package com.google.android.gms.ads;

public final class c_2 {

	private c_2() {
	}

	/** Builder of a request. */
	public static final class a {
		public c_2 a() {
			return new c_2();
		}
	}
}
