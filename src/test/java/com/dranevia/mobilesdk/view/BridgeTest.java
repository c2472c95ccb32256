/*
 * Gets a shown banner as BannerTest does, then calls RippleBridge methods as the page's script
 * would and checks their effects: the activities they start, state and layout changes, error and
 * device-event scripts loaded into the WebView, and files written for assets and pictures. The
 * bridge's device listeners are dropped after each test.
 */
package com.dranevia.mobilesdk.view;

import static in.hlt.headlines.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;

import com.dranevia.mobilesdk.activity.WebActivity;
import com.dranevia.mobilesdk.util.Const;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The bridge's commands, called as the ad page's script calls them. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
	/**
	 * Set anew for each test by readyBanner.
	 */
	Activity activity;
	BannerView banner;
	RippleBridge bridge;

	@Before
	public void readyBanner() throws Exception {
		server();
		activity = Robolectric.setupActivity(Activity.class);
		BannerTest.Host host = new BannerTest.Host();
		banner = BannerTest.banner(activity, host);
		activity.setContentView(host.received);
		BannerTest.pageFinished(banner);
		bridge = banner.mRippleBridge;
		// Setting a size after the page has finished makes the banner visible; every test starts
		// from this default state.
		bridge.setAdSize(320, 50);
		waitFor(5, () -> banner.mWebView.getVisibility() == View.VISIBLE);
	}

	/** As when the ad's activity finishes: its bridges drop their device listeners. */
	@After
	public void finish() {
		RippleBridge.cleanupListeners(activity);
	}

	/**
	 * Events reach the page as loaded script URLs, so this is the newest one sent.
	 */
	String lastScript() {
		return shadowOf(banner.mWebView).getLastLoadedUrl();
	}

	/**
	 * Each call takes one started intent off the queue, so calls must follow the order of the
	 * commands.
	 */
	Intent started() {
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * Some commands ask the user first; this waits for that alert to show and presses its positive
	 * button.
	 */
	void confirm() throws Exception {
		waitFor(5, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(1, () -> true);
	}

	@Test
	public void openAndHandOffsStartTheirActivities() throws Exception {
		// With all three flags false the URL opens in WebActivity, passed as the url extra.
		bridge.open("http://a.mobile.adserver.example/landing.html", false, false, false);
		Intent page = started();
		assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://a.mobile.adserver.example/landing.html", page.getStringExtra("url"));
		// Video, map and mail are handed to other apps; only the data or extras of each intent are
		// checked.
		bridge.playVideo("http://ad.adserver.example/media/vast.mp4", false, true, true, false, new int[] {-1, -1}, "normal", "exit");
		assertEquals("http://ad.adserver.example/media/vast.mp4", started().getDataString());
		bridge.openMap("geo:0,0?q=Delhi", false);
		assertEquals("geo:0,0?q=Delhi", started().getDataString());
		bridge.sendMail("desk@example.org", "Hello", "Body");
		assertArrayEquals(new String[] {"desk@example.org"}, started().getStringArrayExtra(Intent.EXTRA_EMAIL));
		bridge.makeCall("5550100");
		Intent call = started();
		// ACTION_DIAL opens the dialer with the number rather than placing the call.
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:5550100", call.getDataString());
		bridge.sendSMS("5550100", "Hi");
		assertEquals("vnd.android-dir/mms-sms", started().getType());
	}

	@Test
	public void expandCloseResizeHideAndShow() throws Exception {
		// Properties that can't be read leave the ad as it was, and the ad is told.
		bridge.expandMRAID("", "{useCustomClose");
		waitFor(5, () -> lastScript().contains("fireErrorEvent(\"Invalid Parameters\", \"expand\")"));
		// State 0 is default, 1 expanded, 2 resized and 3 hidden, as the state scripts and layout
		// in this test pair them.
		assertEquals(0, bridge.getState());
		bridge.expandMRAID("", "{\"useCustomClose\":false}");
		// A readable expand stretches the banner to MATCH_PARENT height.
		waitFor(5, () -> bridge.getState() == 1 && banner.getLayoutParams().height == ViewGroup.LayoutParams.MATCH_PARENT);
		assertTrue(lastScript().contains("\"state\":\"expanded\""));
		bridge.close();
		waitFor(5, () -> lastScript().contains("\"state\":\"default\""));
		assertEquals(0, bridge.getState());

		bridge.resize("{\"width\":200,\"height\":100,\"customClosePosition\":\"top-left\",\"allowOffscreen\":false}");
		// A resize moves the WebView out of the banner into another parent; close puts it back and
		// returns to default.
		waitFor(5, () -> bridge.getState() == 2 && banner.mWebView.getParent() != banner);
		assertTrue(lastScript().contains("\"state\":\"resized\""));
		bridge.close();
		waitFor(5, () -> banner.mWebView.getParent() == banner && bridge.getState() == 0);

		bridge.hide();
		waitFor(5, () -> banner.getVisibility() == View.GONE && bridge.getState() == 3);
		bridge.show();
		waitFor(5, () -> banner.getVisibility() == View.VISIBLE && bridge.getState() == 0);
	}

	@Test
	public void resizePastTheScreenIsRefused() throws Exception {
		// 5000 pixels is wider than the bridge's maximum size; with allowOffscreen false the
		// request is refused with an error event and nothing is moved.
		bridge.resize("{\"width\":5000,\"height\":100,\"allowOffscreen\":false}");
		waitFor(5, () -> lastScript().contains("Resize params exceed maxSize bounds."));
		assertEquals(0, bridge.getState());
		assertSame(banner, banner.mWebView.getParent());
	}

	@Test
	public void calendarEventsOpenTheCalendar() throws Exception {
		// After confirmation the calendar editor opens with mapped fields: daysInWeek 1 and 3
		// become MO and WE, interval 2 gives INTERVAL=2, confirmed gives status 1 and opaque gives
		// availability 0.
		bridge.createCalendarEvent("{\"id\":\"7\",\"summary\":\"Budget speech\",\"description\":\"Live\",\"location\":\"Delhi\","
				+ "\"start\":\"2026-12-20T10:00+05:30\",\"end\":\"2026-12-20T11:00+05:30\",\"status\":\"confirmed\",\"transparency\":\"opaque\"}",
				"{\"frequency\":\"weekly\",\"interval\":2,\"daysInWeek\":[1,3]}");
		confirm();
		Intent edit = started();
		assertEquals(Intent.ACTION_EDIT, edit.getAction());
		assertEquals("Budget speech", edit.getStringExtra("title"));
		assertEquals("FREQ=WEEKLY;INTERVAL=2;BYDAY=MO,WE", edit.getStringExtra("rrule"));
		assertEquals(1, edit.getIntExtra("eventStatus", -1));
		assertEquals(0, edit.getIntExtra("availability", -1));
		assertEquals(1797741000000L, edit.getLongExtra("beginTime", 0));

		// createEvent takes the start as a millisecond string and starts an insert on the
		// calendar's events table.
		bridge.createEvent("1797741000000", "Budget speech", "Live");
		Intent insert = started();
		assertEquals(Intent.ACTION_INSERT, insert.getAction());
		assertEquals(CalendarContract.Events.CONTENT_URI, insert.getData());
	}

	@Test
	public void deviceEventsReachThePage() throws Exception {
		// Network and location events are switched on before any change is raised.
		bridge.activate("networkChange");
		bridge.activate("locationChange");
		waitFor(1, () -> true);
		android.net.ConnectivityManager network = (android.net.ConnectivityManager) activity.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		// With no active network the connectivity broadcast is reported to the page as offline.
		shadowOf(network).setActiveNetworkInfo(null);
		activity.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
		waitFor(5, () -> lastScript().contains("\"network\":\"offline\""));
		activity.sendBroadcast(new Intent(Intent.ACTION_CONFIGURATION_CHANGED));
		waitFor(5, () -> lastScript().contains("\"orientation\":") && lastScript().contains("screenSize"));
		LocationManager locations = (LocationManager) activity.getSystemService(android.content.Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(28.6);
		here.setLongitude(77.2);
		here.setAccuracy(5);
		// A GPS fix reaches the page as lat, lon and acc, with the accuracy written as a float.
		shadowOf(locations).simulateLocation(here);
		waitFor(5, () -> lastScript().contains("\"location\":{\"lat\":28.6,\"lon\":77.2,\"acc\":5.0}"));
		// The keyboard state is sent as soon as it is switched on, with no change raised.
		bridge.activate("keyboardChange");
		waitFor(5, () -> lastScript().contains("keyboardState"));
		bridge.deactivate("keyboardChange");
		bridge.activate("shake");
		waitFor(1, () -> true);
		SensorManager sensors = (SensorManager) activity.getSystemService(android.content.Context.SENSOR_SERVICE);
		assertTrue(shadowOf(sensors).hasListener(null) || !shadowOf(sensors).getListeners().isEmpty());

		bridge.deactivate("locationChange");
		bridge.deactivate("shake");
		// Switching off removes the location and sensor listeners; the cleanup after each test
		// drops any that remain.
		waitFor(5, () -> shadowOf(locations).getLocationUpdateListeners().isEmpty() && shadowOf(sensors).getListeners().isEmpty());
	}

	@Test
	public void assetsAreCachedAndRemovedAndPicturesStored() throws Exception {
		// The asset is downloaded into ripple/assets under the files directory, and the page is
		// told by either a remaining-cache or an asset-ready event.
		bridge.addAsset("logo", "http://a.mobile.adserver.example/cr/ripple320x50.png");
		waitFor(10, () -> lastScript().contains("\"cacheRemaining\":") || lastScript().contains("fireAssetReadyEvent"));
		File cache = new File(activity.getFilesDir(), "ripple/assets");
		waitFor(10, () -> cache.list().length == 1);
		// Removing by the alias given in addAsset deletes its file.
		bridge.removeAsset("logo");
		waitFor(5, () -> cache.list().length == 0);

		// Storage is marked mounted and the alert confirmed before the picture appears in the
		// pictures folder under its own file name.
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		bridge.storePicture("http://a.mobile.adserver.example/cr/ripple320x50.png");
		confirm();
		waitFor(10, () -> new File(Const.PICTURES_FOLDER, "ripple320x50.png").exists());
	}
}
