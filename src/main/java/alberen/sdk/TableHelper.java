package alberen.sdk;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.HashMap;

/**
 * Opens the database file of one of the SDK's cache tables, creating the table in a new file.
 * There is one helper per file for the whole process, so every instance of a table shares one
 * connection, which closeDB closes for all of them until the next use reopens it.
 */
class TableHelper extends SQLiteOpenHelper
{
	private static final HashMap<String, TableHelper> mHelpers = new HashMap<String, TableHelper>();
	private final String mCreate;

	private TableHelper(Context context, String name, String create)
	{
		// Uses the application context because the helper lives in a static map for the whole
		// process. With version 1, onUpgrade is never called.
		super(context.getApplicationContext(), name, null, 1);
		mCreate = create;
	}

	static SQLiteDatabase open(Context context, String name, String create)
	{
		TableHelper helper;
		// Lookup and insert happen under one lock, so two threads never make two helpers for one
		// file.
		synchronized (mHelpers)
		{
			helper = mHelpers.get(name);
			if (helper == null)
			{
				// create is used only by the first caller for a name; later callers' strings are
				// ignored.
				helper = new TableHelper(context, name, create);
				mHelpers.put(name, helper);
			}
		}
		return helper.getWritableDatabase();
	}

	static void close(String name)
	{
		TableHelper helper;
		synchronized (mHelpers)
		{
			helper = mHelpers.get(name);
		}
		// A name that was never opened has no helper, so closing it does nothing.
		if (helper != null)
			helper.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL(mCreate);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		Log.w("TableHelper", "Upgrading " + getDatabaseName() + " from version " + oldVersion + " to " + newVersion);
	}
}
