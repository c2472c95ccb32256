/*
 * Streams an XML feed into message objects, one per item, and publishes page-level values through
 * public static fields that every caller shares. parse(detailsFlag) reallocates topName and
 * credit, then fills them and the other statics as tags arrive. List mode keeps item titles,
 * summaries, thumbnails and links; details mode adds credits, images, long text and a comments
 * list. The no-argument parse returns null.
 */
package in.hlt.parser;

import android.util.Xml;

import in.hlt.utils.Log;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class XmlParser_HomePage extends BaseFeedParser {

	/**
	 * Index 0 holds the id in list mode and index 1 the first title or sectionid; index 2 is never
	 * written here.
	 */
	public static String[] topName = null;
	/**
	 * Filled only in details mode: 0 credit, 1 city, 2 the createddate seen before any comment, 3
	 * updateddate.
	 */
	public static String[] credit = null;
	/**
	 * These four keep values from an earlier parse when a feed lacks the tag, since only a
	 * matching tag writes them.
	 */
	public static String id = null;
	public static String sectionid = null;
	public static String webUrl = "";
	public static String description = null;

	public XmlParser_HomePage(String feedUrl) {
		super(feedUrl);
	}

	@Override
	public List<message> parse() {

		return null;
	}

	@Override
	public List<message> parse(boolean detailsFlag) {

		// Created at START_DOCUMENT, the parser's first event; on failure the list gathered so
		// far, possibly null, is returned.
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
			// In list mode the first title or sectionid names the page in topName[1]; details mode
			// starts with titleFlag false, so titles only fill items.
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

						if (name.equalsIgnoreCase("id") && !detailsFlag) {
							topName[0] = id = parser.nextText();

						}
						if (name.equalsIgnoreCase("id") && detailsFlag) {
							id = parser.nextText();

						}
						// For a root holding title News and then an item with title A, News goes
						// to topName[1] and A, reached with titleFlag already false, goes to the
						// item at 336.
						if (name.equalsIgnoreCase("title") && titleFlag) {

							topName[1] = parser.nextText();
							titleFlag = false;
							// A first title inside an item names the page and the item.
							if (currentMessage != null) {
								currentMessage.settitle(topName[1]);
								break;
							}

						}
						if (name.equalsIgnoreCase("sectionid") && titleFlag) {

							topName[1] = sectionid = parser.nextText();
							titleFlag = false;

						}
						// Any later sectionid only sets sectionid.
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

							if (name.equalsIgnoreCase("title")) {
								currentMessage.settitle(parser.nextText());
							} else if (name.equalsIgnoreCase("shortdescription")) {
								currentMessage.setshortdescription(parser.nextText());
							} else if (name.equalsIgnoreCase("thumbimage")) {

								currentMessage.setthumbimage(parser.nextText());
							} else if (name.equalsIgnoreCase("url")) {
								currentMessage.seturl(parser.nextText());
							} else

							if (detailsFlag) {
								
								// comment is never reset, so after the first comment every
								// createddate goes to a comment at 395, not to credit[2].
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

								else if (name.equalsIgnoreCase("longdescription")) {
									currentMessage.setLongdescription(parser.nextText());
								} else if (name.equalsIgnoreCase("credit")) {
									credit[0] = parser.nextText();

								} else if (name.equalsIgnoreCase("caption")) {
									currentMessage.setshortdescription(parser.nextText());
								} else if (name.equalsIgnoreCase("comments")) {
									// Each comment inside becomes a message whose id holds the
									// comment text, name the name and credit the email.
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
							// Attaches the list to whichever item is open at the time.
							currentMessage.setComments(commentsList);
							break;
						} else if (name.equalsIgnoreCase("item") && currentMessage != null) {
							// An item counts only once its end tag is read, so one cut off by a
							// failure is dropped.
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
				// Each branch that calls nextText leaves the parser on that tag's end, so this
				// next() steps past it; the END_TAG case therefore sees only tags whose text is
				// never read, such as item, comment, comments and root.
				eventType = parser.next();
			}
			return messages;
		} catch (Exception e) {

			// Connection failures from getInputStream arrive here too, as RuntimeException.
			Log.e("Error ", e.getMessage(), e);
		}

		return messages;
	}
}
