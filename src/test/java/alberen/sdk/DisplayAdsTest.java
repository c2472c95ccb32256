package alberen.sdk;

import static in.hlt.headlines.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import in.hlt.headlines.homepage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The splash ad screen, set up as an embedding app sets it up. */
@RunWith(RobolectricTestRunner.class)
public class DisplayAdsTest {

	@Test
	public void showsAnInterstitialThenOpensTheFirstScreen() throws Exception {
		server();
		DisplayAds.strFirstActivityPath = homepage.class.getName();
		DisplayAds.iSetTimeOut = 30000;
		DisplayAds.iKeepingSplashVisibleTimeOut = 3000;
		Constants.strPublisherId = "1234";
		final DisplayAds ads = Robolectric.buildActivity(DisplayAds.class).setup().get();

		waitFor(60, () -> log().contains("/www/delivery/lg.php?bannerid=44"));
		assertEquals("interstitial", DisplayAds.strBannerFound);
		final Intent[] next = new Intent[1];
		waitFor(20, () -> (next[0] = shadowOf(ads).getNextStartedActivity()) != null
				&& next[0].getComponent().getClassName().equals(homepage.class.getName()));
	}
}
