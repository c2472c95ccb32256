package in.hlt.parser;

import android.util.Log;
import android.util.Xml;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * Per-item results go into the returned list; ticker-wide values go into static fields that each
 * parse resets or overwrites.
 */
public class XmlParser_HomeTicker extends BaseFeedParser {

	public static String[] credit = null;
	public static String enable = null;
	public static String thumbimage = "";
	public static String longdescription = "";
	/**
	 * Filled with matchteams, battingteam and score texts in document order; readers index it by
	 * position.
	 */
	public static List<String> score_list;

	public XmlParser_HomeTicker(String feedUrl) {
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
			credit = new String[4];
			// Reset on each parse, so a failed parse leaves a partial list for this feed only.
			score_list = new ArrayList<String>();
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
					// Score tags are collected whether or not they are inside an item.
					if(name.equalsIgnoreCase("matchteams")){
						
				    score_list.add(parser.nextText());
					}
					if(name.equalsIgnoreCase("battingteam")){
					
				      score_list.add(parser.nextText());
					}
					if(name.equalsIgnoreCase("score")){
					
				      score_list.add(parser.nextText());
				
					}

					if (name.equalsIgnoreCase("item")) {
						currentMessage = new message();
						break;
					}
					if (currentMessage != null) {

						if (name.equalsIgnoreCase("title")) {
							currentMessage.settitle(parser.nextText());
						}

						else if (name.equalsIgnoreCase("url")) {

							currentMessage.seturl(parser.nextText());
					
						} else if (!messages.isEmpty()) {
							// The static fields below are the first item's, the one the home page
							// shows; later items give only their title and url.
						} else if (name.equalsIgnoreCase("thumbimage")) {
							thumbimage = parser.nextText();
						}
                           else if(name.equalsIgnoreCase("credit")){
                        	   // credit slots: 0 credit, 1 city, 2 created date, 3 created time.
                        	   credit[0] = parser.nextText();
                           
                           }
                           else if(name.equalsIgnoreCase("city")){
                        	   credit[1] = parser.nextText();
                            
                           }
                           else if(name.equalsIgnoreCase("createddate")){
                        	   credit[2] = parser.nextText();
                            
                           }
                           else if(name.equalsIgnoreCase("createdtime")){
                        	   credit[3] = parser.nextText();
                            
                           }
                           else if(name.equalsIgnoreCase("longdescription")){
                        	   longdescription = parser.nextText();
                            
                           }
						else if(name.equalsIgnoreCase("enable")){
							enable = parser.nextText();
					
						}
					}

					break;

				case XmlPullParser.END_TAG: {
					name = parser.getName();

					if (name.equalsIgnoreCase("item") && currentMessage != null) {
						// No break here; flow falls to the outer break with the same effect.
						messages.add(currentMessage);

					} else if (name.equalsIgnoreCase("root")) {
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
			
			// Null if parsing fails before START_DOCUMENT; else the items completed so far.
			return messages;
		} catch (Exception e) {
			/* Exception handler */
			Log.e("Error PullFeedParser_program", e.getMessage(), e);
		}
		return messages;
	}

	@Override
	public List<message> parse(boolean detailsFlag) {
		return null;
	}

}
