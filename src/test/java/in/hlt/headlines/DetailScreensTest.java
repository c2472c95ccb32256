/*
 * Opens the story, gallery, video, playlist, settings and live TV screens, either from a loaded
 * home page or directly with the intent extras they read, and checks what they show, start and
 * send. Most tests reach a screen with tap, which clicks a view and returns the intent that next
 * reports for the expected class, and then start builds the activity from that intent. waitFor
 * polls for content loaded in the background. Results are read from log() for posted comments,
 * from the HLT table through favourites, and from the activity shadow for result codes and
 * intents. server() runs once for the class, before any test.
 */
package in.hlt.headlines;

import static in.hlt.headlines.HomeScreensTest.*;
import static in.hlt.headlines.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import in.hlt.utils.DivumWeb;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The story, gallery, video and settings screens, opened as the app opens them. */
@RunWith(RobolectricTestRunner.class)
public class DetailScreensTest {

	@BeforeClass
	public static void startServer() throws Exception {
		server();
	}

	/**
	 * Casts the found view to TextView, so the id must name a TextView in that activity.
	 */
	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * The body is HTML in a WebView, so its text is read back from the last loadDataWithBaseURL
	 * call.
	 */
	static String body(Activity activity) {
		return shadowOf((WebView) activity.findViewById(R.id.news_txt_body)).getLastLoadDataWithBaseURL().data;
	}

	/**
	 * Fills the name, email and comment fields and presses post. The form is the decor view for
	 * screens with the form inline, or a popup's content view for the gallery and settings
	 * feedback.
	 */
	static void post(Activity activity, View form, String email) {
		((TextView) form.findViewById(R.id.post_name)).setText("Asha");
		((TextView) form.findViewById(R.id.post_email)).setText(email);
		((TextView) form.findViewById(R.id.post_comment)).setText("Well told");
		form.findViewById(R.id.btn_post).performClick();
	}

	/**
	 * Opens the first home news card as NewsDetails and waits for the title from its story feed.
	 */
	static NewsDetails story() throws Exception {
		homepage home = loadedHome();
		final NewsDetails story = start(NewsDetails.class, tap(home, group(home, R.id.home_news_lay).getChildAt(0), NewsDetails.class));
		waitFor(20, () -> text(story, R.id.news_txt_title).equals("Monsoon reaches the coast early"));
		return story;
	}

	@Test
	public void storyShowsSharesCommentsAndMovesOn() throws Exception {
		NewsDetails story = story();
		assertTrue(body(story).contains("Farmers welcome the early showers."));
		assertEquals("http://feeds.example/img/s101.png", story.findViewById(R.id.news_image).getTag());
		assertTrue(((ViewGroup) story.findViewById(R.id.comments)).getChildCount() > 0);
		assertEquals(2, ((ViewGroup) story.findViewById(R.id.list_nxt)).getChildCount());

		String before = body(story);
		SeekBar size = (SeekBar) story.findViewById(R.id.fontsize);
		// Picks a value that differs from the current one: 0 becomes 3 and any other value becomes
		// 0. The font size therefore changes, and the body must be reloaded with different HTML.
		size.setProgress(size.getProgress() == 0 ? 3 : 0);
		assertNotEquals(before, body(story));

		assertTrue(tap(story, story.findViewById(R.id.share_fb), DivumWeb.class).getStringExtra("url").startsWith("http://facebook.com/sharer.php?u="));
		assertTrue(tap(story, story.findViewById(R.id.share_twitter), DivumWeb.class).getStringExtra("url").contains("twitter.com"));
		story.findViewById(R.id.share_msg).performClick();
		// The message share goes through the system chooser instead of a DivumWeb page.
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(story).getNextStartedActivity().getAction());

		post(story, story.getWindow().getDecorView(), "asha@example.org");
		// The comment goes out as URL-encoded query parameters: the space becomes + and @ becomes
		// %40. contenttype is 1 here, 3 from the gallery, 2 from a video and 4 from settings
		// feedback.
		waitFor(20, () -> log().contains("savecomment-api.jsp?comment=Well+told&contentid=101&name=Asha&email=asha%40example.org&contenttype=1"));

