/*
 * Holds one VAST Creative: its id, sequence and ad id attributes, at most one linear ad, any
 * number of non-linear ads, and a type. parse reads from the Creative start tag to its end tag,
 * handing Linear, NonLinear and TrackingEvents elements to their own parsers. The type follows the
 * last such element seen, so a later CompanionAds tag overrides an earlier Linear one.
 */
package com.dranevia.mobilesdk.vast;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class Creative {

	public static final int TYPE_LINEAR 	= 0;
	public static final int TYPE_COMPANION 	= 1;
	public static final int TYPE_NONLINEAR 	= 2;
	
	// Creative
	private String      mId;
	private String      mSequence;
	private String      mAdId;
	private boolean     mHasAds;
	private int         mType;
	
	/**
	 * One TrackingEvents instance filled from any TrackingEvents tag reached in this loop and
	 * handed to every NonLinear ad, so they all share the same object.
	 */
	private TrackingEvents mTempTrackingEvents;
	private LinearAds      mLinearAds;
	private ArrayList<NonLinearAds> mNonLinearAds;
	
	public Creative(){
		mId = mSequence = mAdId = "";
		mHasAds = false;
		mTempTrackingEvents    = new TrackingEvents();
		mNonLinearAds          = new ArrayList<NonLinearAds>();
		mType = TYPE_LINEAR;
	}

	public String getId() {
		return mId;
	}

	public void setId(String id) {
		this.mId = id;
	}

	public String getSequence() {
		return mSequence;
	}

	public void setSequence(String sequence) {
		this.mSequence = sequence;
	}

	public String getAdID() {
		return mAdId;
	}

	public void setAdID(String adId) {
		this.mAdId = adId;
	}

	public boolean isHasAds() {
		return mHasAds;
	}
	
	public int getType() {
		return mType;
	}

	public void setType(int type) {
		this.mType = type;
	}

	public LinearAds getLinearAds() {
		return mLinearAds;
	}

	/**
	 * A null argument clears mHasAds even when non-linear ads were added; a non-null one also
	 * forces the type to linear.
	 */
	public void setLinearAds(LinearAds linearAds) {
		this.mLinearAds = linearAds;
		
		if(mLinearAds != null){
			mHasAds = true;
			setType(TYPE_LINEAR);
		}else {
			mHasAds = false;
		}
	}
	
	public int getNonLinearAdsSize(){
		return mNonLinearAds.size();
	}
	
	public NonLinearAds getNonLinearAds(int idx){
		// Unlike the getters in Ads, an out-of-range index throws instead of returning null.
		return mNonLinearAds.get(idx);
	}

	/**
	 * Null is ignored; otherwise the type becomes non-linear.
	 */
	public void addNonLinearAds(NonLinearAds nonLinearAds) {
		if(nonLinearAds != null){
			mHasAds = true;
			setType(TYPE_NONLINEAR);
			mNonLinearAds.add(nonLinearAds);
		}
	}

	public void parse(XmlPullParser parser) throws Exception{

		int eventType = parser.getEventType();
		
		while(eventType != XmlPullParser.END_DOCUMENT){

			if(eventType == XmlPullParser.START_TAG) {
				String nodeName = parser.getName();

				// Attributes are read only when present, so absent ones keep the empty-string
				// defaults.
				if(nodeName.equalsIgnoreCase("creative")){
					String attr;
					attr = parser.getAttributeValue(parser.getNamespace(), "id");
					if(attr!=null) setId(attr);
					
					attr = parser.getAttributeValue(parser.getNamespace(), "sequence");
					if(attr!=null) setSequence(attr);
					
					attr = parser.getAttributeValue(parser.getNamespace(), "adid");
					if(attr!=null) setAdID(attr);
					
				} else if(nodeName.equalsIgnoreCase("linear")){
					setLinearAds(new LinearAds());
					getLinearAds().parse(parser);
					
				} else if(nodeName.equalsIgnoreCase("nonlinear")){
					NonLinearAds nonLinearAds = new NonLinearAds();
					nonLinearAds.setTrackingEvents(mTempTrackingEvents);
					nonLinearAds.parse(parser);
					addNonLinearAds(nonLinearAds);
					
				} else if(nodeName.equalsIgnoreCase("companionads")){
					setType(TYPE_COMPANION);
					
				} else if(nodeName.equalsIgnoreCase("trackingevents")){
					mTempTrackingEvents.parse(parser);
				}
				
			}else if(eventType == XmlPullParser.END_TAG){
				
				if(parser.getName().equalsIgnoreCase("creative")) return;
			}
			eventType = parser.next();
		}
	}
	
	/**
	 * Prints the non-empty attributes and the linear ad; non-linear ads are not printed.
	 */
	public void debug(){
		
		if(mId.length() > 0)
			System.out.println("Creative ID=" + mId);
		
		if(mSequence.length() > 0)
			System.out.println("Creative Sequence=" + mSequence);

		if(mAdId.length() > 0)
			System.out.println("Creative AdID=" + mAdId);

		if(mLinearAds != null)
			mLinearAds.debug();
	}
}
