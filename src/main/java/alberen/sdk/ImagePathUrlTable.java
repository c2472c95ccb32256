package alberen.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * One row per cached banner: how often it may still be shown, where its creative is, and the urls
 * and settings the ad response gave it.
 */
public class ImagePathUrlTable
{
	private static final String TAG = "ImagePathUrlTable";
	private static final String DATABASE_NAME = "imagepathurl_database";
	private static final String DATABASE_TABLE = "imagepathurl";
	/** Cursor index = position here; createPathEntry takes the values in this order. */
	private static final String[] COLUMNS = {"_id", "counter", "url", "image_path", "created_time", "size", "height",
			"click_url", "log_url", "type", "banner_id", "zone_id", "vid_track", "click_track_url", "start_q", "first_q",
			"second_q", "mid_q", "complete_q", "md5"};

	private static DatabaseHelper mDbHelper = null;
	private static SQLiteDatabase sqliteDB = null;
	private final Context mCtx;

	private static class DatabaseHelper extends SQLiteOpenHelper
	{
		DatabaseHelper(Context context)
		{
			super(context, DATABASE_NAME, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db)
		{
			StringBuilder create = new StringBuilder("create table " + DATABASE_TABLE + " (_id integer primary key autoincrement");
			for (int i = 1; i < COLUMNS.length; i++)
			{
				create.append(", ").append(COLUMNS[i]).append(" text not null");
			}
			db.execSQL(create.append(");").toString());
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion);
		}
	}

	public ImagePathUrlTable(Context ctx)
	{
		mCtx = ctx;
	}

	private SQLiteDatabase openDB()
	{
		synchronized (ImagePathUrlTable.class)
		{
			if (sqliteDB == null || !sqliteDB.isOpen())
			{
				if (mDbHelper == null)
					mDbHelper = new DatabaseHelper(mCtx);
				sqliteDB = mDbHelper.getWritableDatabase();
			}
			return sqliteDB;
		}
	}

	public static void closeDB()
	{
		if (sqliteDB != null && sqliteDB.isOpen())
		{
			sqliteDB.close();
		}
	}

	public Cursor fetchAllPathEntries()
	{
		return openDB().query(DATABASE_TABLE, COLUMNS, null, null, null, null, "_id");
	}

	public Cursor fetchBannerType(String strMD5)
	{
		return openDB().query(DATABASE_TABLE, COLUMNS, "md5=?", new String[] {strMD5}, null, null, "_id");
	}

	public void createPathEntry(String... values)
	{
		ContentValues args = new ContentValues();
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
		update(iRowId, COLUMNS[1], strCounter);
	}

	public void updateCreatedTime(int iRowId, String strTime)
	{
		update(iRowId, COLUMNS[4], strTime);
	}

	private void update(int iRowId, String strColumn, String strValue)
	{
		ContentValues args = new ContentValues();
		args.put(strColumn, strValue);
		openDB().update(DATABASE_TABLE, args, "_id=?", new String[] {"" + iRowId});
	}
}
