/*
 * Asks for a banner through CustomEventRippleAdView as the mediation host does, then checks the
 * request and the saved ad page: its link, its UTF-8 text and its script. The banner stays hidden
 * until its page has started and finished and the bridge has a size, and a later refresh must load
 * a new page that is sent the ready event.
 */
package com.dranevia.mobilesdk.view;

import static in.hlt.headlines.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBannerListener;

import in.hlt.headlines.R;
import in.hlt.utils.CustomEventRippleAdView;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rich-media banner, loaded by the mediation host through CustomEventRippleAdView. */
@RunWith(RobolectricTestRunner.class)
public class BannerTest {

	/**
	 * Keeps the view given to onReceivedAd; the other callbacks do nothing.
	 */
	static class Host implements CustomEventBannerListener {
		View received;
		public void onReceivedAd(View view) { received = view; }
		public void onClick() {}
		public void onFailedToReceiveAd() {}
		public void onPresentScreen() {}
		public void onDismissScreen() {}
		public void onLeaveApplication() {}
	}

	/** The banner as the mediation host gets it, with its ad page loaded. */
	static BannerView banner(Activity activity, Host host) throws Exception {
		new CustomEventRippleAdView().requestBannerAd(host, activity, "ripple", null, new AdSize(), new MediationAdRequest(), null);
		// The BannerView is found by id inside the view the host received.
		final BannerView banner = (BannerView) host.received.findViewById(R.id.banner);
		waitFor(20, () -> shadowOf(banner.mWebView).getLastLoadedUrl() != null);
		return banner;
	}

	/** What the WebView engine does as it loads the ad page; Robolectric's WebView has none. */
	static void pageFinished(BannerView banner) {
		// Calls the view's own WebViewClient with the page's URL, started before finished.
		String url = shadowOf(banner.mWebView).getLastLoadedUrl();
		shadowOf(banner.mWebView).getWebViewClient().onPageStarted(banner.mWebView, url, null);
		shadowOf(banner.mWebView).getWebViewClient().onPageFinished(banner.mWebView, url);
	}

	@Test
	public void bannerLoadsShowsWhenSizedAndRefreshes() throws Exception {
		server();
		Activity activity = Robolectric.setupActivity(Activity.class);
		Host host = new Host();
		final BannerView banner = banner(activity, host);
		activity.setContentView(host.received);
		// The request goes out over TLS and carries the app's package as a key value.
		assertTrue(log().contains("TLS GET a.mobile.adserver.example /addyn/3.0/1234.5678/0/0/-1/ADTECH;kvappn=in.hlt.headlines;"));
		assertTrue(log().contains(";alias=home-banner;"));
		String first = shadowOf(banner.mWebView).getLastLoadedUrl();
		String page = new String(Files.readAllBytes(Paths.get(first.substring(7))), "UTF-8");
		assertTrue(page.contains("<div id=\"ad\"><a href=\"http://a.mobile.adserver.example/landing.html\">"));
		// The Hindi text and rupee sign read back as written only because the page is both written
		// and read as UTF-8.
		assertTrue(page.contains("<meta charset=\"UTF-8\">") && page.contains("alt=\"विज्ञापन ₹99\""));
		assertTrue(page.contains("<script src=\"ormma.js\">"));
		// GONE here: no page has finished and no size is set yet.
		assertEquals(View.GONE, banner.getVisibility());

		pageFinished(banner);
		banner.mRippleBridge.setAdSize(320, 50);
		waitFor(5, () -> banner.getVisibility() == View.VISIBLE && banner.mWebView.getVisibility() == View.VISIBLE);
		// In the default state the WebView stays a child of the banner.
		assertSame(banner, banner.mWebView.getParent());

		// The refreshed ad's page gets its start too: size, default, then ready.
		waitFor(45, () -> log().split("/addyn/3.0/1234.5678").length > 2);
		waitFor(10, () -> !first.equals(shadowOf(banner.mWebView).getLastLoadedUrl()));
		pageFinished(banner);
		// Events reach the page as loaded script URLs, so the last one is the newest.
		waitFor(5, () -> shadowOf(banner.mWebView).getLastLoadedUrl().contains("fireChangeEvent({\"ready\":\"\"})"));
	}
}
