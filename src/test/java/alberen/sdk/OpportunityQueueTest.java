package alberen.sdk;

import static in.hlt.headlines.Screens.*;

import in.hlt.headlines.Splashscreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Tracking: the header and footer opportunities go through the queue to the ad server. */
@RunWith(RobolectricTestRunner.class)
public class OpportunityQueueTest {

	@Test
	public void opportunitiesAreQueuedAndSent() throws Exception {
		server();
		Robolectric.buildActivity(Splashscreen.class).setup();
		// The header reports as bl=Top and the footer as bl=Bottom. Both must arrive within 20 s.
		waitFor(20, () -> log().contains("/www/delivery/79lgo.php?id=1234&bl=Top")
				&& log().contains("/www/delivery/79lgo.php?id=1234&bl=Bottom"));
	}
}
