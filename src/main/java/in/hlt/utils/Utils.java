package in.hlt.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Pattern;

/**
 * Helpers for the share links and the comment form.
 */
public class Utils {

	private static final Pattern EMAIL = Pattern
			.compile("[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}");

	/**
	 * Encodes a value for a URL's query; null gives an empty string.
	 */
	public static String URLencode(String s) {
		if (s == null) {
			return "";
		}
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Java platforms must support UTF-8, so this branch is not expected to run.
			return s;
		}
	}

	/**
	 * True if the text, without its surrounding blanks, is an e-mail address.
	 */
	public static boolean validation(String email) {
		return email != null && EMAIL.matcher(email.trim()).matches();
	}
}
