/*
 * Runs a background loop that picks cached banners from the local image table and publishes the
 * chosen one's path and URLs through static fields of DisplayAds and Constants. The constructor
 * prepares the tables and starts the thread. Each pass of run sleeps for iThreadWaitingTime and
 * starts the shared cache deletion timer once. It then runs the splash search when
 * DisplayAds.boolLookingForSplash is set, and the header/footer search when a first zone id
 * exists. The splash search walks a list of zone kinds through accessDBForSplash and falls back to
 * accessDBForSimpleImage for the last kind; the header/footer search goes through accessDB,
 * randomCheckForDuplicacy and checkforSameBannerType. A pick takes the row with a positive counter
 * and the smallest created time, lowers its counter, restamps its time and, when positive, lowers
 * the matching total in TotalBannersTable, while flags in Constants decide which zone comes next
 * and how long the loop waits.
 */
package alberen.sdk;

import android.database.Cursor;
import android.util.Log;

import java.util.Timer;
import java.util.Vector;

public class ExploringDBForBanners implements Runnable 
{
	/**
	 * Log tag for most messages; a few calls below use other literal tags.
	 */
	private static final String TAG = "EDBForB";
	/**
	 * Worker thread created and started by the constructor; it runs run() on this instance.
	 */
	private Thread thread;
	/**
	 * Static, so one cache deletion timer is shared by every instance; run creates it only while
	 * this is null, and cancletimer sets it back to null.
	 */
	static Timer cacheDeletionTimer = null;
	ImagePathUrlTable imgPathUrlTable;
	TimeTable timeTable;
	ServerCommunication serverComm;
	RunTimeConfParamsTable runTimeConfParaTab;
	CreativeTable creativeCachedTable;
	
	TotalBannersTable totalBannersTable;
	QuequeManager quequeManager;
	boolean firstTime = true;
	/**
	 * Milliseconds the next pass of run waits. It is static, so other code can change it; run
	 * resets it to 2000 after each wait, and the header/footer logic raises it to the auto refresh
	 * rate or lowers it to 100.
	 */
	public static int iThreadWaitingTime = 0;
	/**
	 * Location and publisher id from the latest sendOppurtunityStatus call.
	 */
	public static String strlocation,strPubID;
	/**
	 * Set when a banner is placed as header; a later empty lookup with the header served uses it
	 * to wait the full auto refresh rate once.
	 */
	boolean boolHeaderActuallyCame = false;
	/**
	 * Image path recorded when a banner is placed as header; randomCheckForDuplicacy skips
	 * updating a banner whose path matches it.
	 */
	String strServedPath = "";
	/**
	 * Splash zone kinds still to try from strZoneId; zero makes the next accessDBForSplash call
	 * reload the list.
	 */
	int iNumSplashRequest = 0;
	/**
	 * Count of empty top lookups, which stops rising at 3 and is then used to move on to the
	 * bottom zone.
	 */
	int iNumOfTimeHeaderFetchingFailed = 0;
    /**
     * Zone-kind list currently walked by accessDBForSplash, taken from the start or end array of
     * DisplayAds.
     */
    String []strZoneId;
  	/**
	 * Constructor called.
	 */
	public ExploringDBForBanners() 
	{		
		// A zero wait lets the first pass run without sleeping.
		iThreadWaitingTime = 0;
		// Clearing the served flag makes the first pass fetch a header; boolKeepRunning keeps the
		// loop in run going.
		Constants.boolHeaderServed = false;
		Constants.boolStarted = true;
		Constants.boolKeepRunning = true;
		imgPathUrlTable = 
		new ImagePathUrlTable(DisplayBanners.contextAppContext);
		
		quequeManager = new QuequeManager(DisplayBanners.contextAppContext);
		
		timeTable = new TimeTable(DisplayBanners.contextAppContext);
		// Runtime parameters are set up here when not done yet, before the thread is started
		// below.
		if(!DisplayAds.boolRuntimeParamsSet){
			DisplayAds activeObj = new DisplayAds();
			activeObj.setParameters(false);
		}
		totalBannersTable = 
		new TotalBannersTable(DisplayBanners.contextAppContext);
		
		// Started last, so every table the loop touches already exists when run begins.
		thread = new Thread(this);
		thread.start();
		
	}
	
	/**
	 * Method run.
	 * @see java.lang.Runnable#run()
	 */
	public void run() 
	{
		// boolKeepRunning and the background check are read only between passes, so stopping takes
		// effect after the current wait and lookups finish.
		while (Constants.boolKeepRunning
				&& !DisplayBanners.isApplicationSentToBackground(DisplayBanners.contextAppContext)) 
		{
			try
			{
				int i = 0;					
				// A 30000 ms wait clears both opportunity flags, so the next top and bottom
				// lookups queue fresh opportunity urls.
				if(iThreadWaitingTime == 30000){
					Constants.boolOpputunitySendForHeader = false;
					Constants.boolOpputunitySendForFooter = false;
				}
				// Sleeps in 500 ms steps, so the wait rounds up to a multiple of 500: a wait of
				// 100 still sleeps once for 500 ms, and 0 does not sleep.
				while(i<iThreadWaitingTime){
					Thread.sleep(500);
					i+= 500;						
				}
		   		// Default for the next pass; the lookups below may overwrite it.
		   		iThreadWaitingTime = 2000;
			}
			catch(Exception ex)
			{
				// An interrupted sleep skips the reset to 2000, so the next pass waits the same
				// time again.
				Log.e(TAG,"Exception run   : " +ex);
			}
			
			// Clearing isCacheTimerRunning keeps later passes from scheduling a second timer; the
			// task starts without delay and repeats at the Constants.cacheDeletionTimer period.
			if(cacheDeletionTimer == null && Constants.isCacheTimerRunning)
			{
				Log.i(TAG,"DeletionTimer start");
				Constants.isCacheTimerRunning = false;
				cacheDeletionTimer = new java.util.Timer();
				cacheDeletionTimer.scheduleAtFixedRate(new CacheDeletionTimer(),0,
				Constants.cacheDeletionTimer);  
			}
			
			//Call method depending on whether the SDK is in "looking for splash" mode.
			if(DisplayAds.boolLookingForSplash)
				accessBannerForSplash();
			
			// An empty first zone id still enters accessBannerForHF, which then skips its top
			// lookup.
			if(DisplayBanners.strZoneIDArr[0] != null)
				accessBannerForHF();
		}
		
	}
	
