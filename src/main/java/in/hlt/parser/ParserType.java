/*
 * Selects which parser class FeedParserFactory.getParser builds for a feed URL.
 */
package in.hlt.parser;

public enum ParserType {
	XML_HOMEPAGE, XML_TOPNAME, XML_STORY, XML_TICKER, XML_PROGRAM, XML_VIDEO, XML_SECTIONS, XML_SETTINGS, XML_PHOTO
}
