package in.hlt.parser;

import android.util.Log;
import android.util.Xml;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads program items with title, section image (stored as thumbimage) and url.
 */
public class XmlParser_HomeProgram extends BaseFeedParser {

	public XmlParser_HomeProgram(String feedurl) {

		super(feedurl);
	}

	@Override
	public List<message> parse() {

		// Stays null if the stream cannot be opened; getInputStream's exception is caught below.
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

						/* At start tag of xml message children create a new message object */
						if (name.equalsIgnoreCase("item")) {
							// Tags before the first item are ignored because currentMessage is
							// still null.
							currentMessage = new message();
							break;
						}

						if (currentMessage != null) {

							if (name.equalsIgnoreCase("title")) {
								currentMessage.settitle(parser.nextText());
							}

							else if (name.equalsIgnoreCase("sectionimage")) {

								currentMessage.setthumbimage(parser.nextText());
							} else if (name.equalsIgnoreCase("url")) {
								currentMessage.seturl(parser.nextText());

							}

						}
						break;

					case XmlPullParser.END_TAG: {
						name = parser.getName();

						if (name.equalsIgnoreCase("item") && currentMessage != null) {
							// The same message object stays current after its end tag, so stray
							// tags before the next item still write into it.
							messages.add(currentMessage);

						} else if (name.equalsIgnoreCase("root")) {
							// Stops at the closing root tag; anything after it is ignored.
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
		// On error the items completed so far are returned, not an empty list.
		return messages;
	}

	@Override
	public List<message> parse(boolean detailsFlag) {
		return null;
	}

}
