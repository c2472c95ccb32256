/*
 * Keeps the runtime settings in step across three places: public static fields of Constants, one
 * stored row of RunTimeConfParamsTable, and the server's JSON. COLUMN_FIELDS maps each column name
 * to a field name, and set writes a field by reflection after converting the text to the field's
 * type. At start the stored row is read into Constants, or seeded from the current values when
 * there is no row. A server answer then updates Constants and returns the changed columns for
 * storing, and both paths finish by re-aiming the header and footer zones.
 */
package alberen.sdk;

import android.database.Cursor;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * Loads the runtime configuration into Constants: from the stored table at start, and from the ad
 * server's JSON answer, whose keys are the table's column names plus "sn" and "pId".
 */
public class ParseRunTimeData
{
	private static final String TAG = "ParseRunTimeData";

	/** Each column of RunTimeConfParamsTable, in insert order, with the Constants field it holds. */
	private static final String[][] COLUMN_FIELDS = {
			{"ad_to_close_after", "strAdToCloseAfter"}, {"skip_to_appear_after", "strSkipToAppearAfter"},
			{"skip_text_launch_splash", "strSkipTextLaunchSplash"}, {"skip_text_exit_splash", "strSkipTextExitSplash"},
			{"launch_splash_not_click", "strLaunchSplashNotClick"}, {"exit_splash_not_click", "strExitSplashNotClick"},
			{"ad_placement_launch_splash", "strAdPlacementLaunchSplash"}, {"ad_placement_exit_splash", "strAdPlacementExitSplash"},
			{"video_in_landscape_mode", "strVideoLandMode"}, {"banner_expiry_time", "strBannerExpTime"},
			{"creative_expiry_time", "strCreativeExpTime"}, {"min_num_banners_video", "iminVideoBanners"},
			{"min_num_banners_inter", "iminInterstitialBanners"}, {"min_num_banners_image", "iminImageBanners"},
			{"min_num_banners_text", "iminTextBanners"}, {"ad_text", "strAdText"}, {"ad_text_delay", "strAdTextDelay"},
			{"ad_fetch_timeout", "strAdFetchTimeout"}, {"xml_retry_limit", "strXmlRetryLimit"},
			{"start_zone", "strIsStartZoneActive"}, {"end_zone", "strIsEndZoneActive"}, {"top_zone", "strIsTopZoneActive"},
			{"bottum_zone", "strIsBottomZoneActive"}, {"debug_mode", "strDebugMode"}, {"max_memory_used", "strMaxMemoryUsed"},
			{"ok_counter", "strOkCounter"}, {"error_counter", "strErrorCounter"}, {"ok_sleep", "strOkSleep"},
			{"error_sleep", "strErrorSleep"}, {"header_zone_id", "strAdPlacementAtHeader"},
			{"footer_zone_id", "strAdPlacementAtFooter"}, {"image_zone_id", "strImgeZoneId"}, {"inter_zone_id", "strInterZoneId"},
			{"text_zone_id", "strTextZoneId"}, {"video_zone_id", "strVideoZoneId"}, {"base_url", "strRuntimeBaseURL"},
			{"auto_refresh_rate", "strAutoRefreshRate"}, {"cachedeletion_timer", "cacheDeletionTimer"},
			{"youtubedelay_timer", "youtubeDelayTimer"}, {"isqueueavailable", "isQueueAvailable"},
			{"isbtnposition", "btnTopPositoion"}, {"max_num_banners_video", "imaxVideoBanners"},
			{"max_num_banners_inter", "imaxInterstitialBanners"}, {"max_num_banners_image", "imaxImageBanners"},
			{"max_num_banners_text", "imaxTextBanners"}};

	private final RunTimeConfParamsTable runTimeConfParamsTable;

	public ParseRunTimeData(RunTimeConfParamsTable table)
	{
		runTimeConfParamsTable = table;
	}