		// Next ends the screen with result code 666 and the neighbour's id "1";
		// childResultsOpenTabOrNeighbour shows how home answers that.
		story.findViewById(R.id.btn_nxt).performClick();
		assertEquals(666, shadowOf(story).getResultCode());
		assertEquals("1", shadowOf(story).getResultIntent().getStringExtra("id"));
	}

	@Test
	public void badEmailIsRefusedBeforePosting() throws Exception {
		NewsDetails story = story();
		// The address has no dot after the @, so it must be refused with a toast. The half-second
		// sleep gives any stray request time to show up in the log before the check.
		post(story, story.getWindow().getDecorView(), "asha@example");
		waitFor(5, () -> "Invalid E-mail id".equals(ShadowToast.getTextOfLatestToast()));
		Thread.sleep(500);
		assertFalse(log().contains("savecomment-api.jsp"));
	}

	@Test
	public void storyFavouriteIsAddedThenRemovedAndListed() throws Exception {
		NewsDetails story = story();
		story.findViewById(R.id.share_fav).performClick();
		// One tap on the story's star writes exactly one HLT row for story 101.
		assertEquals(1, favourites(story, 101));
		final Favourites favourites = start(Favourites.class, new Intent());
		GridView grid = (GridView) favourites.findViewById(R.id.hori1);
		assertEquals(1, grid.getAdapter().getCount());
		View cell = grid.getAdapter().getView(0, null, grid);
		assertEquals("Monsoon reaches the coast early", ((TextView) cell.findViewById(R.id.txt_title)).getText().toString());
		grid.performItemClick(cell, 0, 0);
		// A story reopened from the favourites grid carries the feed URL and an empty tab extra.
		Intent again = next(favourites, NewsDetails.class);
		assertEquals("http://feeds.newsfeed.example/hltapps/stories/story101.xml", again.getStringExtra("URL"));
		assertEquals("", again.getStringExtra("tab"));
		// The cell's own star deletes the row, and the now-empty grid shows its alert.
		cell.findViewById(R.id.img_fav).performClick();
		assertEquals(0, favourites(story, 101));
		assertEquals(View.VISIBLE, favourites.findViewById(R.id.txt_alert).getVisibility());

		// Two more taps add and then remove the favourite, leaving no row, so the star toggles
		// instead of adding a duplicate.
		story.findViewById(R.id.share_fav).performClick();
		story.findViewById(R.id.share_fav).performClick();
		assertEquals(0, favourites(story, 101));
	}

	@Test
	public void breakingNewsShowsTheTickerStory() throws Exception {
		homepage home = loadedHome();
		BreakingDetails breaking = start(BreakingDetails.class, tap(home, home.findViewById(R.id.top_rel2), BreakingDetails.class));
		assertEquals("Parliament passes the new data bill", text(breaking, R.id.news_txt_title));
		assertTrue(body(breaking).contains("passed by voice vote"));
		// The date line joins author, place, date and time exactly in this form, with | and , as
		// separators.
		assertEquals("News Desk|New Delhi,2013-05-01|10:00", text(breaking, R.id.news_txt_titleDate));
	}

	@Test
	public void galleryPagesPlaysSavesAndTakesComments() throws Exception {
		homepage home = loadedHome();
		final PhotoGalleryMod gallery = start(PhotoGalleryMod.class, tap(home, group(home, R.id.home_photos_lay).getChildAt(0), PhotoGalleryMod.class));
		// Photos are numbered position/total, so the first of two reads 1/2 once the gallery feed
		// has loaded.
		waitFor(20, () -> text(gallery, R.id.photo_num).equals("1/2"));
		assertEquals("Lamps along the river bank.", text(gallery, R.id.txt_desc_details));
		gallery.findViewById(R.id.img_right).performClick();
		assertEquals("2/2", text(gallery, R.id.photo_num));
		assertEquals("Fireworks over the old fort.", text(gallery, R.id.txt_desc_details));
		gallery.findViewById(R.id.img_left).performClick();
		// After stepping back to 1/2, play must reach 2/2 on its own within the wait.
		gallery.findViewById(R.id.img_play).performClick();
		waitFor(10, () -> text(gallery, R.id.photo_num).equals("2/2"));

		gallery.findViewById(R.id.share_fav).performClick();
		assertEquals(1, favourites(gallery, 201));
		tap(gallery, gallery.findViewById(R.id.share_fb), DivumWeb.class);

		gallery.findViewById(R.id.share_comment).performClick();
		// Gallery comments open in a popup window, so the list and form are found in the latest
		// popup's content view.
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertTrue(((ViewGroup) popup.findViewById(R.id.comments)).getChildCount() > 0);
		post(gallery, popup, "asha@example.org");
		waitFor(20, () -> log().contains("contentid=201&name=Asha&email=asha%40example.org&contenttype=3"));
	}

	/**
	 * row picks the home video card to open; row 1 is the video302 item that the playlist test
	 * saves.
	 */
	static VideoList video(int row) throws Exception {
		homepage home = loadedHome();
		final VideoList video = start(VideoList.class, tap(home, group(home, R.id.home_videos_lay).getChildAt(row), VideoList.class));
		waitFor(20, () -> text(video, R.id.news_txt_title).length() > 0);
		return video;
	}

	@Test
	public void videoPlaysWholeOrByPartSavesAndTakesComments() throws Exception {
		VideoList video = video(0);
		assertEquals("The evening bulletin", text(video, R.id.news_txt_title));
		// The thumbnail hands every part URL to the player in order, while a part cell hands over
		// its index as pos, e.g. 1 for the second part.
		ArrayList<String> whole = tap(video, video.findViewById(R.id.news_image), DivumVideoPlayer.class).getStringArrayListExtra("url");
		assertEquals(Arrays.asList("http://feeds.example/media/301_1.mp4", "http://feeds.example/media/301_2.mp4"), whole);
		GridView parts = (GridView) video.findViewById(R.id.part_details);
		assertEquals(2, parts.getAdapter().getCount());
		parts.performItemClick(parts.getAdapter().getView(1, null, parts), 1, 0);
		Intent part = next(video, DivumVideoPlayer.class);
		assertEquals(1, part.getIntExtra("pos", -1));

		video.findViewById(R.id.share_fav).performClick();
		assertEquals(1, favourites(video, 301));
		tap(video, video.findViewById(R.id.share_twitter), DivumWeb.class);
		post(video, video.getWindow().getDecorView(), "asha@example.org");
		waitFor(20, () -> log().contains("contentid=301&name=Asha&email=asha%40example.org&contenttype=2"));
		video.findViewById(R.id.btn_nxt).performClick();
		// Next on a video returns result code 555, where a story returns 666.
		assertEquals(555, shadowOf(video).getResultCode());
		assertEquals("1", shadowOf(video).getResultIntent().getStringExtra("id"));
	}

	@Test
	public void playerPlaysThePartsInTurn() throws Exception {
		ArrayList<String> parts = new ArrayList<String>(Arrays.asList("http://feeds.example/media/301_1.mp4", "http://feeds.example/media/301_2.mp4"));
		// Starts at pos 0. Each completion must load the next path, and completion of the last
		// path finishes the activity.
		DivumVideoPlayer player = start(DivumVideoPlayer.class, new Intent().putExtra("url", parts).putExtra("pos", 0));
		VideoView view = (VideoView) player.findViewById(R.id.videosurface_view);
		assertEquals(parts.get(0), shadowOf(view).getVideoPath());
		shadowOf(view).getOnCompletionListener().onCompletion(null);
		assertEquals(parts.get(1), shadowOf(view).getVideoPath());
		shadowOf(view).getOnCompletionListener().onCompletion(null);
		assertTrue(player.isFinishing());
	}

	@Test
	public void playlistListsOpensAndRemovesVideosAndStopsAtItsEnds() throws Exception {
		// Saving video302 leaves the playlist with exactly one entry.
		VideoList saved = video(1);
		saved.findViewById(R.id.share_fav).performClick();
		Playlist playlist = start(Playlist.class, new Intent());
		GridView grid = (GridView) playlist.findViewById(R.id.hori1);
		assertEquals(1, grid.getAdapter().getCount());
		View cell = grid.getAdapter().getView(0, null, grid);
		grid.performItemClick(cell, 0, 0);
		Intent open = next(playlist, VideoList.class);
		assertEquals("http://feeds.newsfeed.example/hltapps/videos/video302.xml", open.getStringExtra("URL"));
		VideoList only = start(VideoList.class, open);
		// With a single item, Next and Previous both hit an end, show their toast and leave the
		// screen open.
		only.findViewById(R.id.btn_nxt).performClick();
		assertEquals("This is the last content.", ShadowToast.getTextOfLatestToast());
		only.findViewById(R.id.btn_previous).performClick();
		assertEquals("This is the first content.", ShadowToast.getTextOfLatestToast());
		assertFalse(only.isFinishing());
		cell.findViewById(R.id.img_fav).performClick();
		assertEquals(0, favourites(playlist, 302));
		assertEquals("No playlist items available", text(playlist, R.id.txt_alert));
	}

	@Test
	public void settingsOpenPagesShareAndSendFeedback() throws Exception {
		homepage home = loadedHome();
		final SettingsMenu settings = start(SettingsMenu.class, tap(home, home.findViewById(R.id.txt_setting), SettingsMenu.class));
		settings.findViewById(R.id.terms).performClick();
		// Terms is started for result with request code 100.
		org.robolectric.shadows.ShadowActivity.IntentForResult terms = shadowOf(settings).getNextStartedActivityForResult();
		assertEquals(100, terms.requestCode);
		final SettingDetails page = start(SettingDetails.class, terms.intent);
		waitFor(20, () -> text(page, R.id.description).contains("subject to these terms"));
		page.findViewById(R.id.img_topImage).performClick();
		// The page's result is fed back to the menu, which must pass code 222 on to its own caller
		// and finish.
		shadowOf(settings).receiveResult(terms.intent, 222, shadowOf(page).getResultIntent());
		assertEquals(222, shadowOf(settings).getResultCode());
		assertTrue(settings.isFinishing());

		assertTrue(tap(settings, settings.findViewById(R.id.txt_via_fb), DivumWeb.class).getStringExtra("url").contains("facebook.com"));
		settings.findViewById(R.id.feedback).performClick();
		// Feedback uses a popup form like the gallery comments; contentid is 0 and contenttype is
		// 4.
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		post(settings, popup, "asha@example.org");
		waitFor(20, () -> log().contains("contentid=0&name=Asha&email=asha%40example.org&contenttype=4"));
	}

	/** A page or story whose feed is missing takes its loading spinner away, again on a refresh. */
	@Test
	public void missingPagesLeaveNoSpinner() throws Exception {
		homepage home = loadedHome();
		Intent story = tap(home, group(home, R.id.home_news_lay).getChildAt(0), NewsDetails.class);
		// Reuses the home card's intent with URL pointed at a missing story feed.
		NewsDetails missing = start(NewsDetails.class, story.putExtra("URL", "http://feeds.newsfeed.example/hltapps/stories/none.xml"));
		// The latest dialog is the loading spinner, and it must stop showing after the load fails
		// and again after a refresh.
		waitFor(20, () -> !ShadowDialog.getLatestDialog().isShowing());
		missing.findViewById(R.id.txt_refresh).performClick();
		waitFor(20, () -> !ShadowDialog.getLatestDialog().isShowing());
		start(SettingDetails.class, new Intent().putExtra("heading", "About Us")
				.putExtra("URL", "http://feeds.newsfeed.example/apps/aboutapp/none.xml"));
		waitFor(20, () -> !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void liveTvShowsTheStreamAndProgrammes() throws Exception {
		homepage home = loadedHome();
		LiveTV_Activity live = start(LiveTV_Activity.class, tap(home, home.findViewById(R.id.btn_livetv), LiveTV_Activity.class));
		// The stream is a YouTube embed URL loaded in a WebView.
		assertTrue(shadowOf((WebView) live.findViewById(R.id.VideoView)).getLastLoadedUrl().startsWith("https://www.youtube.com/embed/"));
		// Back in full screen returns to the inline stream.
		shadowOf((WebView) live.findViewById(R.id.VideoView)).getWebChromeClient().onShowCustomView(new View(live), () -> {});
		// Both halves of the back key are dispatched, so the check holds whether the screen acts
		// on the down or the up event.
		live.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		live.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(live.isFinishing());
		assertNotNull(live.findViewById(R.id.lin_program));
		ViewGroup programmes = (ViewGroup) live.findViewById(R.id.lin_program);
		assertEquals(2, programmes.getChildCount());
		// Opening programme 1 forwards its result past the live screen, which finishes, so
		// ProgramDetails answers the live screen's caller.
		Intent details = tap(live, programmes.getChildAt(1), ProgramDetails.class);
		assertEquals(1, details.getIntExtra("program_id", -1));
		assertTrue((details.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0 && live.isFinishing());
	}

	@Test
	public void bottomTabOnAChildOfLiveTvOrASettingsPageReachesTheirCaller() throws Exception {
		homepage home = loadedHome();
		// Each screen opens settings for result and must pass the child's 222 result and its TAB
		// extra on unchanged to its own caller, then finish.
		for (Activity activity : new Activity[] { start(LiveTV_Activity.class, tap(home, home.findViewById(R.id.btn_livetv),
				LiveTV_Activity.class)), start(SettingDetails.class, new Intent().putExtra("heading", "About Us")
						.putExtra("URL", "http://feeds.newsfeed.example/apps/aboutapp/aboutus.xml")) }) {
			activity.findViewById(R.id.txt_setting).performClick();
			Intent child = shadowOf(activity).getNextStartedActivityForResult().intent;
			shadowOf(activity).receiveResult(child, 222, new Intent().putExtra("TAB", "3"));
			assertEquals(222, shadowOf(activity).getResultCode());
			assertEquals("3", shadowOf(activity).getResultIntent().getStringExtra("TAB"));
			assertTrue(activity.isFinishing());
		}
	}

	@Test
	public void shareLinkOpensInTheWebPage() throws Exception {
		// DivumWeb loads the url extra as given.
		DivumWeb web = start(DivumWeb.class, new Intent().putExtra("url", "http://facebook.com/sharer.php?u=x").putExtra("type", "Facebook"));
		assertEquals("http://facebook.com/sharer.php?u=x", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
	}
}
