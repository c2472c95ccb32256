package com.dranevia.mobilesdk.view.w3ccalendar;

/**
 * Whether a W3C calendar event leaves its time free (transparent) or busy (opaque).
 */
public enum W3CTransparency {
	/**
	 * Util upper-cases the JSON value before valueOf, so the names must stay upper case.
	 */
	TRANSPARENT, OPAQUE
}
