/*
 * Keeps the files the ad views need under the app's files folder. checkAsset copies the page
 * script there and sets the folder fields that the page, cache and alias methods use, so it has to
 * run first. Ad pages are written from a template and later deleted by clearCache. ORMMA assets
 * live in an assets subfolder indexed by a text file of alias lines. The rest turns creative
 * request JSON into expand, resize and calendar objects, reports device ids and foreground state,
 * and draws screenshots.
 */
package com.dranevia.mobilesdk.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import com.dranevia.mobilesdk.view.w3ccalendar.CalendarUtils;
import com.dranevia.mobilesdk.view.w3ccalendar.W3CCalendarEvent;
import com.dranevia.mobilesdk.view.w3ccalendar.W3CCalendarRepeatRule;
import com.dranevia.mobilesdk.view.w3ccalendar.W3CTransparency;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Calendar;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Helpers of the SDK: device ids, the ad page built from its template, the ORMMA asset cache, and
 * the JSON of the creatives' requests.
 */
public class Util {
	private static final String TAG = "Ripple";
	/** Bytes the ORMMA asset cache may hold. */
	private static final long ASSET_CACHE_SIZE = 5 * 1024 * 1024;
	/**
	 * Index of the cached assets, kept beside the ad pages. saveOrmmaAsset appends to it, so its
	 * lines run oldest first.
	 */
	private static final String ALIAS_LIST = "aliases.txt";

	/** Folder of the ad pages and of the script they load; its assets subfolder is the ORMMA cache. */
	private static File sAdFolder;
	private static File sAssetFolder;

	public static void writeLog(String message) {
		Log.d(TAG, "" + message);
	}

	/**
	 * Puts the script that the ad pages load into the app's ad folder.
	 */
	public static void checkAsset(Context context) {
		sAdFolder = new File(context.getFilesDir(), "ripple");
		sAssetFolder = new File(sAdFolder, "assets");
		sAssetFolder.mkdirs();
		try {
			// The script is copied again on every call, so the copy matches the one packed in the
			// app. A failure is only logged.
			write(new File(sAdFolder, "ormma.js"), read(context.getAssets().open("ripple/ormma.js")));
		} catch (Exception e) {
			writeLog("checkAsset: " + e);
		}
	}

	/**
	 * Writes the creative into the ad template as fileName in the ad folder.
	 *
	 * @return the file's absolute path
	 */
	public static String createAdFromTemplate(Context context, String fileName, String adHtml) {
		File file = new File(sAdFolder, fileName);
		try {
			// ISO-8859-1 maps each byte to one char and back, so the template's bytes pass through
			// unchanged. Every AD placeholder in the template is replaced.
			String template = new String(read(context.getAssets().open("ripple/template.html")), "ISO-8859-1");
			write(file, template.replace("<!--AD-->", adHtml).getBytes("ISO-8859-1"));
		} catch (Exception e) {
			writeLog("createAdFromTemplate: " + e);
		}
		// The path is returned even when writing failed, so a caller can get the path of a missing
		// or stale file.
		return file.getAbsolutePath();
	}

	/** Deletes the ad pages made before. */
	public static void clearCache(Context context) {
		File[] pages = sAdFolder.listFiles();
		// listFiles gives null when the folder is missing, which ends the loop. Only .html files
		// are deleted, so the script, the alias list and the assets stay.
		for (int i = 0; pages != null && i < pages.length; i++) {
			if (pages[i].getName().endsWith(".html")) {
				pages[i].delete();
			}
		}
	}

	public static String getSupports(Context context) {
		return "[\"screen\",\"orientation\",\"network\",\"location\",\"heading\",\"shake\",\"tilt\",\"sms\",\"phone\","
				+ "\"email\",\"calendar\",\"camera\",\"video\",\"map\",\"level-1\",\"level-2\"]";
	}

