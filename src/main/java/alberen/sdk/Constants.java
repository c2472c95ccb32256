/*
 * Process-wide mutable settings and state for the ad SDK, held in static fields that other classes
 * read and overwrite directly. They include default runtime values kept as numeric strings for
 * callers to parse, banner description vectors, and zone-id stacks for header and footer layouts.
 * Several fields are copied from DisplayAds statics when the class first loads, so they hold those
 * values as of that moment only. isNetworkAvailable reports connectivity through the application
 * context. removeObjects unwinds the most recent entries of the shared vectors when a header or
 * footer layout goes away.
 */
package alberen.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.Vector;

public class Constants {



	public static final String TAG		=	"ST";
	public static final String TAG1		=	"R-Obj";

	public static boolean btnTopPositoion = true;

	public static boolean isMraid = false;

	public static boolean isQueueAvailable = false;

	public static boolean url = true;

	/**
	 * removeObjects trims vViews and vTypes together from the end, one element each for every
	 * removed layout that had children.
	 */
	public static Vector<View> vViews = new Vector<View>(); 

	public static Vector<String> vTypes = new Vector<String>(); 

	/**
	 * removeObjects finds layouts here by reference, not by equals.
	 */
	public static Vector<DisplayBanners> vHandleLayouts = new Vector<DisplayBanners>();

	/**
	 * Used as stacks: removeObjects copies the last element into DisplayBanners.strZoneIDArr, slot
	 * 0 for header and slot 1 for footer.
	 */
	public static Vector<String> vHeaderZoneIds = new Vector<String>();
	public static Vector<String> vFooterZoneIds = new Vector<String>();

	static String strSingleTClickURL 	=	"";
	static String strSingleTLogURL 	=	"";
	static String strSingleTImagePath 	=	"";
	static boolean changeDisplayCounter 	=	false;
	public static String strAppTheme	=	"#000000";






	static String strSingleTClickTrackURL 	=	"";



	public static double  iStartVideoValue  		=	0;
	public static double  iFirstVideoValue     =	25;
	public static double  iSecondVideoValue    =	50;
	public static double  iThirdVideoValue     =	75;
	public static double  iFinalVideoValue   	   =	99;

	public static int  iminVideoBanners 			=	2;
	public static int  iminInterstitialBanners 	=	3;
	public static int  iminImageBanners 			=	3;
	public static int  iminTextBanners 			=	1;

	public static int  imaxVideoBanners 			=	4;
	public static int  imaxInterstitialBanners 	    =	6;
	public static int  imaxImageBanners 			=	6;
	public static int  imaxTextBanners				=	2;

	public static int iCheck = 0;

	public static String strPublisherId 			=		"";
	public static String strHeaderFooterPlacement	=		"OHF";

	static long lTimeXml = 0;
	static ArrayList<Long> arrListTimeVideo = new ArrayList<Long>();
	static ArrayList<Long> arrListTimeInter = new ArrayList<Long>();
	static ArrayList<Long> arrListTimeImage = new ArrayList<Long>();
	static ArrayList<Long> arrListTimeImpressions = new ArrayList<Long>();
	static ArrayList<Long> arrListTimeVidTrack = new ArrayList<Long>();

	public static void setValue(int ii){
		iCheck = ii;
	}

	
	public static String ChangeBaseUrl = "http://r.platform.adnet.example/www/delivery/79aj.php";
	public static String strOppurtunityUrl	= "http://m.platform.adnet.example/www/delivery/79lgo.php?id=143&bl=launch";


	/**
	 * CacheDeletionTimer reads this flag to decide on an extra log line.
	 */
	public static boolean boolDebug						=	true;

	/**
	 * Built once when the class loads, so the random cb value stays the same for the life of the
	 * process. Later changes to ChangeBaseUrl do not alter this string.
	 */
	public static String BaseUrl = ChangeBaseUrl+"?id=000&zoneid=&secretkey=YOUR_SECRET_KEY&out=json&sourceType=apk_aj&ajv=1.3.05"+"&cb="+Math.random();
	/**
	 * Like BaseUrl, the cb value here is drawn once at class load.
	 */
	public static String RuntimeConfigURL = "http://r.platform.adnet.example/www/delivery/79apc.php?ajv=1.3.05"+"&cb="+Math.random();
	public static ArrayList<String> tyNameList		=	new ArrayList<String>();
	public static ArrayList<String> tyUrlList		=	new ArrayList<String>();

