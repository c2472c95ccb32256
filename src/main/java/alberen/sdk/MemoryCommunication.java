/*
 * Keeps a local cache of downloaded creatives in the app's files directory and tracks it in four
 * tables: per-category counts (video, interstitial, image, text), one row per stored item, the
 * URLs of creatives already cached, and a single row holding the total bytes occupied.
 * checkDBForImagePath is the entry point. It matches an incoming item by MD5 and either refreshes
 * the existing entry or hands the item to fetchImage. fetchImage records text and youtube items
 * directly and, when enough space is left, sends web and video items to fetchImageFinally. That
 * method reuses a cached creative through increaseCreativeCount or downloads it through
 * downloadCreative, which asks checkMemoryLeft(int) to evict entries and reads the answer from the
 * shared boolShouldStoreBanner field.
 */
package alberen.sdk;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class MemoryCommunication
{
	final String TAG="MC";
	/**
	 * Created lazily by whichever method first needs it; its first row holds the video,
	 * interstitial, image and text counts as text in columns 1 to 4.
	 */
	TotalBannersTable totalBannerTable;
	/**
	 * One row per stored item: column 0 id, 1 use counter, 2 URL, 3 file path or inline markup, 4
	 * creation time, 5 size, 19 MD5.
	 */
	ImagePathUrlTable imgPathUrlTable;
	/**
	 * Holds the URLs of creatives already downloaded in column 1; fetchImageFinally scans it to
	 * decide between downloading and reusing. It is opened right after construction, unlike the
	 * other tables.
	 */
	CreativeTable creativeCachedTable;
	/**
	 * Result of the last checkMemoryLeft(int) call: true when the new creative fits, false when
	 * nothing could be evicted. downloadCreative writes to disk only while it is true. Several
	 * paths in checkMemoryLeft leave it unchanged, so it can carry the value from an earlier call.
	 */
	boolean boolShouldStoreBanner=false;
	/**
	 * Its first row has the row id in column 0 and the bytes currently occupied in column 3;
	 * createCreativeExpTime creates that row.
	 */
	TimeTable timeTable;
	/**
	 * Set to true when fetchImageFinally catches an exception; this class never sets it back to
	 * false.
	 */
	static boolean boolErrorOccured=false;
	/**
	 * Returns the absolute path of the app's private files directory. If reading it throws, for
	 * example because the shared context is not set, it returns an empty string, and callers then
	 * build paths such as "/" plus a file name.
	 */
	public String getDirectoryPath() 
	{
	    
		String strPathTemp="";
	    
	    try
	    {
	    	File cacheDir=DisplayBanners.contextAppContext.getFilesDir();
	    	
	    	strPathTemp=strPathTemp+cacheDir.getAbsolutePath();
	    }
	    catch(Exception ex)
	    {
	    	Log.e(TAG,"Exception getDPath   : "+ex);
	    }
	    return strPathTemp;
	}
	
	/**
	 * Returns true when the count table is empty or any of the four counts is below its Constants
	 * minimum, and false once every count has reached its minimum; the maximum test inside can
	 * only confirm false. Every call also replaces Constants.listNeedFetching with a new empty
	 * list.
	 */
	public boolean checkBannersStatusForRetrievingNewData()
	{
		Constants.listNeedFetching=new ArrayList<Integer>();
		boolean boolNeedFetching=false;
		if(totalBannerTable==null)
		{
			totalBannerTable=new TotalBannersTable(DisplayBanners.contextAppContext);
		}
		Cursor cTotalBannerTable=(Cursor)totalBannerTable.fetchAllPathEntries();
		int iNumRowsTotalBannerTable=cTotalBannerTable.getCount();
		int iTotalVideoBanners=0;
		int iTotalInterstitialBanners=0;
		int iTotalImageBanners=0;
		int iTotalTextBanners=0;
		if(iNumRowsTotalBannerTable<=0)
		{
			// First time banners are requested
			boolNeedFetching=true;
		}
		else
		{
			// Only the first row is read, and its counts are parsed from text, so a non-numeric
			// value throws to the caller.
			cTotalBannerTable.moveToNext();
			iTotalVideoBanners=Integer.parseInt(cTotalBannerTable.getString(1));
			iTotalInterstitialBanners=Integer.parseInt(cTotalBannerTable.getString(2));
			iTotalImageBanners=Integer.parseInt(cTotalBannerTable.getString(3));
			iTotalTextBanners=Integer.parseInt(cTotalBannerTable.getString(4));
			// Example: minima 1,1,2,2 and counts 1,0,3,2 fail on the interstitial count, so the
			// else branch sets the result to true.
			if(iTotalVideoBanners>=Constants.iminVideoBanners && iTotalInterstitialBanners>=Constants.iminInterstitialBanners &&
					iTotalImageBanners>=Constants.iminImageBanners && iTotalTextBanners>=Constants.iminTextBanners)
			{
				if(iTotalVideoBanners==Constants.imaxVideoBanners || iTotalInterstitialBanners==Constants.imaxInterstitialBanners
						|| iTotalImageBanners==Constants.imaxImageBanners || iTotalTextBanners==Constants.imaxTextBanners)
				{
					boolNeedFetching=false;
				}
			}
			else
			{
				boolNeedFetching=true;
			}
			if(cTotalBannerTable!=null)
			{
				cTotalBannerTable.close();
			}
		}
		return boolNeedFetching;
	}
	/**
	 * Looks for a stored entry with the same MD5 as the incoming item. On a match it raises that
	 * entry's counter, but only while the item's category is below its minimum, and it refreshes
	 * the entry's timestamps; otherwise it passes every argument to fetchImage. Any exception,
	 * such as a bad number in a table or a null stored MD5, is logged and ends the call.
	 */
	public void checkDBForImagePath(String strURLToMatch,String strType,String strHeight,String strClickURL,String strLogURL,
			String strBannerId,String strZoneId,String strVidTrack,String strClickTrackURL,String strStartQURL,String strFirstQURL,
			String strSecondQURL, String strMidPointQURL, String strCompleteQURL,String strMD5ForBanner)
	{
		try
		{
			boolean boolUrlMatched=false;
			if(imgPathUrlTable==null)
			{
				// create a new database object
				imgPathUrlTable=new ImagePathUrlTable(DisplayBanners.contextAppContext);
			}
			if(totalBannerTable==null)
			{
				totalBannerTable=new TotalBannersTable(DisplayBanners.contextAppContext);
			}
			if(creativeCachedTable==null)
			{
				// create a new database object
				creativeCachedTable=new CreativeTable(DisplayBanners.contextAppContext);
				// CreativeTable is opened right after construction, here and in fetchImageFinally;
				// the other tables are used without an open call.
				creativeCachedTable.open();
			}
			
			// Runs before matching so that rows whose counter is "0" are deleted first; it reads
			// imgPathUrlTable without creating it, so the lazy creation above must come first.
			checkZeroCountBannersInTable();
			Cursor cTotalBannerTable=(Cursor)totalBannerTable.fetchAllPathEntries();
			int iNumRowsTotalbannerTable=cTotalBannerTable.getCount();
			 Cursor cImagePathUrlTable=(Cursor)imgPathUrlTable.fetchAllPathEntries();
			int iNumRowsImagePathURLTab=cImagePathUrlTable.getCount();
			
			Cursor cCreativeCachedTable=(Cursor)creativeCachedTable.fetchAllPathEntries();
			int iNumRowsCreativeTable=cCreativeCachedTable.getCount();
			
			// This loop only logs the cached creative URLs and moves the cursor to its end without
			// using the values.
			if(iNumRowsCreativeTable>0)
			{
				for(int index=0;index<iNumRowsCreativeTable;index++) 
				{
					cCreativeCachedTable.moveToNext();
					String creativeUrl=cCreativeCachedTable.getString(1);
					Log.i(TAG,"checkDBForImagePath2(), creative url = "+creativeUrl);
				}
			}
			if(iNumRowsImagePathURLTab>0)
			{
				String strId="";
				int iTotalVideoBanners=0;
				int iTotalInterstitialBanners=0;
				int iTotalImageBanners=0;
				int iTotalTextBanners=0;
				// Counts come from the first row only; with no row they stay 0, so every category
				// is below any positive minimum.
				if(iNumRowsTotalbannerTable>0)
				{
					cTotalBannerTable.moveToNext();
					iTotalVideoBanners=Integer.parseInt(cTotalBannerTable.getString(1));
					iTotalInterstitialBanners=Integer.parseInt(cTotalBannerTable.getString(2));
					iTotalImageBanners=Integer.parseInt(cTotalBannerTable.getString(3));
					iTotalTextBanners=Integer.parseInt(cTotalBannerTable.getString(4));
				}
				String strArrUrls[]=new String[iNumRowsImagePathURLTab];
				String strArrPaths[]=new String[iNumRowsImagePathURLTab];
				String strArrMD5[]=new String[iNumRowsImagePathURLTab];
				for(int index=0;index<iNumRowsImagePathURLTab;index++)
				{
					cImagePathUrlTable.moveToNext();
					String strCounter="";
					strId = cImagePathUrlTable.getString(0);
					strCounter = cImagePathUrlTable.getString(1);
					String strUrlTemp = cImagePathUrlTable.getString(2);
					String strPathTemp = cImagePathUrlTable.getString(3);
					String strMD5Temp = cImagePathUrlTable.getString(19);
					strArrUrls[index] = strUrlTemp;
					strArrPaths[index] = strPathTemp;
					strArrMD5[index] = strMD5Temp;
					
					
					// Matching uses the MD5 alone; the type only decides which category count
					// gates the counter bump. Example: a txt entry matches with text count 1 and
					// minimum 2, so its counter goes from "1" to "2" and the text count is raised.
					if(strType.equalsIgnoreCase("txt"))
					{
						if(strArrMD5[index].equalsIgnoreCase(strMD5ForBanner))
						{
							boolUrlMatched=true;
							if(iTotalTextBanners<Constants.iminTextBanners)
							{
								int newCounter=Integer.parseInt(strCounter)+1;
								imgPathUrlTable.updateBannerCounter(Integer.parseInt(strId), ""+newCounter);
								updateTotalBanners("txt",strHeight);
							}
						}
						
					}
					else if(strType.equalsIgnoreCase("web"))
					{
						if(strArrMD5[index].equalsIgnoreCase(strMD5ForBanner))
						{
							Log.i("Tag", "Counter for web "+strMD5ForBanner);
							int iBannerHeight=Integer.parseInt(strHeight);
							boolUrlMatched=true;
							Log.i("Tag", "Counter for web "+iBannerHeight+" iTotalImageBanners  "+iTotalImageBanners);
							// Heights above 240 are checked against the interstitial minimum, and
							// all others, 240 included, against the image minimum, the same split
							// updateTotalBanners uses.
							if(iBannerHeight>240)
							{
								if(iTotalInterstitialBanners<Constants.iminInterstitialBanners)
								{
									int newCounter=Integer.parseInt(strCounter)+1;
									imgPathUrlTable.updateBannerCounter(Integer.parseInt(strId), ""+newCounter);
									updateTotalBanners("web",strHeight);
								}
							}
							else
							{
								if(iTotalImageBanners<Constants.iminImageBanners)
								{
									Log.i(TAG,"Counter for web strHeight"+strHeight);
									int newCounter=Integer.parseInt(strCounter)+1;
									imgPathUrlTable.updateBannerCounter(Integer.parseInt(strId), ""+newCounter);
									Log.i(TAG,"To enter vupdateTotalBanners() Image already present");
									updateTotalBanners("web",strHeight);
								}
								
							}
							
						}
					}
					else if(strType.equalsIgnoreCase("video") || strType.equalsIgnoreCase("youtube") )
					{
						// Video and youtube items share the video count, so the category update
						// passes "video" for both.
						if(strArrMD5[index].equalsIgnoreCase(strMD5ForBanner))
						{
							Log.i(TAG,"Matched for video, iTotalVideoBanners = "+strURLToMatch);
							boolUrlMatched=true;
							if(iTotalVideoBanners<Constants.iminVideoBanners)
							{
								int newCounter=Integer.parseInt(strCounter)+1;
								imgPathUrlTable.updateBannerCounter(Integer.parseInt(strId), ""+newCounter);
								Log.e(TAG,"To enter vupdateTotalBanners() Video already present");
								updateTotalBanners("video",strHeight);
							}
						}
					
					}
					// On the first match both timestamps are set to now, using the same row id in
					// both tables, and the loop stops, so later rows with the same MD5 are not
					// touched. The cursors are closed and set to null so the closing block at the
					// end skips them.
					if(boolUrlMatched)
					{
						// Update time into database
						long iCurrentTime=System.currentTimeMillis();
						imgPathUrlTable.updateCreatedTime(Integer.parseInt(strId), ""+iCurrentTime);
						creativeCachedTable.updateCreatedTimeForCreatives(Integer.parseInt(strId), ""+iCurrentTime);
						if(cImagePathUrlTable!=null)
						{
							cImagePathUrlTable.close();
							cImagePathUrlTable=null;
						}
						if(cCreativeCachedTable!=null)
						{
							cCreativeCachedTable.close();
							cCreativeCachedTable=null;
						}
						break;
					}
				}
				if(!boolUrlMatched)
				{
					// Java precedence groups this as (runtime params set and (video or
					// interstitial set)) or image set or text set, so image and text fetching do
					// not depend on boolRuntimeParamsSet.
					if(DisplayAds.boolRuntimeParamsSet && (Constants.isVideoSet || Constants.isInterstitialSet) || 
							Constants.isImageSet || Constants.isTextSet)
					{
						// The row cap is the sum of the four maxima. Example: maxima 2,2,3,3 give
						// 10, so fetching still happens with 10 stored rows and stops at 11.
						int tMaxbanner=Constants.imaxVideoBanners+ Constants.imaxInterstitialBanners+Constants.imaxImageBanners+Constants.imaxTextBanners;    
						if(Constants.boolDebug)
						{
							Log.i(TAG,"Total max banner   "+tMaxbanner);
							Log.i(TAG,"Total max banner in t   "+(imgPathUrlTable.fetchAllPathEntries()).getCount());
						}
						if((imgPathUrlTable.fetchAllPathEntries()).getCount()<=tMaxbanner)
						{
							fetchImage(strType, strURLToMatch,strHeight,strClickURL,strLogURL,strBannerId,strZoneId,strVidTrack,strClickTrackURL,strStartQURL,strFirstQURL,strSecondQURL, strMidPointQURL, strCompleteQURL, strMD5ForBanner);
						}
					}
				}
				
			}
			else
			{
				// With no stored rows the item is fetched under the same condition, but without
				// the row cap.
				if(DisplayAds.boolRuntimeParamsSet && (Constants.isVideoSet || Constants.isInterstitialSet) || 
						Constants.isImageSet || Constants.isTextSet)
				{
					fetchImage(strType, strURLToMatch,strHeight,strClickURL,strLogURL,strBannerId,strZoneId,strVidTrack,strClickTrackURL,strStartQURL,strFirstQURL,strSecondQURL, strMidPointQURL, strCompleteQURL, strMD5ForBanner);
				}
			}
			
			// Cursors already closed on a match were set to null, so none is closed twice.
			if(cImagePathUrlTable!=null)
			{
				cImagePathUrlTable.close();
			}
			if(cTotalBannerTable!=null)
			{
				cTotalBannerTable.close();
			}
			if(cCreativeCachedTable!=null)
			{
				cCreativeCachedTable.close();
			}
			
		}
		catch(Exception ex)
		{
			Log.e(TAG,"Exception  check db path image path  : "+ex);
		}
		
	}
	/**
	 * Adds one to the count column for the given type in the first row of the count table. If the
	 * table is empty, it creates that row with a single 1 in the right column. Types other than
	 * video, web and txt change nothing, which is why callers pass "video" for youtube items. A
	 * non-numeric height for web throws to the caller.
	 */
	public void updateTotalBanners(String strType,String strHeight) 
	{
		Log.i(TAG, "updateTotalBanners  strType  "+strType+"   strHeight    "+strHeight);
		if(totalBannerTable==null)
		{
			Log.i(TAG,"In Entry vupdateTotalBanners() totalBannerTable is null");
			totalBannerTable=new TotalBannersTable(DisplayBanners.contextAppContext);
		}
		Cursor cTotalBannerTable=(Cursor)totalBannerTable.fetchAllPathEntries();
		int iNumRowsTotalBannerTable=cTotalBannerTable.getCount();
		if(strType.equalsIgnoreCase("video"))
		{
			Log.i(TAG,"vupdateTotalBanners() video option");
			if(iNumRowsTotalBannerTable>0)
			{
				cTotalBannerTable.moveToNext();
				int iTotalVideo=Integer.parseInt(cTotalBannerTable.getString(1));
				Log.i(TAG,"vupdateTotalBanners(), iTotalVideo = "+iTotalVideo);
				{
					// The test is <=, so a count can climb one past its minimum: with a minimum of
					// 2, a count of 2 becomes 3. The first argument of updateNumberOfBanners
					// matches the column read above.
					if(iTotalVideo<=Constants.iminVideoBanners){
						Log.i(TAG,"in check vupdateTotalBanners(), iTotalVideo = "+iTotalVideo);
					totalBannerTable.updateNumberOfBanners(1, ""+(iTotalVideo+1));
					int videobanner=Integer.parseInt(cTotalBannerTable.getString(1));
					Log.i(TAG,"vupdateTotalBanners(), videobanner after updating = "+videobanner);
					}
				}
				
			}
			else
			{
				// First video ever: the row starts as 1 video, 0 interstitial, 0 image, 0 text.
				totalBannerTable.createPathEntry("1", "0", "0", "0");
			}
		}
		else if(strType.equalsIgnoreCase("web"))
		{
			if(iNumRowsTotalBannerTable>0)
			{
				int iHeight=Integer.parseInt(strHeight);
				cTotalBannerTable.moveToNext();
				// Above 240 goes to the interstitial column 2; 240 and below goes to the image
				// column 3.
				if(iHeight>240)
				{
					int iTotalInterstitial=Integer.parseInt(cTotalBannerTable.getString(2));
					if(iTotalInterstitial<=Constants.iminInterstitialBanners){
						
					totalBannerTable.updateNumberOfBanners(2, ""+(iTotalInterstitial+1));
					}
				}
				else
				{
					Log.i(TAG, "In Update total banners else case strtype = "+strType+" && height = "+strHeight);
					int iTotalImage=Integer.parseInt(cTotalBannerTable.getString(3));
					if(iTotalImage<=Constants.iminImageBanners){
						
					totalBannerTable.updateNumberOfBanners(3, ""+(iTotalImage+1));
					}
				}
			}
			else
			{
				int iHeight=Integer.parseInt(strHeight);
				Log.i(TAG, "In else when no image present iHeight = "+iHeight);
				// The same height split applies when the first row is created.
				if(iHeight>240)
				{
					totalBannerTable.createPathEntry("0", "1", "0", "0");
				}
				else
				{
					totalBannerTable.createPathEntry("0", "0", "1", "0");
				}
			}
		}
		else if(strType.equalsIgnoreCase("txt"))
		{
			if(iNumRowsTotalBannerTable>0)
			{
				cTotalBannerTable.moveToNext();
				int iTotalText=Integer.parseInt(cTotalBannerTable.getString(4));
				if(iTotalText<=Constants.iminTextBanners){
					
				totalBannerTable.updateNumberOfBanners(4, ""+(iTotalText+1));
				}
			}
			else
			{
				totalBannerTable.createPathEntry("0", "0", "0", "1");
			}
		}
		if(cTotalBannerTable!=null)
		{
			cTotalBannerTable.close();
		}
	
		
	}
	/**
	 * Adds the given byte count to the occupied total in the first TimeTable row. Example: 5000
	 * stored plus 1200 gives 6200. With no row yet nothing is recorded, and parse failures are
	 * logged and ignored.
	 */
	public void increaseAlreadyOccupiedMemory(int iSizeNewImage) 
	{
		if(timeTable==null)
		{
			timeTable=new TimeTable(DisplayBanners.contextAppContext);
				
		}
		try
		{
			Cursor cTimeTableTemp=timeTable.fetchAllPathEntries();
			int iNumRowsTimeTable=cTimeTableTemp.getCount();
			
			if(iNumRowsTimeTable>0)
			{
				cTimeTableTemp.moveToNext();
				int iRowId=Integer.parseInt(cTimeTableTemp.getString(0));
				int iMemoryOccupiedAlready=Integer.parseInt(cTimeTableTemp.getString(3));

				String strMemoryTobeUpdated=""+(iMemoryOccupiedAlready+iSizeNewImage);
				timeTable.updateMemoryOccupied(iRowId, strMemoryTobeUpdated);
			}
			cTimeTableTemp.close();
		}
		catch(Exception ex)
		{
			Log.e(TAG,"Exception   icrease memory : "+ex);
		}
		
	}
	/**
	 * Subtracts the given byte count from the same occupied total, with the same behaviour when
	 * there is no row or a parse fails. Example: 6200 minus 1200 gives 5000.
	 */
	public void decreaseAlreadyOccupiedMemory(int iSizeNewImage) 
	{
		if(timeTable==null)
		{
			timeTable=new TimeTable(DisplayBanners.contextAppContext);
				
		}
		try
		{
			Cursor cTimeTableTemp=timeTable.fetchAllPathEntries();
			int iNumRowsTimeTable=cTimeTableTemp.getCount();
			
			if(iNumRowsTimeTable>0)
			{
				cTimeTableTemp.moveToNext();
				int iRowId=Integer.parseInt(cTimeTableTemp.getString(0));
				int iMemoryOccupiedAlready=Integer.parseInt(cTimeTableTemp.getString(3));
				
				String strMemoryTobeUpdated=""+(iMemoryOccupiedAlready-iSizeNewImage);
				timeTable.updateMemoryOccupied(iRowId, strMemoryTobeUpdated);
				
			}
			cTimeTableTemp.close();
		}
		catch(Exception ex)
		{
			Log.e(TAG,"Exception    dcrease memory: "+ex);
		}
	}
	

	/**
	 * Decides whether a creative of the given size fits under Constants.strMaxMemoryUsed, freeing
	 * space first if needed, and reports through boolShouldStoreBanner instead of a return value.
	 * If timeTable has not been created or has no row, it does nothing and leaves the flag as it
	 * was.
	 */
	public void checkMemoryLeft(int iImageSizeToBeStored)
	
	{
		try
		{
			if(timeTable!=null)
			{
				Cursor cTimeTableTemp=timeTable.fetchAllPathEntries();
				int iNumRowsTimeTable=cTimeTableTemp.getCount();
				if(iNumRowsTimeTable>0)
				{
						cTimeTableTemp.moveToNext();
						long lMemoryOccupiedAlready=Long.parseLong(cTimeTableTemp.getString(3));
						long lMemoryRequired=iImageSizeToBeStored+lMemoryOccupiedAlready;
					// Example: limit 1,000,000, occupied 950,000 and new size 80,000 give
					// 1,030,000, so an entry is evicted. If that entry held 60,000 bytes, the
					// recursive call sees 970,000 and sets the flag to true.
					if(lMemoryRequired>Long.parseLong(Constants.strMaxMemoryUsed))
					{
							// Free space by deleting the first banner whose counter has dropped to zero
							Cursor cPathUrlTable=imgPathUrlTable.fetchAllPathEntries();
							int iNumRowsPathUrlTable=cPathUrlTable.getCount();
							if(iNumRowsPathUrlTable>0)
							{
								// Ids, counters, paths, times and sizes are copied into parallel
								// arrays indexed by cursor row position.
								int []iTempArrIds=new int[iNumRowsPathUrlTable];
								long []iTempCreatedTime=new long[iNumRowsPathUrlTable];
								int []iTempArrImageSizes=new int[iNumRowsPathUrlTable];
								int []iTempArrImageCounter=new int[iNumRowsPathUrlTable];
								String []strTempImagePath=new String[iNumRowsPathUrlTable]; 
								for(int ii=0;ii<iNumRowsPathUrlTable;ii++)
								{
									cPathUrlTable.moveToNext();
									iTempArrIds[ii]=Integer.parseInt(cPathUrlTable.getString(0));
									iTempArrImageCounter[ii]=Integer.parseInt(cPathUrlTable.getString(1));
									strTempImagePath[ii]=cPathUrlTable.getString(3);
									iTempCreatedTime[ii]=Long.parseLong(cPathUrlTable.getString(4));
									iTempArrImageSizes[ii]=Integer.parseInt(cPathUrlTable.getString(5));
								}
								int iLenArr=iTempArrImageCounter.length;
								int desiredIndex=-1;
								// Only the first row with a counter of 0 or less is picked; rows
								// are not ordered by age or size.
								for(int jj=0;jj<iLenArr;jj++)
								{
									if(iTempArrImageCounter[jj]<=0)
									{
										desiredIndex=jj;
										break;
									}
								}
								// If the chosen file is missing and its path is not inline markup,
								// or the delete fails, nothing is removed and the flag keeps its
								// earlier value.
								if(desiredIndex!=-1)
								{
									String strDesiredPathTobeDeleted=strTempImagePath[desiredIndex];
									File fileTemp=new File(strDesiredPathTobeDeleted);
									
									// An existing file is deleted from disk first, and the row and
									// its bytes are removed only if that succeeds. The method then
									// closes the time cursor and recurses with the same size,
									// removing one entry per round until the size fits or no
									// zero-counter entry is left.
									if (fileTemp.exists()) 
									{
										boolean boolResultTemp=fileTemp.delete();
										if(boolResultTemp)
										{
											imgPathUrlTable.deleteEntry(iTempArrIds[desiredIndex]);
											decreaseAlreadyOccupiedMemory(iTempArrImageSizes[desiredIndex]);
											cTimeTableTemp.close();
											cTimeTableTemp=null;
											checkMemoryLeft(iImageSizeToBeStored);
										}
									} 
									else if(strDesiredPathTobeDeleted.contains("<html><body>"))
									{
										// Text entries store markup instead of a file path, so
										// there is no file to delete; the row and its size are
										// still removed before recursing.
										imgPathUrlTable.deleteEntry(iTempArrIds[desiredIndex]);
										decreaseAlreadyOccupiedMemory(iTempArrImageSizes[desiredIndex]);
										cTimeTableTemp.close();
										cTimeTableTemp=null;
										checkMemoryLeft(iImageSizeToBeStored);
									}
									
								}
								else
								{
									// No entry can be evicted, so the new creative must not be
									// stored.
									boolShouldStoreBanner=false;
								}
							}
							
					}
					else
					{
						// The creative fits without any eviction.
						boolShouldStoreBanner=true;
					}
					
					
				}
				// After a recursive call this cursor was set to null, so the close is skipped.
				if(cTimeTableTemp!=null)
				{
					cTimeTableTemp.close();
				}
			}
			
		
		}
		catch(Exception ex)
		{
			Log.e(TAG,"Exception check memory left   : "+ex);
		}
		
	}
	
	/**
	 * Deletes every row of imgPathUrlTable whose counter is exactly the string "0"; a counter such
	 * as "-1" stays. Only table rows are removed: files on disk and the occupied total are not
	 * touched. imgPathUrlTable must already exist, which checkDBForImagePath ensures before
	 * calling.
	 */
	public void checkZeroCountBannersInTable()
	{
		Log.i(TAG, "Entering checkZeroCountBannersInTable()");
		Cursor cImagePathUrlTable=(Cursor)imgPathUrlTable.fetchAllPathEntries();
		int iNumRowsImagePathURLTab=cImagePathUrlTable.getCount();
		
		if(iNumRowsImagePathURLTab>0)
		{
			for(int index=0;index<iNumRowsImagePathURLTab;index++)
			{
				cImagePathUrlTable.moveToNext();
				String BannerIndex=cImagePathUrlTable.getString(0);
				String BannerCounter=cImagePathUrlTable.getString(1);
				Log.i(TAG, "checkZeroCountBannersInTable(), Banner Index "+BannerIndex+" Banner Count = "+BannerCounter);
				if(BannerCounter.equalsIgnoreCase("0"))
				{
					Log.i(TAG, "Bingo checkZeroCountBannersInTable(), Banner Index "+BannerIndex+" Banner Count = "+BannerCounter);
					long lBannerIndex = Long.parseLong(BannerIndex);
					imgPathUrlTable.deleteEntry(lBannerIndex);
				}
			}
		}
	}
	
	/**
	 * Records a new item according to its type. txt and youtube items go straight into the table,
	 * and web items without an http URL are stored as markup. Web and video items with an http URL
	 * go to fetchImageFinally for download when enough space is left. Each store is gated by that
	 * category's count, read once from the count table at entry, being below its minimum, and
	 * exceptions are logged and swallowed.
	 */
	public void fetchImage(final String strType,final String strURLToHit,final String strHeight,final String strClickURL,final String strLogURL,final String strBannerId,final String strZoneId,final String strVidTrack,final String strClickTrackURL,final String strStartQURL,final String strFirstQURL,final String strSecondQURL, final String strMidPointQURL, final String strCompleteQURL,final String strMD5) 
	{
		String strPath=null;
		try
		{
			// Starts as the files directory; the web and video branches append a file name to it.
			strPath=getDirectoryPath();
			
			if(totalBannerTable==null)
			{
				Log.i(TAG,"In Entry vupdateTotalBanners() totalBannerTable is null");
				totalBannerTable=new TotalBannersTable(DisplayBanners.contextAppContext);
			}
			Cursor cTotalBannerTable=(Cursor)totalBannerTable.fetchAllPathEntries();
			int iNumRowsTotalBannerTable=cTotalBannerTable.getCount();
			int iTotalNumberVideo=0, iTotalNumberInterstitial=0, iTotalNumberImage=0,  iTotalNumberText=0;
			if(iNumRowsTotalBannerTable>0)
			{
				cTotalBannerTable.moveToNext();
				iTotalNumberVideo=Integer.parseInt(cTotalBannerTable.getString(1));
				iTotalNumberInterstitial=Integer.parseInt(cTotalBannerTable.getString(2));
				iTotalNumberImage=Integer.parseInt(cTotalBannerTable.getString(3));
				iTotalNumberText=Integer.parseInt(cTotalBannerTable.getString(4));
			}
		
			
			// Text is stored inline: the path column holds the text wrapped in html body tags,
			// which checkMemoryLeft(int) recognises when evicting. The text's length is recorded
			// as its size and added to the occupied total.
			if(strType.equalsIgnoreCase("txt"))
			{
				strPath="<html><body>"+strURLToHit+"</body></html>";
				long lCurrentTime=System.currentTimeMillis();
				if(iTotalNumberText<Constants.iminTextBanners)
				{
					Log.i(TAG,"Checkondition() text");
					
					imgPathUrlTable.createPathEntry("1",strURLToHit,strPath,""+lCurrentTime,""+strURLToHit.length(),strHeight,strClickURL,strLogURL,strType,strBannerId,strZoneId,strVidTrack,strClickTrackURL,strStartQURL,strFirstQURL,strSecondQURL, strMidPointQURL, strCompleteQURL, strMD5);
					Log.i(TAG,"Entering vupdateTotalBanners() text new");
					updateTotalBanners("txt",strHeight);
					increaseAlreadyOccupiedMemory(strURLToHit.length());
					
				}
				if(cTotalBannerTable!=null)
				{
					cTotalBannerTable.close();
					cTotalBannerTable=null;
				}
			}
			// Example: height 300 passes while the interstitial count is below its minimum, and
			// height 100 passes while the image count is below its minimum; a height of exactly
			// 240 meets neither test. A non-numeric height throws.
			if(strType.equalsIgnoreCase("web") && ((iTotalNumberInterstitial < Constants.iminInterstitialBanners && Integer.parseInt(strHeight)>240) || (iTotalNumberImage <Constants.iminImageBanners && Integer.parseInt(strHeight)<240) ) )
			 {
				 if(strURLToHit.startsWith("http"))
				 {
					 Log.i(TAG, "Str Url to hit contains http for image banner :"+strURLToHit);
					 // The file name is the part of the URL after its last slash, passed through
					 // Parameter.md5, so a URL ending in /banner.png uses banner.png. No extension
					 // is added here; downloadCreative and fetchImageFinally append one from the
					 // Content-Type.
					 int iIndex = strURLToHit.lastIndexOf("/");
					 String strImageName = strURLToHit.substring(iIndex+1);
					 strImageName = Parameter.md5(strImageName);
					 strPath = strPath + "/" + strImageName ;
					long totalMemoryLeft=checkMemoryLeft();
					 
					 // The fetch needs more than 10240 free bytes and the type listed in
					 // Constants.vType; otherwise nothing is fetched or recorded.
					 if(totalMemoryLeft>10240 && Constants.vType.contains(strType))
					 {
						 String typetemp=strType;
						 Log.i("FetchingImageFinally", "Calling the method since strType = web present in the vType Vectorat position "+Constants.vType.indexOf(typetemp));
						 Log.i(TAG,"calling vupdateTotalBanners() web memory available");
							fetchImageFinally(strType, strURLToHit, strPath, strHeight, strClickURL, strLogURL, strBannerId, strZoneId, strVidTrack, strClickTrackURL, strStartQURL, strFirstQURL, strSecondQURL, strMidPointQURL, strCompleteQURL, strMD5);
				
					 }
					 else
					 {
						 Log.i(TAG,"not calling vupdateTotalBanners() web memory full");
					 }
				 }
				 else
				 {
					// Store into the database path represented in html format
					 Log.i(TAG, "Str Url to hit not contains http for image banner :"+strURLToHit);
						// Without an http URL the value is kept as markup: the path column gets
						// "htmlPath-" plus the value, the URL column gets a fixed text, and the
						// occupied total is not raised.
						long lCurrentTime=System.currentTimeMillis();
					imgPathUrlTable.createPathEntry("1","Comment:For HTML banner strURLToHit is sent in strPath","htmlPath-"+strURLToHit,""+lCurrentTime,""+strURLToHit.length(),strHeight,strClickURL,strLogURL,strType,strBannerId,strZoneId,strVidTrack,strClickTrackURL,strStartQURL,strFirstQURL,strSecondQURL, strMidPointQURL, strCompleteQURL, strMD5);
						updateTotalBanners("web",strHeight);
				 }
				 
			 }
			
			// youtube items are not downloaded: the URL itself is stored as the path under type
			// "video", so they share the video count and minimum.
			if(strType.equalsIgnoreCase("youtube"))
			{
				strPath=strURLToHit;
				long lCurrentTime=System.currentTimeMillis();
				if(iTotalNumberVideo<Constants.iminVideoBanners)
				{
					Log.i(TAG,"Checkondition() youtube");
					
					imgPathUrlTable.createPathEntry("1",strURLToHit,strPath,""+lCurrentTime,""+strURLToHit.length(),strHeight,strClickURL,strLogURL,"video",strBannerId,strZoneId,strVidTrack,strClickTrackURL,strStartQURL,strFirstQURL,strSecondQURL, strMidPointQURL, strCompleteQURL, strMD5);
					Log.i(TAG,"Entering vupdateTotalBanners() text new");
					updateTotalBanners("video",strHeight);
					increaseAlreadyOccupiedMemory(strURLToHit.length());
					
				}
				if(cTotalBannerTable!=null)
				{
					cTotalBannerTable.close();
					cTotalBannerTable=null;
				}
			}
			if(strType.equalsIgnoreCase("video"))
			
			{
			// Video follows the same download route as web, but needs more than 102400 free bytes.
			if(iTotalNumberVideo<Constants.iminVideoBanners)
			{
				 int iIndex = strURLToHit.lastIndexOf("/");
				 String strVideoName = strURLToHit.substring(iIndex+1);
				 strVideoName = Parameter.md5(strVideoName);
				 strPath = strPath + "/" + strVideoName ;
				// checkMemoryLeft() returns 0 when reading fails, which fails both size
				// thresholds.
				long totalMemoryLeft=checkMemoryLeft();
				
				if(totalMemoryLeft>102400 && Constants.vType.contains(strType) )
				{
					String typetemp=strType;
					Log.i("FetchingImageFinally", "Calling the method since strType = Video present in the vType Vectorat position "+Constants.vType.indexOf(typetemp));
						 Log.i(TAG,"calling vupdateTotalBanners() video memory available");
					fetchImageFinally(strType, strURLToHit, strPath, strHeight, strClickURL, strLogURL, strBannerId, strZoneId, strVidTrack, strClickTrackURL, strStartQURL, strFirstQURL, strSecondQURL, strMidPointQURL, strCompleteQURL, strMD5);
				}
				else
				{
					 Log.i(TAG,"not calling vupdateTotalBanners() video memory full");
				}
			}
			}
			
			// Closes the cursor unless a txt or youtube branch already closed it and set it to
			// null.
			if(cTotalBannerTable!=null)
			{
				cTotalBannerTable.close();
			}
			
		 
			
		}
		catch(Exception ex)
		{
			Log.e(TAG,"Exception fetch image    : "+ex);	
		}
		
	}
	/**
	 * Returns the configured maximum minus the bytes occupied in the first TimeTable row, or the
	 * full maximum when there is no row. Example: maximum 5,000,000 with 4,950,000 occupied leaves
	 * 50,000, enough for a web item (over 10240) but not a video (over 102400). A failure while
	 * reading or parsing returns 0.
	 */
	public long checkMemoryLeft()
	{
		long lMemoryLeft=0;
		Cursor cTimeTab=null;
		try
		{
		if(timeTable!=null)
			{
			cTimeTab=(Cursor)timeTable.fetchAllPathEntries();
			}
			else if(timeTable==null)
			{
				timeTable=new TimeTable(DisplayBanners.contextAppContext);
				cTimeTab=(Cursor)timeTable.fetchAllPathEntries();
			}
			int iNumRowsTimeTable=cTimeTab.getCount();
			if(iNumRowsTimeTable>0)
			{
				cTimeTab.moveToNext();
				long lCurrentlyOccupiedMemory=Long.parseLong(cTimeTab.getString(3));
				lMemoryLeft=Long.parseLong(Constants.strMaxMemoryUsed)-lCurrentlyOccupiedMemory;
			}
			else
			{
				lMemoryLeft=Long.parseLong(Constants.strMaxMemoryUsed);
			}
			if(cTimeTab!=null)
			{
				cTimeTab.close();
			}
		
		}
		catch(Exception ex)
		{
			Log.e(TAG,"Exception  check m left  : "+ex);
		}
		return lMemoryLeft;
	}
	/**
	 * Downloads the creative at szUrl unless a cached-creative row already has the same URL,
	 * compared ignoring case. For a cached URL it adds a new entry through increaseCreativeCount,
	 * reusing the image_path of an existing entry with the same MD5 if there is one. Any exception
	 * is logged and sets boolErrorOccured.
	 */
	public void fetchImageFinally(final String strType,final String szUrl,final String szPath,final String strHeight,final String strClickURL,final String strLogURL,final String strBannerId,final String strZoneId,final String strVidTrack,final String strClickTrackURL,final String strStartQURL,final String strFirstQURL,final String strSecondQURL, final String strMidPointQURL, final String strCompleteQURL,final String strMD5)
	{
		try
		{
			 if(creativeCachedTable == null)
			 {
				 // create a new database object
					creativeCachedTable = new CreativeTable(DisplayBanners.contextAppContext);
					creativeCachedTable.open();
			 }

			 Cursor cCreativeCachedTable = creativeCachedTable.fetchAllPathEntries();
			 int iNumRowsCreativeTable = cCreativeCachedTable.getCount();
			 String[] creativeUrlList = new String[iNumRowsCreativeTable];
			 boolean isCreativePresent = false;
			 Log.i(TAG, "fetchImageFinally3(), iNumRows of iNumRowsCreativeTable = "+iNumRowsCreativeTable);
			if(iNumRowsCreativeTable>0)
			{
				for(int index=0;index<iNumRowsCreativeTable;index++) 
				{
					cCreativeCachedTable.moveToNext();
					String creativeUrl=cCreativeCachedTable.getString(1);
					creativeUrlList[index] = creativeUrl;
					Log.i(TAG, "fetchImageFinally3(), isCreativePresent= "+isCreativePresent);
					if(creativeUrlList[index].equalsIgnoreCase(szUrl))
					{
						isCreativePresent = true;
						Log.i(TAG, "fetchImageFinally3(), isCreativePresent= "+isCreativePresent);
					}
				}
			}
			else
			{
				Log.i(TAG, "fetchImageFinally(), else iNumRows of iNumRowsCreativeTable = "+iNumRowsCreativeTable);
			}
			 
			if(!isCreativePresent)
			{
				downloadCreative(strType, szUrl, szPath, strHeight,strClickURL,strLogURL,strBannerId,strZoneId,strVidTrack,strClickTrackURL,strStartQURL,strFirstQURL,strSecondQURL,strMidPointQURL,strCompleteQURL,strMD5);
			}
			else
			{
				
				Cursor cursor = imgPathUrlTable.fetchBannerType(strMD5);
				Log.e(TAG, "79 isCreativePresent "+cursor.getCount());
				if(cursor.getCount()>0)
				{
					cursor.moveToFirst();
					increaseCreativeCount(strType, szUrl, cursor.getString(cursor.getColumnIndex("image_path")), strHeight,strClickURL,strLogURL,strBannerId,strZoneId,strVidTrack,strClickTrackURL,strStartQURL,strFirstQURL,strSecondQURL,strMidPointQURL,strCompleteQURL,strMD5);
				}
				else
				{
					// No entry exists to copy the path from, so reading the Content-Type header
					// sends a request, and the header's subtype becomes the extension; for
					// example, image/png gives szPath plus ".png". Spaces in the URL are replaced
					// by %20 first.
					URL url = new URL(szUrl.replaceAll(" ", "%20"));
					HttpURLConnection connection = (HttpURLConnection) url.openConnection();
					increaseCreativeCount(strType, szUrl, szPath+"."+connection.getHeaderField("Content-Type").toString().split("\\/")[1].trim(), strHeight,strClickURL,strLogURL,strBannerId,strZoneId,strVidTrack,strClickTrackURL,strStartQURL,strFirstQURL,strSecondQURL,strMidPointQURL,strCompleteQURL,strMD5);
				}
			}
			
		}
		catch(Exception ex)
		{
			Log.e(TAG,"Exception   fetch image finally : "+ex);
			boolErrorOccured=true;
		}
		
	}
	
	// Adds a table entry for a creative that is already cached, without downloading it again
	private void increaseCreativeCount(String strType, String szUrl,
			String szPath, String strHeight,String strClickURL,String strLogURL,String strBannerId,String strZoneId,String strVidTrack,String strClickTrackURL,String strStartQURL,String strFirstQURL,String strSecondQURL,String strMidPointQURL,
					String strCompleteQURL,String strMD5) throws MalformedURLException,
							IOException {
		long lCurrentTime=System.currentTimeMillis();
		// The recorded size is the URL's length, not the file's, and this method neither changes
		// the occupied total nor adds a cached-creative row.
		int iContentLen=szUrl.length();
		Log.i(TAG,"iContentLen = "+iContentLen);
		if(totalBannerTable==null)
		{
			Log.i(TAG,"In Entry vupdateTotalBanners() totalBannerTable is null");
			totalBannerTable=new TotalBannersTable(DisplayBanners.contextAppContext);
		}
		Cursor cTotalBannerTable=(Cursor)totalBannerTable.fetchAllPathEntries();
		int iNumRowsTotalBannerTable=cTotalBannerTable.getCount();
		int iTotalNumberVideo=0, iTotalNumberInterstitial=0, iTotalNumberImage=0;
		if(iNumRowsTotalBannerTable>0)
		{
			cTotalBannerTable.moveToNext();
			iTotalNumberVideo=Integer.parseInt(cTotalBannerTable.getString(1));
			iTotalNumberInterstitial=Integer.parseInt(cTotalBannerTable.getString(2));
			iTotalNumberImage=Integer.parseInt(cTotalBannerTable.getString(3));
		}
		// Only video and web are handled, each entry starting with counter "1"; for web, heights
		// above 240 count as interstitial and heights below 240 as image.
		if(strType.equalsIgnoreCase("video"))
		{
			if(iTotalNumberVideo<Constants.iminVideoBanners)
			{
				Log.i(TAG,"Checkondition() Video");
				imgPathUrlTable.createPathEntry("1",szUrl,szPath,""+lCurrentTime,""+iContentLen,strHeight,strClickURL,strLogURL,strType,strBannerId,strZoneId,strVidTrack,strClickTrackURL,strStartQURL,strFirstQURL,strSecondQURL, strMidPointQURL, strCompleteQURL, strMD5);
				updateTotalBanners(strType,strHeight);
			}
		}
		else if(strType.equalsIgnoreCase("web"))
		{
			if(iTotalNumberInterstitial<Constants.iminInterstitialBanners && Integer.parseInt(strHeight)>240)
			{
				Log.i(TAG,"Checkondition() Interstitial");
				imgPathUrlTable.createPathEntry("1",szUrl,szPath,""+lCurrentTime,""+iContentLen,strHeight,strClickURL,strLogURL,strType,strBannerId,strZoneId,strVidTrack,strClickTrackURL,strStartQURL,strFirstQURL,strSecondQURL, strMidPointQURL, strCompleteQURL, strMD5);
				updateTotalBanners(strType,strHeight);
			}
			else if(iTotalNumberImage<Constants.iminImageBanners && Integer.parseInt(strHeight)<240)
			{
				Log.i(TAG,"Checkondition() Image");
				imgPathUrlTable.createPathEntry("1",szUrl,szPath,""+lCurrentTime,""+iContentLen,strHeight,strClickURL,strLogURL,strType,strBannerId,strZoneId,strVidTrack,strClickTrackURL,strStartQURL,strFirstQURL,strSecondQURL, strMidPointQURL, strCompleteQURL, strMD5);
				updateTotalBanners(strType,strHeight);
			}
			if(cTotalBannerTable!=null)
			{
				cTotalBannerTable.close();
			}
		}
	}
	
	/**
	 * Reads the whole response into memory. If the body length equals the reported Content-Length
	 * and checkMemoryLeft(int) allows it, the bytes are written to disk and the creative is
	 * recorded in the entry table, the cached-creative table, the category count and the occupied
	 * total. The file gets the Content-Type subtype as its extension, and network or file errors
	 * propagate to fetchImageFinally.
	 */
	private void downloadCreative(String strType, String szUrl,
			String szPath, String strHeight,String strClickURL,String strLogURL,String strBannerId,String strZoneId,String strVidTrack,String strClickTrackURL,String strStartQURL,String strFirstQURL,String strSecondQURL,String strMidPointQURL,
					String strCompleteQURL,String strMD5) throws MalformedURLException,
							IOException, FileNotFoundException {
		long lStartTime=System.currentTimeMillis();
		Log.i(TAG, "79 creative download url == "+szUrl);
		int downloaded=0;
		URL url = new URL(szUrl.replaceAll(" ", "%20"));
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		File file1 = new File(szPath);
		// Request only the part that is not on disk yet
		if(file1.exists())
		{
			// Example: an existing 4000-byte file at szPath sends Range bytes=4000-; otherwise the
			// range starts at 0, which asks for the whole body.
			downloaded = (int)file1.length();
			 connection.setRequestProperty("Range", "bytes=" + file1.length()  + "-");
		}
		else
		{
			 connection.setRequestProperty("Range", "bytes=" + downloaded  + "-");
		}
		Log.i(TAG, "79 Downloaded    "+file1.length());
		// getContentLength returns -1 when the server sends no length; then the size checks below
		// never pass and nothing is stored.
		int iContentLen = connection.getContentLength();
		Log.i(TAG,"79 creative download iContentLen = "+iContentLen);
		// A response without a Content-Type header makes this line throw before any body is read.
		Log.i(TAG,"79 creative download type = "+connection.getHeaderField("Content-Type").toString().split("\\/")[1]);
		Log.i(TAG,"79 creative download height = "+strHeight);
		String strCreativePath=szPath+"."+connection.getHeaderField("Content-Type").toString().split("\\/")[1].trim();
		InputStream  inputStream = connection.getInputStream();
		DataInputStream dataInputStream = new DataInputStream(inputStream);
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		// The whole body is buffered in memory, 25000 bytes per read, before anything is written.
		byte byteArrTemp[]=new byte[25000];
		int iBytesRead=0;
		while((iBytesRead=dataInputStream.read(byteArrTemp, 0, 25000))!=-1)
		{
			byteStream.write(byteArrTemp,0,iBytesRead);
		}
		long lCurrentTime=System.currentTimeMillis();

		// Elapsed download time in milliseconds, added below to the per-category timing list in
		// Constants.
		long lDiff=System.currentTimeMillis()-lStartTime;

		{
			// checkMemoryLeft runs only for a complete body; it may evict entries, and it sets
			// boolShouldStoreBanner, which the next test reads.
			if(byteStream.size() == iContentLen)
			{
				checkMemoryLeft(byteStream.size());
			}
			if(boolShouldStoreBanner)
			{
				Log.i("MemoryCommunication", "boolShouldStoreBanner = "+boolShouldStoreBanner);
				if(byteStream.size() == iContentLen)
				{
					FileOutputStream fos;
					// Video is written by file name through the context's openFileOutput in
					// private mode; other types go to strCreativePath through a FileOutputStream.
					if(strType.equals("video"))
					{
						Constants.arrListTimeVideo.add(lDiff);
						int iIndex = szUrl.lastIndexOf("/");
						String strVideoName = szUrl.substring(iIndex+1);
						strVideoName = Parameter.md5(strVideoName);
						strVideoName += "."+connection.getHeaderField("Content-Type").toString().split("\\/")[1];
						fos=DisplayBanners.contextAppContext.openFileOutput(strVideoName, Context.MODE_PRIVATE);
								
					}
					else
					{
						if(Integer.parseInt(strHeight)>240)
						{
							Constants.arrListTimeInter.add(lDiff);
						}
						else
						{
							Constants.arrListTimeImage.add(lDiff);
						}
						
						File file=new File(strCreativePath);
						 fos = new FileOutputStream(file);
					}
					
					
					fos.write(byteStream.toByteArray());
					byteStream.flush();
					fos.flush();
				
					fos.close();
				
					fos = null;
					Log.i(TAG,"Calllinggggggggggg updateTotalBanners() strtype"+ strType);
					// Each stored item gets counter "1", the real body length as its size, and a
					// cached-creative row so that fetchImageFinally finds it by URL later.
					if(strType.equalsIgnoreCase("video"))
					{
						imgPathUrlTable.createPathEntry("1",szUrl,strCreativePath,""+lCurrentTime,""+iContentLen,strHeight,strClickURL,strLogURL,strType,strBannerId,strZoneId,strVidTrack,strClickTrackURL,strStartQURL,strFirstQURL,strSecondQURL, strMidPointQURL,  strCompleteQURL, strMD5);
						creativeCachedTable.createPathEntry(szUrl,strCreativePath,""+iContentLen,""+lCurrentTime);
						updateTotalBanners(strType,strHeight);
						// Creates the TimeTable row if it is missing, so the occupied-total update
						// on the next line has a row to change; the web branches do not call it.
						createCreativeExpTime();
						increaseAlreadyOccupiedMemory(iContentLen);
					}
					else if(strType.equalsIgnoreCase("web"))
					{
						if(Integer.parseInt(strHeight)>240)
						{
							Log.i(TAG,"Checkondition() Interstitial");
							imgPathUrlTable.createPathEntry("1",szUrl,strCreativePath,""+lCurrentTime,""+iContentLen,strHeight,strClickURL,strLogURL,strType,strBannerId,strZoneId,strVidTrack,strClickTrackURL,strStartQURL,strFirstQURL,strSecondQURL, strMidPointQURL, strCompleteQURL, strMD5);
							creativeCachedTable.createPathEntry(szUrl,strCreativePath,""+iContentLen,""+lCurrentTime);
							updateTotalBanners(strType,strHeight);
							increaseAlreadyOccupiedMemory(iContentLen);
							
						}
						else if(Integer.parseInt(strHeight)<240)
						{
							Log.i(TAG,"Checkondition() Image");
							imgPathUrlTable.createPathEntry("1",szUrl,strCreativePath,""+lCurrentTime,""+iContentLen,strHeight,strClickURL,strLogURL,strType,strBannerId,strZoneId,strVidTrack,strClickTrackURL,strStartQURL,strFirstQURL,strSecondQURL, strMidPointQURL, strCompleteQURL, strMD5);
							creativeCachedTable.createPathEntry(szUrl,strCreativePath,""+iContentLen,""+lCurrentTime);
							updateTotalBanners(strType,strHeight);
							increaseAlreadyOccupiedMemory(iContentLen);
							
						}
						
					}
					
				}
				
			}
			
		}
		if(byteStream!=null)
		{
			byteStream.close();
			byteStream=null;
		}
	}
	
	/**
	 * Creates the single TimeTable row if the table is empty. The values are
	 * Constants.strCreativeExpTime parsed as a long (a non-numeric value throws and is logged),
	 * the current time, "0" as the starting occupied byte count, and the current time again. An
	 * existing row is left unchanged.
	 */
	private void createCreativeExpTime() 
	{
		if(timeTable==null)
		{
			timeTable=new TimeTable(DisplayBanners.contextAppContext);
				
		}
		try
		{
			Cursor cTimeTableTemp=timeTable.fetchAllPathEntries();
			int iNumRowsTimeTable=cTimeTableTemp.getCount();
			
			if(iNumRowsTimeTable<=0)
			{
				
				long lCurrentTime=System.currentTimeMillis();
				timeTable.createPathEntry(""+Long.parseLong(Constants.strCreativeExpTime), ""+lCurrentTime, "0", ""+lCurrentTime);
			
				
			}
			cTimeTableTemp.close();
		}
		catch(Exception ex)
		{
			Log.e(TAG,"Exception   creat creative exp time : "+ex);
		}
		
		
	}
}
