/*
 * Stores the SDK's runtime configuration in one SQLite table whose columns are all non-null text,
 * and offers methods to create, read, update, delete and rebuild it. All instances share one
 * static helper and one database handle. Each data method first calls openDB, which creates or
 * reopens that handle, and the static closeDB closes it for every instance at once. Values are
 * written as rows by insertRuntimeConfParamsTable and changed in place by
 * updateRuntimeConfigParamsTable, which only targets the row with _id 1. Reads hand back raw
 * Cursors, and the column names used by insert, query and update come from the public constants,
 * which must match the literal names in DATABASE_CREATE.
 */
package alberen.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.HashMap;
import java.util.Set;

/**
 * The only instance state is the context; the helper and handle are static, so several instances
 * read and write the same database through one connection.
 */
public class RunTimeConfParamsTable
{

    // Database declarations
    private static final String TAG = "RunTimeConfParamsTable";

    public static final String KEY_ID = "_id";

    /**
     * Alias of the primary key column, used to build the where clause in deleteEntry.
     */
    public static final String KEY_ROWID = KEY_ID;
    /**
     * Each constant from here on is a column name used by insert, query and update. Its string
     * must equal the literal in DATABASE_CREATE, or inserts return -1 and fetchAllPathEntries
     * returns null.
     */
    public static final String AD_TO_CLOSE_AFTER = "ad_to_close_after";
    public static final String SKIP_TO_APPEAR_AFTER = "skip_to_appear_after";
    public static final String SKIP_TEXT_LAUNCH_SPLASH = "skip_text_launch_splash";
    public static final String SKIP_TEXT_EXIT_SPLASH = "skip_text_exit_splash";
    public static final String LAUNCH_SPLASH_NOT_CLICK = "launch_splash_not_click";
    public static final String EXIT_SPLASH_NOT_CLICK = "exit_splash_not_click";
    public static final String AD_PLACEMENT_LAUNCH_SPLASH = "ad_placement_launch_splash";
    public static final String AD_PLACEMENT_EXIT_SPLASH = "ad_placement_exit_splash";
    public static final String VIDEO_IN_LANDSCAPE_MODE = "video_in_landscape_mode";
    public static final String BANNER_EXPIRY_TIME = "banner_expiry_time";
    public static final String CREATIVE_EXPIRY_TIME = "creative_expiry_time";
    public static final String MIN_NUM_BANNERS_VIDEO = "min_num_banners_video";
    public static final String MIN_NUM_BANNERS_INTER = "min_num_banners_inter";
    public static final String MIN_NUM_BANNERS_IMAGE = "min_num_banners_image";
    public static final String MIN_NUM_BANNERS_TEXT = "min_num_banners_text";
    public static final String AD_TEXT = "ad_text";
    public static final String AD_TEXT_DELAY = "ad_text_delay";
    public static final String AD_FETCH_TIMEOUT = "ad_fetch_timeout";
    public static final String XML_RETRY_LIMIT = "xml_retry_limit";
    /**
     * These four constant names differ from their column strings: the columns are start_zone,
     * end_zone, top_zone and bottum_zone, spelled exactly as in DATABASE_CREATE.
     */
    public static final String IS_START_ZONE_ACTIVE = "start_zone";
    public static final String IS_END_ZONE_ACTIVE = "end_zone";
    public static final String IS_TOP_ZONE_ACTIVE = "top_zone";
    public static final String IS_BOTTOM_ZONE_ACTIVE = "bottum_zone";
    public static final String DEBUG_MODE = "debug_mode";
    public static final String MAX_MEMORY_USED = "max_memory_used";
    public static final String OK_COUNTER = "ok_counter";
    public static final String ERROR_COUNTER = "error_counter";
    public static final String OK_SLEEP = "ok_sleep";
    public static final String ERROR_SLEEP = "error_sleep";
    public static final String AD_PLACEMENT_AT_HEADER = "header_zone_id";
    public static final String AD_PLACEMENT_AT_FOOTER = "footer_zone_id";
    public static final String IMAGE_ZONE_ID = "image_zone_id";
    public static final String INTER_ZONE_ID = "inter_zone_id";
    public static final String TEXT_ZONE_ID = "text_zone_id";
    public static final String VIDEO_ZONE_ID = "video_zone_id";
    public static final String RUNTIME_BASE_URL = "base_url";
    public static final String AUTO_REFRESH_RATE = "auto_refresh_rate";
    public static final String CACHEDELETION_TIMER = "cachedeletion_timer";
    public static final String YOUTUBEDELAY_TIMER = "youtubedelay_timer";
    public static final String ISQUEUEAVAILABLE = "isqueueavailable";
    public static final String IS_TOPBTN_POSITION = "isbtnposition";
    public static final String MAX_NUM_BANNERS_VIDEO = "max_num_banners_video";
    public static final String MAX_NUM_BANNERS_INTER = "max_num_banners_inter";
    public static final String MAX_NUM_BANNERS_IMAGE = "max_num_banners_image";
    public static final String MAX_NUM_BANNERS_TEXT = "max_num_banners_text";

