/*
 * Holds cache timing and memory figures as text in one row of its own database file. Callers
 * insert the row once and then update single columns by _id, through the connection TableHelper
 * shares, which closeDB closes until the next use.
 */
package alberen.sdk;

import android.content.ContentValues;
import android.content.Context;

/**
 * Keeps one row of cache bookkeeping: the creative expiry period, when the creatives were created,
 * the memory they occupy and when the banners were created.
 */
public class TimeTable extends CacheTable
{
	private static final String DATABASE_NAME = "time_database";
	private static final String DATABASE_TABLE = "timetable";
	/**
	 * The update methods pick columns by index: 3 is memory_occupied and 4 is banner_created_time.
	 */
	private static final String[] COLUMNS = {"_id", "creative_expiry", "created_time", "memory_occupied", "banner_created_time"};
	private static final String DATABASE_CREATE = "create table " + DATABASE_TABLE
			+ " (_id integer primary key autoincrement, creative_expiry text not null, created_time text not null, memory_occupied text not null, banner_created_time text not null);";

	public TimeTable(Context ctx)
	{
		super(ctx, DATABASE_NAME, DATABASE_TABLE, COLUMNS, DATABASE_CREATE);
	}

	public static void closeDB()
	{
		TableHelper.close(DATABASE_NAME);
	}

	public void createPathEntry(String strCreativeExpiry, String strCreatedTime, String strMemoryOccupied, String strBannerCreatedTime)
	{
		ContentValues args = new ContentValues();
		args.put(COLUMNS[1], strCreativeExpiry);
		args.put(COLUMNS[2], strCreatedTime);
		args.put(COLUMNS[3], strMemoryOccupied);
		args.put(COLUMNS[4], strBannerCreatedTime);
		openDB().insert(DATABASE_TABLE, null, args);
	}

	public void updateCreatedTimeForBanners(int iRowId, String strTime)
	{
		update(iRowId, COLUMNS[4], strTime);
	}

	public void updateMemoryOccupied(int iRowId, String strBytes)
	{
		// The byte count is stored as text.
		update(iRowId, COLUMNS[3], strBytes);
	}
}