	/*---canceltimer is responsible for stop the timer if required---*/
	public static void cancletimer()
	{
		// Nulling the field lets run schedule a new timer the next time isCacheTimerRunning is
		// set.
		if(cacheDeletionTimer != null)
		cacheDeletionTimer.cancel();	
		
		cacheDeletionTimer = null;
	}
	
	/**
	 * Fetches the top-zone banner, then the bottom-zone banner once boolHeaderSaved is set,
	 * steered by Constants flags.
	 */
	private void accessBannerForHF(){
		//if the value of the internal HF array is not blank
		//accessdb will be called
		if(!DisplayBanners.strZoneIDArr[0].equals("") && 
		   !Constants.boolHeaderServed)
		{
			// Cleared before the top lookup, so the bottom branch below follows in this pass only
			// when accessDB sets it again.
			Constants.boolHeaderSaved = false;
			strServedPath = "";// holds the path of the last served banner image, to be matched against
			
			//to check that it is topzone or bottom zone..
			if(Constants.strHeaderFooterPlacement.equals("OF")){
				if (!Constants.boolOpputunitySendForFooter) {
					Constants.boolOpputunitySendForFooter = true;
					sendOppurtunityStatus("Bottom", Constants.strPublisherId);
				}
			}else{
				if (!Constants.boolOpputunitySendForHeader) {
					Constants.boolOpputunitySendForHeader = true;
					sendOppurtunityStatus("Top", Constants.strPublisherId);
				}
			}
			accessDB(DisplayBanners.strZoneIDArr[0]);//now called for top banner
			
		}
		// accessDB sets boolHeaderSaved after repeated empty top lookups; this branch then tries
		// the bottom zone and restarts the failure count.
		if(!DisplayBanners.strZoneIDArr[1].equals("") && 
		   Constants.boolHeaderSaved)
		{
			Constants.boolHeaderSaved = false;
			iNumOfTimeHeaderFetchingFailed = 0;
			strServedPath = "";
			if (!Constants.boolOpputunitySendForFooter) {
				Constants.boolOpputunitySendForFooter = true;
				sendOppurtunityStatus("Bottom", Constants.strPublisherId);
			}
			accessDB(DisplayBanners.strZoneIDArr[1]);//now called for bottom banner
		}
		else if(DisplayBanners.strZoneIDArr[1].equals("") && 
				Constants.boolHeaderSaved)
		{
			if(Constants.boolHeaderServed)//only if header was already served, wait for the server refresh time
			{
				// Parsed outside any try block, so a non-numeric rate throws out of run and ends
				// the loop thread.
				iThreadWaitingTime = Integer.parseInt(Constants.strAutoRefreshRate);
			}
			Constants.boolHeaderServed = false;
		}
		
	}
	
	/**
	 *	Looks for a splash banner, retrying until the splash hit counter runs out.
	 */
	private void accessBannerForSplash()
	{
		Log.i(TAG,"DisplayAd firstTime "+firstTime);
		// The first attempt is immediate; retries follow only when it leaves the banner path
		// empty.
		accessDBForSplash();
		if(DisplayAds.strSingleTBannerPath.equalsIgnoreCase(""))
		{
			boolean boolRepeatCalling = true;
			while(boolRepeatCalling){
				try{
			  // iCounterForSplashHitTemp counts milliseconds already spent retrying and
			  // iCounterForSplashHit is the limit. With a limit of 2000 there are four retries, at
			  // counter values 500, 1000, 1500 and 2000.
			  if(Constants.iCounterForSplashHitTemp < Constants.iCounterForSplashHit)
			  {	
				   // Raised before the sleep and call, so on the last retry it equals the limit
				   // while accessDBForSplash runs, which lets that method's equality check turn
				   // splash mode off. A limit that is not a multiple of 500 is stepped past, the
				   // check does not hold, and splash mode stays on for the next pass of run.
				   Constants.iCounterForSplashHitTemp += 500;
				   Thread.sleep(500);
				   accessDBForSplash();
				   if(!DisplayAds.strSingleTBannerPath.equalsIgnoreCase("")){
					   boolRepeatCalling = false;    
					   Constants.iCounterForSplashHitTemp = 0;
				   }
			   }
			  else
			  {
			   boolRepeatCalling = false;    
			   Constants.iCounterForSplashHitTemp = 0;
			  }
			}
			catch(Exception ex){
				Log.e(TAG,"Exception   access db for splash : " +ex);
				// An exception stops retrying without resetting the counter, so the next search
				// starts with the time already spent.
				break;
			}
			}
		}
		else
			Constants.iCounterForSplashHitTemp = 0;
	}
	
 	
	/**
	 * Queues an opportunity url for the server side opportunity count.
	 *  @param loc
	 *  @param pId
	 */
	void sendOppurtunityStatus(String loc,String pId) {
		String replacedURLToAdd = Constants.strOppurtunityUrl;
		strlocation = loc;
		strPubID = pId;
		// Substitutes by literal text: only the substrings "id=143" and "bl=launch" are replaced,
		// so a template without them is queued unchanged. For example "...&bl=launch" with loc
		// "Top" becomes "...&bl=Top".
		replacedURLToAdd = replacedURLToAdd.replace("id=143","id="+ strPubID);
		replacedURLToAdd = replacedURLToAdd.replace("bl=launch", "bl="+ strlocation);
		quequeManager.addQuequeUrl("opr", "1", replacedURLToAdd);
	}
	 
