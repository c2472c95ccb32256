/*
 * Parses the feed URL once at construction and opens a fresh stream on it for each getInputStream
 * call; a malformed URL or an IO failure becomes an unchecked RuntimeException, so a bad URL makes
 * FeedParserFactory.getParser itself throw.
 */
package in.hlt.parser;

import in.hlt.utils.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public abstract class BaseFeedParser implements FeedParser {

	private final URL url;

	protected BaseFeedParser(String feedUrl) {
		try {
			System.out.println(feedUrl);
			this.url = new URL(feedUrl);
		} catch (MalformedURLException e) {

			Log.e("BaseFeedParser", feedUrl);
			throw new RuntimeException("BasefeedParser wrong url /n" + e);
		}
	}

	protected InputStream getInputStream() {
		try {
			Log.e("BeseFeedParser", "" + url);
			return url.openConnection().getInputStream();
		} catch (IOException e) {
			throw new RuntimeException("connection failed IO exp   " + e);
		}
	}
}
