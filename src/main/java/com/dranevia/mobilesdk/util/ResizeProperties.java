/*
 * Holds the size, offsets, close-control position and offscreen flag of a resize request. Defaults
 * are full-screen size, parent offsets, a top-right close control and offscreen allowed. The
 * FIELD_ constants name each property as a string key.
 */
package com.dranevia.mobilesdk.util;

import java.util.Locale;

public class ResizeProperties {
	
	/**
	 * Sentinel for width or height meaning full screen rather than a pixel size; the constructor
	 * uses it for both.
	 */
	public static final int FULL_SCREEN_SIZE = -1;
	/**
	 * Sentinel offset that the constructor gives both axes, meaning the parent's offset applies
	 * instead of an explicit one.
	 */
	public static final int USE_PARENT_OFFSET = -99999;
	
	public static final String FIELD_WIDTH                       = "width";
	public static final String FIELD_HEIGHT                      = "height";
	public static final String FIELD_CUSTOM_CLOSE_POSITION       = "customClosePosition";

	public static final String FIELD_OFFSET_X                    = "offsetX";
	public static final String FIELD_OFFSET_Y                    = "offsetY";
	public static final String FIELD_ALLOW_OFFSCREEN             = "allowOffscreen";
	
	public enum ClosePosition { 
		TOP_LEFT, TOP_RIGHT, CENTER, BOTTOM_LEFT, BOTTOM_RIGHT, TOP_CENTER, BOTTOM_CENTER;

		/**
		 * Turns a hyphenated name into a constant, e.g. "top-left" becomes TOP_LEFT; Locale.US
		 * keeps upper-casing independent of the device language. Unknown names throw
		 * IllegalArgumentException from valueOf, and null throws NullPointerException.
		 */
		public static ClosePosition parseString(String s){
			return ClosePosition.valueOf(s.replace('-', '_').toUpperCase(Locale.US));
		}
	}
	
	private int width;
	private int height;
	private ClosePosition customClosePosition;
	private int offsetX;
	private int offsetY;
	private boolean allowOffscreen;
	
	public ResizeProperties(){
		width  = FULL_SCREEN_SIZE;
		height = FULL_SCREEN_SIZE;
		
		customClosePosition = ClosePosition.TOP_RIGHT;
		offsetX = offsetY = USE_PARENT_OFFSET;
		allowOffscreen = true;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public ClosePosition getCustomClosePosition() {
		return customClosePosition;
	}

	public void setCustomClosePosition(ClosePosition customClosePosition) {
		this.customClosePosition = customClosePosition;
	}

	public int getOffsetX() {
		return offsetX;
	}

	public void setOffsetX(int offsetX) {
		this.offsetX = offsetX;
	}

	public int getOffsetY() {
		return offsetY;
	}

	public void setOffsetY(int offsetY) {
		this.offsetY = offsetY;
	}

	public boolean isAllowOffscreen() {
		return allowOffscreen;
	}

	public void setAllowOffscreen(boolean allowOffscreen) {
		this.allowOffscreen = allowOffscreen;
	}

	@Override
	public String toString() {
		return "ResizeProperties [width=" + width + ", height=" + height
				+ ", customClosePosition=" + customClosePosition + ", offsetX="
				+ offsetX + ", offsetY=" + offsetY + ", allowOffscreen="
				+ allowOffscreen + "]";
	}
}
