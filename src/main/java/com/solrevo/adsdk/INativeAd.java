/*
 * Contract for a native ad that takes a listener, renders, and exposes its view.
 */
package com.solrevo.adsdk;

import android.view.ViewGroup;

import listener.AdListener;

public interface INativeAd {

    void bindAdListener(AdListener adListener);

	int getAdPatternType();

	void render();

	ViewGroup getAdView();
}
