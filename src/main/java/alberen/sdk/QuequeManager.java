/*
 * Stores tracking urls with their type and status in a table of its own database file, adds them
 * at the tail and deletes them by id once handled. The connection comes from TableHelper and is
 * shared by every instance.
 */
package alberen.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * A lasting queue of tracking urls: BackgroundService sends them, oldest first, while the network
 * is up.
 */
public class QuequeManager
{
	private static final String DATABASE_NAME = "queue_database";
	private static final String DATABASE_TABLE = "queue";
	private static final String DATABASE_CREATE = "create table " + DATABASE_TABLE
			+ " (id integer primary key autoincrement, type text not null, status text not null, URL text not null);";

	private final Context mCtx;

	public QuequeManager(Context ctx)
	{
		mCtx = ctx;
	}

	private SQLiteDatabase openDB()
	{
		return TableHelper.open(mCtx, DATABASE_NAME, DATABASE_CREATE);
	}

	public void addQuequeUrl(String strType, String strStatus, String strUrl)
	{
		ContentValues args = new ContentValues();
		args.put("type", strType);
		args.put("status", strStatus);
		args.put("URL", strUrl);
		openDB().insert(DATABASE_TABLE, null, args);
	}

	public Cursor getQuequeUrl()
	{
		// Ordering by the autoincrement id returns the oldest entry first, and the caller closes
		// the cursor.
		return openDB().query(DATABASE_TABLE, new String[] {"id", "type", "status", "URL"}, null, null, null, null, "id");
	}

	public void deleteQuequeUrl(int iId)
	{
		// An id that is not present deletes nothing.
		openDB().delete(DATABASE_TABLE, "id=?", new String[] {"" + iId});
	}
}
