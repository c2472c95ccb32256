// Stand-in for the analytics tracker (the analytics service can't be had here): it keeps the
// pages it is given and sends nothing.
package com.google.android.apps.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleAnalyticsTracker {
	private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

	final List<String> pages = Collections.synchronizedList(new ArrayList<String>());

	public static GoogleAnalyticsTracker getInstance() {
		return INSTANCE;
	}

	/**
	 * Ignores every argument, so no tracking session starts.
	 */
	public void start(String accountId, int dispatchPeriod, Context context) {
	}

	public void trackPageView(String page) {
		pages.add(page);
	}
}
