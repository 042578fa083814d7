/*
 * Stand-in for the ad service's ad request, for building and running without it. It carries
 * nothing, as no ad is ever loaded.
 */
package com.google.android.gms.ads;

public final class AdRequest {

	public static final String DEVICE_ID_EMULATOR = "emulator";

	private AdRequest() {
	}

	public static final class Builder {

		/**
		 * The device id is dropped in this stub, so build() returns an empty request; the SDK's
		 * builder adds the id to the request's test devices.
		 */
		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
