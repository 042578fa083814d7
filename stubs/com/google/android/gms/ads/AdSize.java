/*
 * Stand-in for the ad service's banner sizes, for building and running without it.
 */
package com.google.android.gms.ads;

public final class AdSize {

	/**
	 * These sizes carry no width or height here, unlike the SDK's AdSize constants, which hold
	 * banner dimensions.
	 */
	public static final AdSize LARGE_BANNER = new AdSize();
	public static final AdSize SMART_BANNER = new AdSize();

	private AdSize() {
	}
}