    /**
     * onUpgrade below only logs, so raising DATABASE_VERSION alone leaves an existing table's
     * columns unchanged. A schema change therefore needs a different name here or an explicit drop
     * and recreate.
     */
    private static final String DATABASE_NAME = "runtimeconfig_database_6_0_03";
    private static final String DATABASE_TABLE = "runtimeconfig_6_0_03";
    private static final int DATABASE_VERSION = 6;

    /**
     * Static, so it is built from the context of whichever instance first calls openDB and is then
     * kept for every later instance.
     */
    private static DatabaseHelper mDbHelper = null;

    /**
     * Shared handle that openDB returns; it is null until the first successful open and can be
     * closed by closeDB from any instance.
     */
    private static SQLiteDatabase sqliteDB = null;
    private final Context mCtx;

    /**
     * Forty-five text columns plus an autoincrement _id. Every column is not null, so an insert
     * that carries a null for any of them is rejected.
     */
    private static final String DATABASE_CREATE =
            "create table " + DATABASE_TABLE + " (_id integer primary key autoincrement, "
                    + "ad_to_close_after text not null, skip_to_appear_after text not null, skip_text_launch_splash text not null, skip_text_exit_splash text not null, launch_splash_not_click text not null, exit_splash_not_click text not null, "
                    + "ad_placement_launch_splash text not null, ad_placement_exit_splash text not null"
                    + ", video_in_landscape_mode text not null, banner_expiry_time text not null, creative_expiry_time text not null"
                    + ", min_num_banners_video text not null, min_num_banners_inter text not null, min_num_banners_image text not null, min_num_banners_text text not null"
                    + ", ad_text text not null, ad_text_delay text not null, ad_fetch_timeout text not null, xml_retry_limit text not null "
                    + ", start_zone text not null , end_zone text not null , top_zone text not null , bottum_zone text not null , debug_mode text not null , max_memory_used text not null "
                    + ", ok_counter text not null , error_counter text not null , ok_sleep text not null , error_sleep text not null "
                    + ", " + AD_PLACEMENT_AT_HEADER + " text not null ," + AD_PLACEMENT_AT_FOOTER + " text not null "
                    + ",image_zone_id text not null ,inter_zone_id text not null ,text_zone_id text not null ,video_zone_id text not null "
                    + ",base_url text not null" + ",auto_refresh_rate text not null " +
                    ", cachedeletion_timer text not null" +
                    ",youtubedelay_timer text not null" +
                    ",isqueueavailable text not null" +
                    ",isbtnposition text not null" +

                    ",max_num_banners_video text not null" +
                    ",max_num_banners_inter text not null" +
                    ",max_num_banners_image text not null" +
                    ",max_num_banners_text text not null" +

                    ");";

