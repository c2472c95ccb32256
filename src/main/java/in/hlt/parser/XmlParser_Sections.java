package in.hlt.parser;

import android.util.Log;
import android.util.Xml;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * Section list parser; topName holds the feed id (slot 0) and item count (slot 1).
 */
public class XmlParser_Sections extends BaseFeedParser {

	public static String[] topName = null;

	public XmlParser_Sections(String feedUrl) {
		super(feedUrl);
	}

	@Override
	public List<message> parse() {

		List<message> messages = null;

		/* Create a new XmlPullParser instance */
		XmlPullParser parser = Xml.newPullParser();

		try {
			/* Set the inputstream for the xml parser */
			parser.setInput(getInputStream(), null);

			/* Get initial Event type */
			int eventType = parser.getEventType();

			/* Message instance to hold data for a specific message tag */
			message currentMessage = null;
			boolean donecontents = false;
			/* Loop through xml data until the parser reaches the END_DOCUMENT event */
			topName = new String[2];
			while (eventType != XmlPullParser.END_DOCUMENT) {
				/* Stop once the closing root tag has been seen */
				if (donecontents) {
					break;
				}

				String name;
				switch (eventType) {
					case XmlPullParser.START_DOCUMENT: {
						/* At start tag of document initialize */
						messages = new ArrayList<message>();
						break;
					}

					case XmlPullParser.START_TAG:

						name = parser.getName();

						// Any id tag, including one inside an item, overwrites topName[0].
						if (name.equalsIgnoreCase("id")) {

							topName[0] = parser.nextText();

						}
						if (name.equalsIgnoreCase("itemcount")) {

							topName[1] = parser.nextText();

						}
						/* At start tag of xml message children create a new message object */
						if (name.equalsIgnoreCase("item")) {
							currentMessage = new message();
							break;
						}

						if (currentMessage != null) {

							if (name.equalsIgnoreCase("title")) {
								currentMessage.settitle(parser.nextText());
							}

							else if (name.equalsIgnoreCase("story")) {
								// The story link is stored in the url field.
								currentMessage.seturl(parser.nextText());
							}

							else if (name.equalsIgnoreCase("photo")) {
								currentMessage.setPhoto(parser.nextText());
							}

							else if (name.equalsIgnoreCase("video")) {
								currentMessage.setVideo(parser.nextText());

							}

						}
						break;

					case XmlPullParser.END_TAG: {
						name = parser.getName();

						if (name.equalsIgnoreCase("item") && currentMessage != null) {
							// Items are added on their end tag, so an item cut off by an error is
							// dropped.
							messages.add(currentMessage);

						} else if (name.equalsIgnoreCase("root")) {
							// Reading stops at the closing root tag.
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
			/* Exception handler */
			Log.e("Error Mian PullFeedParser", e.getMessage(), e);
		}
		// Null if the stream fails to open; otherwise the items completed before any error.
		return messages;
	}

	@Override
	public List<message> parse(boolean detailsFlag) {

		// Not supported here; callers must use parse().
		return null;
	}

}
