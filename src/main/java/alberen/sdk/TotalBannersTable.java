package alberen.sdk;

import android.content.ContentValues;
import android.content.Context;

/**
 * Keeps one row with the number of cached banners of each type: video, interstitial, image and
 * text, in columns 1 to 4.
 */
public class TotalBannersTable extends CacheTable
{
	private static final String DATABASE_NAME = "totalbanners_database";
	private static final String DATABASE_TABLE = "totalbanners";
	private static final String[] COLUMNS = {"_id", "video", "interstitial", "image", "text"};
	private static final String DATABASE_CREATE = "create table " + DATABASE_TABLE
			+ " (_id integer primary key autoincrement, video text not null, interstitial text not null, image text not null, text text not null);";

	public TotalBannersTable(Context ctx)
	{
		super(ctx, DATABASE_NAME, DATABASE_TABLE, COLUMNS, DATABASE_CREATE);
	}

	public static void closeDB()
	{
		TableHelper.close(DATABASE_NAME);
	}

	/**
	 * Counts are stored as text, in the column order video, interstitial, image, text.
	 */
	public void createPathEntry(String strVideo, String strInterstitial, String strImage, String strText)
	{
		ContentValues args = new ContentValues();
		args.put(COLUMNS[1], strVideo);
		args.put(COLUMNS[2], strInterstitial);
		args.put(COLUMNS[3], strImage);
		args.put(COLUMNS[4], strText);
		openDB().insert(DATABASE_TABLE, null, args);
	}

	/**
	 * Sets column 1 (video), 2 (interstitial), 3 (image) or 4 (text) of the table's single row.
	 */
	public void updateNumberOfBanners(int iColumn, String strValue)
	{
		ContentValues args = new ContentValues();
		// iColumn must be 1 to 4; 5 or more throws ArrayIndexOutOfBoundsException.
		args.put(COLUMNS[iColumn], strValue);
		// Always updates the row with the smallest _id, the first one inserted. With no rows
		// nothing changes, and no other row is ever touched.
		openDB().update(DATABASE_TABLE, args, "_id=(select min(_id) from " + DATABASE_TABLE + ")", null);
	}
}
