/*
 * Stand-in for the protobuf runtime's internal holder (obfuscated name jx): a is the lock that
 * lazily built shared arrays synchronize on.
 */
package com.google.android.gms.e;

public final class jx {
	public static final Object a = new Object();
}
