package alberen.sdk;

import static in.hlt.headlines.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;

import in.hlt.headlines.homepage;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The splash ad screen, set up alone as an embedding app sets it up. */
@RunWith(RobolectricTestRunner.class)
public class DisplayAdsTest {

	/** The log URLs of the cached ads, with their counters. */
	static String cached() {
		Cursor cursor = new ImagePathUrlTable(DisplayBanners.contextAppContext).fetchAllPathEntries();
		StringBuilder rows = new StringBuilder();
		while (cursor.moveToNext()) {
			rows.append(cursor.getString(1)).append(' ').append(cursor.getString(8)).append('\n');
		}
		cursor.close();
		return rows.toString();
	}

	@Test
	public void fetchesImagesWithAnInterstitialShowsItThenOpensTheFirstScreen() throws Exception {
		server();
		// This runtime configuration asks for two image and two interstitial ads; its ad answer
		// holds one of each, so the second fetch names both zones.
		Constants.RuntimeConfigURL = "http://r.platform.adnet.example/www/delivery/79apc-zones.php?ajv=1.3.05";
		Constants.BaseUrl = "http://r.platform.adnet.example/www/delivery/79aj-zones.php?id=000&zoneid=&out=json";
		Constants.strAdPlacementLaunchSplash = "Interstitial";
		// Opened once the splash ad is done.
		DisplayAds.strFirstActivityPath = homepage.class.getName();
		DisplayAds.iSetTimeOut = 30000;
		// Both values are in milliseconds.
		DisplayAds.iKeepingSplashVisibleTimeOut = 3000;
		Constants.strPublisherId = "1234";
		final DisplayAds ads = Robolectric.buildActivity(DisplayAds.class).setup().get();

		// The log ping of interstitial banner 62 shows that it was displayed.
		waitFor(60, () -> log().contains("/www/delivery/lg.php?bannerid=62"));
		assertEquals("interstitial", DisplayAds.strBannerFound);
		final Intent[] next = new Intent[1];
		waitFor(20, () -> (next[0] = shadowOf(ads).getNextStartedActivity()) != null
				&& next[0].getComponent().getClassName().equals(homepage.class.getName()));
		// The request that names both zones is answered, and an ad of its answer is cached.
		waitFor(30, () -> log().contains("zoneid=32|31&"));
		waitFor(30, () -> cached().contains("bannerid=51"));
		// Lets late requests reach the log before checking that none was a header ping.
		Thread.sleep(3000);
		// No header was set up: no header ping, and no image banner taken for one.
		assertFalse(log().contains("bl=Top"));
		// Image banner 61 was cached with a counter of 2.
		assertTrue(cached().contains("2 http://r.platform.adnet.example/www/delivery/lg.php?bannerid=61"));
		// Video quartiles are measured from rounded percentages, whatever the locale's decimal comma.
		Locale.setDefault(Locale.GERMANY);
		// 33.3333 rounds to exactly 33.33, so the delta is 0.
		assertEquals(33.33, ads.RoundTo2Decimals(33.3333), 0);
	}
}