	public static String strAdToCloseAfter = "10000";
	public static String strSkipToAppearAfter = "4000";
	/**
	 * Evaluated at class load, so a skip text set in DisplayAds afterwards is not seen here. A
	 * null source becomes the empty string.
	 */
	public static String strSkipTextLaunchSplash =  (DisplayAds.strButtonSkipText == null)?(""):DisplayAds.strButtonSkipText;
	public static String strSkipTextExitSplash =  (DisplayAds.strButtonSkipSplashEndText== null)?(""):DisplayAds.strButtonSkipSplashEndText;
	/**
	 * Holds the text form of the DisplayAds flag as it stood when Constants loaded.
	 */
	public static String strLaunchSplashNotClick = ""+DisplayAds.boolLaunchSplashNotClickable == null?"false":""+DisplayAds.boolLaunchSplashNotClickable;
	public static String strExitSplashNotClick = ""+DisplayAds.boolExitSplashNotClickable == null?"false":""+DisplayAds.boolExitSplashNotClickable;
	public static String strAdPlacementLaunchSplash =  (DisplayAds.strBannerTypeStart == null)?(""):DisplayAds.strBannerTypeStart;
	public static String strAdPlacementExitSplash =  (DisplayAds.strBannerTypeEnd == null)?(""):DisplayAds.strBannerTypeEnd;
	/**
	 * String form of the DisplayAds orientation flag at class load.
	 */
	public static String strVideoLandMode	=	DisplayAds.boolOrientationLandscape+"";

	/**
	 * Milliseconds, parsed with Long.parseLong by CacheDeletionTimer, so it must stay a plain
	 * number. 172,800,000 ms is 48 hours.
	 */
	public static String strBannerExpTime				=	"172800000";
	/**
	 * Milliseconds, added to a creative's creation time by CacheDeletionTimer. 604,800,000 ms is 7
	 * days. It must stay numeric, or the seeding and expiry checks throw.
	 */
	public static String strCreativeExpTime		=	"604800000";
	public static boolean isRunn	=	true;
	public static String strAdText = "Ad by Adnet";
	public static String strAdTextDelay =	"1000";
	public static String strAdFetchTimeout =	"6000";
	public static String strXmlRetryLimit =	"3";
	public static String strAutoRefreshRate =	"30000";
	public static String strIsStartZoneActive	=	"1";
	public static String strIsEndZoneActive	=	"1";
	public static String strIsTopZoneActive	=	"1";
	public static String strIsBottomZoneActive	=	"1";
	public static String strDebugMode	=	"false";
	/**
	 * Equals 6 × 1024 × 1024, stored as a string for callers to parse.
	 */
	public static String strMaxMemoryUsed	=	"6291456";
	public static String strOkCounter	=	"3";
	public static String strErrorCounter	=	"1";
	public static String strOkSleep	=	"60000";
	public static String strErrorSleep	=	"30000";
	public static String strAdPlacementAtHeader	=	"";
	public static String strAdPlacementAtFooter	=	"";
	public static String strImgeZoneId	=	"";
	public static String strInterZoneId	=	"";
	public static String strTextZoneId	=	"";
	public static String strVideoZoneId	=	"";
	public static boolean isTextSet	=	false;
	public static boolean isImageSet	=	false;
	public static boolean isInterstitialSet	=	false;
	public static boolean isVideoSet	=	false;
	/**
	 * Copies the BaseUrl reference at load time, so later reassignment of BaseUrl does not change
	 * this field.
	 */
	public static String strRuntimeBaseURL = BaseUrl;

	public static boolean isCacheTimerRunning = true;

	//Cache timer related variables
	public static int cacheDeletionTimer = 60000;
	public static int youtubeDelayTimer		=		10000;


	
	/**
	 * Vector methods are synchronized, so single calls on these lists from different threads do
	 * not interleave.
	 */
	public static Vector<String> vClickURL = new Vector<String>(); 
	public static Vector<String> vLogURL = new Vector<String>(); 
	public static Vector<String> vClickTrackURL = new Vector<String>(); 
	public static Vector<String> vBannerURL = new Vector<String>(); 
	public static Vector<String> vZoneId = new Vector<String>(); 
	public static Vector<String> vBannerId = new Vector<String>(); 
	public static Vector<String> vType = new Vector<String>(); 
	public static Vector<String> vContentType = new Vector<String>(); 
	public static Vector<String> vWidth = new Vector<String>(); 
	public static Vector<String> vHeight = new Vector<String>(); 
	public static Vector<String> vVidTrack = new Vector<String>(); 

	public static Vector<String> vdTrackStartURLs = new Vector<String>();
	public static Vector<String> vdTrackFirstQUrls = new Vector<String>();
	public static Vector<String> vdTrackSecondQUrls = new Vector<String>();
	public static Vector<String> vdTrackMidPointUrls = new Vector<String>();
	public static Vector<String> vdTrackCompleteUrls = new Vector<String>();


	public static Vector<String> md5Vector =	new Vector<String>();
	public static boolean boolHeaderServed	=	false;
	public static boolean boolKeepRunning	=	true;
	public static boolean boolStarted	=	false;
	public static boolean boolOpputunitySendForHeader	= false;
	public static boolean boolOpputunitySendForFooter	= false;

	public static int iCounterForSplashHit=0;
	public static int iCounterForSplashHitTemp=0;

	public static boolean boolTimeover	=	false;

	public static boolean boolHeaderSaved	=	false;
	public static boolean boolCallUpdateUIMethod 		= false;
	public static boolean boolKeepRunningForUpdatingUI = true;
	public static  boolean boolNew	=	false;
	public static boolean boolBannerServed	=	false;

