/*
 * Starts the homepage activity against the feeds that server() answers with and checks its tabs,
 * cards, rows, ticker, ads, menu, back key and the results it receives from child screens.
 * loadedHome waits until every part the page fills in the background is in place.
 * DetailScreensTest imports loadedHome, group, tap and favourites from here. The class runs in
 * Robolectric's NATIVE graphics mode, in which screenshot captures the home page.
 */
package in.hlt.headlines;

import static in.hlt.headlines.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.hlt.parser.message;
import in.hlt.utils.DivumSQLite;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The home page, against the stand-in feeds. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScreensTest {

	@BeforeClass
	public static void startServer() throws Exception {
		server();
	}

	/**
	 * The page counts as loaded only when all five hold at once: 3 tabs, 3 news cards, 2 programme
	 * rows, a visible ticker and a tag set on the strip ad.
	 */
	static homepage loadedHome() throws Exception {
		final homepage home = start(homepage.class, new Intent());
		waitFor(20, () -> group(home, R.id.home_top_title).getChildCount() == 3
				&& group(home, R.id.home_news_lay).getChildCount() == 3
				&& group(home, R.id.home_program_lay).getChildCount() == 2
				&& home.findViewById(R.id.top_rel2).getVisibility() == View.VISIBLE
				&& home.findViewById(R.id.img_strip_add).getTag() != null);
		return home;
	}

	static ViewGroup group(Activity activity, int id) {
		return (ViewGroup) activity.findViewById(id);
	}

	/**
	 * Clicks the view, then returns the intent that next reports for the expected screen class.
	 */
	static Intent tap(Activity activity, View view, Class<?> screen) {
		view.performClick();
		return next(activity, screen);
	}

	@Test
	public void homeShowsTabsCardsRowsTickerAndScore() throws Exception {
		homepage home = loadedHome();
		screenshot(home, "home");
		// The expected strings are looked for in everything the window shows, not in one
		// particular view.
		String shown = texts(home.getWindow().getDecorView()).toString();
		for (String text : Arrays.asList("Top Stories", "India", "Monsoon reaches the coast early",
				"BREAKING NEWS: Parliament passes the new data bill", "LIVE: IND: 250/3 (45)", "(IND v AUS)")) {
			assertTrue(text, shown.contains(text));
		}
		assertEquals(2, group(home, R.id.home_photos_lay).getChildCount());
		assertEquals(2, group(home, R.id.home_videos_lay).getChildCount());
		assertEquals(View.VISIBLE, home.findViewById(R.id.dfp_ads_top).getVisibility());
	}

	@Test
	public void tabLoadsItsSection() throws Exception {
		final homepage home = loadedHome();
		((ViewGroup) group(home, R.id.home_top_title).getChildAt(1)).getChildAt(0).performClick();
		waitFor(20, () -> group(home, R.id.home_news_lay).getChildCount() == 2);
		assertEquals(1, group(home, R.id.home_photos_lay).getChildCount());
		TextView first = (TextView) group(home, R.id.home_news_lay).getChildAt(0).findViewById(R.id.txt_title);
		assertEquals("Budget session begins", first.getText().toString());
	}

	@Test
	public void missingSectionFeedShowsNoDataFoundThenTheNextTabLoads() throws Exception {
		final homepage home = loadedHome();
		((ViewGroup) group(home, R.id.home_top_title).getChildAt(2)).getChildAt(0).performClick();
		waitFor(20, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		assertEquals("No Data Found", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		ShadowDialog.getLatestDialog().dismiss();
		((ViewGroup) group(home, R.id.home_top_title).getChildAt(1)).getChildAt(0).performClick();
		waitFor(20, () -> group(home, R.id.home_news_lay).getChildCount() == 2);
	}

	@Test
	public void cardsOpenStoryAndVideoWithFollowingOnesWrapping() throws Exception {
		homepage home = loadedHome();
		// Card 2 is the third story. Its intent carries id 2 and the index and title lists of all
		// cards, so title 1 is the second card's headline.
		Intent story = tap(home, group(home, R.id.home_news_lay).getChildAt(2), NewsDetails.class);
		assertEquals("http://feeds.newsfeed.example/hltapps/stories/story103.xml", story.getStringExtra("URL"));
		assertEquals(2, story.getIntExtra("id", -1));
		assertEquals("0", story.getStringArrayListExtra("index").get(0));
		assertEquals("City metro opens a new line", story.getStringArrayListExtra("title").get(1));
		Intent video = tap(home, group(home, R.id.home_videos_lay).getChildAt(1), VideoList.class);
		assertEquals("0", video.getStringArrayListExtra("index").get(0));
		assertEquals("The evening bulletin", video.getStringArrayListExtra("title").get(0));
	}

	@Test
	public void starAddsThenRemovesFavourite() throws Exception {
		homepage home = loadedHome();
		View star = group(home, R.id.home_news_lay).getChildAt(0).findViewById(R.id.btn_favorite);
		star.performClick();
		assertEquals(1, favourites(home, 101));
		star.performClick();
		assertEquals(0, favourites(home, 101));
	}

	/**
	 * Opens the app database with the given activity as context and counts HLT rows for one story
	 * id, closing the cursor and the database before returning.
	 */
	static int favourites(Activity activity, int id) {
		DivumSQLite db = new DivumSQLite(activity);
		db.open();
		Cursor c = db.multiValueQuery("select * from HLT where story_id=" + id);
		int n = c.getCount();
		c.close();
		db.close();
		return n;
	}

	@Test
	public void rowsOpenGalleryVideoProgrammeAndTicker() throws Exception {
		homepage home = loadedHome();
		assertEquals("http://feeds.newsfeed.example/hltapps/photos/photo201.xml",
				tap(home, group(home, R.id.home_photos_lay).getChildAt(0), PhotoGalleryMod.class).getStringExtra("URL"));
		assertEquals("http://feeds.newsfeed.example/hltapps/videos/video302.xml",
				tap(home, group(home, R.id.home_videos_lay).getChildAt(1), VideoList.class).getStringExtra("URL"));
		assertEquals(1, tap(home, group(home, R.id.home_program_lay).getChildAt(1), ProgramDetails.class)
				.getIntExtra("program_id", -1));
		// The programmes heading opens ProgramsSection with program_id 0, while programme row 1
		// gives 1.
		assertEquals(0, tap(home, home.findViewById(R.id.rel_programs), ProgramsSection.class).getIntExtra("program_id", -1));
		assertEquals("Parliament passes the new data bill",
				tap(home, home.findViewById(R.id.top_rel2), BreakingDetails.class).getStringExtra("title"));
	}

	@Test
	public void stripAdOpensItsLinkAndEmptyFeedsOpenNothing() throws Exception {
		homepage home = loadedHome();
		home.findViewById(R.id.img_strip_add).performClick();
		Intent link = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://www.newsportal.example/offer", link.getDataString());
		// A strip ad or a ticker refresh whose feed brought nothing.
		home.url_Dis_call = new ArrayList<String>();
		home.messageList_breaking = new ArrayList<message>();
		home.findViewById(R.id.img_strip_add).performClick();
		home.findViewById(R.id.top_rel2).performClick();
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void menuAndBottomTabsOpenTheirScreens() throws Exception {
		homepage home = loadedHome();
		View dropdown = home.findViewById(R.id.lin_dropdown);
		home.findViewById(R.id.img_setting).performClick();
		// The settings icon shows the dropdown, and choosing an entry from it hides the dropdown
		// again.
		assertEquals(View.VISIBLE, dropdown.getVisibility());
		tap(home, home.findViewById(R.id.txt_setting), SettingsMenu.class);
		assertEquals(View.GONE, dropdown.getVisibility());
		tap(home, home.findViewById(R.id.txt_favorite), Favourites.class);
		tap(home, home.findViewById(R.id.txt_playlist), Playlist.class);
		tap(home, home.findViewById(R.id.btn_livetv), LiveTV_Activity.class);
		tap(home, home.findViewById(R.id.btn_photos), PhotosSection.class);
		tap(home, home.findViewById(R.id.btn_videos), VideosSection.class);
		// Sections is the only tab here started for result, with request code 100.
		home.findViewById(R.id.btn_sections).performClick();
		ShadowActivity.IntentForResult sections = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(Sections.class.getName(), sections.intent.getComponent().getClassName());
		assertEquals(100, sections.requestCode);
	}

	@Test
	public void refreshReloadsTheTabs() throws Exception {
		final homepage home = loadedHome();
		home.findViewById(R.id.txt_refresh).performClick();
		waitFor(20, () -> group(home, R.id.home_top_title).getChildCount() == 3);
	}

	@Test
	public void backAsksBeforeLeaving() throws Exception {
		homepage home = loadedHome();
		// Back only opens a confirmation dialog, and the activity finishes after the positive
		// button is pressed.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertFalse(home.isFinishing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(1, () -> true);
		assertTrue(home.isFinishing());
	}

	@Test
	public void childResultsOpenTabOrNeighbour() throws Exception {
		homepage home = loadedHome();
		ShadowActivity shadow = shadowOf(home);
		home.findViewById(R.id.top_rel2).performClick();
		// Result 222 with TAB 3, returned from the ticker's screen, must open PhotosSection.
		shadow.receiveResult(shadow.getNextStartedActivity(), 222, new Intent().putExtra("TAB", "3"));
		next(home, PhotosSection.class);
		group(home, R.id.home_news_lay).getChildAt(0).performClick();
		// Result 666 with id 1 opens the story at that position, story102; result 555 with id 1
		// does the same for videos and opens video302.
		shadow.receiveResult(shadow.getNextStartedActivity(), 666, new Intent().putExtra("id", "1"));
		assertEquals("http://feeds.newsfeed.example/hltapps/stories/story102.xml",
				next(home, NewsDetails.class).getStringExtra("URL"));
		group(home, R.id.home_videos_lay).getChildAt(0).performClick();
		shadow.receiveResult(shadow.getNextStartedActivity(), 555, new Intent().putExtra("id", "1"));
		assertEquals("http://feeds.newsfeed.example/hltapps/videos/video302.xml",
				next(home, VideoList.class).getStringExtra("URL"));
	}
}
