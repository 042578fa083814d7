/*
 * Stand-in for the ad service's banner view, for building and running without it. It is a plain,
 * empty View: it loads and shows no ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

	public AdView(Context context) {
		super(context);
	}

	/**
	 * The size is ignored here; the SDK's view keeps it for its ad requests.
	 */
	public void setAdSize(AdSize adSize) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	/**
	 * Loading does nothing in this stub, unlike the SDK's AdView, which requests an ad and shows
	 * it.
	 */
	public void loadAd(AdRequest request) {
	}

	public void destroy() {
	}
}
