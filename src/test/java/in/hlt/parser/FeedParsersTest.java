/*
 * Checks each ParserType against feed files fetched over HTTP from StubServer through
 * FeedParserFactory. Several parsers expose page-level values such as ids, titles, credits and
 * scores in static fields instead of the returned list, so those fields are read right after the
 * parse that sets them and keep whatever the last parse of that class left. Detail feeds use
 * parse(true) and list feeds use parse(false).
 */
package in.hlt.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.StubServer;

/** Each feed type read from the stand-in server over HTTP, as the screens ask for it. */
@RunWith(RobolectricTestRunner.class)
public class FeedParsersTest {
	/**
	 * StubServer serves files by path whatever the host, so these two roots differ only in the
	 * host the request log shows.
	 */
	static final String NEWSFEED = "http://feeds.newsfeed.example/hltapps/";
	static final String NEWS = "http://feeds.news.example/hltapps/";

	/**
	 * Starts the server once per class and, unlike Screens.server, records no log offset.
	 */
	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	static FeedParser parser(String url, ParserType type) {
		return new FeedParserFactory(url).getParser(type);
	}

	@Test
	public void sectionTabs() {
		// The tab feed yields three entries, whose url is a bare file name relative to the feed
		// root.
		List<message> tabs = parser(NEWSFEED + "homesectionslist.xml", ParserType.XML_TOPNAME).parse();
		assertEquals(3, tabs.size());
		assertEquals("Top Stories", tabs.get(0).gettitle());
		assertEquals("india.xml", tabs.get(1).geturl());
	}

	@Test
	public void sectionsList() {
		List<message> sections = parser(NEWS + "sectionslist.xml", ParserType.XML_SECTIONS).parse();
		assertEquals("world", sections.get(1).gettitle());
		assertEquals("world.xml", sections.get(1).geturl());
		// Each section entry carries the same file name as its url, photo and video.
		assertEquals("world.xml", sections.get(1).getPhoto());
		assertEquals("world.xml", sections.get(1).getVideo());
	}

	@Test
	public void homeListKeepsPageTitleAndItems() {
		List<message> items = parser(NEWSFEED + "topstories.xml", ParserType.XML_HOMEPAGE).parse(false);
		// The page title is not in the returned list; it lands in the static topName at index 1.
		assertEquals("Top Stories", XmlParser_HomePage.topName[1]);
		assertEquals(7, items.size());
		assertEquals("stories/story101.xml", items.get(0).geturl());
		assertEquals("Rain arrives a week ahead of the forecast.", items.get(0).getshortdescription());
		assertEquals("videos/video302.xml", items.get(6).geturl());
	}

	/** A section id, or the page's first title, may come inside the first item. */
	@Test
	public void listFeedsWithTheirFirstTagsInAnItem() {
		assertEquals("Harbour bridge reopens",
				parser(NEWSFEED + "sectionfirst.xml", ParserType.XML_HOMEPAGE).parse(false).get(0).gettitle());
		// The same feed read as photos yields exactly one item, even with the section id inside
		// that item.
		assertEquals(1, parser(NEWSFEED + "sectionfirst.xml", ParserType.XML_PHOTO).parse(false).size());
		assertEquals("Harbour bridge reopens",
				parser(NEWSFEED + "itemtitlefirst.xml", ParserType.XML_HOMEPAGE).parse(false).get(0).gettitle());
		// When the first title sits inside an item, that title also becomes the page title in
		// topName[1].
		assertEquals("Harbour bridge reopens", XmlParser_HomePage.topName[1]);
	}

	@Test
	public void storyDetails() {
		List<message> story = parser(NEWSFEED + "stories/story101.xml", ParserType.XML_HOMEPAGE).parse(true);
		assertEquals("101", XmlParser_HomePage.id);
		assertEquals("http://www.newsportal.example/story/101", XmlParser_HomePage.webUrl);
		// For a story, credit holds four values in order: author, place, and two timestamps.
		assertEquals(Arrays.asList("Staff Reporter", "Kochi", "2013-05-01 10:00", "2013-05-01 12:00"),
				Arrays.asList(XmlParser_HomePage.credit));
		message item = story.get(0);
		assertEquals("Monsoon reaches the coast early", item.gettitle());
		assertEquals("http://feeds.example/img/s101.png", item.getLargeimage());
		assertTrue(item.getLongdescription().contains("Farmers welcome"));
		// A comment's text is read through getid and the commenter's email through getcredit.
		assertEquals("Good to read.", item.getComments().get(0).getid());
		assertEquals("asha@example.org", item.getComments().get(0).getcredit());
	}

