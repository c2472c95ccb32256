/*
 * Describes one media file of a linear creative: the media location from the element text, plus
 * type, size, bitrate, scaling and aspect-ratio attributes, all kept as unconverted strings. parse
 * is handed the parser on the MediaFile start tag, copies attributes, gathers text and returns at
 * the matching end tag. debug prints the values.
 */
package com.dranevia.mobilesdk.vast;

import org.xmlpull.v1.XmlPullParser;

public class MediaFiles {
    /**
     * Holds the trimmed element text, the media location; it starts empty so text chunks can be
     * appended.
     */
    private String mMediaFile = "";
    private String mMediaType = "";
    private String mMediaBitrate = "";
    private String mMediaWidth = "";
    private String mMediaHeight = "";
    private String mMediaScalable = "";
    private String mMediaMaintainAspectRatio = "";

    public String getMediaFile() {
        return mMediaFile;
    }

    public void setMediaFile(String mediaFile) {
        mMediaFile = mediaFile;
    }

    public String getMediaType() {
        return mMediaType;
    }

    public void setMediaType(String type) {
        mMediaType = type;
    }

    public String getMediaBitrate() {
        return mMediaBitrate;
    }

    public void setMediaBitrate(String bitrate) {
        mMediaBitrate = bitrate;
    }

    public String getMediaWidth() {
        return mMediaWidth;
    }

    public void setMediaWidth(String width) {
        mMediaWidth = width;
    }


    public String getMediaHeight() {
        return mMediaHeight;
    }

    public void setMediaHeight(String height) {
        mMediaHeight = height;
    }

    public String getMediaScalable() {
        return mMediaScalable;
    }

    public void setMediaScalable(String scalable) {
        mMediaScalable = scalable;
    }

    public String getMediaMaintainAspectRatio() {
        return mMediaMaintainAspectRatio;
    }

    public void setMediaMaintainAspectRatio(String maintainAspectRatio) {
        mMediaMaintainAspectRatio = maintainAspectRatio;
    }

    public void parse(XmlPullParser parser) throws Exception {
        int type = parser.getEventType();
        String attrValue = null;
        while ((type != XmlPullParser.END_DOCUMENT)) {
            // Attributes are read on every start tag met before the MediaFile end tag; a missing
            // attribute leaves the earlier value untouched, and a nested tag carrying the same
            // name would overwrite it.
            if (type == XmlPullParser.START_TAG) {

                // Lookups use the current element's namespace, and each name is passed exactly as
                // written here, for example maintainaspectratio all in lower case.
                attrValue = parser.getAttributeValue(parser.getNamespace(), "type");
                if (attrValue != null) {
                    setMediaType(attrValue);
                }

                attrValue = parser.getAttributeValue(parser.getNamespace(), "width");
                if (attrValue != null) {
                    setMediaWidth(attrValue);
                }

                attrValue = parser.getAttributeValue(parser.getNamespace(), "height");
                if (attrValue != null) {
                    setMediaHeight(attrValue);
                }

                attrValue = parser.getAttributeValue(parser.getNamespace(), "bitrate");
                if (attrValue != null) {
                    setMediaBitrate(attrValue);
                }

                attrValue = parser.getAttributeValue(parser.getNamespace(), "scalable");
                if (attrValue != null) {
                    setMediaScalable(attrValue);
                }

                attrValue = parser.getAttributeValue(parser.getNamespace(), "maintainaspectratio");
                if (attrValue != null) {
                    setMediaMaintainAspectRatio(attrValue);
                }
            } else if (type == XmlPullParser.TEXT) {
                // Every text event is trimmed and appended, so a location split over text and
                // CDATA events is rejoined in order.
                setMediaFile(getMediaFile() + parser.getText().trim());
            } else if (type == XmlPullParser.END_TAG) {
                // Returns with the parser still on this end tag; LinearAds.parse then calls next()
                // to move on.
                if (parser.getName().equalsIgnoreCase("mediafile")) {
                    return;
                }
            }

            type = parser.next();
        }
    }

    public void debug() {
        if (mMediaFile.length() > 0) {
            System.out.println("Media File=" + mMediaFile);
        }
        if (mMediaType.length() > 0) {
            System.out.println("Media Type=" + mMediaType);
        }
        // Unlike the two fields above, these are printed even when empty.
        System.out.println("Media Width=" + mMediaWidth);
        System.out.println("Media Height=" + mMediaHeight);
        System.out.println("Media Bitrate=" + mMediaBitrate);
        System.out.println("Media Scalable=" + mMediaScalable);
        System.out.println("Media Maintain Aspect Ratio=" + mMediaMaintainAspectRatio);
    }
}
