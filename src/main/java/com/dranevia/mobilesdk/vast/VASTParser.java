/*
 * Fetches a VAST document over HTTP on a background thread and reports each ad element in it, or a
 * failure, to the listener along with the caller's tag. setTag and setVASTListener should be
 * called before loadVAST, because run reads them from the new thread. run follows redirects by
 * calling itself with the Location URL, then hands a 2xx body to parse, which builds one Ads
 * object per ad element.
 */
package com.dranevia.mobilesdk.vast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class VASTParser implements Runnable {
	
	private String mUrl = "";
	private VASTListener mListener;
	private Object mTag;
	
	public void setTag(Object tag) {
		mTag = tag;
	}
	
	public void setVASTListener(VASTListener listener) {
		mListener = listener;
	}
	
	public void loadVAST(String url) {
		// Returns at once; every listener callback arrives on the new thread, not the caller's.
		mUrl = url;
		new Thread(this).start();
	}
	
	public void run() {
		HttpURLConnection cn = null;
		InputStream in = null;
		
		try {
			URL u = new URL(mUrl);
			cn = (HttpURLConnection)u.openConnection();
			cn.setRequestMethod("GET");
			cn.setRequestProperty("User-Agent", System.getProperties().getProperty("http.agent"));
			// Both timeouts are 60000 ms, one minute each.
			cn.setConnectTimeout(60000);
			cn.setReadTimeout(60000);
			cn.connect();
		
			int rc = cn.getResponseCode();
			if ((rc >= 200) && (rc < 300)) {
				in = cn.getInputStream();
				parse(in);
				in.close();
				
			} else if ((rc >= 300) && (rc < 400)) {
				//Redirect
				if (mUrl.equals(cn.getHeaderField("location"))) {
					if (mListener != null) {
						mListener.onParseFailed("Infinite redirection",mTag);
					}
				} else {
					mUrl = cn.getHeaderField("location");
					run();
				}
				return;
			
			} else {
				if (mListener != null) {
					mListener.onParseFailed("Response code "+rc+" "+cn.getResponseMessage(),mTag);
				}
			}

		} catch (Exception e) {
			if (mListener != null) {
				mListener.onParseFailed("Exception "+e.getMessage(),mTag);
			}
		}
		finally {
			try {
				cn.disconnect();
			} catch (Exception e) {}
		}
	}

	/**
	 * Hands each ad element to Ads.parse, which is expected to leave the parser positioned within
	 * or after that element, and then keeps scanning for more. An answer with no ad element is
	 * reported through onParseFailed.
	 */
	public void parse(InputStream in) throws Exception {
		XmlPullParser  xpp = XmlPullParserFactory.newInstance().newPullParser();
		// A null encoding lets the parser detect the encoding from the document.
		xpp.setInput(in, null);
 
		boolean found = false;
		int parserEvent = xpp.getEventType();
		while (parserEvent != XmlPullParser.END_DOCUMENT)  {
			if (parserEvent == XmlPullParser.START_TAG) {
				if (xpp.getName().equalsIgnoreCase("ad")) {
					found = true;
					Ads ad = new Ads();
					ad.parse(xpp);
					if (mListener != null) {
						mListener.onParseSuccess(ad,mTag);
					}
				}
			}
			parserEvent = xpp.next();
		}
		if (!found && mListener != null) {
			mListener.onParseFailed("No ads received",mTag);
		}
	}
}
