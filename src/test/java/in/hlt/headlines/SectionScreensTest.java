/*
 * Drives the section, photo, video and programme screens under Robolectric, each reached by
 * loading a home page, tapping one of its controls and starting the exact intent that tap
 * produced. The helpers below find the screen's list by the shared id list_program, poll the main
 * looper until its adapter holds the expected rows, build a row view from the adapter and click
 * it, then check the next started intent's class and URL extra. Feeds come over HTTP from the
 * local StubServer started once per class, and the comment test checks that server's request log.
 */
package in.hlt.headlines;

import static in.hlt.headlines.HomeScreensTest.*;
import static in.hlt.headlines.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Sections, Photos, Videos and the programme screens, opened as the home page opens them. */
@RunWith(RobolectricTestRunner.class)
public class SectionScreensTest {

	/**
	 * Screens.server records the log length only on its first call in the JVM, so log() later
	 * returns every request made after that point.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		server();
	}

	/**
	 * Every screen here uses the id list_program; if it is absent the cast yields null, and the
	 * resulting NullPointerException inside waitFor only counts as not yet loaded.
	 */
	static ListView list(Activity activity) {
		return (ListView) activity.findViewById(R.id.list_program);
	}

	/**
	 * Waits for an exact count rather than a minimum, so a count that includes an ad row must
	 * match exactly; a list that settles at any other count fails after 20 seconds.
	 */
	static void waitForRows(final Activity activity, final int rows) throws Exception {
		waitFor(20, () -> list(activity).getAdapter() != null && list(activity).getAdapter().getCount() == rows);
	}