	/** Bytes still free in the ORMMA asset cache. */
	public static long getFreeSpace() {
		long used = 0;
		File[] files = sAssetFolder.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			// Only files directly in the assets folder count. With 3,145,728 bytes used, the
			// result is 5,242,880 - 3,145,728 = 2,097,152; it turns negative once more than the
			// limit is stored.
			used += files[i].length();
		}
		return ASSET_CACHE_SIZE - used;
	}

	/** The cached assets, oldest first, one "alias|file" line each. */
	public static String getAliasList(Context context) {
		try {
			// A missing or unreadable list counts as empty.
			return new String(read(new java.io.FileInputStream(new File(sAdFolder, ALIAS_LIST))), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	public static void removeOrmmaAsset(Context context, String alias) {
		StringBuilder kept = new StringBuilder();
		for (String line : getAliasList(context).split("\n")) {
			// The alias is everything before the last bar, so an alias may itself contain bars:
			// "a|b|assets/61_5" gives alias "a|b" and file "assets/61_5". Every line with that
			// alias is dropped along with its file, blank lines are discarded, and the remaining
			// lines are written back.
			if (line.length() > 0 && line.substring(0, line.lastIndexOf("|")).equals(alias)) {
				new File(sAdFolder, line.substring(line.lastIndexOf("|") + 1)).delete();
			} else if (line.length() > 0) {
				kept.append(line).append("\n");
			}
		}
		try {
			write(new File(sAdFolder, ALIAS_LIST), kept.toString().getBytes("UTF-8"));
		} catch (Exception e) {
			writeLog("removeOrmmaAsset: " + e);
		}
	}

	/**
	 * Stores an asset under its alias.
	 *
	 * @return the asset's path, relative to the ad page
	 */
	public static String saveOrmmaAsset(Context context, String alias, byte[] data) {
		// Dropping the old entry and its file first keeps one entry per alias.
		removeOrmmaAsset(context, alias);
		// The file is named by the alias's hash in hex plus the time in ms. Alias "a" has hash 97,
		// giving "assets/61_" followed by the millis.
		String path = "assets/" + Integer.toHexString(alias.hashCode()) + "_" + System.currentTimeMillis();
		try {
			write(new File(sAdFolder, path), data);
			String list = getAliasList(context) + alias + "|" + path + "\n";
			write(new File(sAdFolder, ALIAS_LIST), list.getBytes("UTF-8"));
		} catch (Exception e) {
			writeLog("saveOrmmaAsset: " + e);
		}
		return path;
	}

	/**
	 * Draws the view as a PNG; to the gallery too when asked.
	 */
	public static byte[] takeScreenShot(View view, Context context, boolean toGallery) throws Exception {
		// The bitmap takes the view's current size. A view not yet laid out, with width or height
		// 0, makes createBitmap throw, and the exception reaches the caller.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value of 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		if (toGallery) {
			new File(Const.PICTURES_FOLDER).mkdirs();
			write(new File(Const.PICTURES_FOLDER, "screenshot_" + System.currentTimeMillis() + ".png"), out.toByteArray());
		}
		return out.toByteArray();
	}

	public static void launchCamera(Context context, String alias) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		context.startActivity(intent);
	}

	public static ExpandProperties mapExpandProperties(String json) throws Exception {
		ExpandProperties properties = new ExpandProperties();
		// Null, or text that is not a JSON object, gives the defaults: full screen and the SDK's
		// own close button.
		if (json != null && json.startsWith("{")) {
			JSONObject o = new JSONObject(json);
			properties.setWidth(o.optInt(ExpandProperties.FIELD_WIDTH, properties.getWidth()));
			properties.setHeight(o.optInt(ExpandProperties.FIELD_HEIGHT, properties.getHeight()));
			properties.setUseCustomClose(o.optBoolean(ExpandProperties.FIELD_USE_CUSTOM_CLOSE, false));
		}
		return properties;
	}

	/** Reads resize properties, given in density-independent pixels, as screen pixels. */
	public static ResizeProperties mapResizeProperties(String json) throws Exception {
		// Each dp value is multiplied by the density and cut to an int: width 101 at density 1.5
		// gives 151. Width and height are required, and getInt throws without them; offsets and
		// close position stay unset when absent.
		float density = android.content.res.Resources.getSystem().getDisplayMetrics().density;
		JSONObject o = new JSONObject(json);
		ResizeProperties properties = new ResizeProperties();
		properties.setWidth((int) (o.getInt(ResizeProperties.FIELD_WIDTH) * density));
		properties.setHeight((int) (o.getInt(ResizeProperties.FIELD_HEIGHT) * density));
		if (o.has(ResizeProperties.FIELD_CUSTOM_CLOSE_POSITION)) {
			properties.setCustomClosePosition(ResizeProperties.ClosePosition.parseString(o.getString(ResizeProperties.FIELD_CUSTOM_CLOSE_POSITION)));
		}
		if (o.has(ResizeProperties.FIELD_OFFSET_X)) {
			properties.setOffsetX((int) (o.getInt(ResizeProperties.FIELD_OFFSET_X) * density));
		}
		if (o.has(ResizeProperties.FIELD_OFFSET_Y)) {
			properties.setOffsetY((int) (o.getInt(ResizeProperties.FIELD_OFFSET_Y) * density));
		}
		properties.setAllowOffscreen(o.optBoolean(ResizeProperties.FIELD_ALLOW_OFFSCREEN, false));
		return properties;
	}

	public static W3CCalendarEvent mapW3CCalendarObject(String json) throws Exception {
		JSONObject o = new JSONObject(json);
		W3CCalendarEvent event = new W3CCalendarEvent();
		event.setId(o.optString(W3CCalendarEvent.FIELD_ID, null));
		event.setDescription(o.optString(W3CCalendarEvent.FIELD_DESCRIPTION, null));
		event.setLocation(o.optString(W3CCalendarEvent.FIELD_LOCATION, null));
		event.setSummary(o.optString(W3CCalendarEvent.FIELD_SUMMARY, null));
		// Start is the one required field, and getString throws without it. The other text fields
		// default to null.
		event.setStart(CalendarUtils.toCalendar(o.getString(W3CCalendarEvent.FIELD_START)));
		if (o.has(W3CCalendarEvent.FIELD_END)) {
			event.setEnd(CalendarUtils.toCalendar(o.getString(W3CCalendarEvent.FIELD_END)));
		}
		if (o.has(W3CCalendarEvent.FIELD_STATUS)) {
			// Names are matched after upper-casing, so "confirmed" gives CONFIRMED. A name outside
			// the enum makes valueOf throw.
			event.setStatus(W3CCalendarEvent.Status.valueOf(o.getString(W3CCalendarEvent.FIELD_STATUS).toUpperCase(Locale.US)));
		}
		if (o.has(W3CCalendarEvent.FIELD_TRANSPARENCY)) {
			event.setTransparency(W3CTransparency.valueOf(o.getString(W3CCalendarEvent.FIELD_TRANSPARENCY).toUpperCase(Locale.US)));
		}
		return event;
	}

	/** @return null when no rule is given */
	public static W3CCalendarRepeatRule mapW3CCalendarRepeatRule(String json) throws Exception {
		// Null, or text that does not start with a brace, means no rule is given.
		if (json == null || !json.startsWith("{")) {
			return null;
		}
		JSONObject o = new JSONObject(json);
		W3CCalendarRepeatRule rule = new W3CCalendarRepeatRule();
		if (o.has(W3CCalendarRepeatRule.FIELD_FREQUENCY)) {
			rule.setFrequency(W3CCalendarRepeatRule.Frequency.valueOf(o.getString(W3CCalendarRepeatRule.FIELD_FREQUENCY).toUpperCase(Locale.US)));
		}
		// The interval defaults to 1 when absent.
		rule.setInterval(o.optInt(W3CCalendarRepeatRule.FIELD_INTERVAL, 1));
		if (o.has(W3CCalendarRepeatRule.FIELD_EXPIRES)) {
			rule.setExpires(CalendarUtils.toCalendar(o.getString(W3CCalendarRepeatRule.FIELD_EXPIRES)));
		}
		JSONArray dates = o.optJSONArray(W3CCalendarRepeatRule.FIELD_EXCEPTION_DATES);
		if (dates != null) {
			Calendar[] exceptionDates = new Calendar[dates.length()];
			for (int i = 0; i < exceptionDates.length; i++) {
				exceptionDates[i] = CalendarUtils.toCalendar(dates.getString(i));
			}
			rule.setExceptionDates(exceptionDates);
		}
		rule.setDaysInWeek(ints(o, W3CCalendarRepeatRule.FIELD_DAYS_IN_WEEK));
		rule.setDaysInMonth(ints(o, W3CCalendarRepeatRule.FIELD_DAYS_IN_MONTH));
		rule.setDaysInYear(ints(o, W3CCalendarRepeatRule.FIELD_DAYS_IN_YEAR));
		rule.setWeeksInMonth(ints(o, W3CCalendarRepeatRule.FIELD_WEEKS_IN_MONTH));
		rule.setMonthsInYear(ints(o, W3CCalendarRepeatRule.FIELD_MONTHS_IN_YEAR));
		return rule;
	}

	/**
	 * Returns null for a missing array, so the rule keeps null for each absent list. A non-number
	 * entry makes getInt throw.
	 */
	private static int[] ints(JSONObject o, String field) throws Exception {
		JSONArray array = o.optJSONArray(field);
		if (array == null) {
			return null;
		}
		int[] values = new int[array.length()];
		for (int i = 0; i < values.length; i++) {
			values[i] = array.getInt(i);
		}
		return values;
	}

	public static boolean isAppInForeground(Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (manager.getRunningAppProcesses() != null) {
			// Finds the process named after the package and reports whether it is in the
			// foreground. If there is no such process, or no process list at all, the result is
			// false.
			for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
				if (process.processName.equals(context.getPackageName())) {
					return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
				}
			}
		}
		return false;
	}

	/** ODIN-1: the SHA-1 of the device id, in hex. */
	public static String getODIN(Context context) {
		try {
			// SHA-1 gives 20 bytes, written as 40 lowercase hex chars because %02x pads each byte
			// to two digits. Any failure gives an empty string.
			byte[] hash = MessageDigest.getInstance("SHA-1").digest(getDeviceId(context).getBytes("ISO-8859-1"));
			StringBuilder hex = new StringBuilder();
			for (byte b : hash) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/** An id made once for this app on this device. */
	public static String getOpenUDID(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("openudid", Context.MODE_PRIVATE);
		String id = preferences.getString("openudid", null);
		// Only the first call creates the UUID. commit writes it before returning, and later calls
		// read the same id back until the app's data is cleared.
		if (id == null) {
			id = UUID.randomUUID().toString();
			preferences.edit().putString("openudid", id).commit();
		}
		return id;
	}

	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// The framework's value can be null; an empty string is returned in its place.
		return id == null ? "" : id;
	}

	static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		// Reads in 8 KB chunks until the end of the stream, then closes the stream it was given.
		for (int len; (len = in.read(buffer)) != -1; ) {
			out.write(buffer, 0, len);
		}
		in.close();
		return out.toByteArray();
	}

	private static void write(File file, byte[] data) throws Exception {
		// Creates any missing parent folders, then overwrites whatever file is already there.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(data);
		out.close();
	}
}