	/**
	 * Starts null, so readers must handle null until some caller assigns a list.
	 */
	public static ArrayList<Integer> listNeedFetching	=	null;

	public static StringBuffer strMD5forBanner	=	null;
	/**
	 * Calling any static method loads the class, which runs all the static initializers above,
	 * including the DisplayAds-derived values. The created instance is discarded.
	 */
	public static void callOnce() {
		new Constants();
	}




	/**
	 * Needs DisplayBanners.contextAppContext to be set. Returns true only when there is an active
	 * network and it reports connected.
	 */
	public static boolean isNetworkAvailable() {    
		ConnectivityManager cm =  (ConnectivityManager) DisplayBanners.contextAppContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();   
		if (activeNetwork != null && activeNetwork.isConnected()) {   
			// connected to the internet            	
			return true;   
		} else {   
			// not connected to the internet     	
			return false;     
		}
	}
	/**
	 * Pops the latest context and the latest header and footer zone ids, then refreshes the
	 * current zone slots. It then removes the given layouts from vHandleLayouts and, for each
	 * removed layout that had children, pops the latest click URL, log URL, view and type. Either
	 * layout argument may be null to skip it.
	 */
	public static void removeObjects(DisplayBanners hlHeader, DisplayBanners hlFooter){
		try {

			// Set first, so the reset holds even if a later step throws.
			ExploringDBForBanners.iThreadWaitingTime	=	0;
			if(DisplayBanners.vContexts.size() > 0)
				DisplayBanners.vContexts.remove(DisplayBanners.vContexts.size()-1);
			if(vHeaderZoneIds.size() > 0)
				vHeaderZoneIds.remove(vHeaderZoneIds.size()-1);
			if(vFooterZoneIds.size() > 0)
				vFooterZoneIds.remove(vFooterZoneIds.size()-1);

			// After the pops, each slot takes the new top of its stack, or the empty string when
			// the stack is empty. Example: header ids [a, b] lose b, so slot 0 becomes a.
			if(vHeaderZoneIds.size() > 0)
				DisplayBanners.strZoneIDArr[0]	=	""+ vHeaderZoneIds.get(vHeaderZoneIds.size() - 1);
			else DisplayBanners.strZoneIDArr[0]	= "" ;

			if(vFooterZoneIds.size() > 0)	
				DisplayBanners.strZoneIDArr[1]	=	""+ vFooterZoneIds.get(vFooterZoneIds.size() - 1);
			else DisplayBanners.strZoneIDArr[1]	= "" ;

			// A separate try, so a failure while removing layouts is logged without undoing the
			// zone-id changes above.
			try {

				if(hlFooter!= null){
					for (int ix = 0; ix < vHandleLayouts.size(); ix++) {
						// Reference comparison, so only the exact instance passed in matches.
						if(hlFooter == vHandleLayouts.get(ix)){
							int iChildCount = vHandleLayouts.get(ix).getChildCount();
							vHandleLayouts.remove(ix);

							// The child count is read before removal. Layouts that showed nothing
							// leave the shared display vectors untouched.
							if(iChildCount > 0 ){
								if(DisplayBanners.vDisplayedBannerClickURLs.size() > 0)
									DisplayBanners.vDisplayedBannerClickURLs.remove(DisplayBanners.vDisplayedBannerClickURLs.size()-1);
								if(DisplayBanners.vDisplayedBannerLogURL.size() > 0)
									DisplayBanners.vDisplayedBannerLogURL.remove(DisplayBanners.vDisplayedBannerLogURL.size()-1);
								if(vViews.size() > 0)
									vViews.remove(vViews.size()-1);
								if(vTypes.size() > 0)
									vTypes.remove(vTypes.size()-1);
							}
						}
					}
				}

				if(hlHeader!= null){
					for (int ix = 0; ix < vHandleLayouts.size(); ix++) {
						if(hlHeader == vHandleLayouts.get(ix)){
							int iChildCount = vHandleLayouts.get(ix).getChildCount();
							vHandleLayouts.remove(ix);

							if(iChildCount > 0 ){
								if(DisplayBanners.vDisplayedBannerClickURLs.size() > 0)
									DisplayBanners.vDisplayedBannerClickURLs.remove(DisplayBanners.vDisplayedBannerClickURLs.size()-1);
								if(DisplayBanners.vDisplayedBannerLogURL.size() > 0)
									DisplayBanners.vDisplayedBannerLogURL.remove(DisplayBanners.vDisplayedBannerLogURL.size()-1);
								if(vViews.size() > 0)
									vViews.remove(vViews.size()-1);
								if(vTypes.size() > 0)
									vTypes.remove(vTypes.size()-1);
							}
						}
					}
				}
			} catch (Exception e) {
				Log.e(TAG, "Exception    : "+e);
			}



		} catch (Exception e) {
			Log.e(TAG, "Exception 2   : "+e);
		}

	}

}