	/**
	 * Looks up a splash banner (video or interstitial) in the db.
	 */
	public void accessDBForSplash()
	{
		Log.i(TAG,"accessDBForSplash()");
		try
		{
			String strTempZoneID = "";
			// A zero count means the search just began or the previous list is used up, so the
			// list is reloaded: the start array while boolSplashEnd is false, the end array once
			// it is true. An empty array leaves the count at zero and the kind empty, so no row
			// matches below.
			if(!DisplayAds.boolSplashEnd && iNumSplashRequest == 0)
			{
				iNumSplashRequest = DisplayAds.strBannerTypeStartArr.length;
				Log.i(TAG,"accessDBForSplash iNumSplashRequest: "+iNumSplashRequest);
				strZoneId = DisplayAds.strBannerTypeStartArr;
			}
			else if(DisplayAds.boolSplashEnd && iNumSplashRequest == 0)
			{
				iNumSplashRequest = DisplayAds.strBannerTypeEndArr.length;
				strZoneId = DisplayAds.strBannerTypeEndArr;
			}
			
			if(iNumSplashRequest>0){
				// Kinds are taken in array order: with ["video","interstitial","image"] and a
				// count of 3, index 0 "video" is tried now and index 1 on the next call.
				strTempZoneID = strZoneId[strZoneId.length - iNumSplashRequest];
				iNumSplashRequest--;
			}
		    
			Log.i(TAG,"accessDBForSplash strTempZoneID  "+strTempZoneID); 
			Cursor cImagePathUrlTable = imgPathUrlTable.fetchAllPathEntries();
			Vector<String> vIds=new Vector<String>();
            Vector<String> vCounter=new Vector<String>();
            Vector<String> vHeights=new Vector<String>();
            Vector<String> vImagePaths=new Vector<String>();
            Vector<String> vClickURL=new Vector<String>();
            Vector<String> vLogURL=new Vector<String>();
            Vector<String> vCreatedTime=new Vector<String>();
            Vector<String> vBannerId=new Vector<String>();
            Vector<String> vZoneId=new Vector<String>();
            Vector<String> vVidTrackUrl=new Vector<String>();
            Vector<String> vClickTrackURL=new Vector<String>();
            
            Vector<String> vdStartQURLs = new Vector<String>();
		    Vector<String> vdFirstQURLs= new Vector<String>();
		    Vector<String> vdSecondQURLs= new Vector<String>();
		    Vector<String> vdMidpointQURLs= new Vector<String>();
		    Vector<String> vdCompleteQURLs= new Vector<String>();
	    
            int iNumRowsPathURLTable = cImagePathUrlTable.getCount();
            Log.i(TAG,"iNumRowsPathURLTable() "+iNumRowsPathURLTable);
			/*A check to ensure that the total number of banners are set to 0,
			 * if there are no more ads available*/
			if (iNumRowsPathURLTable <= 1 && BackgroundService.finalItotal > 2) {
				if(totalBannersTable==null)
					totalBannersTable = new TotalBannersTable(DisplayBanners.contextAppContext);
				if (totalBannersTable != null) {
					totalBannersTable.updateNumberOfBanners(1, "0");
					totalBannersTable.updateNumberOfBanners(2, "0");
					totalBannersTable.updateNumberOfBanners(3, "0");
					totalBannersTable.updateNumberOfBanners(4, "0");
				}
			}
	    
            // The vectors are parallel: position i in each holds a field of the i-th matching row.
            // Column 9 is read as the type, 6 as the height, 1 as the counter and 4 as the created
            // time.
            for(int i=0;i<iNumRowsPathURLTable;i++)
            {
            	cImagePathUrlTable.moveToNext();
            	// The "video" kind keeps rows whose type column is "video", together with their
            	// video tracking columns 12 and 14 to 18.
            	if(strTempZoneID.equalsIgnoreCase("video"))//with values as video
            	{
            		String strTypeBanner = cImagePathUrlTable.getString(9);//index position is of the field type
            		if(strTypeBanner.equalsIgnoreCase("video"))//checking zone id for splash
            		{
            			vIds.add(cImagePathUrlTable.getString(0));
            			vCounter.add(cImagePathUrlTable.getString(1));
            			vImagePaths.add(cImagePathUrlTable.getString(3)); 
            			vCreatedTime.add(cImagePathUrlTable.getString(4));
            			vHeights.add(cImagePathUrlTable.getString(6));
            			vClickURL.add(cImagePathUrlTable.getString(7));
            			vLogURL.add(cImagePathUrlTable.getString(8));
            			vBannerId.add(cImagePathUrlTable.getString(10));
            			vZoneId.add(cImagePathUrlTable.getString(11));
            			vVidTrackUrl.add(cImagePathUrlTable.getString(12));
            			vClickTrackURL.add(cImagePathUrlTable.getString(13));
            			
            			vdStartQURLs.add(cImagePathUrlTable.getString(14));
            			vdFirstQURLs.add(cImagePathUrlTable.getString(15));
            			vdSecondQURLs.add(cImagePathUrlTable.getString(16));
            			vdMidpointQURLs.add(cImagePathUrlTable.getString(17));
            			vdCompleteQURLs.add(cImagePathUrlTable.getString(18));
            		}
            	}
            	else if(strTempZoneID.equalsIgnoreCase("interstitial")) {
            		// A non-numeric height throws; the catch at the end logs it and the whole
            		// lookup ends with the DisplayAds fields as they were.
            		int iHeight = Integer.parseInt(cImagePathUrlTable.getString(6));
            		// The "interstitial" kind keeps rows with heights from 240 to 400 inclusive;
            		// any other kind, such as "image", matches no row in this method.
            		if (!(iHeight < 240 || iHeight > 400)) {
            			vIds.add(cImagePathUrlTable.getString(0));
            			vCounter.add(cImagePathUrlTable.getString(1));
            			vImagePaths.add(cImagePathUrlTable.getString(3)); 
            			vCreatedTime.add(cImagePathUrlTable.getString(4));
            			vHeights.add(cImagePathUrlTable.getString(6));
            			vClickURL.add(cImagePathUrlTable.getString(7));
            			vLogURL.add(cImagePathUrlTable.getString(8));
            			vBannerId.add(cImagePathUrlTable.getString(10));
            			vZoneId.add(cImagePathUrlTable.getString(11));
            			vClickTrackURL.add(cImagePathUrlTable.getString(13));
            		}
            	}
	        }
           
            Log.i(TAG,"accessDB vHeights.size()()"+vHeights.size());
            if(vHeights.size()>0)
            {   
            	long []lRefreshedTime;
            	lRefreshedTime = new long[vHeights.size()];
	    		//A value array is taken to hold the value of all the banner;s index,
            	//that has counter as non-zero.
        	    int []iIndexForGreaterCounter;
	    		iIndexForGreaterCounter = new int[vHeights.size()];
	    		int iNumBannerWithGreaterCounter = 0;
	    		// Only rows with a positive counter become candidates. The arrays fill from index
	    		// 0, so candidate k's time is lRefreshedTime[k] and its vector position is
	    		// iIndexForGreaterCounter[k].
	    		for(int jj=0;jj<lRefreshedTime.length;jj++)
	    		{
		    		int iCounter = Integer.parseInt(""+vCounter.get(jj));
		    		if(iCounter > 0){
		    			lRefreshedTime[iNumBannerWithGreaterCounter] = Long.parseLong(""+vCreatedTime.elementAt(jj));
		    			iIndexForGreaterCounter[iNumBannerWithGreaterCounter] = jj;
		    			iNumBannerWithGreaterCounter++;
		    		}
	    		}
	    		if(iNumBannerWithGreaterCounter > 0)
	    		{ 	
	    			int n = -1;
	    			// Scans for the smallest created time, and >= hands ties to the later
	    			// candidate. Times [300,100,100] move n to 1 and then to 2, so the third
	    			// candidate wins; a single candidate keeps n at 0.
	    			for(int m=0;m<iNumBannerWithGreaterCounter;m++)
	    			{
	    				if(m == 0)
	    					n = 0;
	    				
	    				if (iNumBannerWithGreaterCounter == 1)
	    					break;
	    				
	    				if(m+1 <iNumBannerWithGreaterCounter){
	    					if(lRefreshedTime[n] >= lRefreshedTime[m+1]){
	    						//swap the index
	    						n = m+1;
	    					}
	    				}
	    			}
    				// Keeps n within 0 to count-1 before it indexes the candidate arrays.
    				if(n == iNumBannerWithGreaterCounter)
    					n = n-1;
    				if(n <0)
    					n = 0;
    				
	    			// iRequiredBanner is a position in the vectors, not a database id; vIds maps
	    			// it to the row id used in the table updates.
	    			int iRequiredBanner = iIndexForGreaterCounter[n];
	    			Log.i("Tag","accessDB iRequiredBanner: "+iRequiredBanner);
					//Updating the counter in the table
					imgPathUrlTable.updateBannerCounter(
					Integer.parseInt(""+vIds.get(iRequiredBanner)),
					""+(Integer.parseInt(""+vCounter.get(iRequiredBanner))-1));
					 //updating the date
					imgPathUrlTable.deleteEntry(
					Integer.parseInt(""+vIds.get(iRequiredBanner)));
					// The new created time is the current time in milliseconds, so under the
					// smallest-time rule this row comes last among rows that still have counters.
					long lTempCreatedTime = System.currentTimeMillis();
					imgPathUrlTable.updateCreatedTime(
					Integer.parseInt(""+vIds.get(iRequiredBanner)),
					""+ lTempCreatedTime);
					
					//Updating the total banners table
					if(totalBannersTable == null)
						totalBannersTable = new TotalBannersTable(DisplayBanners.contextAppContext);
					// Only the first row of the totals table is read: its column 1 counts video
					// and column 2 interstitial banners, and a total already at 0 is left alone.
					Cursor cTotalBannerTable = totalBannersTable.fetchAllPathEntries();
	        	    int iNumRowsTotalbannerTable = cTotalBannerTable.getCount();
	        	    Log.i("Tag","iTotalBanners Before iNumRowsTotalbannerTable: "+iNumRowsTotalbannerTable);
	        	    if(iNumRowsTotalbannerTable>0)
	        		{
	        		   cTotalBannerTable.moveToNext();
						Constants.changeDisplayCounter = false;
						
						if (strTempZoneID.equalsIgnoreCase("video")) {
							int iTotalBanners = Integer.parseInt(cTotalBannerTable.getString(1));
							Log.i("Tag","iTotalBanners Before video: "+iTotalBanners);
							if (iTotalBanners > 0) {
								totalBannersTable.updateNumberOfBanners(1, "" + (iTotalBanners-1));
								iTotalBanners = Integer.parseInt(cTotalBannerTable.getString(1));
								Log.i("TAg","iTotalBanners bannerType 1  & " +iTotalBanners);
							}
	        		    }
						else if (strTempZoneID.equalsIgnoreCase("interstitial")) {
							int iTotalBanners = Integer.parseInt(cTotalBannerTable.getString(2));
							Log.i("Tag","iTotalBanners Before interstitial: "+iTotalBanners);
							if (iTotalBanners > 0) {
								totalBannersTable.updateNumberOfBanners(2, "" + (iTotalBanners-1));
								iTotalBanners = Integer.parseInt(cTotalBannerTable.getString(2));
								Log.i("TAg","iTotalBanners bannerType 2  & " +iTotalBanners);
							}	
						}
	        		}
	        		cTotalBannerTable.close();
					//assign splash banner values.
					if(vClickURL.size() > iRequiredBanner)
						DisplayAds.strSingleTClickURL = ""+vClickURL.get(iRequiredBanner);
					if(vLogURL.size() > iRequiredBanner)
						DisplayAds.strSingleTLogURL = ""+vLogURL.get(iRequiredBanner);
					if(vImagePaths.size() > iRequiredBanner)
						DisplayAds.strSingleTBannerPath = "file://"+vImagePaths.get(iRequiredBanner);
					if(vClickTrackURL.size() > iRequiredBanner)
						DisplayAds.strSingleTClickTrackURL = ""+vClickTrackURL.get(iRequiredBanner);
					if(vBannerId.size() > iRequiredBanner)
						DisplayAds.strBannerId = ""+vBannerId.get(iRequiredBanner);
					if(vZoneId.size() > iRequiredBanner)
						DisplayAds.strZoneId = ""+vZoneId.get(iRequiredBanner);
					if(vVidTrackUrl.size()>iRequiredBanner)
						DisplayAds.strVideoTrackURL = ""+vVidTrackUrl.get(iRequiredBanner);
					if(vdStartQURLs.size() > iRequiredBanner)
						DisplayAds.strVdStartTrackURL = ""+vdStartQURLs.get(iRequiredBanner);
					if(vdFirstQURLs.size() > iRequiredBanner)
						DisplayAds.strVdFirstTrackURL = ""+vdFirstQURLs.get(iRequiredBanner);
					if(vdSecondQURLs.size() > iRequiredBanner)
						DisplayAds.strVdSecondTrackURL = ""+vdSecondQURLs.get(iRequiredBanner);
					if(vdMidpointQURLs.size() > iRequiredBanner)
						DisplayAds.strVdMidpointTrackURL = ""+vdMidpointQURLs.get(iRequiredBanner);
					if(vdCompleteQURLs.size() > iRequiredBanner)
						DisplayAds.strVdCompleteTrackURL = ""+vdCompleteQURLs.get(iRequiredBanner);
					
    				//The splash banner was found, record its type.
    				if(strTempZoneID.equalsIgnoreCase("interstitial"))
						DisplayAds.strBannerFound = "interstitial";
					else if(strTempZoneID.equalsIgnoreCase("video"))
						DisplayAds.strBannerFound = "video";
	    		}
	    		else {
	    			// With no counters left, the path and URL fields are cleared so the empty-path
	    			// check below treats the kind as not found; strBannerId and strZoneId keep
	    			// their values.
	    			DisplayAds.strSingleTBannerPath = "";
	    			DisplayAds.strSingleTClickURL = "";
	    			DisplayAds.strSingleTLogURL = "";
	    			DisplayAds.strSingleTClickTrackURL = "";
	    			DisplayAds.strVideoTrackURL = "";
	    			DisplayAds.strVdStartTrackURL = "";
	    			DisplayAds.strVdFirstTrackURL = "";
	    			DisplayAds.strVdSecondTrackURL = "";
	    			DisplayAds.strVdMidpointTrackURL = "";
	    			DisplayAds.strVdCompleteTrackURL = "";
	    		}
	    	}
	        else
	        {
	        	DisplayAds.strSingleTBannerPath = "";
				DisplayAds.strSingleTClickURL = "";
				DisplayAds.strSingleTLogURL = "";
				DisplayAds.strSingleTClickTrackURL = "";
				DisplayAds.strVideoTrackURL = "";
				DisplayAds.strVdStartTrackURL = "";
				DisplayAds.strVdFirstTrackURL = "";
				DisplayAds.strVdSecondTrackURL = "";
				DisplayAds.strVdMidpointTrackURL = "";
				DisplayAds.strVdCompleteTrackURL = "";
	        }
            cImagePathUrlTable.close();
			// An empty path moves on. With more than one kind left, the method calls itself for
			// the next kind; with one left, that last kind goes to accessDBForSimpleImage instead.
			// For example, ["video","image"] tries "video" here and then passes "image" there.
			if(DisplayAds.strSingleTBannerPath.equals("")){/* if the banner path is blank then the banner is not found */
				if (iNumSplashRequest > 1)//if there are more banners to be fetched
					accessDBForSplash();
				else if(iNumSplashRequest == 1){
					strTempZoneID = strZoneId[strZoneId.length - iNumSplashRequest];
					iNumSplashRequest = 0;
					accessDBForSimpleImage(strTempZoneID);//for image fetching
				}
				else{
					iNumSplashRequest = 0;
					DisplayAds.strBannerFound = "";
					if(Constants.iCounterForSplashHitTemp == Constants.iCounterForSplashHit)
						DisplayAds.boolLookingForSplash = false;
				}
			}
			else{
				// A found banner ends splash mode and zeroes the count, so the next search reloads
				// the list.
				iNumSplashRequest = 0;
				DisplayAds.boolLookingForSplash = false;
			}
			
		}
		catch(Exception e)
		{
			Log.e(TAG,"Exception   2 : " + e);
		}
	}
	
