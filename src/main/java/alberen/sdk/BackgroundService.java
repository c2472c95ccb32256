package alberen.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.os.Looper;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Vector;

@SuppressLint("DefaultLocale") 

/** @class 		BackgroundService
 *  @brief 		This class requests the publisher's runtime configuration parameters and keeps fetching new
 *  			creatives for the required zones. Thread time loop is of 500ms.
 *  @function	run			-	Function holding the while loop; inside the loop an embedded thread requests the
 *								runtime configuration parameters.
 *								New creatives are only requested if (Text < Min || Interstitial < Min || Image < Min || Video < Min)
 *  							AND failure counter for fetching creatives is <= 2, otherwise the thread sleeps
 *  							for an increasing multiple of [errorsleep].
 *  @function	fetchRequireZone	-	Function fetches the minimum requirement, depending on the runtime configuration parameters,
 *  									and stores the requested zones in the zonesRequired string.
 *  @function	parseRuntimeConf	-	Reads the runtime configuration response and stores the parsed values.
 *  @function	retrieveData		-	Fetches the creatives for the required zones into a byte array, parses them and
 *  									hands every complete entry over to the memory communication for storage.
 *  @function	storeBannerIds		- 	Extracts the banner ids from the click urls and stores them in [vBannerId].
 *  */


public class BackgroundService implements Runnable 
{
	private final String TAG = "Background service";
	
	String strBaseURL;
	String strRuntimeConfigURL; 
	private Thread thread;
	private int iScrWidth, iScrHeight;
  
	public static boolean boolKeepRunning = true;
	public static boolean boolStarted = false;
    public boolean boolRuntimeConfigurationReceived, boolOperationRunning;
    public static InputStream RuntimeInputStream;
    public static String zonesRequired = "";
	private static int iRuntimeXMLCount=0;
	int iCounterForRuntimeConfXml;
	int iFetchCreativeFailure;
	HashMap<String ,String > hmRuntimeParamsToBeUpdated;
	private int iFetchCreativeFailureIncrementalSleepLogic;
	
	int iTotalNumberVideo,iTotalNumberInterstitial,iTotalNumberImage,iTotalNumberText;
	public static int finalItotal=0;
	TimeTable timeTable;
	Display display;
	private byte[] byteResponse;
	RunTimeConfParamsTable runTimeConfParaTab;
	CreativeTable creativeCachedTable;
	QuequeManager quequeManager;
	Cursor cursor;
	String strUrl;
	int key;
	TotalBannersTable totalBannerTable;
	ImagePathUrlTable imgPathUrlTable;
	
	ParseRunTimeData parseRunTimeData;
	ParseCreativeData creativeData;
	ServerCommunication  serverComm;
	MemoryCommunication memComm = null;
	Parameter param = new Parameter();
	double latLongArray[] = param.getLocationFromCell(DisplayBanners.contextAppContext);
	String address[]=param.getCountryName(DisplayBanners.contextAppContext,latLongArray[0],latLongArray[1]);


