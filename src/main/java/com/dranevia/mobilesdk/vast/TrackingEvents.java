/*
 * Collects the URLs found in a tracking-events XML block into one list per event type, and the
 * getters expose those lists. parse walks the pull parser from its current position and remembers
 * the last start tag and its event attribute. Each non-empty, trimmed text inside a tracking
 * element is appended to the list whose event name matches, ignoring case. The lists only grow:
 * repeated parse calls or duplicate URLs append, and the order of appearance is kept. debug dumps
 * every list to standard output.
 */
package com.dranevia.mobilesdk.vast;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class TrackingEvents {

	/**
	 * Each list is created empty and never reassigned, so getters never return null; an event with
	 * no tracking elements gives an empty list.
	 */
	private ArrayList<String> mTrackingAcceptInvitation = new ArrayList<String>();
	private ArrayList<String> mTrackingClose = new ArrayList<String>();
	private ArrayList<String> mTrackingCollapse = new ArrayList<String>();
	private ArrayList<String> mTrackingComplete = new ArrayList<String>();
	private ArrayList<String> mTrackingCreativeView = new ArrayList<String>();
	private ArrayList<String> mTrackingExpand = new ArrayList<String>();
	private ArrayList<String> mTrackingFirstQuartile = new ArrayList<String>();
	private ArrayList<String> mTrackingFullscreen = new ArrayList<String>();
	private ArrayList<String> mTrackingMidpoint = new ArrayList<String>();
	private ArrayList<String> mTrackingMute = new ArrayList<String>();
	private ArrayList<String> mTrackingPause = new ArrayList<String>();
	private ArrayList<String> mTrackingReplay = new ArrayList<String>();
	private ArrayList<String> mTrackingResume = new ArrayList<String>();
	private ArrayList<String> mTrackingRewind = new ArrayList<String>();
	private ArrayList<String> mTrackingStart = new ArrayList<String>();
	private ArrayList<String> mTrackingStop = new ArrayList<String>();
	private ArrayList<String> mTrackingThirdQuartile = new ArrayList<String>();
	private ArrayList<String> mTrackingUnmute = new ArrayList<String>();

	/**
	 * Getters return the live lists, not copies, so a caller that adds or clears entries changes
	 * what this object holds.
	 */
	public ArrayList<String> getAcceptInvitation() {
		return mTrackingAcceptInvitation;
	}

	public ArrayList<String> getClose() {
		return mTrackingClose;
	}

	public ArrayList<String> getCollapse() {
		return mTrackingCollapse;
	}

	public ArrayList<String> getComplete() {
		return mTrackingComplete;
	}

	public ArrayList<String> getCreativeView() {
		return mTrackingCreativeView;
	}

	public ArrayList<String> getExpand() {
		return mTrackingExpand;
	}

	public ArrayList<String> getFirstQuartile() {
		return mTrackingFirstQuartile;
	}

	public ArrayList<String> getFullscreen() {
		return mTrackingFullscreen;
	}

	public ArrayList<String> getMidPoint() {
		return mTrackingMidpoint;
	}

	public ArrayList<String> getMute() {
		return mTrackingMute;
	}

	public ArrayList<String> getPause() {
		return mTrackingPause;
	}

	public ArrayList<String> getReplay() {
		return mTrackingReplay;
	}

	public ArrayList<String> getResume() {
		return mTrackingResume;
	}

	public ArrayList<String> getRewind() {
		return mTrackingRewind;
	}

	public ArrayList<String> getStart() {
		return mTrackingStart;
	}

	public ArrayList<String> getStop() {
		return mTrackingStop;
	}

	public ArrayList<String> getThirdQuartile() {
		return mTrackingThirdQuartile;
	}

	public ArrayList<String> getUnmute() {
		return mTrackingUnmute;
	}

	/**
	 * Call with the parser at or inside the TrackingEvents element, because reading starts from
	 * the current event. It stops on the TrackingEvents end tag and leaves the parser there, so
	 * the caller can continue from that point. Without that end tag it reads to the end of the
	 * document. Errors from next() propagate to the caller.
	 */
	public void parse(XmlPullParser parser) throws Exception {
		int parserEvent = parser.getEventType();
		// The name and attribute of the latest start tag carry over to the TEXT events that
		// follow. They are not reset on end tags; whitespace between tags trims to empty and is
		// dropped by the length check below.
		String elementName = "";
		String elementAttribute = "";
		String elementValue;

		while (parserEvent != XmlPullParser.END_DOCUMENT) {
			if (parserEvent == XmlPullParser.START_TAG) {
				elementName = parser.getName();
				// The tag name is compared ignoring case, so Tracking and TRACKING both count.
				if (elementName.equalsIgnoreCase("tracking")) {
					// getAttributeValue returns null when the event attribute is missing; such a
					// URL is skipped below.
					elementAttribute = parser.getAttributeValue(parser
							.getNamespace(), "event");
				}
			} else if (parserEvent == XmlPullParser.TEXT) {
				if (elementName.equalsIgnoreCase("tracking")) {
					elementValue = parser.getText();
					// Trimming drops the spaces and newlines around the URL text; for example, two
					// spaces, a URL and a newline yield just the URL.
					elementValue = elementValue.trim();
					if (elementValue.length() > 0 && elementAttribute != null) {
						// Event names match ignoring case, and any name not in this chain is
						// dropped without notice. Example: event="firstQuartile" whose text is a
						// URL appends that URL to mTrackingFirstQuartile.
						if (elementAttribute.equalsIgnoreCase("acceptInvitation")) {
							mTrackingAcceptInvitation.add(elementValue);
						} else if (elementAttribute.equalsIgnoreCase("close")) {
							mTrackingClose.add(elementValue);
						} else if (elementAttribute.equalsIgnoreCase("collapse")) {
							mTrackingCollapse.add(elementValue);
						} else if (elementAttribute.equalsIgnoreCase("complete")) {
							mTrackingComplete.add(elementValue);
						} else if (elementAttribute.equalsIgnoreCase("creativeView")) {
							mTrackingCreativeView.add(elementValue);
						} else if (elementAttribute.equalsIgnoreCase("expand")) {
							mTrackingExpand.add(elementValue);
						} else if (elementAttribute.equalsIgnoreCase("firstQuartile")) {
							mTrackingFirstQuartile.add(elementValue);
						} else if (elementAttribute.equalsIgnoreCase("fullscreen")) {
							mTrackingFullscreen.add(elementValue);
						} else if (elementAttribute.equalsIgnoreCase("midpoint")) {
							mTrackingMidpoint.add(elementValue);
						} else if (elementAttribute.equalsIgnoreCase("mute")) {
							mTrackingMute.add(elementValue);
						} else if (elementAttribute.equalsIgnoreCase("pause")) {
							mTrackingPause.add(elementValue);
						} else if (elementAttribute.equalsIgnoreCase("replay")) {
							mTrackingReplay.add(elementValue);
						} else if (elementAttribute.equalsIgnoreCase("resume")) {
							mTrackingResume.add(elementValue);
						} else if (elementAttribute.equalsIgnoreCase("rewind")) {
							mTrackingRewind.add(elementValue);
						} else if (elementAttribute.equalsIgnoreCase("start")) {
							mTrackingStart.add(elementValue);
						} else if (elementAttribute.equalsIgnoreCase("stop")) {
							mTrackingStop.add(elementValue);
						} else if (elementAttribute.equalsIgnoreCase("thirdQuartile")) {
							mTrackingThirdQuartile.add(elementValue);
						} else if (elementAttribute.equalsIgnoreCase("unmute")) {
							mTrackingUnmute.add(elementValue);
						}
					}
				}
			} else if (parserEvent == XmlPullParser.END_TAG) {
				// Only the TrackingEvents end tag ends the loop; end tags of Tracking elements
				// fall through to next().
				if (parser.getName().equalsIgnoreCase("trackingevents")) {
					break;
				}
			}
			parserEvent = parser.next();
		}
	}
	
	/**
	 * Prints each list entry by entry as Name[index]=url, in the same fixed order as the fields;
	 * empty lists print nothing.
	 */
	public void debug() {
		int i;
		for (i=0; i<mTrackingAcceptInvitation.size(); i++) {
			System.out.println("TrackingAcceptInvitation["+i+"]="+mTrackingAcceptInvitation.get(i));
		}

		for (i=0; i<mTrackingClose.size(); i++) {
			System.out.println("TrackingClose["+i+"]="+mTrackingClose.get(i));
		}

		for (i=0; i<mTrackingCollapse.size(); i++) {
			System.out.println("TrackingCollapse["+i+"]="+mTrackingCollapse.get(i));
		}
		
		for (i=0; i<mTrackingComplete.size(); i++) {
			System.out.println("TrackingComplete["+i+"]="+mTrackingComplete.get(i));
		}

		for (i=0; i<mTrackingCreativeView.size(); i++) {
			System.out.println("TrackingCreativeView["+i+"]="+mTrackingCreativeView.get(i));
		}

		for (i=0; i<mTrackingExpand.size(); i++) {
			System.out.println("TrackingExpand["+i+"]="+mTrackingExpand.get(i));
		}
		
		for (i=0; i<mTrackingFirstQuartile.size(); i++) {
			System.out.println("TrackingFirstQuartile["+i+"]="+mTrackingFirstQuartile.get(i));
		}
		
		for (i=0; i<mTrackingFullscreen.size(); i++) {
			System.out.println("TrackingFullscreen["+i+"]="+mTrackingFullscreen.get(i));
		}
		
		for (i=0; i<mTrackingMidpoint.size(); i++) {
			System.out.println("TrackingMidpoint["+i+"]="+mTrackingMidpoint.get(i));
		}

		for (i=0; i<mTrackingMute.size(); i++) {
			System.out.println("TrackingMute["+i+"]="+mTrackingMute.get(i));
		}

		for (i=0; i<mTrackingPause.size(); i++) {
			System.out.println("TrackingPause["+i+"]="+mTrackingPause.get(i));
		}

		for (i=0; i<mTrackingReplay.size(); i++) {
			System.out.println("TrackingReplay["+i+"]="+mTrackingReplay.get(i));
		}

		for (i=0; i<mTrackingResume.size(); i++) {
			System.out.println("TrackingResume["+i+"]="+mTrackingResume.get(i));
		}

		for (i=0; i<mTrackingRewind.size(); i++) {
			System.out.println("TrackingRewind["+i+"]="+mTrackingRewind.get(i));
		}

	
		for (i=0; i<mTrackingStart.size(); i++) {
			System.out.println("TrackingStart["+i+"]="+mTrackingStart.get(i));
		}

		for (i=0; i<mTrackingStop.size(); i++) {
			System.out.println("TrackingStop["+i+"]="+mTrackingStop.get(i));
		}

		for (i=0; i<mTrackingThirdQuartile.size(); i++) {
			System.out.println("TrackingThirdQuartile["+i+"]="+mTrackingThirdQuartile.get(i));
		}

		for (i=0; i<mTrackingUnmute.size(); i++) {
			System.out.println("TrackingUnmute["+i+"]="+mTrackingUnmute.get(i));
		}
	}
}
