/*
 * Sends each tracking URL as its own GET request on its own thread and gives the caller no result.
 * The response body is closed unread and any error is ignored. Redirects are followed by recursing
 * with the Location URL unless it repeats the current URL.
 */
package com.dranevia.mobilesdk.vast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class VASTTracker extends Thread  {
	private String mUrl;
	
	/**
	 * Private, so instances come only from fireTrackingURL; the thread starts inside the
	 * constructor.
	 */
	private VASTTracker(String url) {
		mUrl = url;
		start();
	}
	
	public void run() {
		System.out.println("Tracking "+mUrl);
		HttpURLConnection cn = null;
		
		try {
			URL u = new URL(mUrl);
			cn = (HttpURLConnection)u.openConnection();
			cn.setRequestMethod("GET");
			cn.setRequestProperty("User-Agent", System.getProperties().getProperty("http.agent"));
			cn.setConnectTimeout(60000);
			cn.setReadTimeout(60000);
			cn.connect();
		
			int rc = cn.getResponseCode();
			if ((rc >= 200) && (rc < 300)) {
				InputStream in = cn.getInputStream();
				in.close();
				
			} else if ((rc >= 300) && (rc < 400)) {
				//Redirect
				
				if (!mUrl.equals(cn.getHeaderField("location"))) {
					mUrl = cn.getHeaderField("location");
					run();	
				}
			}

		} catch (Exception e) {
		} finally {
			try {
				cn.disconnect();
			} catch (Exception e) {}
		}
	}
	
	public static void fireTrackingURL(String url) {
		if ((url != null) && (url.length() > 0)) {
			new VASTTracker(url);
		}
	}
	
	public static void fireTrackingURLS(ArrayList<String> urls) {
		for (int i=0; i<urls.size(); i++) {
			fireTrackingURL(urls.get(i));
		}
	}
}
