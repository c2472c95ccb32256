/*
 * Keeps one feed URL and builds a new parser for it on each getParser call, chosen by ParserType
 * and defaulting to XML_HOMEPAGE. The constructor reports a page view for the URL to
 * GlobVar.tracker, which must therefore already be set.
 */
package in.hlt.parser;

import in.hlt.headlines.GlobVar;

public class FeedParserFactory {
	String feedUrl = "";

	public FeedParserFactory(String feedUrl) {
		this.feedUrl = feedUrl;
		GlobVar.tracker.trackPageView(feedUrl);

	}

	public FeedParser getParser() {
		return getParser(ParserType.XML_HOMEPAGE);
	}

	public FeedParser getParser(ParserType type) {
		BaseFeedParser parser = null;
		switch (type) {
		case XML_HOMEPAGE:
			parser = new XmlParser_HomePage(feedUrl);
			break;

		case XML_TOPNAME:
			parser = new XmlParser_Topname(feedUrl);
			break;
		case XML_STORY:
			parser = new XmlParser_newsDetails(feedUrl);
			break;
		case XML_TICKER:
			parser = new XmlParser_HomeTicker(feedUrl);
			break;
		case XML_PROGRAM:
			parser = new XmlParser_HomeProgram(feedUrl);
			break;
		case XML_VIDEO:
			parser = new XmlParser_Video(feedUrl);
			break;
		case XML_SECTIONS:
			parser = new XmlParser_Sections(feedUrl);
			break;
		case XML_SETTINGS:
			parser = new XmlParser_settings(feedUrl);
			break;
		case XML_PHOTO:
			parser = new XmlParser_Photo(feedUrl);
			break;
		}
		// This would be null only for a type with no case; each current ParserType value has one.
		return parser;
	}
}