	/**
	 *	Access db for simple image.
	 *	@param szBanner
	 */
	public void accessDBForSimpleImage(String szBanner)
	{
		try
		{
			Cursor cImagePathTableTemp = imgPathUrlTable.fetchAllPathEntries();
			
			Vector<String> vIds=new Vector<String>();
	    	Vector<String> vCounter=new Vector<String>();
	    	Vector<String> vHeights=new Vector<String>();
	    	Vector<String> vImagePaths=new Vector<String>();
	    	Vector<String> vClickURL=new Vector<String>();
	    	Vector<String> vLogURL=new Vector<String>();
	    	Vector<String> vCreatedTime=new Vector<String>(); 
	    	Vector<String> vClickTrackURL=new Vector<String>();/*Store CLick Track URL*/
	    	
	    	int iNumRowsTimeTable = cImagePathTableTemp.getCount();
	    	
			for(int i=0;i<iNumRowsTimeTable;i++)
	    	{
				cImagePathTableTemp.moveToNext();
				// if the request is for image banners
				if(szBanner.equalsIgnoreCase("image"))
				{
					int iHeight = Integer.parseInt(cImagePathTableTemp.getString(6));
					
					if(iHeight<10 || iHeight>140)
					{
							// do not save this banner as per its specifications as it doesnt comes under 10-140 range
					}
					else
					{
						vIds.add(cImagePathTableTemp.getString(0));
		    			vCounter.add(cImagePathTableTemp.getString(1));
		    			vImagePaths.add(cImagePathTableTemp.getString(3)); 
		    			vCreatedTime.add(cImagePathTableTemp.getString(4));
		    			vHeights.add(cImagePathTableTemp.getString(6));
		    			vClickURL.add(cImagePathTableTemp.getString(7));
		    			vLogURL.add(cImagePathTableTemp.getString(8));
		    			vClickTrackURL.add(cImagePathTableTemp.getString(13));
					}
				
				}
	    	}
			long []lRefreshedTime;
			lRefreshedTime = new long[vHeights.size()];
			if(vHeights.size()>0)
			{   
				int []iIndexForGreaterCounter;
				iIndexForGreaterCounter = new int[vHeights.size()];
	    		
	    		int iNumBannerWithGreaterCounter = 0;
	    		// Same pick as accessDBForSplash: positive counters only, smallest created time,
	    		// ties to the later candidate.
	    		for(int jj=0;jj<lRefreshedTime.length;jj++)
	    		{
		    		int iCounter = Integer.parseInt(""+vCounter.get(jj));
		    		if(iCounter > 0){
		    			lRefreshedTime[iNumBannerWithGreaterCounter] = Long.parseLong(""+vCreatedTime.elementAt(jj));
		    			iIndexForGreaterCounter[iNumBannerWithGreaterCounter] = jj;
		    			iNumBannerWithGreaterCounter++;
		    		
		    		}
	    		}
	    		
	    		if(iNumBannerWithGreaterCounter > 0)
	    		{ 	
	    			int n = -1;
	    			for(int m=0;m<iNumBannerWithGreaterCounter;m++)
	    			{
	    				if(m == 0)
	    					n = 0;
	    				
	    				if (iNumBannerWithGreaterCounter == 1)
	    					break;
	    				
	    				if(m+1 <iNumBannerWithGreaterCounter){
	    					if(lRefreshedTime[n] >= lRefreshedTime[m+1]){
	    						//swap the index
	    						n = m+1;
	    					}
	    				}
	    			}
    				if(n == iNumBannerWithGreaterCounter)
    					n = n-1;
    				if(n <0)
    					n = 0;
    				
	    			int iRequiredBanner = iIndexForGreaterCounter[n];
	    			
	    			DisplayAds.strSingleTBannerPath = ""+vImagePaths.get(iRequiredBanner);
	    			DisplayAds.strSingleTClickURL =""+vClickURL.get(iRequiredBanner);
	    			DisplayAds.strSingleTLogURL =""+vLogURL.get(iRequiredBanner);
	    			DisplayAds.strSingleTClickTrackURL =""+vClickTrackURL.get(iRequiredBanner);
	    			DisplayAds.strBannerFound = "image";
					//Updating the counter in the table
					imgPathUrlTable.updateBannerCounter(Integer.parseInt(""+vIds.get(iRequiredBanner)),""+(Integer.parseInt(""+vCounter.get(iRequiredBanner))-1));
					
					 //updating the date
					imgPathUrlTable.deleteEntry(Integer.parseInt(""+vIds.get(iRequiredBanner)));
					long lTempCreatedTime = System.currentTimeMillis();
					imgPathUrlTable.updateCreatedTime(Integer.parseInt(""+vIds.get(iRequiredBanner)), ""+ lTempCreatedTime);
					
					//Updating the total banners table
					
					Cursor cTotalBannerTable = totalBannersTable.fetchAllPathEntries();
	        	    int iNumRowsTotalbannerTable = cTotalBannerTable.getCount();
	        	    if(iNumRowsTotalbannerTable>0)
	        		{
	        		   cTotalBannerTable.moveToNext();
						Constants.changeDisplayCounter = false;
						if (szBanner.equalsIgnoreCase("image")) {
							int iTotalBanners = Integer.parseInt(cTotalBannerTable.getString(3));
							if (iTotalBanners > 0) {
								totalBannersTable.updateNumberOfBanners(3, "" + (iTotalBanners-1));
								iTotalBanners = Integer.parseInt(cTotalBannerTable.getString(3));
								Log.e("TAg","iTotalBanners bannerType 3  & " +iTotalBanners);
							}	
						}
					}
	        		cTotalBannerTable.close();
	        		// Splash mode ends here whether a banner was found or not; only an exception
	        		// leaves it on.
	        		DisplayAds.boolLookingForSplash = false;
	    		}
	    		else
	    		{
	    			DisplayAds.strBannerFound = "";
					DisplayAds.boolLookingForSplash = false;
	    			
	    			DisplayAds.strSingleTBannerPath = "";
	    			DisplayAds.strSingleTClickURL = "";
	    			DisplayAds.strSingleTLogURL = "";
	    		}
	    	}
	        else
	        {
	        	DisplayAds.strBannerFound = "";
				DisplayAds.boolLookingForSplash = false;
	        	
	        	DisplayAds.strSingleTBannerPath = "";
				DisplayAds.strSingleTClickURL = "";
				DisplayAds.strSingleTLogURL = "";
	        }
    	
	        cImagePathTableTemp.close();
		}
		catch(Exception e)
		{
			Log.e(TAG,"Exception    access db for image: " + e);
		}
   	}
		
