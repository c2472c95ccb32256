package alberen.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * One of the SDK's cache tables, in a database file of its own that TableHelper opens; its rows
 * are read in _id order.
 */
abstract class CacheTable
{
	private final Context mCtx;
	private final String mName;
	private final String mCreate;
	private final String mTable;
	private final String[] mColumns;

	CacheTable(Context ctx, String name, String table, String[] columns, String create)
	{
		mCtx = ctx;
		mName = name;
		mTable = table;
		mColumns = columns;
		mCreate = create;
	}

	/**
	 * Every instance of the same table gets the one shared connection of its file from
	 * TableHelper.
	 */
	SQLiteDatabase openDB()
	{
		return TableHelper.open(mCtx, mName, mCreate);
	}

	/**
	 * The caller closes the cursor. Rows come in _id order, so the oldest insert is first.
	 */
	public Cursor fetchAllPathEntries()
	{
		return openDB().query(mTable, mColumns, null, null, null, null, "_id");
	}

	/** Sets one column of the row with the given _id. */
	void update(int iRowId, String strColumn, String strValue)
	{
		ContentValues args = new ContentValues();
		args.put(strColumn, strValue);
		// No row with that _id leaves the table unchanged.
		openDB().update(mTable, args, "_id=?", new String[] {"" + iRowId});
	}
}
