package alberen.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * A lasting queue of tracking urls: BackgroundService sends them, oldest first, while the network
 * is up.
 */
public class QuequeManager
{
	private static final String TAG = "QuequeManager";
	private static final String DATABASE_NAME = "queue_database";
	private static final String DATABASE_TABLE = "queue";
	private static final String DATABASE_CREATE = "create table " + DATABASE_TABLE
			+ " (id integer primary key autoincrement, type text not null, status text not null, URL text not null);";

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
			db.execSQL(DATABASE_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion);
		}
	}

	public QuequeManager(Context ctx)
	{
		mCtx = ctx;
	}

	private SQLiteDatabase openDB()
	{
		synchronized (QuequeManager.class)
		{
			if (sqliteDB == null || !sqliteDB.isOpen())
			{
				if (mDbHelper == null)
					mDbHelper = new DatabaseHelper(mCtx.getApplicationContext());
				sqliteDB = mDbHelper.getWritableDatabase();
			}
			return sqliteDB;
		}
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
		return openDB().query(DATABASE_TABLE, new String[] {"id", "type", "status", "URL"}, null, null, null, null, "id");
	}

	public void deleteQuequeUrl(int iId)
	{
		openDB().delete(DATABASE_TABLE, "id=?", new String[] {"" + iId});
	}
}
