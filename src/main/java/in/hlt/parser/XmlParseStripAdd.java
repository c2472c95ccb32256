package in.hlt.parser;

import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Collects small-image, url and display-flag texts, in document order, into one flat list.
 */
public class XmlParseStripAdd {

	public XmlParseStripAdd() {

	}

	/**
	 * Returns null if no android tag is seen or parsing fails before one; on a later failure the
	 * partial list is returned.
	 */
	public List<String> parse(InputStream inputstream) {
		List<String> messages = null;
		/* Create a new XmlPullParser instance */
		XmlPullParser parser = Xml.newPullParser();

		try {
			/* Set the inputstream for the xml parser */
			parser.setInput(inputstream, null);

			/* Get initial Event type */
			int eventType = parser.getEventType();

			boolean donecontents = false;
			/* Loop through xml data until the parser reaches the END_DOCUMENT event */
			while (eventType != XmlPullParser.END_DOCUMENT) {
				/* Stop once the closing content tag has been seen */
				if (donecontents) {
					break;
				}

				String name;
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:

					break;

				case XmlPullParser.START_TAG:

					name = parser.getName().toLowerCase();

					/* Start collecting values at the android tag */
					if (name.equalsIgnoreCase("android")) {

						// A second android tag starts a fresh list, dropping what was collected
						// before.
						messages = new ArrayList<String>();
						break;
					}

					if (messages != null) {
						if (name.equalsIgnoreCase("small-image")) {
							// Values are added in document order, so callers must read them by
							// position.
							messages.add(safeNextText(parser));
							
						} else if (name.equalsIgnoreCase("url")) {
					messages.add(safeNextText(parser));
							
						}else if (name.equalsIgnoreCase("display-flag")) {
							messages.add(safeNextText(parser));
							
						}

					}
					break;

				case XmlPullParser.END_TAG: {
					name = parser.getName();
					if (name.equalsIgnoreCase("content")) {
						// Parsing stops at the first closing content tag, ignoring anything after
						// it.
						donecontents = true;
						break;
					}
				}
					break;

				default:
					break;
				}
				eventType = parser.next();
			}
			return messages;
		} catch (Exception e) {

			Log.e("Error", "Catch e:PullFeedParser");
		}
		return messages;
	}

	/**
	 * Returns the text of the current tag; an empty string if it has none.
	 * Afterwards the parser is positioned on an end tag.
	 */
	private String safeNextText(XmlPullParser parser) throws XmlPullParserException, IOException {
		// nextText fails if the element has child tags; the exception ends the whole parse.
		String result = parser.nextText();

		if (parser.getEventType() != XmlPullParser.END_TAG) {

			parser.nextTag();
		}

		return result;
	}
}
