/*
 * Periodic cache cleanup run by a java.util.Timer. Each run reads the first time-table row and the
 * image path rows. It deletes cached creative files and their database rows once the creative
 * expiry has passed, then clears all image path rows once the banner expiry has passed. clearCache
 * drives the run and hands its cursors to removeCreativeBanner and then updateCounterToZero, which
 * closes the time cursor at the end. The table helpers are fields created on first use from
 * DisplayBanners.contextAppContext, so that context must be set before the first run, and they are
 * kept for later runs of the same task instance.
 */
package alberen.sdk;

import android.database.Cursor;
import android.util.Log;

import java.io.File;
import java.util.TimerTask;

public class CacheDeletionTimer extends TimerTask{
	private static final String TAG		=	"CacheDeletion";
	TotalBannersTable totalBannersTable	;
	CreativeTable creativeCachedTable;
	ImagePathUrlTable imgPathUrlTable;
	TimeTable timeTable;

	@Override
	public void run(){
		// Every exception is swallowed here because an exception escaping a TimerTask's run ends
		// the java.util.Timer thread and cancels all later runs.
		try {
			clearCache();
		} catch (Exception e) {
		}		
	}
	/**
	 * Loads both cursors, then either seeds an empty time table or runs both expiry passes in
	 * order. A run that seeds the table deletes nothing, so cleanup starts on the next tick.
	 */
	private void clearCache(){
		Log.i(TAG,"CacheDeletion 79 Deletetion Start");
		if(Constants.boolDebug)
			Log.i(TAG, "");

			Cursor cTimeTab = null;
			Cursor cImagePathUrlTable = null;

			// A failure here leaves the affected cursor null, and the count check below treats a
			// null cursor as zero rows.
			try {
				if(timeTable == null ){
					timeTable	=	new TimeTable(DisplayBanners.contextAppContext );
				}
				if(timeTable != null ){
					cTimeTab = timeTable.fetchAllPathEntries();
				}
				if(imgPathUrlTable == null ){	
					imgPathUrlTable	=	new ImagePathUrlTable(DisplayBanners.contextAppContext );
				}
				if(imgPathUrlTable != null ){	
					cImagePathUrlTable = imgPathUrlTable.fetchAllPathEntries();
				}
			} catch (Exception e) {
				Log.e(TAG, "Exception  in cache deletion  : "+ e);			
			}

			int iNumRowsTimeTable = 0;

			if(cTimeTab != null ){
				try {
					iNumRowsTimeTable = cTimeTab.getCount();		
				} catch (Exception e) {
					Log.e(TAG, "Exception  cache deletion 2  : "+ e);			
				}
			}

			// Zero rows, including a null time cursor, means no time row exists yet.
			if(iNumRowsTimeTable <=0){		 
				try {
					Log.i(TAG, "deletion not "+iNumRowsTimeTable);
					long lCurrentTime = System.currentTimeMillis();

					// Seeds the time row with the creative expiry and the current time. The
					// parseLong round trip makes a non-numeric expiry string throw, so no row is
					// written and the catch below logs it.
					timeTable.createPathEntry(""+Long.parseLong(Constants.strCreativeExpTime) ,""+lCurrentTime,"0",""+lCurrentTime );


					if(!cTimeTab.isClosed())
						cTimeTab.close();
				} catch (Exception e) {
					Log.e(TAG, " Excetion createPathEntry() = "+e);
				}
			} else if(iNumRowsTimeTable > 0){
				//cTimeTab is the cursor over the time table
				cTimeTab.moveToNext();

				//get current time
				long lCurrentTime = System.currentTimeMillis();
				//get time set by user for creative expiry
				long lTimeSpecifiedByUserForCreatives = Long.parseLong(cTimeTab.getString(1));
				//creative deletion
				removeCreativeBanner(cTimeTab, cImagePathUrlTable,lTimeSpecifiedByUserForCreatives,lCurrentTime);
				//banner delete and counter update to 0
				updateCounterToZero(cTimeTab, cImagePathUrlTable,lCurrentTime);
			}
	}
	
