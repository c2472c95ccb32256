/*
 * Holds one non-linear VAST creative: normal and expanded pixel sizes, an aspect-ratio flag,
 * minimum suggested duration, creative type, static, iframe and HTML resources, a click-through
 * URL, ad parameters and tracking events. parse reads attributes from each start tag it meets and
 * appends element text to the field chosen by the last opened tag. It stops at the NonLinear end
 * tag. getMinSuggestedTime converts the stored duration string to whole seconds.
 */
package com.dranevia.mobilesdk.vast;

import org.xmlpull.v1.XmlPullParser;

public class NonLinearAds {

    /**
     * Sizes default to 0 and stay at their previous value when an attribute is absent or not an
     * integer.
     */
    private int mWidth = 0, mHeight = 0;
    private int mExpandedWidth = 0, mExpandedHeight = 0;
    private String mStaticResource = "";
    private String mIframeResource = "";
    private String mHtmlResource = "";
    private String mClickThrough = "";
    private String mAdParameters = "";
    private String mMinSuggestedDuration = "";
    private String mCreativeType = "";
    /**
     * Stays true unless a maintainAspectRatio attribute is present.
     */
    private boolean mMaintainAspectRatio = true;
    private TrackingEvents mTrackingEvents = new TrackingEvents();

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        mWidth = width;
    }


    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    public int getExpandedWidth() {
        return mExpandedWidth;
    }

    public void setExpandedWidth(int width) {
        mExpandedWidth = width;
    }


    public int getExpandedHeight() {
        return mExpandedHeight;
    }

    public void setExpandedHeight(int height) {
        mExpandedHeight = height;
    }

    public boolean getMaintainAspectRatio() {
        return mMaintainAspectRatio;
    }

    public void setMaintainAspectRatio(boolean maintain) {
        mMaintainAspectRatio = maintain;
    }

    public String getMinSuggestedDuration() {
        return mMinSuggestedDuration;
    }

    public void setMinSuggestedDuration(String min) {
        mMinSuggestedDuration = min;
    }

    /**
     * Expects hours:minutes:seconds, with fractional seconds truncated: "00:01:30.75" gives 0*3600
     * + 1*60 + 30 = 90. Null or empty returns 0. A malformed value, such as "90" with no colons or
     * a non-numeric part, throws inside the try. nRet is assigned only after the whole sum is
     * computed, so the result is 0.
     */
    public int getMinSuggestedTime() {
        int nRet = 0;
        try {
            if (mMinSuggestedDuration == null || mMinSuggestedDuration.length() == 0)
                return 0;
            String[] arrTime = mMinSuggestedDuration.split(":");
            nRet = Integer.parseInt(arrTime[0]) * 3600 + Integer.parseInt(arrTime[1]) * 60
                    + (int) Double.parseDouble(arrTime[2]);
        } catch (Exception e) {
        }
        return nRet;
    }

    public String getStaticResource() {
        return mStaticResource;
    }

    public void setStaticResource(String staticResource) {
        mStaticResource = staticResource;
    }

    public String getIframeResource() {
        return mIframeResource;
    }

    public void setIframeResource(String iframeResource) {
        mIframeResource = iframeResource;
    }

    public String getHTMLResource() {
        return mHtmlResource;
    }

    public void setHTMLResource(String htmlResource) {
        mHtmlResource = htmlResource;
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

    public String getCreativeType() {
        return mCreativeType;
    }

    public void setCreativeType(String type) {
        mCreativeType = type;
    }

    public void parse(XmlPullParser parser) throws Exception {
        int type = parser.getEventType();
        String tagname = "";
        String attrValue = null;
        while ((type != XmlPullParser.END_DOCUMENT)) {
            if (type == XmlPullParser.START_TAG) {
                tagname = parser.getName();

                // Attributes are checked on every start tag inside NonLinear, not only on
                // NonLinear itself, so creativeType on a child resource element is picked up; a
                // later tag with the same attribute overwrites the earlier value.
                attrValue = parser.getAttributeValue(parser.getNamespace(), "width");
                if (attrValue != null) {
                    try {
                        // A non-numeric value throws NumberFormatException, which is dropped,
                        // keeping the previous width.
                        setWidth(Integer.parseInt(attrValue));
                    } catch (Exception e) {
                    }
                }

                attrValue = parser.getAttributeValue(parser.getNamespace(), "height");
                if (attrValue != null) {
                    try {
                        setHeight(Integer.parseInt(attrValue));
                    } catch (Exception e) {
                    }
                }

                attrValue = parser.getAttributeValue(parser.getNamespace(), "expandedWidth");
                if (attrValue != null) {
                    try {
                        setExpandedWidth(Integer.parseInt(attrValue));
                    } catch (Exception e) {
                    }
                }

                attrValue = parser.getAttributeValue(parser.getNamespace(), "expandedHeight");
                if (attrValue != null) {
                    try {
                        setExpandedHeight(Integer.parseInt(attrValue));
                    } catch (Exception e) {
                    }
                }

                attrValue = parser.getAttributeValue(parser.getNamespace(), "maintainAspectRatio");
                if (attrValue != null) {
                    try {
                        // Boolean.parseBoolean does not throw; it gives true only for "true" in
                        // any letter case, so "1" or "yes" set false.
                        setMaintainAspectRatio(Boolean.parseBoolean(attrValue));
                    } catch (Exception e) {
                    }
                }

                attrValue = parser.getAttributeValue(parser.getNamespace(), "minSuggestedDuration");
                if (attrValue != null) {
                    setMinSuggestedDuration(attrValue);
                }

                attrValue = parser.getAttributeValue(parser.getNamespace(), "creativeType");
                if (attrValue != null) {
                    setCreativeType(attrValue);
                }
            } else if (type == XmlPullParser.TEXT) {
                // Text goes to the field of the most recently opened tag; trimmed whitespace
                // between tags appends nothing.
                if (tagname.equalsIgnoreCase("staticresource")) {
                    setStaticResource(getStaticResource() + parser.getText().trim());
                } else if (tagname.equalsIgnoreCase("iframeresource")) {
                    setIframeResource(getIframeResource() + parser.getText().trim());
                } else if (tagname.equalsIgnoreCase("htmlresource")) {
                    setHTMLResource(getHTMLResource() + parser.getText().trim());
                } else if (tagname.equalsIgnoreCase("adparameters")) {
                    setAdParameters(getAdParameters() + parser.getText().trim());
                } else if (tagname.equalsIgnoreCase("nonlinearclickthrough")) {
                    setClickThrough(getClickThrough() + parser.getText().trim());
                }
            } else if (type == XmlPullParser.END_TAG) {
                // Returns with the parser still on the NonLinear end tag, leaving the caller to
                // advance.
                if (parser.getName().equalsIgnoreCase("nonlinear")) {
                    return;
                }
            }
            type = parser.next();
        }
    }
}