    /**
     * Opens or creates the database file and decides, from the stored version, whether onCreate or
     * onUpgrade runs on first access.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper
    {

        DatabaseHelper(Context context)
        {
            // A null cursor factory selects the default cursor; DATABASE_VERSION is compared with
            // the file's stored version to choose onCreate or onUpgrade.
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db)
        {

            // Runs only when the file has no schema yet, on the first getWritableDatabase call
            // after the file is created.
            db.execSQL(DATABASE_CREATE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
            // Only writes a warning. No table is dropped or altered, so rows and columns from the
            // older file stay in place.
            Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
                            + newVersion + ", which will destroy all old data");
        }
    }

    public RunTimeConfParamsTable(Context ctx)
    {
        // Used only when openDB builds the shared helper for the first time.
        mCtx = ctx;

    }

    public void Reset()
    {
        // Calls onUpgrade directly with both versions set to 1, so the whole effect is the warning
        // log plus an open and a close of the shared handle. The stored rows are kept.
        openDB();
        mDbHelper.onUpgrade(sqliteDB, 1, 1);
        closeDB();
    }

    public SQLiteDatabase openDB() throws SQLException
    {
        // Reuses the shared handle when it exists and is open. Otherwise it creates the helper if
        // needed and asks it for a writable database. Any exception is logged and swallowed, so
        // the return can be null or the previous closed handle; insert and update check for null
        // before use.
        Log.i(TAG, "OPening DataBase Connection....");
        try
        {
            if (sqliteDB == null)
            {
                if (mDbHelper == null)
                    mDbHelper = new DatabaseHelper(mCtx);
                sqliteDB = mDbHelper.getWritableDatabase();

            }
            else if (!sqliteDB.isOpen())
            {
                // Reached after closeDB has closed the shared handle; a fresh writable database
                // replaces it.
                if (mDbHelper == null)
                    mDbHelper = new DatabaseHelper(mCtx);
                sqliteDB = mDbHelper.getWritableDatabase();

            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "Exception   open DB : " + e);
        }
        return sqliteDB;
    }

    /**
     * Acts on the shared static handle, so it closes the connection for every instance. The next
     * openDB sees isOpen false and reopens.
     */
    public static void closeDB()
    {
        if (sqliteDB != null && sqliteDB.isOpen())
        {
            sqliteDB.close();
        }
    }

    public void deleteTable()
    {
        openDB();
        // Dropping and recreating leaves an empty table with the current schema, including any
        // columns that an older file lacked. The shared handle is closed afterwards.
        sqliteDB.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
        sqliteDB.execSQL(DATABASE_CREATE);
        closeDB();
    }

    public void dropAndRecreateTable()
    {
        openDB();
        // Same drop and recreate as deleteTable, but the shared handle stays open for further
        // calls.
        sqliteDB.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
        sqliteDB.execSQL(DATABASE_CREATE);
    }


    /**
     * Return a Cursor over all configuration rows in the table
     *
     * @return Cursor over all rows, or null on error
     */
    public Cursor fetchAllPathEntries()
    {

        Log.i(TAG, "fetchAllPathEntries()");
        Cursor cTemp = null;
        try
        {
            openDB();
            // distinct is true, but _id is among the selected columns, so no two rows are
            // identical and every row is returned. No selection, grouping, order or limit is
            // applied. If the table lacks any listed column, the exception is logged and null is
            // returned. The caller owns the Cursor and must close it.
            cTemp = sqliteDB.query(true, DATABASE_TABLE, new String[]{KEY_ID, AD_TO_CLOSE_AFTER, SKIP_TO_APPEAR_AFTER, SKIP_TEXT_LAUNCH_SPLASH, SKIP_TEXT_EXIT_SPLASH, LAUNCH_SPLASH_NOT_CLICK, EXIT_SPLASH_NOT_CLICK, AD_PLACEMENT_LAUNCH_SPLASH, AD_PLACEMENT_EXIT_SPLASH, VIDEO_IN_LANDSCAPE_MODE, BANNER_EXPIRY_TIME,
                            CREATIVE_EXPIRY_TIME, MIN_NUM_BANNERS_VIDEO, MIN_NUM_BANNERS_INTER, MIN_NUM_BANNERS_IMAGE, MIN_NUM_BANNERS_TEXT, AD_TEXT, AD_TEXT_DELAY, AD_FETCH_TIMEOUT, XML_RETRY_LIMIT, IS_START_ZONE_ACTIVE, IS_END_ZONE_ACTIVE, IS_TOP_ZONE_ACTIVE, IS_BOTTOM_ZONE_ACTIVE, DEBUG_MODE, MAX_MEMORY_USED,
                            OK_COUNTER, ERROR_COUNTER, OK_SLEEP, ERROR_SLEEP, AD_PLACEMENT_AT_HEADER, AD_PLACEMENT_AT_FOOTER,
                            IMAGE_ZONE_ID, INTER_ZONE_ID, TEXT_ZONE_ID, VIDEO_ZONE_ID, RUNTIME_BASE_URL, AUTO_REFRESH_RATE,CACHEDELETION_TIMER,YOUTUBEDELAY_TIMER,ISQUEUEAVAILABLE,IS_TOPBTN_POSITION,
                            MAX_NUM_BANNERS_VIDEO,MAX_NUM_BANNERS_INTER,MAX_NUM_BANNERS_IMAGE,MAX_NUM_BANNERS_TEXT}, null, null, null, null, null, null);
        }
        catch (Exception e)
        {
            Log.e(TAG, "Exception   fetchAllPathEngtry : " + e);
        }
        return cTemp;
    }


