/*
 * Callbacks for a parse result: an ad object or a failure message, plus a tag.
 */
package com.dranevia.mobilesdk.vast;

public interface VASTListener {
	public void onParseSuccess(Ads adObject, Object tag);
	public void onParseFailed(String message, Object tag);
}