	/**
	 * Method accessDB.
	 * 
	 * Looks up the DB for banners of the given zone type ("image" banners
	 * with a height in the 10-140 range, or "text" banners) and hands the
	 * found ones to randomCheckForDuplicacy, which picks a banner whose
	 * counter is greater than zero.
	 * @param szBanner
	 */
	public void accessDB(String szBanner)
	{
		try
    	{
    		Cursor cImagePathTableTemp = imgPathUrlTable.fetchAllPathEntries();
    		
    		Vector<String> vIds=new Vector<String>();
	    	Vector<String> vCounter=new Vector<String>();
	    	Vector<String> vHeights=new Vector<String>();
	    	Vector<String> vImagePaths=new Vector<String>();
	    	Vector<String> vClickURL=new Vector<String>();
	    	Vector<String> vLogURL=new Vector<String>();
	    	Vector<String> vCreatedTime=new Vector<String>(); 
	    	Vector<String> vClickTrackURL=new Vector<String>();/*Store CLick Track URL*/
	    	int iNumRowsImagePathTable = cImagePathTableTemp.getCount();
    		
	    	for(int i=0;i<iNumRowsImagePathTable;i++)
	    	{
	    		cImagePathTableTemp.moveToNext();
	    		if(szBanner.equalsIgnoreCase("image"))
	    		{
	    			// A non-numeric height throws, and the catch below logs it and ends this
	    			// lookup.
	    			int iHeight = Integer.parseInt(cImagePathTableTemp.getString(6));
	    			
	    			if(iHeight<10 || iHeight>140)
	    			{
	    					// do not save this banner as per its specifications as it doesnt comes under 10-140 range
	    			}
	    			else
	    			{
	    				vIds.add(cImagePathTableTemp.getString(0));
		    			vCounter.add(cImagePathTableTemp.getString(1));
		    			vImagePaths.add(cImagePathTableTemp.getString(3));
		    			vCreatedTime.add(cImagePathTableTemp.getString(4));
		    			vHeights.add(cImagePathTableTemp.getString(6));
		    			vClickURL.add(cImagePathTableTemp.getString(7));
		    			vLogURL.add(cImagePathTableTemp.getString(8));
		    			vClickTrackURL.add(cImagePathTableTemp.getString(13));
	    			}
	    		
	    		}
	        	else if(szBanner.equalsIgnoreCase("text"))
	        	{
	        		String strTypeBanner = cImagePathTableTemp.getString(9);
	        		if(strTypeBanner.equalsIgnoreCase("txt"))
	        		{
	    			vIds.add(cImagePathTableTemp.getString(0));
	    			vCounter.add(cImagePathTableTemp.getString(1));
	    			vImagePaths.add(cImagePathTableTemp.getString(3));
	    			vCreatedTime.add(cImagePathTableTemp.getString(4));
	    			vHeights.add(cImagePathTableTemp.getString(6));
	    			vClickURL.add(cImagePathTableTemp.getString(7));
	    			vLogURL.add(cImagePathTableTemp.getString(8));
	    			vClickTrackURL.add(cImagePathTableTemp.getString(13));
	        		}
	        	}
	    	}
    		if(vHeights.size()>0)
    		{
        	    randomCheckForDuplicacy(szBanner,vIds,vCounter,vHeights,vImagePaths,
        	    		vClickURL,vLogURL,vCreatedTime,vClickTrackURL);
    		}
    		else
    		{
    			//no banners found for this zone
    			iThreadWaitingTime = 100;
    			// With a bottom zone, the first three empty top lookups only raise the count to 3.
    			// The fourth marks the header as served and saved, so accessBannerForHF tries the
    			// bottom zone in that same pass. If the header was already served, the flag is
    			// cleared instead and, after a header that was really placed, the loop waits the
    			// auto refresh rate. The 100 ms wait set above rounds up to one 500 ms step in
    			// run.
    			if(!DisplayBanners.strZoneIDArr[1].equals("")){
    				if(iNumOfTimeHeaderFetchingFailed < 3 && !Constants.boolHeaderServed){
    					iNumOfTimeHeaderFetchingFailed++;
    				}else {//Next Time Calling-
    					if(!Constants.boolHeaderServed){
    						Constants.boolHeaderServed = true;
    					    Constants.boolHeaderSaved = true;
    					}
    					else{
	    					Constants.boolHeaderServed = false;
						    if (boolHeaderActuallyCame) {
							  boolHeaderActuallyCame = false;
							  iThreadWaitingTime = Integer.parseInt(Constants.strAutoRefreshRate);
						    }
    					}
    				}
    			}
    		}
	        
    		cImagePathTableTemp.close();
    	}
    	catch(Exception e)
    	{
    		Log.e(TAG,"Exception   access db : " + e);
    	}
    
	}
	