	/**
	 * Stores the current values when the table is empty; otherwise sets Constants from its row.
	 */
	public void initializingRuntimeVariables()
	{
		try
		{
			Cursor cursor = runTimeConfParamsTable.fetchAllPathEntries();
			if (cursor.getCount() == 0)
			{
				// Seeding turns each field into text, so an int 3 becomes "3" and a boolean true
				// becomes "true", which set parses back the same way on the next start.
				String[] v = new String[COLUMN_FIELDS.length];
				for (int i = 0; i < v.length; i++)
					v[i] = "" + Constants.class.getField(COLUMN_FIELDS[i][1]).get(null);
				// The 45 values are passed in COLUMN_FIELDS order, v[0] for ad_to_close_after
				// through v[44] for max_num_banners_text, so the two lists must stay in the same
				// order.
				runTimeConfParamsTable.insertRuntimeConfParamsTable(v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8],
						v[9], v[10], v[11], v[12], v[13], v[14], v[15], v[16], v[17], v[18], v[19], v[20], v[21], v[22], v[23],
						v[24], v[25], v[26], v[27], v[28], v[29], v[30], v[31], v[32], v[33], v[34], v[35], v[36], v[37], v[38],
						v[39], v[40], v[41], v[42], v[43], v[44]);
			}
			else
			{
				cursor.moveToFirst();
				// Fields are set in array order; a failing conversion or a missing column stops
				// the loop in the catch, with earlier fields already changed and
				// placeHeaderAndFooter not run.
				for (String[] columnField : COLUMN_FIELDS)
					set(columnField[1], cursor.getString(cursor.getColumnIndex(columnField[0])));
				placeHeaderAndFooter();
			}
			cursor.close();
		}
		catch (Exception e)
		{
			Log.e(TAG, "Exception initializing runtime variables : " + e);
		}
	}

	/**
	 * Sets Constants from the server's answer and returns, in map, the columns to store.
	 */
	public HashMap<String, String> parseRunTime(InputStream in, HashMap<String, String> map)
	{
		try
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[5000];
			for (int i; (i = in.read(buffer)) != -1; )
				out.write(buffer, 0, i);
			JSONObject json = new JSONObject(out.toString("UTF-8"));
			// A missing "pId" keeps the current publisher id.
			Constants.strPublisherId = json.optString("pId", Constants.strPublisherId);
			for (Iterator<String> keys = json.keys(); keys.hasNext(); )
			{
				String key = keys.next();
				for (String[] columnField : COLUMN_FIELDS)
				{
					// Only keys that name a column are applied. The field is set before the map
					// gets the key, so a value that fails conversion is never stored, and the
					// catch ends the parse with only the keys added so far.
					if (columnField[0].equals(key))
					{
						set(columnField[1], json.getString(key));
						map.put(key, json.getString(key));
					}
				}
			}
			placeHeaderAndFooter();
		}
		catch (Exception e)
		{
			Log.e(TAG, "Exception parsing runtime configuration : " + e);
		}
		// The map passed in is the one returned, filled in place.
		return map;
	}

	private static void set(String strField, String strValue) throws Exception
	{
		Field field = Constants.class.getField(strField);
		// Ints go through parseInt, so "30" gives 30, and booleans through parseBoolean, where
		// anything but "true" in any letter case gives false; every other field takes the text
		// itself.
		if (field.getType() == int.class)
			field.setInt(null, Integer.parseInt(strValue));
		else if (field.getType() == boolean.class)
			field.setBoolean(null, Boolean.parseBoolean(strValue));
		else
			field.set(null, strValue);
		if (strField.equals("strRuntimeBaseURL"))
			Constants.BaseUrl = strValue;
	}

	/** The header and footer placements name the banner type that a set-up DisplayBanners asks for. */
	private static void placeHeaderAndFooter()
	{
		// Nothing changes until strZoneIDArr[0] holds a value, and a blank or whitespace-only
		// placement leaves its slot as it was.
		if (DisplayBanners.strZoneIDArr[0] == null)
			return;
		if (Constants.strAdPlacementAtHeader.trim().length() > 0)
			DisplayBanners.strZoneIDArr[0] = Constants.strAdPlacementAtHeader;
		if (Constants.strAdPlacementAtFooter.trim().length() > 0)
			DisplayBanners.strZoneIDArr[1] = Constants.strAdPlacementAtFooter;
	}
}
