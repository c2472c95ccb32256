/*
 * Stores cached banner rows in a database file of their own, looked up by the md5 column and
 * updated in place for the show counter and the created time. Every call opens through
 * TableHelper, so after the static closeDB closes the shared connection, the next call on any
 * instance opens it again.
 */
package alberen.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

/**
 * One row per cached banner: how often it may still be shown, where its creative is, and the urls
 * and settings the ad response gave it.
 */
public class ImagePathUrlTable extends CacheTable
{
	private static final String DATABASE_NAME = "imagepathurl_database";
	private static final String DATABASE_TABLE = "imagepathurl";
	/** Cursor index = position here; createPathEntry takes the values in this order. */
	private static final String[] COLUMNS = {"_id", "counter", "url", "image_path", "created_time", "size", "height",
			"click_url", "log_url", "type", "banner_id", "zone_id", "vid_track", "click_track_url", "start_q", "first_q",
			"second_q", "mid_q", "complete_q", "md5"};
	private static final String DATABASE_CREATE = "create table " + DATABASE_TABLE
			+ " (_id integer primary key autoincrement, counter text not null, url text not null, image_path text not null,"
			+ " created_time text not null, size text not null, height text not null, click_url text not null,"
			+ " log_url text not null, type text not null, banner_id text not null, zone_id text not null,"
			+ " vid_track text not null, click_track_url text not null, start_q text not null, first_q text not null,"
			+ " second_q text not null, mid_q text not null, complete_q text not null, md5 text not null);";

	public ImagePathUrlTable(Context ctx)
	{
		super(ctx, DATABASE_NAME, DATABASE_TABLE, COLUMNS, DATABASE_CREATE);
	}

	public static void closeDB()
	{
		TableHelper.close(DATABASE_NAME);
	}

	public Cursor fetchBannerType(String strMD5)
	{
		// Matching rows come back oldest first, and the caller closes the cursor.
		return openDB().query(DATABASE_TABLE, COLUMNS, "md5=?", new String[] {strMD5}, null, null, "_id");
	}

	public void createPathEntry(String... values)
	{
		ContentValues args = new ContentValues();
		// values[0] goes to counter and values[18] to md5, skipping _id; fewer than 19 values
		// throws ArrayIndexOutOfBoundsException, and extra ones are ignored.
		for (int i = 1; i < COLUMNS.length; i++)
		{
			args.put(COLUMNS[i], values[i - 1]);
		}
		openDB().insert(DATABASE_TABLE, null, args);
	}

	public boolean deleteEntry(long rowId)
	{
		return openDB().delete(DATABASE_TABLE, "_id=?", new String[] {"" + rowId}) > 0;
	}

	public void updateBannerCounter(int iRowId, String strCounter)
	{
		// The counter is kept as text, like every column here, so the caller passes it already
		// formatted.
		update(iRowId, COLUMNS[1], strCounter);
	}

	public void updateCreatedTime(int iRowId, String strTime)
	{
		update(iRowId, COLUMNS[4], strTime);
	}
}