	/**
	 * Method randomCheckForDuplicacy.
	 * @param szBanner
	 * @param vIds
	 * @param vCounter
	 * @param vHeights
	 * @param vImagePaths
	 * @param vClickURL
	 * @param vLogURL
	 * @param vCreatedTime
	 * @param vClickTrackURL 
	 */
	private void randomCheckForDuplicacy(String szBanner,Vector<String> vIds, Vector<String> vCounter, Vector<String> vHeights, Vector<String> vImagePaths,
			Vector<String> vClickURL, Vector<String> vLogURL,Vector<String> vCreatedTime,Vector<String> vClickTrackURL) {
		
		long []lRefreshedTime;
		lRefreshedTime = new long[vHeights.size()];
		int []iIndexForGreaterCounter;
		iIndexForGreaterCounter = new int[vHeights.size()];
		int iNumBannerWithGreaterCounter = 0;
		// Same oldest-first pick as the splash lookups, over the rows accessDB matched.
		for(int jj=0;jj<lRefreshedTime.length;jj++)
		{
    		int iCounter = Integer.parseInt(""+vCounter.get(jj));
    		if(iCounter > 0){
    			lRefreshedTime[iNumBannerWithGreaterCounter] = Long.parseLong(""+vCreatedTime.elementAt(jj));
    			iIndexForGreaterCounter[iNumBannerWithGreaterCounter] = jj;
    			iNumBannerWithGreaterCounter++;
    		}
		}
		
		
		if(iNumBannerWithGreaterCounter > 0)
		{ 	
			
			int n = -1;
			for(int m=0;m<iNumBannerWithGreaterCounter;m++)
			{
				if(m == 0)
					n = 0;
				
				if (iNumBannerWithGreaterCounter == 1)
					break;
				
				if(m+1 <iNumBannerWithGreaterCounter){
					if(lRefreshedTime[n] >= lRefreshedTime[m+1]){
						//swap the index
						n = m+1;
					}
				}
			}
			if(n == iNumBannerWithGreaterCounter)
				n = n-1;
			if(n <0)
				n = 0;
				
			int iRequiredBanner = iIndexForGreaterCounter[n];
			
				
			// Written before the served-path check, so it changes even when the counters are not
			// updated.
			Constants.strSingleTImagePath = "" + vImagePaths.get(iRequiredBanner);
			//skip the banner if it has the same path as the last one served
			if(!Constants.strSingleTImagePath.equalsIgnoreCase(strServedPath))
			{	
				checkforSameBannerType(szBanner,vIds,vCounter,vClickURL,vLogURL,vClickTrackURL,iRequiredBanner);
			}
			
			//if header is not served then send the in-app banner
			if(!Constants.boolHeaderServed && Constants.strIsTopZoneActive.equals("1"))
			{
				strServedPath = Constants.strSingleTImagePath;
				DisplayBanners.strBannerLevel = "header";
				Constants.boolHeaderServed = true;//now header is served,and banner settings is being done later
				boolHeaderActuallyCame = true;
				return;
			}
			/*Condition for bottom zone*/
			else
			{
				// Otherwise the banner goes to the footer when the bottom zone is active, and
				// clearing boolHeaderServed makes the next cycle start from the top zone after the
				// auto refresh wait. If neither zone is active, the counters were still updated
				// above but no level is set.
				if(Constants.strIsBottomZoneActive.equals("1")){
					DisplayBanners.strBannerLevel = "footer";
					Constants.boolHeaderServed = false;
					iThreadWaitingTime = Integer.parseInt(Constants.strAutoRefreshRate);
				}
			}
			
			
		}
		else//when no banners were found...
		{
			// Reached when rows matched but every counter is 0; handled the same way as the empty
			// lookup in accessDB.
			iThreadWaitingTime = 100;
			//only when there are two zones, header and footer
			if(!DisplayBanners.strZoneIDArr[1].equals("")){
				if(iNumOfTimeHeaderFetchingFailed < 3 && !Constants.boolHeaderServed){
					iNumOfTimeHeaderFetchingFailed++;
				}else {//Next Time Calling-
					if(!Constants.boolHeaderServed){
						Constants.boolHeaderServed = true;
					    Constants.boolHeaderSaved = true;
					}
					else{
    					Constants.boolHeaderServed = false;
					    if (boolHeaderActuallyCame) {
						  boolHeaderActuallyCame = false;
						  iThreadWaitingTime = Integer.parseInt(Constants.strAutoRefreshRate);
					    }
					}
				}
			}
		}
		
	
	}

