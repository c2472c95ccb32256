/*
 * Starts the splash screen, waits for a banner in its header slot and feeds that banner a touch.
 * It then expects a click-tracking request in the server log, an InAppBrowser start whose click
 * URL holds the banner id and the Top block, and a browser that loads that URL and finishes on
 * back.
 */
package alberen.sdk;

import static in.hlt.headlines.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import in.hlt.headlines.R;
import in.hlt.headlines.Splashscreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A tap on a banner sends its click tracking and opens its click page. */
@RunWith(RobolectricTestRunner.class)
public class BannerClickTest {

	@Test
	public void firstTapTracksAndOpensTheClickPage() throws Exception {
		server();
		final Splashscreen splash = Robolectric.buildActivity(Splashscreen.class).setup().get();
		final DisplayBanners header = (DisplayBanners) splash.findViewById(R.id.custViewHeader);
		waitFor(90, () -> header.getChildCount() > 0);
		View banner = header.getChildAt(0);
		long now = SystemClock.uptimeMillis();
		// The touch listener is called directly with an ACTION_UP at (5, 5), built with equal down
		// and event times.
		shadowOf(banner).getOnTouchListener().onTouch(banner, MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
		waitFor(10, () -> log().contains("/www/delivery/ct.php?bannerid="));
		final Intent[] browser = new Intent[1];
		// The array lets the lambda keep the intent; each poll takes one started intent, so
		// intents for other screens are passed over until the browser's comes.
		waitFor(10, () -> (browser[0] = shadowOf(splash).getNextStartedActivity()) != null
				&& browser[0].getComponent().getClassName().equals(InAppBrowser.class.getName()));
		String click = browser[0].getStringExtra("strCurrentClickURL");
		assertTrue(click, click.startsWith("http://r.platform.adnet.example/www/delivery/ck.php?oaparams=2__bannerid="));
		assertTrue(click, click.contains("__bl=Top__cb="));
		InAppBrowser page = Robolectric.buildActivity(InAppBrowser.class, browser[0]).setup().get();
		assertEquals(click, shadowOf(page.webView).getLastLoadedUrl());
		page.onBackPressed();
		assertTrue(page.isFinishing());
	}
}
