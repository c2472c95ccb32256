/*
 * Streams an XML photo feed into message objects, one per item, and shares page-level values
 * through public static fields that each parse(detailsFlag) call reallocates or overwrites. List
 * mode keeps only each item's thumbnail and names the page from the first sectionid; details mode
 * also reads title, id, credit fields, images, captions and one comments list. The no-argument
 * parse returns null.
 */
package in.hlt.parser;

import android.util.Xml;

import in.hlt.utils.Log;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class XmlParser_Photo extends BaseFeedParser {

	/**
	 * Only index 1 is written here: from each title in details mode, or from the first sectionid
	 * in list mode.
	 */
	public static String[] topName = null;
	/**
	 * Details mode only: 0 credit, 1 city, 2 the createddate seen before any comment, 3
	 * updateddate.
	 */
	public static String[] credit = null;
	/**
	 * id is read only in details mode; id, sectionid, webUrl and description keep earlier values
	 * when a feed lacks the tag.
	 */
	public static String id = null;
	public static String sectionid = null;
	public static String webUrl = "";
	public static String description = null;

	public XmlParser_Photo(String feedUrl) {
		super(feedUrl);
	}

	@Override
	public List<message> parse(boolean detailsFlag) {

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
			List<message> commentsList = null;
			message currentComment = null;
			/* Loop through xml data until the parser reaches the END_DOCUMENT event */
			boolean donecontens = false, titleFlag = true;
			boolean comment = false;
			// Details mode clears titleFlag, so every sectionid goes to sectionid alone and
			// topName[1] comes from title.
			if (detailsFlag) {
				titleFlag = false;
			}
			topName = new String[3];
			credit = new String[4];
			while (eventType != XmlPullParser.END_DOCUMENT) {
				/* Stop once the closing root tag has been seen */
				if (donecontens) {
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

						if (name.equalsIgnoreCase("id") && detailsFlag) {
							id = parser.nextText();

						}
						// Each title overwrites topName[1], so the last one in the feed wins,
						// titles inside items included.
						if (name.equalsIgnoreCase("title") && detailsFlag) {

							topName[1] = parser.nextText();

						}
						// In list mode the first sectionid is the page name; titleFlag then clears
						// so that later ones only set sectionid.
						if (name.equalsIgnoreCase("sectionid") && titleFlag) {

							topName[1] = sectionid = parser.nextText();
							titleFlag = false;

						}
						else if (name.equalsIgnoreCase("sectionid") && !titleFlag) {

							sectionid = parser.nextText();

						}
						if (name.equalsIgnoreCase("description")) {
							description = parser.nextText();
						}
						if (name.equalsIgnoreCase("weburl")) {
							webUrl = parser.nextText();

						}

						if (name.equalsIgnoreCase("item")) {
							currentMessage = new message();
							break;
						}

						if (currentMessage != null) {

							// Outside details mode thumbimage is the only item field, so list-mode
							// messages carry just a thumbnail.
							if (name.equalsIgnoreCase("thumbimage")) {

								currentMessage.setthumbimage(parser.nextText());
							} else

							if (detailsFlag) {
								// comment is never reset, so after the first comment each
								// createddate goes to a comment at 861 instead.
								if(!comment && name.equalsIgnoreCase("createddate")){
									credit[2] = parser.nextText();
								}
								else

								if (name.equalsIgnoreCase("updateddate")) {

									credit[3] = parser.nextText();
								} else if (name.equalsIgnoreCase("city")) {
									credit[1] = parser.nextText();
								} else if (name.equalsIgnoreCase("courtesy")) {
									currentMessage.setCourtesy(parser.nextText());

								} else if (name.equalsIgnoreCase("largeimage")) {
									currentMessage.setLargeimage(parser.nextText());

								}

								else if (name.equalsIgnoreCase("credit")) {
									credit[0] = parser.nextText();

								} else if (name.equalsIgnoreCase("caption")) {
									currentMessage.setshortdescription(parser.nextText());
								} else if (name.equalsIgnoreCase("comments")) {
									// Its comment children become messages with the text in id,
									// the name in name and the email in credit.
									commentsList = new ArrayList<message>();

									break;

								}

								else if (commentsList != null && name.equalsIgnoreCase("comment")) {
									currentComment = new message();
									comment = true;

									break;
								}

								else if (currentComment != null) {
									if (name.equalsIgnoreCase("commenttext")) {
										currentComment.setid(parser.nextText());
									} else if (name.equalsIgnoreCase("name")) {
										currentComment.setname(parser.nextText());
									} else if (name.equalsIgnoreCase("email")) {
										currentComment.setcredit(parser.nextText());
									} else if (name.equalsIgnoreCase("createddate")) {
										currentComment.setcreateddate(parser.nextText());
									}
								}
							}

						}
						break;

					case XmlPullParser.END_TAG: {
						name = parser.getName();
						if (name.equalsIgnoreCase("comment") && commentsList != null) {
							commentsList.add(currentComment);
							break;
						} else if (name.equalsIgnoreCase("comments") && commentsList != null) {
							// The list goes to the first stored item, not the current one, so at
							// least one item must have closed before the comments end tag.
							messages.get(0).setComments(commentsList);
							break;
						} else if (name.equalsIgnoreCase("item") && currentMessage != null) {
							// Items are stored at their end tag; one cut off by a failure is not
							// returned.
							messages.add(currentMessage);
							break;
						} else if (name.equalsIgnoreCase("root")) {
							donecontens = true;
							break;
						}
					}
						break;

						default:
							break;
				}
				// nextText leaves the parser on the tag's end, which this next() skips; so the
				// END_TAG case sees only tags whose text is never read.
				eventType = parser.next();
			}
			return messages;
		} catch (Exception e) {

			// Any failure, a connection error included, is logged and the partial list, or null,
			// is returned.
			Log.e("Error ", e.getMessage(), e);
		}

		return messages;
	}

	@Override
	public List<message> parse() {
		// Always returns null; the feed is read only by parse(boolean).
		return null;
	}
}
