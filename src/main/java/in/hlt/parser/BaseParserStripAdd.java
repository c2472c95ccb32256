package in.hlt.parser;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Opens the strip-ad feed for XmlParseStripAdd, as BaseFeedParser does for the news feeds.
 */
public class BaseParserStripAdd {

	private final URL url;

	public BaseParserStripAdd(String feedUrl) throws IOException {
		// A malformed address fails here with MalformedURLException, which is an IOException.
		this.url = new URL(feedUrl);
	}

	/**
	 * Every call opens a new connection; the caller must close the returned stream.
	 */
	public InputStream GetInputStream() throws IOException {
		return url.openConnection().getInputStream();
	}
}