    /**
     * @return Cursor over all columns of all rows, or null on error
     */
    public Cursor fetchToCheckAllFieldsPresent()
    {
        Cursor cTemp = null;
        try
        {
            openDB();
            // select * returns whatever columns the stored table actually has. Unlike
            // fetchAllPathEntries, it does not fail when a constant's column is absent, and the
            // cursor's column list shows the schema on disk.
            cTemp = sqliteDB.rawQuery("select * from " + DATABASE_TABLE + ";", null);
        }
        catch (Exception e)
        {
            Log.e(TAG, "Exception   check present : " + e);
        }
        return cTemp;
    }

    // DELETION

    /**
     * Deletes the row with the given id
     *
     * @param rowId
     * @return true if a row was deleted
     */
    public boolean deleteEntry(long rowId)
    {
        openDB();
        boolean boolEntryDeleted = false;
        // rowId is a long, so concatenation yields a clause such as _id=3. delete returns the
        // number of removed rows, which is 0 when no such row exists. The handle is left open.
        if (sqliteDB.delete(DATABASE_TABLE, KEY_ROWID + "=" + rowId, null) > 0)
            boolEntryDeleted = true;
        else
            boolEntryDeleted = false;

        Log.i(TAG, "deleteEntry() = " + boolEntryDeleted);
        return boolEntryDeleted;
    }

    //----------------------------SQLITE ENGINE---------------------------------------
    //                             INSERTION

