/*
 * Stand-in for the ad service's request, built through AdRequest.Builder. Ad services are not
 * rebuilt here: a request carries nothing and is never sent anywhere.
 */
package com.google.android.gms.ads;

public final class AdRequest {

	private AdRequest() {
	}

	/** Builder of a request. */
	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
