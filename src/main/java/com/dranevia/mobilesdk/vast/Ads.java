/*
 * Holds one parsed VAST Ad: accumulated error text, impression texts and its creatives. parse
 * walks the pull parser from its current position and hands each Creative element to
 * Creative.parse. addCreative then files the result, keeping every creative in sequence order in
 * one list and also in a linear or non-linear list by type. Parsing stops at the closing Ad tag.
 */
package com.dranevia.mobilesdk.vast;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class Ads {

	// Tracking
	private String mError;
	/**
	 * Impression texts in document order; blank ones are dropped during parsing.
	 */
	private ArrayList<String> mImpression;
	
	// Creative
	private ArrayList<Creative> mCreatives;
	private ArrayList<Creative> mLinearCreatives;
	private ArrayList<Creative> mNonLinearCreatives;
	
	public Ads(){
		
		mError = "";
		mImpression = new ArrayList<String>();
		mCreatives = new ArrayList<Creative>();
		mLinearCreatives = new ArrayList<Creative>();
		mNonLinearCreatives = new ArrayList<Creative>();
	}
	
	public String getError() {
		return mError;
	}
	
	public void setError(String error) {
		this.mError = error;
	}
	
	public int  getImpressionSize(){
		return mImpression.size();
	}
	
	public String getImpression(int idx){
		// Returns null for an index past the end; a negative index still throws from ArrayList.
		return mImpression.size() > idx ? mImpression.get(idx) : null;
	}
	
	public void addImpression(String str){
		mImpression.add(str);
	}
	
	public int  getCreativeSize(){
		return mCreatives.size();
	}
	
	public Creative getCreative(int idx){
		return mCreatives.size() > idx ? mCreatives.get(idx) : null;
	}
	
	/**
	 * Inserts before the first entry whose sequence is larger, so each list stays ascending and
	 * equal sequences keep arrival order. A missing or non-numeric sequence counts as -1. E.g.
	 * sequences [1, 3] plus 2 give [1, 2, 3], and an empty sequence goes in front of both.
	 * Companion creatives are stored only in the full list.
	 */
	public void addCreative(Creative creative){
		
		if(mCreatives.size()!=0) {
			int creativeIdx = -1;
			try{
				creativeIdx = Integer.parseInt(creative.getSequence());
			} catch (Exception e) { }
			
			for (int i=0; i<mCreatives.size(); i++){
				
				int tempIdx = -1;
				try{
					tempIdx = Integer.parseInt(mCreatives.get(i).getSequence());
				} catch(Exception e){ }
				
				if(creativeIdx < tempIdx){
					mCreatives.add(i, creative);
					break;
				}
			}
			// No larger sequence was found, so the creative goes at the end.
			if(!mCreatives.contains(creative)){
				mCreatives.add(creative);
			}
		}else {
			mCreatives.add(creative);
		}
		
		if(creative.getType() == Creative.TYPE_LINEAR){
			
			if(mLinearCreatives.size()!=0) {
				int creativeIdx = -1;
				try{
					creativeIdx = Integer.parseInt(creative.getSequence());
				} catch (Exception e) { }
				
				
				for (int i=0; i<mLinearCreatives.size(); i++){

					int tempIdx = -1;
					try{
						tempIdx = Integer.parseInt(mLinearCreatives.get(i).getSequence());
					} catch(Exception e){ }
					
					if(creativeIdx < tempIdx){
						mLinearCreatives.add(i, creative);
						break;
					}
				}
				if(!mLinearCreatives.contains(creative)){
					mLinearCreatives.add(creative);
				}
				
			}else{
				mLinearCreatives.add(creative);
			}
					
		}else if(creative.getType() == Creative.TYPE_NONLINEAR){
			
			if(mNonLinearCreatives.size()!=0) {
				int creativeIdx = -1;
				try{
					creativeIdx = Integer.parseInt(creative.getSequence());
				} catch (Exception e) { }
				
				
				for (int i=0; i<mNonLinearCreatives.size(); i++){

					int tempIdx = -1;
					try{
						tempIdx = Integer.parseInt(mNonLinearCreatives.get(i).getSequence());
					} catch(Exception e){ }
					
					if(creativeIdx < tempIdx){
						mNonLinearCreatives.add(i, creative);
						break;
					}
				}
				if(!mNonLinearCreatives.contains(creative)){
					mNonLinearCreatives.add(creative);
				}
				
			}else{
				mNonLinearCreatives.add(creative);
			}
		}
	}
	
	public int getLinearCreativeSize(){
		return mLinearCreatives.size();
	}
	
	public Creative getLinearCreative(int idx){
		return mLinearCreatives.size() > idx ? mLinearCreatives.get(idx) : null;
	}
	
	public int getNonLinearCreativeSize(){
		return mNonLinearCreatives.size();
	}
	
	public Creative getNonLinearCreative(int idx){
		return mNonLinearCreatives.size() > idx ? mNonLinearCreatives.get(idx) : null;
	}
	
	public void parse(XmlPullParser parser) throws Exception {
		
		int eventType = parser.getEventType();
		// Name of the most recent start tag, used to attribute text events; it is not reset at end
		// tags.
		String lastTag = "";
		
		while(eventType != XmlPullParser.END_DOCUMENT){
					
			if(eventType == XmlPullParser.START_TAG) {
				lastTag = parser.getName();
				
				if(lastTag.equalsIgnoreCase("creative")){
					Creative creative = new Creative();
					// Creative.parse consumes events up to its own end tag, so the next() below
					// continues after the Creative element.
					creative.parse(parser);
					addCreative(creative);
				}
			}else if(eventType == XmlPullParser.TEXT){
				if(lastTag.equalsIgnoreCase("error")){
					// Text pieces are trimmed and appended, so several text events under Error
					// join into one string and whitespace-only pieces add nothing.
					setError(getError() + parser.getText().trim());
				} else if(lastTag.equalsIgnoreCase("impression")){
					if(parser.getText().trim().length() > 0){
						addImpression(parser.getText().trim());
					}
				}
				
			}else if(eventType == XmlPullParser.END_TAG){
				
				// Returns at the end of the Ad element, leaving the parser on that end tag for the
				// caller.
				if(parser.getName().equalsIgnoreCase("ad")) return;
			}
			eventType = parser.next();
		}
	}
	
	/**
	 * Prints the error, the impressions and each creative in sequence order to standard output.
	 */
	public void debug(){
		
		if(mError.length() > 0) {
			System.out.println("TrackingError=" + mError);
		}
		
		if(mImpression.size() > 0){
			System.out.println("========== Start Impressions ==========");
			for (int i=0; i< mImpression.size(); i++){
				System.out.println("Impression[" + i +"]=" + mImpression.get(i));
			}
			System.out.println("========== End Impressions ==========");
		}
		
		for (int i=0; i<mCreatives.size(); i++){
			System.out.println("========== Start Creative " + i + " ==========");
			mCreatives.get(i).debug();
			System.out.println("========== End Creative " + i + " ==========");
		}
	}
	
}