	/**
	 * Method checkforSameBannerType.
	 * @param szBanner
	 * @param vIds
	 * @param vCounter
	 * @param vClickURL
	 * @param vLogURL
	 * @param vClickTrackURL
	 * @param iRequiredBanner
	 */
	private void checkforSameBannerType(String szBanner, Vector<String> vIds,
			Vector<String> vCounter, Vector<String> vClickURL,
			Vector<String> vLogURL, Vector<String> vClickTrackURL,
			int iRequiredBanner) {
		//Updating the counter in the table
					imgPathUrlTable.updateBannerCounter(Integer.parseInt(""+vIds.get(iRequiredBanner)),""+(Integer.parseInt(""+vCounter.get(iRequiredBanner))-1));
					
					 //updating the date
					imgPathUrlTable.deleteEntry(Integer.parseInt(""+vIds.get(iRequiredBanner)));
					// The same counter decrement and time restamp as the splash lookups, so this
					// row moves to the back of the oldest-first order.
					long lTempCreatedTime = System.currentTimeMillis();
					imgPathUrlTable.updateCreatedTime(Integer.parseInt(""+vIds.get(iRequiredBanner)), ""+ lTempCreatedTime);
		
					// Header and footer URLs go to Constants rather than DisplayAds.
					Constants.strSingleTClickURL =""+vClickURL.get(iRequiredBanner);
					Constants.strSingleTLogURL =""+vLogURL.get(iRequiredBanner);
	    			Constants.strSingleTClickTrackURL =""+vClickTrackURL.get(iRequiredBanner);
	    			
	    			
	    			Cursor cTotalBannerTable = totalBannersTable.fetchAllPathEntries();
	        	    int iNumRowsTotalbannerTable = cTotalBannerTable.getCount();
	        	    if(iNumRowsTotalbannerTable>0)
	        		{
	        		  cTotalBannerTable.moveToNext();
						
					// Column 3 of the first totals row counts image, 4 text and 2 interstitial
					// banners; any other kind, or an empty totals table, changes no total.
					if (szBanner.equalsIgnoreCase("image")) {
						int iTotalBanners = Integer.parseInt(cTotalBannerTable.getString(3));
						Log.i(TAG,"accessDB(),image, iTotalBanners = " + iTotalBanners);
						if (iTotalBanners > 0) {
							totalBannersTable.updateNumberOfBanners(3,
									"" + (iTotalBanners - 1));
						}
					} else if (szBanner.equalsIgnoreCase("text")) {
						int iTotalBanners = Integer.parseInt(cTotalBannerTable.getString(4));
						Log.i(TAG,"accessDB(),text, iTotalBanners = " + iTotalBanners);
						if (iTotalBanners > 0) {
							totalBannersTable.updateNumberOfBanners(4,
									"" + (iTotalBanners - 1));
						}
					}
					else 
						if (szBanner.equalsIgnoreCase("interstitial")) {
							int iTotalBanners = Integer.parseInt(cTotalBannerTable.getString(2));
							if (iTotalBanners > 0) {
								totalBannersTable.updateNumberOfBanners(2,
									"" + (iTotalBanners - 1));
							}
					}
				}
	        		cTotalBannerTable.close();
	        		
	        		// Set last, after the Constants URLs are written and the totals updated.
	        		Constants.boolCallUpdateUIMethod = true;
	}
	
}
