package com.dranevia.mobilesdk.util;

/**
 * Told when an {@link Http} request ends: on success aResult is the body as an ISO-8859-1 string,
 * so getBytes("ISO-8859-1") gives back its bytes. It may be called off the UI thread.
 */
public interface HttpListener {
	/**
	 * aResult is null when aState is false.
	 */
	public void onHttpFinish(boolean aState, Object aResult, Object aTag);
}
