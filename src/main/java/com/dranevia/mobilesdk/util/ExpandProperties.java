/*
 * Holds what a creative asks for when it expands: a size and whether it draws its own close
 * button. Util.mapExpandProperties fills it from JSON and keeps each default that the request
 * leaves out.
 */
package com.dranevia.mobilesdk.util;

/**
 * Expand request values, keyed by the FIELD_ names. Defaults are full-screen size and the SDK's own
 * close button.
 */
public class ExpandProperties {
	/**
	 * Marks a width or height that spans the whole screen rather than a pixel count.
	 */
	public static final int FULL_SCREEN_SIZE = -1;

	public static final String FIELD_WIDTH            = "width";
	public static final String FIELD_HEIGHT           = "height";
	public static final String FIELD_USE_CUSTOM_CLOSE = "useCustomClose";

	private int width;
	private int height;
	private boolean useCustomClose;

	public ExpandProperties() {
		width = FULL_SCREEN_SIZE;
		height = FULL_SCREEN_SIZE;
		useCustomClose = false;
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

	public boolean useCustomClose() {
		return useCustomClose;
	}

	public void setUseCustomClose(boolean useCustomClose) {
		this.useCustomClose = useCustomClose;
	}
}
