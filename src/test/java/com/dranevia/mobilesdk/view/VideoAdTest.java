/*
 * Runs a VideoAdView in a Robolectric activity through pre-roll, mid-roll, overlay and post-roll,
 * and also through a pre-roll that fails and one with no ad. Robolectric plays no media, so the
 * static helpers find the VideoView inside each VideoPlayerView and act as the media engine:
 * prepared sets a duration and fires the prepared listener, at seeks, and completed pauses and
 * fires the completion listener. After each step the test polls with waitFor until tracking events
 * appear in log(), or until the ad and content players swap visibility.
 */
package com.dranevia.mobilesdk.view;

import static in.hlt.headlines.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.dranevia.mobilesdk.activity.WebActivity;
import com.dranevia.mobilesdk.vast.VideoPlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The VAST video view, used as an embedding app uses it. Robolectric plays no media, so the test
 * reports, as the media engine would, when a video is prepared, where it is and when it ends.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoAdTest {
	static final String CONTENT = "http://feeds.example/media/301_1.mp4";
	static final String AD = "http://ad.adserver.example/media/vast.mp4";

	/**
	 * Depth-first search in child order: a VideoView child is returned at once, and any other
	 * group child is searched before its later siblings. Returns null when the subtree holds no
	 * VideoView, so callers that hand the result to shadowOf must pass a player that has one.
	 */
	static VideoView screen(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			VideoView found = child instanceof VideoView ? (VideoView) child
					: child instanceof ViewGroup ? screen((ViewGroup) child) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	static String playing(VideoPlayerView player) {
		return shadowOf(screen(player)).getVideoURIString();
	}

	/** The media engine's reports: prepared with a duration, at a position, at the end. */
	static void prepared(VideoPlayerView player, int duration) {
		// The duration is set before the listener fires, so it is already in place when the
		// listener runs; onPrepared receives null as its MediaPlayer.
		shadowOf(screen(player)).setDuration(duration);
		shadowOf(screen(player)).getOnPreparedListener().onPrepared(null);
	}

	static void at(VideoPlayerView player, int position) {
		screen(player).seekTo(position);
	}

	static void completed(VideoPlayerView player) {
		// Pausing first makes isPlaying false, as it is at a real end, before the completion
		// listener runs with a null MediaPlayer.
		screen(player).pause();
		shadowOf(screen(player)).getOnCompletionListener().onCompletion(null);
	}

	static boolean tracked(String event) throws Exception {
		// The logged query must end at the line break, so an event name never matches a longer
		// name that starts with it.
		return log().contains("/vast/track?event=" + event + "\n");
	}

	/** A video view with a pre-roll from the given network, shown as the activity's content. */
	static VideoAdView video(Activity activity, int network, int subnetwork) throws Exception {
		server();
		VideoAdView video = new VideoAdView(activity);
		video.setVideoURL(CONTENT);
		video.setAlias("video");
		// The network and subnetwork ids end up in the ad request path as network.subnetwork, e.g.
		// 1234 and 5678 give /advideo/3.0/1234.5678/.
		video.setNetworkID(network);
		video.setSubnetworkID(subnetwork);
		video.enablePreroll(true);
		activity.setContentView(video);
		return video;
	}

	@Test
	public void rollsOverlayTrackingClickAndFullScreen() throws Exception {
		Activity activity = Robolectric.setupActivity(Activity.class);
		VideoAdView video = video(activity, 1234, 5678);
		video.enableMidroll(true);
		video.enablePostroll(true);
		video.enableOverlay(true);
		// The content player is child 0 of the VideoAdView and the ad player is child 1.
		final VideoPlayerView content = (VideoPlayerView) video.getChildAt(0);
		final VideoPlayerView ad = (VideoPlayerView) video.getChildAt(1);

		video.play();
		// Playback starts with the pre-roll, so the ad player must show with the AD media. By then
		// the vidAS checks below require that every enabled slot has been requested.
		waitFor(20, () -> ad.getVisibility() == View.VISIBLE && AD.equals(playing(ad)));
		for (String slot : new String[] {"pre_roll", "mid_roll", "post_roll", "overlay"}) {
			assertTrue(slot, log().contains(";vidAS=" + slot + ";"));
		}
		assertTrue(log().contains("TLS GET ad.adserver.example /advideo/3.0/1234.5678/"));
		prepared(ad, 4000);
		waitFor(10, () -> tracked("impression") && tracked("creativeView") && tracked("start"));
		// With the 4000 duration set above, positions 1000, 2000 and 3000 are the 25%, 50% and 75%
		// points, and each one must yield its quartile event.
		at(ad, 1000);
		waitFor(10, () -> tracked("firstQuartile"));
		at(ad, 2000);
		waitFor(10, () -> tracked("midpoint"));
		at(ad, 3000);
		waitFor(10, () -> tracked("thirdQuartile"));

		// A click on the ad's video surface must start WebActivity with the landing page in the
		// url extra, and it is tracked as both click and customClick.
		ad.onClick(screen(ad));
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://ad.adserver.example/landing.html", page.getStringExtra("url"));
		waitFor(10, () -> tracked("click") && tracked("customClick"));

		completed(ad);
		// Once the pre-roll completes, the content player must be the one shown, playing CONTENT.
		waitFor(10, () -> tracked("complete") && content.getVisibility() == View.VISIBLE && CONTENT.equals(playing(content)));

		prepared(content, 20000);
		// 10000 of a 20000 duration is the halfway point, where the mid-roll ad player is expected
		// to appear.
		at(content, 10000);
		waitFor(10, () -> ad.getVisibility() == View.VISIBLE);
		completed(ad);
		waitFor(10, () -> content.getVisibility() == View.VISIBLE);

		// At 15000 the overlay image must be fetched and its view tracked.
		at(content, 15000);
		waitFor(10, () -> log().contains("/cr/overlay300x50.png") && tracked("overlayView"));
		// Paused once its control bar has hidden itself, the content stops.
		waitFor(10, () -> !content.isControlBarVisible());
		assertTrue(screen(content).isPlaying());
		video.pause();
		assertFalse(screen(content).isPlaying());

		completed(content);
		// Completing the content brings up the post-roll in the ad player.
		waitFor(10, () -> ad.getVisibility() == View.VISIBLE);
		// The ad's VideoView is kept before going full screen, so the error below is raised on the
		// view that the post-roll was playing in.
		VideoView adScreen = screen(ad);
		ad.setFullScreen(true);
		waitFor(10, () -> tracked("fullscreen") && ad.isFullScreen());
		// A post-roll that fails to play leaves the finished content stopped.
		shadowOf(adScreen).getOnErrorListener().onError(null, 1, 0);
		waitFor(10, () -> ad.getVisibility() == View.GONE);
		assertFalse(screen(content).isPlaying());
	}

	/** A pre-roll that answers 404, or with a VAST answer that holds no ad. */
	@Test
	public void aPreRollThatFailsOrHasNoAdIsAskedForOnceAndTheContentPlays() throws Exception {
		// 404 and 204 serve as network ids, so each turn's requests carry their own path,
		// /advideo/3.0/404.1/ or /advideo/3.0/204.1/, and the count below only sees that turn's
		// view.
		for (int network : new int[] {404, 204}) {
			VideoAdView video = video(Robolectric.setupActivity(Activity.class), network, 1);
			final VideoPlayerView content = (VideoPlayerView) video.getChildAt(0);

			video.play();
			waitFor(20, () -> content.getVisibility() == View.VISIBLE && CONTENT.equals(playing(content)));
			prepared(content, 20000);
			// The sleep gives a repeated request time to reach the log before the requests are
			// counted.
			Thread.sleep(2000);
			waitFor(1, () -> true);
			// Splitting on the path gives one more piece than it has occurrences: one request
			// gives two pieces, so length - 1 is 1.
			assertEquals(network + "", 1, log().split("/advideo/3.0/" + network + ".1/").length - 1);
		}
	}
}