	/**
	 * Deletes expired image files, the creative rows with the same URL and their image path rows,
	 * then lowers the stored occupied-memory figure by the summed sizes. It expects cTimeTab to be
	 * on its first row already. Any failure, including an empty table, jumps to the catch at the
	 * end, and deletions already done stay in place.
	 */
	private void removeCreativeBanner(Cursor cTimeTab, Cursor cImagePathUrlTable, long lTimeSpecifiedByUserForCreatives, long lCurrentTime) {
		int cImagePathUrlTableCounter = cImagePathUrlTable.getCount();
		Cursor cTotalBannerTable = null;
		
		Log.i(TAG,"CacheDeletion 79 cImagePathUrlTable Counter:  "+cImagePathUrlTableCounter);

		try {
			if(cImagePathUrlTableCounter > 0 ){
				long lTotalSizeToBeRemoved = 0;

				// Moves from before the first row onto row 0. Each loop pass below advances the
				// cursor exactly once in either branch, so i matches the row position.
				cImagePathUrlTable.moveToNext();

				if (creativeCachedTable == null) {
					creativeCachedTable = new CreativeTable(DisplayBanners.contextAppContext);
					creativeCachedTable.open();
				}
				Cursor cCreativeCachedTable = creativeCachedTable.fetchAllPathEntries();
				// The creation time in column 4 of the last creative row is used as the age of
				// every image row. If the creative table is empty, reading this column fails and
				// the catch at the end stops the pass.
				cCreativeCachedTable.moveToLast(); 
				
				long lActualBannerCreatedTime = Long.parseLong(cCreativeCachedTable.getString(4));		
					
				cCreativeCachedTable.moveToFirst();
	

				for ( int i = 0 ; i < cImagePathUrlTableCounter; i++) {
							
						if(totalBannersTable != null){
							cTotalBannerTable = totalBannersTable.fetchAllPathEntries();
							cTotalBannerTable.moveToNext();
						} 
						if(totalBannersTable == null){
							totalBannersTable = new TotalBannersTable(DisplayBanners.contextAppContext);
							cTotalBannerTable = totalBannersTable.fetchAllPathEntries();
							cTotalBannerTable.moveToNext(); 
						} 					
						
						// Neither input changes inside the loop, so the result is the same for
						// every row: all rows are removed or none. Example: 1,000,000 plus
						// 604,800,000 gives 605,800,000. At a current time of 606,000,000 the
						// difference is 200,000, which is not negative, so the rows count as
						// expired.
						long lCreativeExpTime =	lActualBannerCreatedTime+Long.parseLong(Constants.strCreativeExpTime) ;
						long lFinaldeleteTime = lCurrentTime - lCreativeExpTime;
						Log.i(TAG, "CacheDeletion Time deleteTime CreativeDelete: "+lFinaldeleteTime +" of "+i);
						
						if(lFinaldeleteTime>=0){
							
							//delete from imagepath table
							String	strId =	cImagePathUrlTable.getString(0);
							// Columns read from the image path row are 0 id, 2 URL, 3 file path
							// and 5 size in bytes. A non-numeric size throws and ends the pass.
							String	strUrl =	cImagePathUrlTable.getString(2);
							String strpath = cImagePathUrlTable.getString(3);
							String	strSizeInBytes =	cImagePathUrlTable.getString(5);
							int	iSize =	Integer.parseInt(strSizeInBytes);

							//delete from creative cached table
							File fileTemp   = new File(strpath);
							// Creative rows are removed only when the file was still on disk. The
							// image path row below is deleted either way.
							if(fileTemp.exists()){
								fileTemp.delete();
									
									int iNumRowsCreativeTable = cCreativeCachedTable.getCount();
									
									if(iNumRowsCreativeTable> 0){
										// Every expired row scans the creative rows from the first.
										cCreativeCachedTable.moveToFirst();
										for ( int j = 0; j < iNumRowsCreativeTable ; j++){
											long creativeId = Long.parseLong(cCreativeCachedTable.getString(0));
											String creativePath	=	cCreativeCachedTable.getString(2);
											String creativeUrl	=	cCreativeCachedTable.getString(1);
											// URLs match after trimming and ignoring case, so
											// every creative row with that URL is deleted, not
											// just the first.
											if(creativeUrl.trim().equalsIgnoreCase(strUrl.trim())){
												creativeCachedTable.deleteEntry(creativeId);	
												Log.i(TAG,"CacheDeletion File Deleted :"+creativePath);
											}
											cCreativeCachedTable.moveToNext();
										}
									}
								}
							
							

							// delete the bannerentry 
							imgPathUrlTable.deleteEntry(Long.parseLong(strId));
							
							Log.i(TAG,"CacheDeletion 79 imgPathUrlTable Entry "+i+" Deleted ");
							
							//update the created time in the time table
							String strId1 = cTimeTab.getString(0);
							Log.i(TAG,"CacheDeletion 79 checkForCacheDeletion(), strId = "+strId1);
							
							// Restarts the time row's banner creation time at the present moment,
							// once for each deleted row.
							timeTable.updateCreatedTimeForBanners(Integer.parseInt(strId1),""+ System.currentTimeMillis() );
							
							//reset the total banner table
							if(totalBannersTable == null){
								totalBannersTable = new TotalBannersTable(DisplayBanners.contextAppContext);
							}
							if(totalBannersTable != null) {
								// Passes 1 to 4 with "0" to reset the banner counts after any
								// deletion.
								totalBannersTable.updateNumberOfBanners(1, "0");
								totalBannersTable.updateNumberOfBanners(2, "0");
								totalBannersTable.updateNumberOfBanners(3, "0");
								totalBannersTable.updateNumberOfBanners(4, "0");
							}

							// Only sizes of rows that passed the expiry check are summed. This
							// total is subtracted from the stored memory figure after the loop.
							lTotalSizeToBeRemoved = lTotalSizeToBeRemoved + iSize;
							cImagePathUrlTable.moveToNext();

						}else{
							cImagePathUrlTable.moveToNext();
						}
					

	
				}
				if(cTotalBannerTable != null && !cTotalBannerTable.isClosed()) {
					cTotalBannerTable.close();
				}
				if(lTotalSizeToBeRemoved> 0){

					// Column 3 of the time row holds the occupied memory. Example: 5,000 stored,
					// minus removed sizes of 1,200 and 800, stores 3,000.
					long lCurrentlyOccupiedMemory	=	Long.parseLong(cTimeTab.getString(3));

					long lNewMemoryTobeUpdated = lCurrentlyOccupiedMemory - lTotalSizeToBeRemoved;

					timeTable.updateMemoryOccupied(Integer.parseInt(cTimeTab.getString(0)) , ""+lNewMemoryTobeUpdated);	 

				}
			}

		} catch (Exception e) {
			
			Log.e(TAG, "Exception    update mm: "+e);
		}
		
	}
	
