package com.dranevia.mobilesdk.util;

import android.os.Environment;

/**
 * Fixed values of the SDK.
 */
public class Const {
	/** Where storePicture and screenshots put pictures, on external storage. */
	public static final String PICTURES_FOLDER =
			Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/Ripple";
}
