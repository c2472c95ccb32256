package in.hlt.headlines;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

/**
 * Values shared by every screen. Splashscreen sets and starts the tracker; the feed parsers record
 * each feed they open with it.
 */
public class GlobVar {
	/**
	 * One tracker for the whole process, fetched once when GlobVar first loads.
	 */
	public static GoogleAnalyticsTracker tracker = GoogleAnalyticsTracker.getInstance();
}