	/**
	 * Clears every image path row once the banner expiry has passed since the creation time of the
	 * last row. It then restarts the time row's clock and resets the banner counts. It also closes
	 * the time cursor and its own image path cursor whether or not anything expired.
	 */
	private void updateCounterToZero(Cursor cTimeTab, Cursor cImagePathUrlTable, long lCurrentTime) {
		if(imgPathUrlTable == null ){	
			imgPathUrlTable	=	new ImagePathUrlTable(DisplayBanners.contextAppContext );
		}
		if(imgPathUrlTable != null ){	
			// Refetches because the cursor from clearCache was already advanced by
			// removeCreativeBanner and can still list rows deleted there.
			cImagePathUrlTable = imgPathUrlTable.fetchAllPathEntries();
		}
		

		long ImagePathCounter =	cImagePathUrlTable.getCount();

		if( ImagePathCounter>0){

		cImagePathUrlTable.moveToLast();

		// Column 4 of the last row serves as the age of all rows. Example: 1,000,000 plus
		// 172,800,000 is 173,800,000. At a current time of 174,000,000 the difference is 200,000,
		// so every row is removed.
		long lBannerCreatedTime = Long.parseLong(cImagePathUrlTable.getString(4));

		cImagePathUrlTable.moveToFirst();

		long lBannnerExperyTime = lBannerCreatedTime + Long.parseLong(Constants.strBannerExpTime);

		long lFinalBannerDeleteTime = lCurrentTime - lBannnerExperyTime;
		//update the current meta data
		if(lFinalBannerDeleteTime >= 0){
			// Deletes by the id in column 0, walking from the first row, with no per-row age
			// check.
			for ( int i = 0 ; i < ImagePathCounter; i++) {
				Log.i(TAG, "CacheDeletion ImagePathCounter: "+ImagePathCounter);
				Log.i(TAG, "CacheDeletionlFinalBannerDeleteTime: "+lFinalBannerDeleteTime +" of "+i);
			
				//delete from imagepaturl
				String	strId =	cImagePathUrlTable.getString(0);
				imgPathUrlTable.deleteEntry(Long.parseLong(strId));
				Log.i(TAG,"CacheDeletion79 imgPathUrlTable Entry "+i+" Deleted ");
				cImagePathUrlTable.moveToNext();		
			

				
			}
			//update the lcurrent time
			String strId = cTimeTab.getString(0);
			Log.i(TAG,"CacheDeletion 79 checkForCacheDeletion(), strId = "+strId);
			timeTable.updateCreatedTimeForBanners(Integer.parseInt(strId),""+ System.currentTimeMillis() );

			//reset the total banner table
			if(totalBannersTable == null){
				totalBannersTable = new TotalBannersTable(DisplayBanners.contextAppContext);
			}
			if(totalBannersTable != null) {
				totalBannersTable.updateNumberOfBanners(1, "0");
				totalBannersTable.updateNumberOfBanners(2, "0");
				totalBannersTable.updateNumberOfBanners(3, "0");
				totalBannersTable.updateNumberOfBanners(4, "0");
			}
			
		}
	}if(cTimeTab != null && !cTimeTab.isClosed()){
		cTimeTab.close();
	}if(cImagePathUrlTable != null ){
		cImagePathUrlTable.close();
	}		



	}

}
