/*
 * Runs the background service's data fetch once against a set ad endpoint. It checks that the
 * request was made with the publisher id and zone, and that nothing was kept: no banner URL and no
 * image-path row.
 */
package alberen.sdk;

import static in.hlt.headlines.Screens.*;
import static org.junit.Assert.*;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An ad response of 200 bytes or fewer is not read, so it stores nothing. */
@RunWith(RobolectricTestRunner.class)
public class AdResponseSizeRuleTest {

	@Test
	public void shortAdResponseStoresNothing() throws Exception {
		server();
		Application app = RuntimeEnvironment.getApplication();
		DisplayBanners.contextAppContext = app;
		Constants.strPublisherId = "1234";
		Constants.RuntimeConfigURL = "http://r.platform.adnet.example/www/delivery/none.php?ajv=1";
		Constants.BaseUrl = "http://r.platform.adnet.example/www/delivery/79small.php?id=000&zoneid=&out=json";
		BackgroundService service = new BackgroundService();
		BackgroundService.zonesRequired = "12";
		service.retrieveData();
		// The id=000 and empty zoneid of BaseUrl are sent as id=1234 and zoneid=12, taken from
		// strPublisherId and zonesRequired.
		assertTrue(log().contains("/www/delivery/79small.php?id=1234&zoneid=12"));
		assertEquals(0, Constants.vBannerURL.size());
		assertEquals(0, CacheExpiryTest.rows(new ImagePathUrlTable(app).fetchAllPathEntries()));
	}
}