    public void insertRuntimeConfParamsTable(
            String strAdToCloseAfter,
            String strSkipToAppearAfter,
            String strSkipTextLaunchSplash,
            String strSkipTextExitSplash,
            String strLaunchSplashNotClick,
            String strExitSplashNotClick,
            String strAdPlacementLaunchSplash,
            String strAdPlacementExitSplash,
            String strVideoInLandscapeMode,
            String strBannerExpiryTime,
            String strCreativeExpiryTime,
            String strMinNumBannersVideo,
            String strMinNumBannersInter,
            String strMinNumBannersImage,
            String strMinNumBannersText,
            String strAdText,
            String strAdTextDelay,
            String strAdFetchTimeout,
            String strXmlRetryLimit,
            String strStrartZone,
            String strEndZone,
            String strTopZone,
            String strBottumZone,
            String strDebugMode,
            String strMaxMemoryUsed,
            String strOkCounter,
            String strErrorCounter,
            String strOkSleep,
            String strErrorSleep,
            String strHeaderZoneId,
            String strFooterZoneId,
            String strImageZoneId,
            String strInterZoneId,
            String strTextZoneId,
            String strVideoZoneId,
            String strRuntimeBaseURL,
            String strAutoRefreshRate,
            String strCacheTimer,
            String strYoutubeDalayTimer,
            String strIsQueueAvailable,
            String strIsTopBtnPosition,
            String strMaxNumBannersVideo,
            String strMaxNumBannersInter,
            String strMaxNumBannersImage,
            String strMaxNumBannersText
    )
    {
        // Always adds a new row rather than replacing one, so calling it twice leaves two rows.
        // Only the row with _id 1 is later changed by updateRuntimeConfigParamsTable.
        openDB();
        ContentValues args = new ContentValues();
        args.put(AD_TO_CLOSE_AFTER, strAdToCloseAfter);
        args.put(SKIP_TO_APPEAR_AFTER, strSkipToAppearAfter);
        args.put(SKIP_TEXT_LAUNCH_SPLASH, strSkipTextLaunchSplash);
        args.put(SKIP_TEXT_EXIT_SPLASH, strSkipTextExitSplash);
        args.put(LAUNCH_SPLASH_NOT_CLICK, strLaunchSplashNotClick);
        args.put(EXIT_SPLASH_NOT_CLICK, strExitSplashNotClick);
        args.put(AD_PLACEMENT_LAUNCH_SPLASH, strAdPlacementLaunchSplash);
        args.put(AD_PLACEMENT_EXIT_SPLASH, strAdPlacementExitSplash);
        args.put(VIDEO_IN_LANDSCAPE_MODE, strVideoInLandscapeMode);
        args.put(BANNER_EXPIRY_TIME, strBannerExpiryTime);
        args.put(CREATIVE_EXPIRY_TIME, strCreativeExpiryTime);
        args.put(MIN_NUM_BANNERS_VIDEO, strMinNumBannersVideo);
        args.put(MIN_NUM_BANNERS_INTER, strMinNumBannersInter);
        args.put(MIN_NUM_BANNERS_IMAGE, strMinNumBannersImage);
        args.put(MIN_NUM_BANNERS_TEXT, strMinNumBannersText);
        args.put(AD_TEXT, strAdText);
        args.put(AD_TEXT_DELAY, strAdTextDelay);
        args.put(AD_FETCH_TIMEOUT, strAdFetchTimeout);
        args.put(XML_RETRY_LIMIT, strXmlRetryLimit);
        args.put(IS_START_ZONE_ACTIVE, strStrartZone);
        args.put(IS_END_ZONE_ACTIVE, strEndZone);
        args.put(IS_TOP_ZONE_ACTIVE, strTopZone);
        args.put(IS_BOTTOM_ZONE_ACTIVE, strBottumZone);
        args.put(DEBUG_MODE, strDebugMode);
        args.put(MAX_MEMORY_USED, strMaxMemoryUsed);
        args.put(OK_COUNTER, strOkCounter);
        args.put(ERROR_COUNTER, strErrorCounter);
        args.put(OK_SLEEP, strOkSleep);
        args.put(ERROR_SLEEP, strErrorSleep);
        args.put(AD_PLACEMENT_AT_HEADER, strHeaderZoneId);
        args.put(AD_PLACEMENT_AT_FOOTER, strFooterZoneId);
        args.put(IMAGE_ZONE_ID, strImageZoneId);
        args.put(INTER_ZONE_ID, strInterZoneId);
        args.put(TEXT_ZONE_ID, strTextZoneId);
        args.put(VIDEO_ZONE_ID, strVideoZoneId);
        args.put(RUNTIME_BASE_URL, strRuntimeBaseURL);

        args.put(AUTO_REFRESH_RATE, strAutoRefreshRate);
        args.put(CACHEDELETION_TIMER, strCacheTimer);
        args.put(YOUTUBEDELAY_TIMER, strYoutubeDalayTimer);
        args.put(ISQUEUEAVAILABLE, strIsQueueAvailable);
        args.put(IS_TOPBTN_POSITION, strIsTopBtnPosition);

        args.put(MAX_NUM_BANNERS_VIDEO, strMaxNumBannersVideo);
        args.put(MAX_NUM_BANNERS_INTER, strMaxNumBannersInter);
        args.put(MAX_NUM_BANNERS_IMAGE, strMaxNumBannersImage);
        args.put(MAX_NUM_BANNERS_TEXT, strMaxNumBannersText);


        // When openDB could not open the database, the insert is skipped and nothing is logged.
        if (sqliteDB != null)
        {
            // insert returns the new row id, or -1 when it fails, for example when any argument is
            // null and violates a not null constraint.
            long bool = sqliteDB.insert(DATABASE_TABLE, null, args);
            if (bool == -1)
                Log.i(TAG, "insertOperation in runtimeconfig_6, row didn't get entered");
            else
                Log.i(TAG, "insertOperation in runtimeconfig_6, inserted successfully: " + strIsTopBtnPosition);
        }

    }

    /**
     * Updates the given columns of the row with _id 1
     *
     * @param runtimeValues column names mapped to their new values
     */
    public void updateRuntimeConfigParamsTable(HashMap<String, String> runtimeValues)
    {
        // Every map key is put as a column name, so keys must be the column constants above.
        // Writes go only to the row whose _id is 1. Autoincrement never reuses ids: if row 1 was
        // deleted and a new row inserted as _id 2, this update changes 0 rows and only logs.
        openDB();
        ContentValues args = new ContentValues();
        Set<String> keySet = runtimeValues.keySet();
        String sa = "";
        for (String key : keySet)
        {
            // The top button position value, with its key matched case-insensitively, is captured
            // only for the success log line.
            if (key.equalsIgnoreCase(IS_TOPBTN_POSITION)) {
                sa = runtimeValues.get(key);
            }
            args.put(key, runtimeValues.get(key));
        }
        if (sqliteDB != null)
        {
            // Returns the number of rows changed: 1 when the row with _id 1 exists, otherwise 0.
            // In the 0 case no row is inserted.
            int rowAffected = sqliteDB.update(DATABASE_TABLE, args, "_id=1", null);

            if (rowAffected > 0)
                Log.i(TAG, "updateOperation in runtimeconfig_6, row updated successfully: " + sa);
            else
                Log.i(TAG, "updateOperation in runtimeconfig_6, row not updated");
        }

    }
}