	@Test
	public void storyFeedType() {
		List<message> story = parser(NEWSFEED + "stories/story102.xml", ParserType.XML_STORY).parse();
		// The story parser keeps its own statics in XmlParser_newsDetails, apart from those of the
		// home parser.
		assertEquals("102", XmlParser_newsDetails.id);
		assertEquals("City metro opens a new line", story.get(0).gettitle());
		assertEquals("Mumbai", XmlParser_newsDetails.credit[1]);
	}

	@Test
	public void programmes() {
		List<message> shows = parser(NEWSFEED + "videos/programmes.xml", ParserType.XML_PROGRAM).parse();
		assertEquals("Talk Show", shows.get(0).gettitle());
		assertEquals("http://feeds.example/img/showa.png", shows.get(0).getthumbimage());
		assertEquals("showb.xml", shows.get(1).geturl());
	}

	@Test
	public void breakingNewsAndScore() {
		List<message> ticker = parser(NEWSFEED + "breakingnews.xml", ParserType.XML_TICKER).parse();
		assertEquals("Parliament passes the new data bill", ticker.get(0).gettitle());
		assertEquals("1", XmlParser_HomeTicker.enable);
		assertEquals(Arrays.asList("News Desk", "New Delhi", "2013-05-01", "10:00"),
				Arrays.asList(XmlParser_HomeTicker.credit));
		// score_list is a List and compares directly, while credit is an array and must be wrapped
		// first.
		assertEquals(Arrays.asList("IND v AUS", "IND", "250/3 (45)"), XmlParser_HomeTicker.score_list);
	}

	@Test
	public void videoWithParts() {
		List<message> video = parser("http://feeds.example/hltapps/videos/video301.xml", ParserType.XML_VIDEO)
				.parse(true);
		assertEquals("301", XmlParser_Video.id);
		assertEquals("The evening bulletin", XmlParser_Video.topName[1]);
		assertEquals("http://feeds.example/img/v301.png", XmlParser_Video.topName[3]);
		List<message> parts = video.get(0).getParts();
		assertEquals(2, parts.size());
		assertEquals("http://feeds.example/media/301_2.mp4", parts.get(1).geturl());
		// topName[2] keeps the credit with its leading " | " exactly as parsed.
		assertEquals(" | Agency", XmlParser_Video.topName[2]);
		// A video in one piece has no parts, and is still listed.
		assertEquals(1, parser("http://feeds.example/hltapps/videos/video305.xml", ParserType.XML_VIDEO).parse(true).size());
	}

	@Test
	public void photoGallery() {
		List<message> photos = parser("http://feeds.news.example/apps/photos/photo201.xml", ParserType.XML_PHOTO)
				.parse(true);
		// The photo id is trimmed before comparing, as the parsed value may carry surrounding
		// whitespace.
		assertEquals("201", XmlParser_Photo.id.trim());
		assertEquals("Festival of lights", XmlParser_Photo.topName[1]);
		assertEquals(2, photos.size());
		assertEquals("Fireworks over the old fort.", photos.get(1).getshortdescription());
		assertEquals("Lovely pictures.", photos.get(0).getComments().get(0).getid());
	}

	@Test
	public void settingsPage() {
		List<message> page = parser("http://feeds.newsfeed.example/apps/aboutapp/terms-cond.xml",
				ParserType.XML_SETTINGS).parse();
		assertTrue(page.get(0).getLongdescription().contains("subject to these terms"));
	}

	@Test
	public void stripAdInDocumentOrder() throws Exception {
		// The strip ad skips the factory: BaseParserStripAdd opens the stream and XmlParseStripAdd
		// returns its three values in document order.
		InputStream is = new BaseParserStripAdd("http://feeds.news.example/tv/ads/ad-strip.xml").GetInputStream();
		assertEquals(Arrays.asList("1", "http://feeds.example/img/strip.png", "http://www.newsportal.example/offer"),
				new XmlParseStripAdd().parse(is));
	}

	@Test
	public void missingFeedGivesNoList() {
		// For a file the server lacks it answers 404, and parse then returns null rather than an
		// empty list.
		assertNull(parser(NEWS + "stories/none.xml", ParserType.XML_HOMEPAGE).parse(false));
	}
}
