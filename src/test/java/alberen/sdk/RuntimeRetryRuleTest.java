/*
 * Starts the background service against a runtime configuration URL the server refuses, with a
 * short error sleep, and counts how often that URL shows in the server log.
 */
package alberen.sdk;

import static in.hlt.headlines.Screens.*;
import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A refused runtime configuration is asked for again, up to the retry limit and no more. */
@RunWith(RobolectricTestRunner.class)
public class RuntimeRetryRuleTest {

	static int requests() throws Exception {
		// Splitting on the path gives one piece more than there are matches: 3 requests give 4
		// pieces.
		return log().split("/www/delivery/refused.php").length - 1;
	}

	@Test
	public void refusedRuntimeConfigurationIsRetriedUpToItsLimit() throws Exception {
		server();
		DisplayBanners.contextAppContext = RuntimeEnvironment.getApplication();
		Constants.RuntimeConfigURL = "http://r.platform.adnet.example/www/delivery/refused.php?ajv=1";
		Constants.strErrorSleep = "200";
		new BackgroundService();
		waitFor(20, () -> requests() == ServerCommunication.iRuntimeXmlRetryLimit);
		// The extra wait lets any request past the limit show up before the count is checked.
		Thread.sleep(2000);
		assertEquals(3, requests());
	}
}
