package com.dranevia.mobilesdk.util;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A GET request that follows redirects and hands the body to its listener, either on a thread of
 * its own (start) or on one queue shared by all requests (startOnQueue).
 */
public class Http extends Thread {
	/**
	 * One thread serves every startOnQueue request, so those requests run one at a time, in the
	 * order they were queued.
	 */
	private static final ExecutorService mQueue = Executors.newSingleThreadExecutor();

	private String mUrl;
	private Object mTag;
	private HttpListener mListener;

	public Http(String url, Object tag, HttpListener listener) {
		mUrl = url;
		mTag = tag;
		mListener = listener;
	}

	public void startOnQueue() {
		mQueue.execute(this);
	}

	public void run() {
		boolean ok = false;
		String body = null;
		try {
			String url = mUrl;
			HttpURLConnection connection;
			int redirects = 0;
			while (true) {
				connection = (HttpURLConnection) new URL(url).openConnection();
				connection.setRequestProperty("User-Agent", System.getProperty("http.agent"));
				connection.setConnectTimeout(60000);
				connection.setReadTimeout(60000);
				// Redirects are followed by hand so that each hop keeps the same User-Agent and
				// timeouts, and so their number is capped.
				connection.setInstanceFollowRedirects(false);
				int code = connection.getResponseCode();
				// At most 5 redirects are followed; a sixth 3xx response falls through and ends as
				// a failure, because only 2xx codes count as ok.
				if (code / 100 == 3 && redirects++ < 5) {
					url = connection.getHeaderField("Location");
					continue;
				}
				ok = code / 100 == 2;
				break;
			}
			if (ok) {
				// ISO-8859-1 maps each byte to one char, so the body's bytes come back unchanged.
				body = new String(Util.read(connection.getInputStream()), "ISO-8859-1");
			}
		} catch (Exception e) {
			Util.writeLog("Http " + mUrl + ": " + e);
			ok = false;
		}
		if (mListener != null) {
			mListener.onHttpFinish(ok, body, mTag);
		}
	}
}
