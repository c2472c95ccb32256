/*
 * Holds one linear VAST creative read from a pull parser: duration, ad parameters, click-through,
 * click-tracking and custom-click URLs, tracking events and a list of media files. parse starts at
 * the parser's current event. It hands TrackingEvents and MediaFile elements to their own parsers
 * and files text under the most recently opened tag, stopping at the Linear end tag. debug prints
 * whatever was collected.
 */
package com.dranevia.mobilesdk.vast;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class LinearAds {

    /**
     * Text fields start empty, not null, because parse appends each text chunk to the current
     * value and debug tests their length.
     */
    private String mDuration = "";
    private String mAdParameters = "";
    private String mClickThrough = "";
    private TrackingEvents mTrackingEvents = new TrackingEvents();
    private ArrayList<String> mClickTracking = new ArrayList<String>();
    private ArrayList<String> mClickCustom = new ArrayList<String>();
    private ArrayList<MediaFiles> mMediaFiles = new ArrayList<MediaFiles>();

    public String getDuration() {
        return mDuration;
    }

    public void setDuration(String duration) {
        mDuration = duration;
    }

    public String getAdParameters() {
        return mAdParameters;
    }

    public void setAdParameters(String adParameters) {
        mAdParameters = adParameters;
    }

    public String getClickThrough() {
        return mClickThrough;
    }

    public void setClickThrough(String clickThrough) {
        mClickThrough = clickThrough;
    }

    public TrackingEvents getTrackingEvents() {
        return mTrackingEvents;
    }

    public void setTrackingEvents(TrackingEvents trackingEvents) {
        mTrackingEvents = trackingEvents;
    }

    public int getClickTrackingSize() {
        return mClickTracking.size();
    }

    /**
     * An index at or past the end returns null instead of throwing; a negative index still reaches
     * ArrayList.get.
     */
    public String getClickTracking(int index) {
        return (mClickTracking.size() > index) ? mClickTracking.get(index) : null;
    }

    public void addClickTracking(String clickTracking) {
        mClickTracking.add(clickTracking);
    }

    public int getClickCustomSize() {
        return mClickCustom.size();
    }

    public String getClickCustom(int index) {
        return (mClickCustom.size() > index) ? mClickCustom.get(index) : null;
    }

    public void addClickCustom(String clickCustom) {
        mClickCustom.add(clickCustom);
    }

    public int getMediaFilesSize() {
        return mMediaFiles.size();
    }

    public MediaFiles getMediaFiles(int index) {
        return (mMediaFiles.size() > index) ? mMediaFiles.get(index) : null;
    }

    public void addMediaFiles(MediaFiles mediaFiles) {
        mMediaFiles.add(mediaFiles);
    }

    /**
     * 選出最佳的廣告
     */
    public MediaFiles getBestMediaFiles() {
        // Both non-empty branches return element 0, so the pick is plain document order: the first
        // MediaFile parsed wins, and an empty list gives null.
        return (mMediaFiles.size() > 1) ? mMediaFiles.get(0) : (mMediaFiles.size() == 1) ? mMediaFiles.get(0) : null;
    }

    /**
     * The current event is handled before the first next() call, so the parser may already sit on
     * the Linear start tag. On return the parser is still on the Linear end tag.
     */
    public void parse(XmlPullParser parser) throws Exception {
        int type = parser.getEventType();
        String tagname = "";
        while ((type != XmlPullParser.END_DOCUMENT)) {
            if (type == XmlPullParser.START_TAG) {
                // tagname is not cleared at end tags, so text after a closing tag is filed under
                // the last opened element; trimming makes whitespace between tags append nothing.
                tagname = parser.getName();
                if (tagname.equalsIgnoreCase("trackingevents")) {
                    getTrackingEvents().parse(parser);
                } else if (tagname.equalsIgnoreCase("mediafile")) {
                    // Each MediaFile start tag gets a fresh object; MediaFiles.parse reads
                    // attributes from this same start event and returns on the matching end tag,
                    // which the loop's next() then steps past.
                    MediaFiles oMediaFile = new MediaFiles();
                    oMediaFile.parse(parser);
                    addMediaFiles(oMediaFile);
                }
            } else if (type == XmlPullParser.TEXT) {
                if (tagname.equalsIgnoreCase("duration")) {
                    // Text split over several events is joined: chunks "00:00" and ":30" give
                    // "00:00:30".
                    setDuration(getDuration() + parser.getText().trim());
                } else if (tagname.equalsIgnoreCase("adparameters")) {
                    setAdParameters(getAdParameters() + parser.getText().trim());
                } else if (tagname.equalsIgnoreCase("clickthrough")) {
                    setClickThrough(getClickThrough() + parser.getText().trim());
                } else if (tagname.equalsIgnoreCase("clicktracking")) {
                    // Unlike the single-valued fields, each non-blank text event adds its own list
                    // entry, so repeated ClickTracking elements yield one URL each.
                    if (parser.getText().trim().length() > 0) {
                        addClickTracking(parser.getText().trim());
                    }
                } else if (tagname.equalsIgnoreCase("customclick")) {
                    if (parser.getText().trim().length() > 0) {
                        addClickCustom(parser.getText().trim());
                    }
                }
            } else if (type == XmlPullParser.END_TAG) {
                if (parser.getName().equalsIgnoreCase("linear")) {
                    return;
                }
            }
            type = parser.next();
        }
    }

    public void debug() {
        if (mDuration.length() > 0) {
            System.out.println("LinearAds Duration=" + mDuration);
        }
        if (mAdParameters.length() > 0) {
            System.out.println("LinearAds AdParameters=" + mAdParameters);
        }
        if (mClickThrough.length() > 0) {
            System.out.println("LinearAds ClickThrough=" + mClickThrough);
        }
        for (int i = 0; i < mClickTracking.size(); i++) {
            System.out.println("LinearAds ClickTracking[" + i + "]=" + mClickTracking.get(i));
        }
        for (int i = 0; i < mClickCustom.size(); i++) {
            System.out.println("LinearAds ClickCustom[" + i + "]=" + mClickCustom.get(i));
        }
        mTrackingEvents.debug();
        for (int i = 0; i < mMediaFiles.size(); i++) {
            System.out.println("========== Start Media File " + i + " ==========");
            mMediaFiles.get(i).debug();
            System.out.println("========== End Media File " + i + " ==========");
        }
    }
}