	/**
	 * @function	BackgroundService  -  Initializes the objects and, if the network is available, starts the queue manager and this thread.
	 * */	
	public BackgroundService()	
	{
		strBaseURL 				= 	Constants.BaseUrl;
		strRuntimeConfigURL 	= 	Constants.RuntimeConfigURL;
		boolRuntimeConfigurationReceived = false;
		boolOperationRunning   = false;
		iCounterForRuntimeConfXml = 30;
		iFetchCreativeFailure  = 0;
		iCounterForRuntimeConfXml = 30;
		hmRuntimeParamsToBeUpdated= new HashMap<String, String>();

		
		iFetchCreativeFailureIncrementalSleepLogic= 1;
		
		iTotalNumberVideo = 0;
		iTotalNumberInterstitial=0;
		iTotalNumberImage =0;
		iTotalNumberText = 0;

		boolStarted = true;
		boolKeepRunning = true;
		
		display = ((WindowManager)DisplayBanners.contextAppContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();  
		@SuppressWarnings("deprecation")
		int width = display.getWidth();  
		@SuppressWarnings("deprecation")
		int height = display.getHeight();  
		iScrWidth = width;
		iScrHeight = height;
         
		runTimeConfParaTab = new RunTimeConfParamsTable(DisplayBanners.contextAppContext);
		parseRunTimeData = new ParseRunTimeData(runTimeConfParaTab);
		creativeData = new ParseCreativeData();
		serverComm = new ServerCommunication();
		quequeManager = new QuequeManager(DisplayBanners.contextAppContext);
		
		if(memComm == null)
		memComm = new MemoryCommunication();
		
		// The "id=000" placeholder in the base URL is replaced with the publisher id. This is
		// repeated after every runtime configuration, because Constants.BaseUrl is re-read then.
		strBaseURL = strBaseURL.replace("id=000", "id="+Constants.strPublisherId);
		// Without a network at construction, neither the queue thread nor the fetch loop is ever
		// started by this instance.
		if(Constants.isNetworkAvailable())	//if connected to internet
		{
			parseRunTimeData.initializingRuntimeVariables();
			myQueueManager();
			thread = new Thread(this);
			thread.start();		
		}
	} 
	
	/**
	 * @function	run  -	Function holding the while loop; inside the loop an embedded thread requests the runtime configuration parameters.
	 * 						New creatives are only requested if the minimum requirement is not met and the failure counter for
	 *  					fetching creatives is <= 2.
	 *  
	 *  			***** Also uses checkBannersStatusForRetrievingNewData function to identify if there is real requirement to go ahead 
	 *  					and request the new data 	
	 * */	 
	public void run() {
		// A Looper is prepared on this worker thread, which lets code called from here that needs
		// one run on it.
		Looper.prepare();
		
		boolean boolNeedFetching;
		RuntimeInputStream  = null;
		iRuntimeXMLCount = 0;
		
		try 
		{
		while(boolKeepRunning)
		{
			boolNeedFetching = memComm.checkBannersStatusForRetrievingNewData();

			// The runtime request starts only when nothing was received, no request is running,
			// and at least 30 loop passes (about 15 s at 500 ms) have gone by. Once
			// iRuntimeXMLCount is 1 it is never asked for again while this thread runs.
			if( iRuntimeXMLCount == 0 &&  !boolRuntimeConfigurationReceived  &&  !boolOperationRunning &&  iCounterForRuntimeConfXml > 29 )
			{
				/* Fetch the runtime configuration parameters in an embedded thread; the flags above prevent
				 * repeated calls while a request is still running.
				 * On failure the request is retried after [errorsleep] until the retry limit is reached.
				 * */ 
				new Thread() {		      
			        public void run() {
						try
						{
							boolOperationRunning = true;
					        iCounterForRuntimeConfXml = 0;
					       
							// The id and JSON output parameters are appended once only. The
							// contains() test stops them from accumulating on later retries.
							if(!strRuntimeConfigURL.contains("&id="))
							{
								strRuntimeConfigURL += "&id="+Constants.strPublisherId+"&out=json";
							}
							Log.i(TAG, "strRuntimeConfigURL = "+strRuntimeConfigURL); 
					        RuntimeInputStream = serverComm.openHttpConnectionForRuntimeConfParams(strRuntimeConfigURL);
					        
					        if(RuntimeInputStream != null )
					        {
					        	parseRuntimeConf(RuntimeInputStream);
					        	strBaseURL 	 = 	Constants.BaseUrl;
					        	strBaseURL = strBaseURL.replace("id=000", "id="+Constants.strPublisherId);
					        	Log.i("Where Am I", "79 BaseURL 79spcjs   "+ strBaseURL ) ;
					         }
					        else if(RuntimeInputStream == null )
					        { 
					        	ServerCommunication.iRuntimeXmlRetryFailure ++;
					        	Thread.sleep(Integer.parseInt(Constants.strErrorSleep));
					        	// Setting the counter back to 30 with both flags cleared lets the
					        	// very next loop pass start a new runtime request. The retry pause
					        	// comes only from the sleep above.
					        	iCounterForRuntimeConfXml = 30;
				        		boolRuntimeConfigurationReceived = false;
					        	boolOperationRunning   = false;
					        	
					     		// When the retry limit is hit, iRuntimeXMLCount = 1 blocks any
					     		// further runtime request until run() resets it. An equality test
					     		// is used, so the count has to land exactly on the limit.
					     		if(ServerCommunication.iRuntimeXmlRetryFailure == ServerCommunication.iRuntimeXmlRetryLimit)
					     		{
					     			boolRuntimeConfigurationReceived = false;
					    			iCounterForRuntimeConfXml = 0;
					    			iRuntimeXMLCount =1;
					     		}
					         }
							
						}catch (Exception e) {
							Log.e(TAG, "Exception   in run method : "+e);
						}
					}
			        }.start();   
			}
			
			Log.i("What", "boolNeedFetching == "+ boolNeedFetching+Constants.vBannerURL.size());
			
			// Nothing is fetched while the application is in the background.
			if(boolNeedFetching && !DisplayBanners.isApplicationSentToBackground(DisplayBanners.contextAppContext))
			{
				fetchRequireZone();

				Log.i("Fialure", "Failure count is; "+iFetchCreativeFailure);
				/* Check for the minimum requirements */	
				if(((iTotalNumberText < Constants.iminTextBanners && Constants.isTextSet) || (iTotalNumberInterstitial < Constants.iminInterstitialBanners  && Constants.isInterstitialSet)
						|| (iTotalNumberImage < Constants.iminImageBanners  && Constants.isImageSet) || (iTotalNumberVideo < Constants.iminVideoBanners  && Constants.isVideoSet))
						&& iFetchCreativeFailure <=2 )
				{
					Log.i("Where am I", "Calling Retrieve Data");
					
					// Once iXmlFailure reaches its retry limit it is reset to 0 before each fetch,
					// so earlier failures cannot block this request.
					if( ServerCommunication.iXmlFailure >= ServerCommunication.iXmlRetryLimit)
					{
						ServerCommunication.iXmlFailure =0;
					}
					
					if(imgPathUrlTable == null)
					{
					imgPathUrlTable = new ImagePathUrlTable(DisplayBanners.contextAppContext);
					}
					Cursor cursor = imgPathUrlTable.fetchAllPathEntries();
					Log.i(TAG, "Total Banner in imgPathUrlTable :" + cursor.getCount());
					cursor.close();
					
					retrieveData();
				}
				else{
					Log.i("What", "In sleep Mode for "+iFetchCreativeFailureIncrementalSleepLogic * Integer.parseInt(Constants.strErrorSleep)+"secs");
					// The sleep grows by one strErrorSleep unit after each run of failed fetches and
					// starts again from one unit otherwise. For example, with strErrorSleep of 5000
					// repeated failures give pauses of 5 s, 10 s, 15 s, and so on. The failure count
					// is cleared so fetching can be tried again afterwards.
					Thread.sleep(iFetchCreativeFailureIncrementalSleepLogic * Integer.parseInt(Constants.strErrorSleep));
					iFetchCreativeFailureIncrementalSleepLogic = iFetchCreativeFailure > 2 ? iFetchCreativeFailureIncrementalSleepLogic + 1 : 1;
					iFetchCreativeFailure = 0;
				}
			}
			iCounterForRuntimeConfXml++;
			Thread.sleep(500);
		}
		}
		catch(Exception e)
		{
			Log.e(TAG, "Exception  in run method 2  :  "+e);
		}
    }
	
	/**
	 * Every 2 s, this takes the first queued URL, hands it to the thread pool, and deletes it from
	 * the queue. If the network drops between the two checks, the row stays for a later pass.
	 */
	private void myQueueManager(){
		new Thread(){
			public void run(){
			while(BackgroundService.boolKeepRunning){
				try{
				cursor = quequeManager.getQuequeUrl();
				
				if(cursor.getCount()>0 && Constants.isNetworkAvailable())
			{
					cursor.moveToFirst();
					String url = cursor.getString(cursor.getColumnIndex("URL"));
					String urlType = cursor.getString(cursor.getColumnIndex("type"));
					int id = Integer.parseInt(cursor.getString(cursor.getColumnIndex("id")));
					
					if(Constants.isNetworkAvailable()){
						RequestProcessor requestProcessor = new RequestProcessor(url,urlType);
						ThreadPool.getExecutorThread().execute(requestProcessor);
						quequeManager.deleteQuequeUrl(id);
					}
			}
				cursor.close();
				sleep(2000);
				}catch(Exception e){
					Log.e(TAG, "Exception  in queue mannger  : "+e);
				}
			}
			}
		}.start();
		
	}

	/**
	 * @function	fetchRequireZone	-	Function fetches the minimum requirement, depending on the runtime configuration parameters,
	 * 										and stores the requested zones in the zonesRequired string.
	 * */			 
	private void fetchRequireZone()
	{
		
		int iNumRowsTotalBannerTable;
  		zonesRequired = "";
  		
  		if(totalBannerTable == null)
		totalBannerTable = new TotalBannersTable(DisplayBanners.contextAppContext);
		Cursor cTotalBannerTable = totalBannerTable.fetchAllPathEntries();
  		
		iNumRowsTotalBannerTable = cTotalBannerTable.getCount();
		
		Log.i("What", "iNumRowsTotalBannerTable == "+iNumRowsTotalBannerTable);	
		
  		/* Total Banner Table holds entries of total video, Interstitial, Image and text Banners fetched from the server. */

		
		if(iNumRowsTotalBannerTable > 0)
		{
			// Column indexes 1 to 4 of this first row are read as the video, interstitial, image
			// and text counts. Each must parse as an int, or parseInt throws and ends the service
			// loop.
			cTotalBannerTable.moveToNext();

				/****#### Next video zone will not be fetched, if the required minimum video ads are already present (VIDEO) #### *****/
			
				if((DisplayAds.boolRuntimeParamsSet && (DisplayAds.strBannerTypeStart.contains("Video") || DisplayAds.strBannerTypeEnd.contains("Video") )) )
				{
				    	iTotalNumberVideo =Integer.parseInt(cTotalBannerTable.getString(1));
						if( iTotalNumberVideo < Constants.iminVideoBanners)
						{	
							Constants.isVideoSet= true;
							// The zone is added only when its id is non-null. The contains() check
							// stops an id from being listed twice. If the string is still empty,
							// the id is assigned directly, so the first entry has no leading "|"
							// and a null id becomes the text "null".
							if(zonesRequired.length() > 0 &&  Constants.strVideoZoneId != null )
							{
								if(!zonesRequired.contains(Constants.strVideoZoneId))//ToDo: future betterment, add more conditions or call to internal method
								{
									zonesRequired +="|"+Constants.strVideoZoneId;
								}
							}
							else if(zonesRequired.length() == 0)
							{
								zonesRequired += Constants.strVideoZoneId;
							}
						}
				}
				else{
					// A zone type not asked for at runtime is treated as already full, so it can
					// never satisfy the minimum-requirement test in run().
					iTotalNumberVideo = Constants.iminVideoBanners; // making Runtime configuration values equals to the required one
				}
				
				/****#### Next interstitial zone will not be fetched, if the required minimum interstitial ads are already present (INTERSTITIAL)#### *****/
				if((DisplayAds.boolRuntimeParamsSet) &&((DisplayAds.strBannerTypeStart.contains("Interstitial") || DisplayAds.strBannerTypeEnd.contains("Interstitial"))))
				{
				    	iTotalNumberInterstitial =Integer.parseInt(cTotalBannerTable.getString(2));
						if( iTotalNumberInterstitial < Constants.iminInterstitialBanners )
						{	
							Constants.isInterstitialSet= true;
							if(zonesRequired.length() > 0 && Constants.strInterZoneId !=null)
							{
								if(!zonesRequired.contains(Constants.strInterZoneId))//ToDo: future betterment, add more conditions or call to internal method
								{
									zonesRequired +="|"+Constants.strInterZoneId;
								}
							}
							else if(zonesRequired.length() == 0)
							{
								zonesRequired += Constants.strInterZoneId;
							}
						}
				}
				else{
					iTotalNumberInterstitial = Constants.iminInterstitialBanners; // making Runtime configuration values equals to the required one
				}
				/****#### Next image zone will not be fetched, if the required minimum image ads are already present (IMAGE)  #### *****/
				if( (DisplayBanners.strZoneIDArr[0]!= null && DisplayBanners.strZoneIDArr[0].equalsIgnoreCase("Image") || (DisplayBanners.strZoneIDArr[1]!= null && DisplayBanners.strZoneIDArr[1].equalsIgnoreCase("Image"))) || (DisplayAds.boolRuntimeParamsSet))
				{
					
						iTotalNumberImage =Integer.parseInt(cTotalBannerTable.getString(3));
						if( iTotalNumberImage < Constants.iminImageBanners )
						{
							Constants.isImageSet= true;
							if(zonesRequired.length() > 0 && Constants.strImgeZoneId!=null)
							{
								if(!zonesRequired.contains(Constants.strImgeZoneId))//ToDo: future betterment, add more conditions or call to internal method
								{
									zonesRequired += "|"+Constants.strImgeZoneId;
								}
							}
							else if(zonesRequired.length() == 0)
							{
								zonesRequired += Constants.strImgeZoneId;
							}
						}
				}
				/****#### Next text zone will not be fetched, if the required minimum text ads are already present (TEXT)  #### *****/
				if( (DisplayBanners.strZoneIDArr[0]!= null && DisplayBanners.strZoneIDArr[0].equalsIgnoreCase("Text") || (DisplayBanners.strZoneIDArr[1]!= null && DisplayBanners.strZoneIDArr[1].equalsIgnoreCase("Text"))))
				{
					
						iTotalNumberText =Integer.parseInt(cTotalBannerTable.getString(4));
						if( iTotalNumberText < Constants.iminTextBanners )
						{
							Constants.isTextSet= true;
							if(zonesRequired.length() > 0  && Constants.strTextZoneId !=null)
							{
								if(!zonesRequired.contains(Constants.strTextZoneId))//ToDo: future betterment, add more conditions or call to internal method
								{
									zonesRequired += "|"+Constants.strTextZoneId;
								}
							}
							else if(zonesRequired.length() == 0)
							{
								zonesRequired += Constants.strTextZoneId;
							}
						}
				}
				
				// A fetch counts as failed when a required type still has zero stored banners.
				// Three such passes in a row send run() into its incremental sleep.
				if(( Constants.isTextSet && iTotalNumberText == 0) || (Constants.isImageSet &&iTotalNumberImage == 0) || (Constants.isInterstitialSet && iTotalNumberInterstitial == 0) || (Constants.isVideoSet && iTotalNumberVideo == 0))
				{
					iFetchCreativeFailure ++;
				}
		}
		else{
			if((DisplayAds.boolRuntimeParamsSet && (DisplayAds.strBannerTypeStart.contains("Video") || DisplayAds.strBannerTypeEnd.contains("Video") )))
			{
				
						Constants.isVideoSet= true;
						if(zonesRequired.length() > 0  && Constants.strVideoZoneId !=null)
						{
							if(!zonesRequired.contains(Constants.strVideoZoneId))//ToDo: future betterment, add more conditions or call to internal method
							{
								zonesRequired +="|"+Constants.strVideoZoneId;
							}
						}
						else if(zonesRequired.length() == 0)
						{
							zonesRequired += Constants.strVideoZoneId;
						}
			
			}
			
			/****#### Interstitial zone (INTERSTITIAL)#### *****/
			if((DisplayAds.boolRuntimeParamsSet) &&((DisplayAds.strBannerTypeStart.contains("Interstitial") || (DisplayAds.strBannerTypeEnd.contains("Interstitial")))))
			{
				Constants.isInterstitialSet= true;
				if(zonesRequired.length() > 0 && Constants.strInterZoneId !=null)
				{
					if(!zonesRequired.contains(Constants.strInterZoneId))//ToDo: future betterment, add more conditions or call to internal method
					{
						zonesRequired +="|"+Constants.strInterZoneId;
					}
				}
				else if(zonesRequired.length() == 0)
				{
					zonesRequired += Constants.strInterZoneId;
				}
			}
			
			/****#### Image zone (IMAGE)  #### *****/
			if( (DisplayBanners.strZoneIDArr[0]!= null && DisplayBanners.strZoneIDArr[0].equalsIgnoreCase("Image") || (DisplayBanners.strZoneIDArr[1]!= null && DisplayBanners.strZoneIDArr[1].equalsIgnoreCase("Image"))) || (DisplayAds.boolRuntimeParamsSet))
			{
				Constants.isImageSet= true;
				if(zonesRequired.length() > 0 && Constants.strImgeZoneId!=null)
				{
					if(!zonesRequired.contains(Constants.strImgeZoneId))//ToDo: future betterment, add more conditions or call to internal method
					{
						zonesRequired += "|"+Constants.strImgeZoneId;
					}
				}
				else if(zonesRequired.length() == 0)
				{
					zonesRequired += Constants.strImgeZoneId;
				}
			}
			/****#### Text zone (TEXT)  #### *****/   
			if( (DisplayBanners.strZoneIDArr[0]!= null && DisplayBanners.strZoneIDArr[0].equalsIgnoreCase("Text") || (DisplayBanners.strZoneIDArr[1]!= null && DisplayBanners.strZoneIDArr[1].equalsIgnoreCase("Text"))))
			{
				Constants.isTextSet= true;

				if(zonesRequired.length() > 0 && Constants.strTextZoneId!=null )
				{
					if(!zonesRequired.contains(Constants.strTextZoneId))//ToDo: future betterment, add more conditions or call to internal method
					{
						zonesRequired += "|"+Constants.strTextZoneId;
					}
				}
				else if(zonesRequired.length() == 0)
				{
					zonesRequired += Constants.strTextZoneId;
				}
			}
			// With an empty count table, every pass counts as a failure. So after three empty
			// passes, fetching pauses even though all wanted zones were requested.
			iFetchCreativeFailure ++;
		}
		
		if(cTotalBannerTable!= null)
		{
			cTotalBannerTable.close(); 
		}
		// finalItotal sums the four counts. Types not requested through runtime contribute their
		// required minimum rather than a stored count.
		finalItotal = iTotalNumberVideo+iTotalNumberImage+iTotalNumberInterstitial+iTotalNumberText;
		
		Log.i("iFetchCreativeFailure", "iFetchCreativeFailure == "+iFetchCreativeFailure);
		Log.i("Vide0", "iTotalNumberVideo == "+iTotalNumberVideo);
		Log.i("Vide0", "iTotalNumberImage == "+iTotalNumberImage);
		Log.i("Vide0", "iTotalNumberInterstitial == "+iTotalNumberInterstitial);
		Log.i("Vide0", "iTotalNumberText == "+iTotalNumberText);

	}

	/**
	 * @function	parseRuntimeConf  -  Reads the runtime configuration response and stores the parsed values. 
	 * */	
	private void parseRuntimeConf(InputStream inTemp)
	{  
		DataInputStream disIn = null;
		ByteArrayOutputStream baosIn = null;
		
		try{
			
				  disIn = new DataInputStream(inTemp);
			      baosIn = new ByteArrayOutputStream();
			      byte[] byteArrTemp = new byte[5000];     
			      int i ;
			      String strTemp = null;
			     
			      while((i = disIn.read(byteArrTemp, 0, byteArrTemp.length)) != -1)
			      {
			    	  baosIn.write(byteArrTemp, 0, i);
			      } 
			      byte[] byteArr = baosIn.toByteArray();
				  baosIn.flush();
				 
			      // Decoded with the platform default charset.
			      strTemp = new String(byteArr);
			      Log.i("Where am I", "79 Runtime confiq url  "+ strTemp ) ;
			      // The response counts as a valid configuration only if it contains both "sn" and
			      // "pId". Either way iRuntimeXMLCount becomes 1, so no further runtime request is
			      // made.
			      if( strTemp.contains("sn") &&  strTemp.contains("pId"))
			      {
			    	  boolRuntimeConfigurationReceived = true;
			    	  iRuntimeXMLCount =1;
						InputStream byteArrIpStream = new ByteArrayInputStream(byteArr);
						hmRuntimeParamsToBeUpdated = parseRunTimeData.parseRunTime(byteArrIpStream,hmRuntimeParamsToBeUpdated);
						Cursor cRunTimeConfTab = runTimeConfParaTab.fetchAllPathEntries();
				        int iNumRowsRunTimeConf = cRunTimeConfTab.getCount();

				        Log.i(TAG, "iNumRowsRunTimeConf "+ iNumRowsRunTimeConf);
				        
				        // The table is updated only when it already has rows and the parser
				        // returned changes. Parsed values are never inserted into an empty table.
				        if(iNumRowsRunTimeConf > 0 && !hmRuntimeParamsToBeUpdated.isEmpty())
					    {
							Log.i("Where am I", "b4 updating the runtime table and hashmap size is "+hmRuntimeParamsToBeUpdated.size());
							runTimeConfParaTab.updateRuntimeConfigParamsTable(hmRuntimeParamsToBeUpdated);
				        }
				        if(cRunTimeConfTab!= null)
						{
				        cRunTimeConfTab.close(); 
						}
						}
			      	else{
			      		boolRuntimeConfigurationReceived = false;
			      		boolOperationRunning   = false;
			      		iRuntimeXMLCount =1;
			      	}
			}
		catch(Exception e)
		{
			Log.e(TAG, "Exception  in parse run time  : "+e);
		}
		finally
		{
			try{
				if(baosIn != null)
					baosIn.close();
				if(disIn != null)
					disIn.close();
				}catch(Exception e)
				{
					Log.e(TAG, "Exception in parse run time 2   : "+e);
				}
		}
	}


	/**
	 * @function	retrieveData	-	Fetches the creatives for the required zones into a byte array. 
	 * 									Responses longer than 200 bytes are parsed and every complete entry
	 * 									is handed over to checkDBForImagePath for storage.
	 * */	 
	public void retrieveData()
	{	
		try
		{
			if(!strBaseURL.contains("&screenWidth="))
			{
				strBaseURL += "&screenWidth="+iScrWidth+"&screenHeight="+iScrHeight;
			}
		
			// Swaps the whole "zoneid..." segment, up to the next "&", for "zoneid=" plus
			// zonesRequired. If the URL has no "zoneid", or nothing follows it with an "&",
			// substring throws and the catch below ends this fetch.
			strBaseURL = strBaseURL.replace(strBaseURL.substring(strBaseURL.indexOf("zoneid"),strBaseURL.indexOf("&",strBaseURL.indexOf("zoneid"))), "zoneid="+zonesRequired);
			strBaseURL = strBaseURL.replace("id=000", "id="+Constants.strPublisherId);
			
			// A publisher id of one character or less skips the request, and byteResponse is set
			// to null.
			if(Constants.strPublisherId.length() > 1 )
			{
				byteResponse  = serverComm.fetchData(strBaseURL);
			}
			else
			{
				byteResponse = null;
			}
			
		if(byteResponse != null )
		{
			Log.i(TAG, "79 BaseUrl  : "+ strBaseURL );
			Log.i(TAG, "79 BaseUrl Byte response should be > 200: "+byteResponse.length);
			
			// Responses of 200 bytes or fewer are not parsed and store nothing.
			if( byteResponse.length > 200)
			{
				InputStream byteArrIpStream = new ByteArrayInputStream(byteResponse);
		
				creativeData.parseCreative( byteArrIpStream );
				Log.i(TAG, "79 Ad Fetch ZoneId Length   "+ Constants.vZoneId.size() );

				// Banner ids must be rebuilt from the click urls before the loop, because each
				// entry needs vBannerId at the same index.
				storeBannerIds(Constants.vClickURL);	
				
				int iVLen = Constants.vBannerURL.size();
				for (int i = 0; i < iVLen; i++) 
				{
					//Inorder to avoid ArrayIndexOutOfBoundsException add conirion to check the size
					if(Constants.vBannerURL.size() > i && Constants.vType.size() > i && Constants.vHeight.size() > i && Constants.vClickURL.size() > i 
							&& Constants.vLogURL.size() > i  && Constants.vBannerId.size() > i && Constants.vZoneId.size() > i
							
							&& Constants.vVidTrack.size() > i && Constants.vClickTrackURL.size() > i && Constants.vdTrackStartURLs.size() > i
							&& Constants.vdTrackFirstQUrls.size() > i && Constants.vdTrackSecondQUrls.size() > i && Constants.vdTrackMidPointUrls.size() > i
							&& Constants.vdTrackCompleteUrls.size() > i
							
							&& Constants.md5Vector.size() > i)
					{
						memComm.checkDBForImagePath(""+Constants.vBannerURL.get(i), ""+Constants.vType.get(i), ""+Constants.vHeight.get(i), 
														""+Constants.vClickURL.get(i),""+Constants.vLogURL.get(i), ""+Constants.vBannerId.get(i), 
														""+Constants.vZoneId.get(i), ""+Constants.vVidTrack.get(i), ""+Constants.vClickTrackURL.get(i), ""+Constants.vdTrackStartURLs.get(i), 
														 ""+Constants.vdTrackFirstQUrls.get(i), ""+Constants.vdTrackSecondQUrls.get(i), ""+Constants.vdTrackMidPointUrls.get(i), 
														 ""+Constants.vdTrackCompleteUrls.get(i),""+Constants.md5Vector.get(i));
					}
				}
			}
		}
		else{
			Log.i("", "Byte response   "+ byteResponse);
		}
		}catch(Exception e  )
		{	
			Log.e(TAG, "Exception   in retreive data : "+e);
		}
		}

	/**
	 * @function	storeBannerIds  -	Extracts the banner id (between "bannerid=" and the next "_") from every click url
	 * 									and stores it in [vBannerId], replacing the previous ids.
	 *  */  

	public void storeBannerIds(Vector<String> vClickUrl)
	{
		try {
			int iIndex1;
			int iIndex2, iIndex3;
			String strBannerId;
			
			  // The old ids are cleared so they stay index-aligned with the newly parsed click
			  // urls.
			  if( Constants.vBannerId != null  && Constants.vBannerId.size() > 0 ){
				  Constants.vBannerId .removeAllElements();
			  }
			  
			  for (int i = 0; i < vClickUrl.size(); i++)
			{
				  String strItem = ""+vClickUrl.get(i);

				  	// Only a "bannerid" found after position 0 is taken. The id runs from the
				  	// first "=" after it up to the first "_" after it. For example,
				  	// "...&bannerid=42_x" yields "42". If there is no "_", substring throws and
				  	// the ids after it are not stored.
				  	iIndex1 = strItem.indexOf("bannerid");
				  	if(iIndex1 > 0)
				  	{
				  		strItem = strItem.substring(iIndex1);
				  		iIndex2 = strItem.indexOf("=");
				  		iIndex3 = strItem.indexOf("_");
				  		strBannerId = strItem.substring(iIndex2+1,iIndex3);
				  		
				  			Constants.vBannerId.add(strBannerId);
					}
			}
		}
		catch (Exception e) {
			Log.e(TAG, "Exception in store banner ids   : "+e);
		}
		
		
	}
}