	/**
	 * Builds a fresh row view from the adapter, with no view to reuse, rather than reading the
	 * ListView's children, so it works whether or not the list has been laid out.
	 */
	static View row(Activity activity, int position) {
		ListView list = list(activity);
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * The click carries the real position and an id of 0; next() then consumes the oldest started
	 * intent not yet read and fails unless it names the expected screen.
	 */
	static Intent tapRow(Activity activity, int position, Class<?> screen) {
		ListView list = list(activity);
		list.performItemClick(row(activity, position), position, 0);
		return next(activity, screen);
	}

	/**
	 * A fresh home page is loaded on every call, and the tapped intent is passed on unchanged, so
	 * any extras the home page sets reach the screen.
	 */
	static <T extends Activity> T fromHome(int tab, Class<T> screen) throws Exception {
		homepage home = loadedHome();
		return start(screen, tap(home, home.findViewById(tab), screen));
	}

	@Test
	public void sectionsListNewsPhotosAndVideosAndOpenThem() throws Exception {
		Sections sections = fromHome(R.id.btn_sections, Sections.class);
		waitForRows(sections, 4);
		// Of the four rows, position 2 is held as the ad row and must turn visible within five
		// seconds; row 3 is then checked as a story.
		final View ad = row(sections, 2);
		waitFor(5, () -> ad.getVisibility() == View.VISIBLE);
		assertEquals("City metro opens a new line", ((TextView) row(sections, 3).findViewById(R.id.txt_title)).getText().toString());
		assertEquals("http://feeds.news.example/hltapps/stories/story102.xml",
				tapRow(sections, 3, NewsDetails.class).getStringExtra("URL"));
		sections.findViewById(R.id.btn_photos_top).performClick();
		// The photos tab reuses the same ListView, and waiting for three rows instead of four is
		// what tells the swap from the old news list.
		waitForRows(sections, 3);
		assertEquals("http://feeds.news.example/hltapps/photos/photo202.xml",
				tapRow(sections, 1, PhotoGalleryMod.class).getStringExtra("URL"));
		sections.findViewById(R.id.btn_videos_top).performClick();
		// Waits on the adapter's class instead of a row count, so a video list of any length
		// passes.
		waitFor(20, () -> list(sections).getAdapter() instanceof VideoAdapter);
		assertEquals("http://feeds.news.example/hltapps/videos/video302.xml",
				tapRow(sections, 1, VideoList.class).getStringExtra("URL"));
	}

	@Test
	public void sectionTabAndHeartsChangeFavouritesAndPlaylist() throws Exception {
		Sections sections = fromHome(R.id.btn_sections, Sections.class);
		waitForRows(sections, 4);
		((ViewGroup) group(sections, R.id.home_top_title).getChildAt(1)).getChildAt(0).performClick();
		waitForRows(sections, 3);
		// Tapping the heart on row 0 of the first section tab marks story 102, and favourites is
		// then expected to report exactly one entry for it.
		row(sections, 0).findViewById(R.id.img_fav).performClick();
		assertEquals(1, favourites(sections, 102));
		sections.findViewById(R.id.btn_videos_top).performClick();
		waitFor(20, () -> list(sections).getAdapter() instanceof VideoAdapter);
		row(sections, 0).findViewById(R.id.img_fav).performClick();
		assertEquals(1, favourites(sections, 302));
	}

	@Test
	public void photosAndVideosSectionsListOpenAndShowStrip() throws Exception {
		PhotosSection photos = fromHome(R.id.btn_photos, PhotosSection.class);
		waitForRows(photos, 3);
		assertEquals("http://feeds.news.example/apps/photos/photo201.xml",
				tapRow(photos, 0, PhotoGalleryMod.class).getStringExtra("URL"));
		// The strip image only receives a tag once the strip ad has loaded; clicking before that
		// would start no intent carrying the offer URL as data.
		waitFor(20, () -> photos.findViewById(R.id.img_strip_add_photosec).getTag() != null);
		photos.findViewById(R.id.img_strip_add_photosec).performClick();
		assertEquals("http://www.newsportal.example/offer", shadowOf(photos).getNextStartedActivity().getDataString());
		// A section of one gallery lists it alone, with no ad row.
		((ViewGroup) ((ViewGroup) photos.findViewById(R.id.home_top_title)).getChildAt(1)).getChildAt(0).performClick();
		waitForRows(photos, 1);
		assertTrue(tapRow(photos, 0, PhotoGalleryMod.class).getStringExtra("URL").endsWith("/photo202.xml"));

		VideosSection videos = fromHome(R.id.btn_videos, VideosSection.class);
		// Only a minimum of two rows is required here, because the video section's row count is
		// not pinned.
		waitFor(20, () -> list(videos).getAdapter() != null && list(videos).getAdapter().getCount() >= 2);
		assertEquals("http://feeds.news.example/hltapps/videos/video301.xml",
				tapRow(videos, 0, VideoList.class).getStringExtra("URL"));
	}

	/** With no network connected, the programme and video screens offer a retry. */
	@Test
	public void withNoNetworkProgrammesAndVideoOfferARetry() throws Exception {
		// Both intents are taken while the network is still up, because the home page has to load
		// first; only then is every network marked disconnected, so each screen sees no network
		// when it is created.
		homepage home = loadedHome();
		Intent programmes = tap(home, home.findViewById(R.id.rel_programs), ProgramsSection.class);
		Intent video = tap(home, group(home, R.id.home_videos_lay).getChildAt(1), VideoList.class);
		for (NetworkInfo info : ((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
			shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		}
		start(ProgramsSection.class, programmes);
		assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		// Dismissing the first dialog means the second check fails unless VideoList shows a dialog
		// of its own, since otherwise the latest dialog would still be this dismissed one.
		ShadowDialog.getLatestDialog().dismiss();
		start(VideoList.class, video);
		assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void programmesOpenAnEpisodeWithItsDetails() throws Exception {
		homepage home = loadedHome();
		ProgramsSection programmes = start(ProgramsSection.class, tap(home, home.findViewById(R.id.rel_programs), ProgramsSection.class));
		waitFor(20, () -> list(programmes).getAdapter() != null && list(programmes).getAdapter().getCount() >= 2);
		// The first intent is kept so it can be passed back with receiveResult below, matching the
		// request that started the episode.
		Intent first = tapRow(programmes, 0, ProgramListSec.class);
		final ProgramListSec episode = start(ProgramListSec.class, first);
		waitFor(20, () -> "Talk show: episode 1".equals(((TextView) episode.findViewById(R.id.news_txt_title)).getText().toString()));
		assertEquals(View.VISIBLE, episode.findViewById(R.id.program_desc).getVisibility());
		assertEquals("http://feeds.example/media/303_1.mp4",
				tap(episode, episode.findViewById(R.id.news_image), DivumVideoPlayer.class).getStringArrayListExtra("url").get(0));
		episode.findViewById(R.id.share_fav).performClick();
		assertEquals(1, favourites(episode, 303));
		assertTrue(((ViewGroup) episode.findViewById(R.id.comments)).getChildCount() > 0);
		assertTrue(tap(episode, episode.findViewById(R.id.share_fb), in.hlt.utils.DivumWeb.class)
				.getStringExtra("url").contains("video%2F303"));
		((TextView) episode.findViewById(R.id.post_name)).setText("Ravi");
		((TextView) episode.findViewById(R.id.post_email)).setText("ravi@example.org");
		((TextView) episode.findViewById(R.id.post_comment)).setText("Good show");
		episode.findViewById(R.id.btn_post).performClick();
		// Polls the request log until the comment request appears, with its query checked as the
		// log records it (name, comment and content id 303).
		waitFor(20, () -> log().contains("/feeds/hlt-apps/savecomment-api.jsp?comment=Good+show&contentid=303&name=Ravi"));
		episode.findViewById(R.id.btn_nxt).performClick();
		// The next button ends the episode with result code 555; handing that result to the
		// programmes screen makes it open episode video304 through a new intent.
		assertEquals(555, shadowOf(episode).getResultCode());
		shadowOf(programmes).receiveResult(first, 555, shadowOf(episode).getResultIntent());
		assertTrue(next(programmes, ProgramListSec.class).getStringExtra("URL").endsWith("/video304.xml"));
	}

	@Test
	public void programmeDetailsSaveTheEpisodeToThePlaylist() throws Exception {
		homepage home = loadedHome();
		final ProgramDetails details = start(ProgramDetails.class,
				tap(home, group(home, R.id.home_program_lay).getChildAt(0), ProgramDetails.class));
		waitFor(20, () -> "Talk show: episode 1".equals(((TextView) details.findViewById(R.id.news_txt_title)).getText().toString()));
		details.findViewById(R.id.share_fav).performClick();
		assertTrue(playlistUrl(details, 303).endsWith("/video303.xml"));
		details.findViewById(R.id.btn_nxt).performClick();
		waitFor(20, () -> "Talk show: episode 2".equals(((TextView) details.findViewById(R.id.news_txt_title)).getText().toString()));
		// Episode 2 has one part and no parts grid; back on episode 1, its two parts are shown.
		assertEquals(View.GONE, details.findViewById(R.id.part_details).getVisibility());
		details.findViewById(R.id.btn_previous).performClick();
		waitFor(20, () -> "Talk show: episode 1".equals(((TextView) details.findViewById(R.id.news_txt_title)).getText().toString()));
		assertEquals(View.VISIBLE, details.findViewById(R.id.part_details).getVisibility());
	}

	/**
	 * Reads column 2 of the first HLT row whose story_id matches, through the app's own
	 * DivumSQLite helper, and closes both the cursor and the database before returning.
	 */
	static String playlistUrl(Activity activity, int id) {
		in.hlt.utils.DivumSQLite db = new in.hlt.utils.DivumSQLite(activity);
		db.open();
		android.database.Cursor c = db.multiValueQuery("select * from HLT where story_id=" + id);
		c.moveToFirst();
		String url = c.getString(2);
		c.close();
		db.close();
		return url;
	}

	@Test
	public void bottomTabsReturnToHomeWithTheTab() throws Exception {
		for (Class<? extends Activity> screen : new Class[] { Sections.class, PhotosSection.class, VideosSection.class }) {
			// Each screen starts from an empty intent; the live TV tab must set result 222 with
			// TAB "2" and finish the screen.
			Activity activity = start(screen, new Intent());
			activity.findViewById(R.id.btn_livetv).performClick();
			assertEquals(222, shadowOf(activity).getResultCode());
			assertEquals("2", shadowOf(activity).getResultIntent().getStringExtra("TAB"));
			assertTrue(activity.isFinishing());
		}
	}
}
