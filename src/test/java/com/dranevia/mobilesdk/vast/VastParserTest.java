/*
 * Parses a saved VAST response through VASTParser's listener and checks what it reports: the
 * impression and error URLs, the linear creative's best media file, click-through and click
 * tracking, one URL per playback event, and the non-linear overlay's image and minimum suggested
 * time.
 */
package com.dranevia.mobilesdk.vast;

import static org.junit.Assert.*;

import java.io.FileInputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The stand-in ad server's VAST sample, read as the video view reads it. */
@RunWith(RobolectricTestRunner.class)
public class VastParserTest {
	/**
	 * Every tracking URL in the sample is this prefix plus its event name.
	 */
	static final String T = "http://ad.adserver.example/vast/track?event=";

	@Test
	public void sampleGivesItsMediaClicksAndTrackingEvents() throws Exception {
		// The array lets the listener hand its result out; the result is read right after parse
		// returns, so the callback has to come before then.
		final Ads[] parsed = new Ads[1];
		VASTParser parser = new VASTParser();
		parser.setTag("PreRoll");
		parser.setVASTListener(new VASTListener() {
			public void onParseSuccess(Ads ads, Object tag) {
				parsed[0] = ads;
			}

			public void onParseFailed(String error, Object tag) {
				// A parse failure ends the test with the parser's message.
				fail(error);
			}
		});
		parser.parse(new FileInputStream("stubs/www/advideo/3.0/1234.5678/0/0/-1/cc=2"));
		Ads ads = parsed[0];
		assertEquals(T + "impression", ads.getImpression(0));
		assertEquals(T + "error", ads.getError());
		LinearAds linear = ads.getLinearCreative(0).getLinearAds();
		assertEquals("http://ad.adserver.example/media/vast.mp4", linear.getBestMediaFiles().getMediaFile());
		assertEquals("http://ad.adserver.example/landing.html", linear.getClickThrough());
		assertEquals(T + "click", linear.getClickTracking(0));
		TrackingEvents events = linear.getTrackingEvents();
		assertEquals(Arrays.asList(T + "start"), events.getStart());
		assertEquals(Arrays.asList(T + "firstQuartile"), events.getFirstQuartile());
		assertEquals(Arrays.asList(T + "midpoint"), events.getMidPoint());
		assertEquals(Arrays.asList(T + "thirdQuartile"), events.getThirdQuartile());
		assertEquals(Arrays.asList(T + "complete"), events.getComplete());
		NonLinearAds overlay = ads.getNonLinearCreative(0).getNonLinearAds(0);
		assertEquals("http://ad.adserver.example/cr/overlay300x50.png", overlay.getStaticResource());
		assertEquals(3, overlay.getMinSuggestedTime());
	}
}
