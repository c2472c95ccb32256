/*
 * Wraps a single SQLite table of stories keyed by story_id, each with a title, URL, type and image
 * URL. The nested helper creates the table on first use and drops and recreates it when the schema
 * version changes. open must be called before any read or write, since they all use the database
 * handle it sets, and close releases that handle through the helper. The query methods return
 * cursors already moved to their first row, or compiled statements that the caller runs.
 */
package in.hlt.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

public class DivumSQLite {

  private static final String TAG = "DivumDBAdapter";

  private static final String DATABASE_NAME = "divumHLT";
  private static final String DATABASE_TABLE = "HLT";
  /**
   * Raising this number makes the helper call onUpgrade, which discards every stored row.
   */
  private static final int DATABASE_VERSION = 2;

  private static final String DATABASE_CREATE =
          "create table HLT (story_id number primary key,"
                  + "feedtitle text not null, feedurl text, type text,imageurl text);";

  private final Context context;

  private DatabaseHelper DBHelper;
  /**
   * Null until open() runs; every data method dereferences it.
   */
  private SQLiteDatabase db;

  public DivumSQLite(Context ctx)
  {
    this.context = ctx;
    DBHelper = new DatabaseHelper(context);
  }

  private static class DatabaseHelper extends SQLiteOpenHelper
  {
    DatabaseHelper(Context context)
    {
      super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
      db.execSQL(DATABASE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
      android.util.Log.w(TAG, "Upgrading database from version " + oldVersion
              + " to "
              + newVersion + ", which will destroy all old data");
      // The table is dropped and recreated rather than migrated, so an upgrade loses all data.
      db.execSQL("DROP TABLE IF EXISTS HLT");
      onCreate(db);
    }
  }

  //---opens the database---
  public DivumSQLite open() throws SQLException
  {
    db = DBHelper.getWritableDatabase();
    return this;
  }

  //---closes the database---
  public void close()
  {
    DBHelper.close();
  }

  //---deletes a particular feed---
  public boolean deleteFeed(int story_id)
  {
    // Returns true only when at least one row matched; the int id is joined straight into the
    // where clause.
    return db.delete(DATABASE_TABLE, "story_id=" + story_id, null) > 0;
  }

  //---insert a feed into the database---
  public long insertFeed(int story_id, String title,String url,String type,String imageurl)
  {
    ContentValues initialValues = new ContentValues();
    initialValues.put("story_id", story_id);
    initialValues.put("feedtitle", title);
    initialValues.put("feedurl", url);
    initialValues.put("type", type);
    initialValues.put("imageurl", imageurl);
    // story_id is the primary key, so inserting an id already present fails, and db.insert then
    // returns -1 instead of a row id.
    return db.insert(DATABASE_TABLE, null, initialValues);
  }


  //---runs a raw query and moves to its first row---
  public Cursor multiValueQuery(String userSQL) {
    Cursor cursorResult =  null;
    try {
      cursorResult = db.rawQuery(userSQL,null);
    } catch (Exception e) {
      System.out.println("Error in select all--"+e);
      // cursorResult is still null here, so a failed query returns null and callers must check for
      // it.
      return cursorResult;
    }
    if(cursorResult !=null) {
      // On an empty result moveToFirst returns false, so a non-null cursor may still hold no rows.
      cursorResult.moveToFirst();
    }
    return cursorResult ;
  }

  public SQLiteStatement singleValueQuery(String userSQL) {
    SQLiteStatement result;
    try {
      // The statement is only compiled; the caller must run it, and null comes back if the SQL
      // does not compile.
      result =  db.compileStatement(userSQL);
    } catch (Exception e) {
      System.out.println("User Query Error"+e);
      return null;
    }
    return result;
  }
  //---retrieves a particular feed---
  public Cursor getFeed(Integer StoryId) throws SQLException
  {
    // For StoryId 7 the clause is "story_id=7" and yields at most one row, since story_id is
    // unique; a null StoryId gives "story_id=null", which matches nothing.
    Cursor mCursor =
            db.query(true, DATABASE_TABLE, new String[]{
                            "story_id", "feedtitle" ,"feedurl","type","imageurl"}, "story_id="+StoryId, null,
                    null, null, null, null);
    if (mCursor != null) {
      mCursor.moveToFirst();
    }
    return mCursor;
  }
}
