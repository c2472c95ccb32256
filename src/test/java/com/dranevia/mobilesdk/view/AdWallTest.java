/*
 * Drives an AdWall through four loads. The first only fetches; the second, once the bridge has a
 * size, starts AdWallActivity at that height with the ad WebView in its window while another ad is
 * fetched. A load while it shows starts nothing, and after it is destroyed the WebView is back in
 * the wall and a load starts it again.
 */
package com.dranevia.mobilesdk.view;

import static in.hlt.headlines.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dranevia.mobilesdk.activity.AdWallActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The ad wall, used as an embedding app uses it. */
@RunWith(RobolectricTestRunner.class)
public class AdWallTest {

	@Test
	public void nextLoadShowsTheAdFetchedBeforeUntilClosed() throws Exception {
		server();
		Activity activity = Robolectric.setupActivity(Activity.class);
		final AdWall wall = new AdWall(activity);
		wall.setAlias("wall");
		wall.setNetworkID(1234);
		wall.setSubnetworkID(5678);
		wall.loadAd();
		waitFor(20, () -> shadowOf(wall.mWebView).getLastLoadedUrl() != null);
		// The request path carries the network and subnetwork ids and the alias; a first load
		// starts no activity.
		assertTrue(log().contains("/addyn/3.0/1234.5678/0/0/-1/ADTECH;") && log().contains(";alias=wall;"));
		assertNull(shadowOf(activity).getNextStartedActivity());

		wall.mRippleBridge.setAdSize(320, 480);
		wall.loadAd();
		Intent show = shadowOf(activity).getNextStartedActivity();
		assertEquals(AdWallActivity.class.getName(), show.getComponent().getClassName());
		assertEquals(480, show.getIntExtra("height", 0));
		ActivityController<AdWallActivity> shown = Robolectric.buildActivity(AdWallActivity.class, show).setup();
		assertSame(AdWall.getWebView().getRootView(), shown.get().getWindow().getDecorView());
		assertEquals(View.VISIBLE, AdWall.getWebView().getVisibility());
		// More than two pieces means the alias is in at least two requests: the first fetch and
		// the one made while the ad shows.
		waitFor(20, () -> log().split(";alias=wall;").length > 2);

		wall.loadAd();
		assertNull(shadowOf(activity).getNextStartedActivity());
		shown.pause().stop().destroy();
		assertSame(wall, AdWall.getWebView().getParent());
		wall.loadAd();
		assertEquals(AdWallActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
