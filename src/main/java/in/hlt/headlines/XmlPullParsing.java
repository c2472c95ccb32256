/*
 * Pulls a feed from a stream and keeps the text of its last title and url elements, matched in any
 * case; a parse error is logged and the values read before it are kept.
 */
package in.hlt.headlines;

import android.util.Xml;

import in.hlt.utils.Log;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads the live TV feed: the title and stream url of its item.
 */
public class XmlPullParsing {

	private String title, url;

	public XmlPullParsing(InputStream in) {
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, null);
			// nextText leaves the parser on the element's end tag, so next() moves on past it.
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG && parser.getName().equalsIgnoreCase("title")) {
					title = parser.nextText();
				} else if (event == XmlPullParser.START_TAG && parser.getName().equalsIgnoreCase("url")) {
					url = parser.nextText();
				}
			}
		} catch (Exception e) {
			Log.e("XmlPullParsing", "" + e);
		}
		Log.i("XmlPullParsing", title + " " + url);
	}
}
