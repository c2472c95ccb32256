/*
 * Records each downloaded creative as a row of text columns in its own database file, and offers
 * insert, delete and created-time update on that table. Writes go through the connection that
 * CacheTable gets from TableHelper, which every CreativeTable instance shares.
 */
package alberen.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * One row per downloaded creative file: its url, local path, size and created time.
 */
public class CreativeTable extends CacheTable
{
	private static final String DATABASE_NAME = "creative_database";
	private static final String DATABASE_TABLE = "creatives";
	/**
	 * Positions matter here, because createPathEntry and updateCreatedTimeForCreatives pick
	 * columns by index, so index 4 is created_time.
	 */
	private static final String[] COLUMNS = {"_id", "url", "path", "size", "created_time"};
	private static final String DATABASE_CREATE = "create table " + DATABASE_TABLE
			+ " (_id integer primary key autoincrement, url text not null, path text not null, size text not null, created_time text not null);";

	public CreativeTable(Context ctx)
	{
		super(ctx, DATABASE_NAME, DATABASE_TABLE, COLUMNS, DATABASE_CREATE);
	}

	public SQLiteDatabase open()
	{
		return openDB();
	}

	public void createPathEntry(String strUrl, String strPath, String strSize, String strCreatedTime)
	{
		ContentValues args = new ContentValues();
		args.put(COLUMNS[1], strUrl);
		args.put(COLUMNS[2], strPath);
		args.put(COLUMNS[3], strSize);
		args.put(COLUMNS[4], strCreatedTime);
		open().insert(DATABASE_TABLE, null, args);
	}

	public boolean deleteEntry(long rowId)
	{
		// Gives true only when a row with that _id existed and was removed; an unknown id deletes
		// nothing and gives false.
		return open().delete(DATABASE_TABLE, "_id=?", new String[] {"" + rowId}) > 0;
	}

	public void updateCreatedTimeForCreatives(int iRowId, String strTime)
	{
		update(iRowId, COLUMNS[4], strTime);
	}
}
