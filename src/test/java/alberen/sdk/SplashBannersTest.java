package alberen.sdk;

import static in.hlt.headlines.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import in.hlt.headlines.R;
import in.hlt.headlines.Splashscreen;
import in.hlt.headlines.homepage;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The header and footer banners of the splash screen, against the stand-in ad server. */
@RunWith(RobolectricTestRunner.class)
public class SplashBannersTest {

	@BeforeClass
	public static void startServer() throws Exception {
		server();
	}

	/**
	 * A slot's banner is the WebView at child 0; the data of its last loadDataWithBaseURL is the
	 * banner HTML.
	 */
	static String banner(DisplayBanners slot) {
		WebView view = (WebView) slot.getChildAt(0);
		return shadowOf(view).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void splashFetchesCachesAndShowsBanners() throws Exception {
		ActivityController<Splashscreen> controller = Robolectric.buildActivity(Splashscreen.class).setup();
		final Splashscreen splash = controller.get();
		final DisplayBanners header = (DisplayBanners) splash.findViewById(R.id.custViewHeader);
		final DisplayBanners footer = (DisplayBanners) splash.findViewById(R.id.custViewFooter);
		waitFor(90, () -> header.getChildCount() > 0 && footer.getChildCount() > 0);
		assertTrue(banner(header).contains(splash.getFilesDir().getPath()));
		assertTrue(banner(footer).contains(splash.getFilesDir().getPath()));
		String log = log();
		assertTrue(log.contains("/www/delivery/79apc.php?ajv=1.3.05"));
		assertTrue(log.contains("/www/delivery/79aj.php?id=1234&zoneid=12"));
		assertTrue(log.contains("/cr/banner41.png"));
		// More than two pieces after the split means at least two impression requests were logged.
		waitFor(10, () -> log().split("/www/delivery/lg.php\\?bannerid=").length > 2);
		next(splash, homepage.class);
		controller.pause().stop().destroy();

		// A fresh activity after the first is destroyed; its header HTML must point at local
		// files.
		ActivityController<Splashscreen> later = Robolectric.buildActivity(Splashscreen.class).setup();
		final DisplayBanners laterHeader = (DisplayBanners) later.get().findViewById(R.id.custViewHeader);
		waitFor(20, () -> laterHeader.getChildCount() > 0);
		assertTrue(banner(laterHeader).contains("file://"));
	}
}
