/*
 * Shows a full-screen splash ad when the host app starts, when it is left, or both, and then opens
 * the host activity named in strFirstActivityPath. The ad is a local video, a YouTube link or an
 * image/HTML page in a WebView. onCreate reads the zone flags in Constants to choose which
 * splashes are needed, and fetchBanner starts a worker thread that polls until
 * boolLookingForSplash is cleared. UIHandlerAfterFetchXML then runs displayBanner on the UI
 * thread. Display timers, UIHandler and the click and touch listeners decide when the skip
 * controls appear and when to leave. Many static fields, such as the banner path, tracking URLs
 * and quartile flags, are shared state read here and filled outside this class.
 */
package alberen.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The activity is itself the listener for its buttons, the ad view's touches and the video's
 * prepare, completion and error events, so each callback checks boolSplashEnd to know whether the
 * launch or the exit splash is showing.
 */
public class DisplayAds extends Activity implements View.OnClickListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, View.OnTouchListener,
MediaPlayer.OnErrorListener{
	public static int iTimeStart;
	/**
	 * displayBanner matches this case-insensitively against "video", "interstitial" and "image".
	 * An empty value means no creative was found, and any other value leaves displayBanner with
	 * nothing to do.
	 */
	public static String strBannerFound = "";
	/**
	 * An empty value means no creative. Otherwise it is a local file path, a URL containing
	 * "youtube", or a value containing "htmlPath" whose segment after the first '-' is
	 * Base64-encoded HTML.
	 */
	static String strSingleTBannerPath = "";
	/**
	 * Click, impression-log and click-tracking URLs for the current banner. onTouch appends the
	 * placement and a cache-buster to a copy of the click URL.
	 */
	static String strSingleTClickURL, strSingleTLogURL, strSingleTClickTrackURL;
	/**
	 * The five track-URL fields map to slots 1 to 5 in sendVideoViewedSlotUrls. Each may hold
	 * several URLs separated by '|'.
	 */
	static String strVideoTrackURL = "";
	static String multipleVdUrl = "";

	static String strVdStartTrackURL = "";
	static String strVdFirstTrackURL = "";
	static String strVdSecondTrackURL = "";
	static String strVdMidpointTrackURL = "";
	static String strVdCompleteTrackURL = "";

	public static String strVideoPath = "";  
	public static String strFirstActivityPath = "";
	/**
	 * onCreate copies this into Constants.iCounterForSplashHit before anything else reads it.
	 */
	public static int iSetTimeOut = 0;
	/**
	 * Milliseconds an image splash stays up. TimerKeepingSplashVisible adds 100 to iTimeOut on
	 * each 100 ms tick until it reaches this value.
	 */
	public static int iKeepingSplashVisibleTimeOut = 0;
	/**
	 * Milliseconds from the start of display or preparation until the skip controls appear.
	 * iTimeOut moves in steps of 100 from 0, so for an image splash the equality test in
	 * TimerKeepingSplashVisible matches only for a positive multiple of 100 no greater than
	 * iKeepingSplashVisibleTimeOut.
	 */
	public static int iDisplaySkipButtonOnVideoAfterPeriod = 0;
	/**
	 * Played share of the current video, from 0 to 100 with at most two decimals. The progress
	 * thread updates it, and completion sets it to 100.
	 */
	public static double VideoViewedPercentage = 0.0;
	/**
	 * True when the exit zone is active. After a launch splash, launchNextActivity is then not
	 * followed by finish(), so this activity stays in the back stack, and its onStart after the
	 * pause fetches the exit splash.
	 */
	public static boolean boolNeedSplashAtEnd = false;
	/**
	 * False during the launch splash. onStart sets it to true when the activity returns after a
	 * pause, and from then on every callback treats the ad as the exit splash.
	 */
	static boolean boolSplashEnd = false;
	public static boolean boolOrientationLandscape = false;
	/**
	 * fetchBanner sets this to true. The thread started by waitingThread sleeps in a loop until it
	 * is false. In this class only onDestroy clears it.
	 */
	static boolean boolLookingForSplash = false;
	/**
	 * When a flag is true, the ad view gets no touch listener for that splash, so taps do not open
	 * the click URL.
	 */
	public static boolean boolLaunchSplashNotClickable = true;
	public static boolean boolExitSplashNotClickable = false;
	/**
	 * True when only the exit zone is active. onStart then sends no "pre" opportunity, and
	 * fetchBanner goes straight to the next activity on the first start.
	 */
	public static boolean boolRequiredOnlySplashEnd = false;
	static boolean boolRuntimeParamsSet = false;


	/**
	 * Each flag guards one tracking slot, so its URLs are sent at most once. showVideo resets all
	 * five for a new video.
	 */
	static boolean boolStartQuartileStatusSend = false;
	static boolean boolSecondQuartileStatusSend = false;
	static boolean boolthirdQuartileStatusSend = false;
	static boolean boolFourthQuartileStatusSend = false;
	static boolean boolFifthQuartileStatusSend = false;

	/**
	 * The current ad view, either a VideoView or a WebView. The callbacks test its type with
	 * instanceof to choose between the video rules and the image rules.
	 */
	View v;
	/**
	 * btnCross sits at the top right, and the two skip buttons use lpSimpleButton. UIHandler picks
	 * which of them becomes visible.
	 */
	Button btnCross,btnSkipSplashStart,btnSkipSplashEnd;
	TextView tvAd;
	PackageInfo packInfo;

	QuequeManager quequeManager;

	String strPackage, strCurrentClickURL, strCurrentClickTrackURL, strLogURL;
	ProgressDialog m_progressBar;

	RelativeLayout.LayoutParams lpCrossButton, lpSimpleButton, lpVideoView, lpAdText, lpRelLayout;
	RelativeLayout relLayout;

	Handler mHandler;
	Handler handlerAfterFetchXml;
	Handler handlerSetAdVisible;
	ServerCommunication serverComm;

	BackgroundService backService;

	public static String strlocation, strPubID; 
	/**
	 * Both timers tick every 100 ms and share iTimeOut, so each one that starts resets or reuses
	 * that counter.
	 */
	Timer timerKeepingSplashVisible, timerDisplaySkipButtonOnVideoAfterPeriod;

	ProgressDialog progresswaiting;
	Calendar calendar;
	final String TAG = "Display Ads";
	public static String[] strBannerTypeStartArr;
	public static String[] strBannerTypeEndArr;
	public static String strBannerTypeStart,  strBannerTypeEnd, strBannerId, strZoneId; 
	public static String strButtonSkipText, strButtonSkipSplashEndText;
	/**
	 * iTimeOut counts elapsed milliseconds in steps of 100 for whichever timer is running. onClick
	 * and onDestroy push it past the limit to end a splash. videoTimer is the progress thread's
	 * poll interval.
	 */
	int iTimeOut = 0,videoTimer = 0;
	/**
	 * Milliseconds of playback after which the "Ad" label tvAd is made visible.
	 */
	double dAdDisplayDelay = 1000;
	MediaPlayer mediaPlayer;
	static TimeTable timeTable;
	public static RunTimeConfParamsTable runTimeConfParaTab;
	boolean boolPrepared = false;
	boolean boolKeepLoading = true;
	boolean boolPaused = false;
	boolean boolSkipButtonClicked = false;
	boolean boolVideoRunCompleted = false;

	boolean boolAddedOrientation = false;
	boolean boolMediaErrorHandledForSplashStart = false;
	boolean boolMediaErrorHandledForSplashEnd = false;
	boolean boolRunning = true;
	boolean boolMovedToNextActivity = false;
	boolean boolOnDestroy = false;
	String strLocBanner = "";
	boolean creativePresent = true;
	boolean isVideoPlaying = false;
	/**
	 * Sleep between polls in waitingThread. fetchBanner replaces this default with
	 * strAdFetchTimeout when nothing is cached, and with 200 otherwise.
	 */
	int startVideoWaitingTime = 6000; 
	TotalBannersTable totalBannerTable;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The database helpers and the background work below are built from this application
		// context.
		DisplayBanners.contextAppContext = this.getApplicationContext();
		// A window feature must be requested before any content is set, and content is only set
		// later, in displayVideo or displayInterstitial.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.setTheme(android.R.style.Theme_Black);
		
		
		Constants.iCounterForSplashHit = iSetTimeOut;
		
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 

		quequeManager = new QuequeManager( DisplayBanners.contextAppContext );
		runTimeConfParaTab = new RunTimeConfParamsTable( DisplayBanners.contextAppContext );

		ParseRunTimeData parseRunTimeData = new ParseRunTimeData(runTimeConfParaTab);
		parseRunTimeData.initializingRuntimeVariables();

		initializelocalVariables(); 

		try {
			// The theme resource id of this activity, prefixed with '#', is stored as a string in
			// Constants.strAppTheme.
			String strAppTheme = "#"+getPackageManager().getActivityInfo(this.getComponentName(), 0).getThemeResource();
			Constants.strAppTheme = strAppTheme;
			Log.i("", "My App theme   "+strAppTheme);
			
			
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		// The ExploringDBForBanners instance is not kept. It is constructed only while
		// Constants.boolStarted is false.
		if(!Constants.boolStarted)
			new ExploringDBForBanners();

		startBackgroundService();

		// Both flags "1" needs both splashes, start "1" with end "0" needs only the launch splash,
		// and start "0" with end "1" needs only the exit splash. Any other combination, including
		// both "0", leaves at once. finish() only schedules the close, so the rest of onCreate
		// still runs in that case.
		if(Constants.strIsStartZoneActive.equalsIgnoreCase("1") &&  Constants.strIsEndZoneActive.equalsIgnoreCase("1")){
			Log.i("tomas", "79 Active Zones Both Active");
			boolNeedSplashAtEnd = true;
			boolRequiredOnlySplashEnd = false;

		}else if( Constants.strIsStartZoneActive.equalsIgnoreCase("1") && Constants.strIsEndZoneActive.equalsIgnoreCase("0")){
			Log.i("tomas", "79 Active Zones Only Start Active");
			boolNeedSplashAtEnd = false;
			boolRequiredOnlySplashEnd = false;

		}else if (Constants.strIsStartZoneActive.equalsIgnoreCase("0") && Constants.strIsEndZoneActive.equalsIgnoreCase("1") ){
			Log.i("tomas", "79 Active Zones Only  End Active"); 
			boolNeedSplashAtEnd = true;
			boolRequiredOnlySplashEnd = true;

		}else {
			launchNextActivity(1);
			finish();
		}

		setParameters(true);

		// The banner-type arrays and the views are built before fetchBanner, because displayBanner
		// adds btnCross, the skip buttons and tvAd to relLayout.
		initializedBannerType();
		createView(display);

		// A failure while fetching is only logged, which leaves the activity without content.
		try{
			fetchBanner();

		}catch(Exception e){
			Log.e("Error: ", " "+e);
		}
	}

	/**
	 * Does the reverse of initializelocalVariables by writing the static settings back into
	 * Constants as strings. Booleans become "true" or "false", and the skip period becomes its
	 * decimal text.
	 */
	public static void initConstants()
	{
		Constants.strAdPlacementLaunchSplash = strBannerTypeStart;
		Constants.strAdPlacementExitSplash = strBannerTypeEnd;
		Constants.strVideoLandMode =""+ boolOrientationLandscape;
		Constants.strSkipToAppearAfter = String.valueOf(iDisplaySkipButtonOnVideoAfterPeriod) ;
		Constants.strSkipTextLaunchSplash = strButtonSkipText ;
		Constants.strSkipTextExitSplash = strButtonSkipSplashEndText ;
		Constants.strLaunchSplashNotClick =""+ boolLaunchSplashNotClickable;
		Constants.strExitSplashNotClick =""+ boolExitSplashNotClickable;
	}

	/**
	 * Integer.parseInt throws on a non-numeric strSkipToAppearAfter, and the exception leaves
	 * onCreate. Boolean.parseBoolean gives false for anything but "true" in any case. Empty skip
	 * labels fall back to "Skip" and "Exit".
	 */
	private void initializelocalVariables(){

		strBannerTypeStart = Constants.strAdPlacementLaunchSplash;
		strBannerTypeEnd = Constants.strAdPlacementExitSplash;
		boolOrientationLandscape = Boolean.parseBoolean(Constants.strVideoLandMode);
		iDisplaySkipButtonOnVideoAfterPeriod =  Integer.parseInt(Constants.strSkipToAppearAfter);
		strButtonSkipText = Constants.strSkipTextLaunchSplash; 
		strButtonSkipSplashEndText = Constants.strSkipTextExitSplash;
		boolLaunchSplashNotClickable = Boolean.parseBoolean(Constants.strLaunchSplashNotClick);
		boolExitSplashNotClickable = Boolean.parseBoolean(Constants.strExitSplashNotClick);

		if(strButtonSkipText.equals("")) strButtonSkipText = "Skip";

		if(strButtonSkipSplashEndText.equals(""))strButtonSkipSplashEndText = "Exit";
		Log.i(TAG, "Video btnTopPositoion: "+Constants.btnTopPositoion);

	}

	/**
	 * Builds the layout, the label and the buttons without attaching any of them. displayVideo and
	 * displayInterstitial add them to relLayout. btnSkipSplashEnd gets layout params only in some
	 * branches of those methods.
	 */
	private void createView(Display display){

		relLayout = new RelativeLayout(this);
		
		btnCross = new Button(this);
		

		tvAd = new TextView(this);
		tvAd.setText(Constants.strAdText);
		tvAd.setBackgroundColor(Color.TRANSPARENT);

		lpRelLayout = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

		lpVideoView = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lpAdText = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		lpCrossButton = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpSimpleButton = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		lpVideoView.addRule(RelativeLayout.CENTER_IN_PARENT);

		lpSimpleButton.addRule(RelativeLayout.CENTER_IN_PARENT);

		lpAdText.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lpAdText.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		tvAd.setLayoutParams(lpAdText);
		relLayout.setLayoutParams(lpRelLayout);

		lpCrossButton.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		btnCross.setLayoutParams(lpCrossButton);
		btnCross.setOnClickListener(this);

		btnSkipSplashStart = new Button(this);
		btnSkipSplashStart.setLayoutParams(lpSimpleButton);
		btnSkipSplashStart.setOnClickListener(this);
		

		btnSkipSplashEnd = new Button(this);
		btnSkipSplashEnd.setOnClickListener(this);
	}

	/**
	 * A placement containing "Video" but not "else" allows video only. One containing both, for
	 * example "Video else Image", gives Video, Interstitial and Image in that order. Anything else
	 * gives Interstitial then Image. This class only fills the arrays.
	 */
	private void initializedBannerType(){

		if(strBannerTypeStart.contains("Video")&& strBannerTypeStart.contains("else") == false ){				
			strBannerTypeStartArr = new String[1];
			strBannerTypeStartArr[0] = "Video"; 
		}else if(strBannerTypeStart.contains("Video")&& strBannerTypeStart.contains("else") == true ){				
			strBannerTypeStartArr = new String[3];
			strBannerTypeStartArr[0] = "Video"; 
			strBannerTypeStartArr[1] = "Interstitial";
			strBannerTypeStartArr[2] = "Image";
		}
		else {
			strBannerTypeStartArr = new String[2];
			strBannerTypeStartArr[0] = "Interstitial"; 
			strBannerTypeStartArr[1] = "Image";
		}
		if(strBannerTypeEnd.contains("Video")&& strBannerTypeEnd.contains("else") == false ){				
			strBannerTypeEndArr = new String[1];
			strBannerTypeEndArr[0] = "Video"; 
		}else if(strBannerTypeEnd.contains("Video")&& strBannerTypeEnd.contains("else") == true){				
			strBannerTypeEndArr = new String[3];
			strBannerTypeEndArr[0] = "Video"; 
			strBannerTypeEndArr[1] = "Interstitial";
			strBannerTypeEndArr[2] = "Image";
		}
		else {
			strBannerTypeEndArr = new String[2];
			strBannerTypeEndArr[0] = "Interstitial"; 
			strBannerTypeEndArr[1] = "Image";
		}
	}

	/**
	 * Checks that the runtime table has a start_zone column. If the column is missing and the
	 * table has rows, the table is dropped and recreated, and a second miss is only logged. A
	 * missing column on an empty table is left alone. The argument is only stored in
	 * boolRuntimeParamsSet.
	 */
	public void setParameters(boolean fromDisplayAds){
		
		try 
		{  
			boolRuntimeParamsSet = fromDisplayAds;
			runTimeConfParaTab = new RunTimeConfParamsTable( DisplayBanners.contextAppContext );

			try
			{   
				Cursor cTemp = runTimeConfParaTab.fetchToCheckAllFieldsPresent();
				if(cTemp.getColumnIndex("start_zone") == -1)
				{    
					if(cTemp.getCount() > 0)
					{
						
						runTimeConfParaTab.dropAndRecreateTable();
						
						cTemp = runTimeConfParaTab.fetchToCheckAllFieldsPresent(); 

						if(cTemp.getColumnIndex("start_zone") == -1)
						{
							Log.i("Where am I", "In SHAct setParams 3");
						}
					}
				}
			}
			catch(Exception e)
			{
				Log.e(TAG, "exception in runtime db creation", e);
			}
		}
		catch(Exception e)
		{
			Log.e(TAG,"setParameters(), ", e);
		}
	}   

	/**
	 * mHandler exists only once an ad is showing. Re-sending message 0 makes UIHandler choose the
	 * cross or skip button again for the new orientation.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (mHandler != null)
			mHandler.sendEmptyMessage(0);
	}

	/**
	 * The flag set here makes the next onStart treat the return as the moment for the exit splash.
	 * The views are removed so the launch ad is gone when the activity comes back.
	 */
	@Override
	public void onPause() {
		super.onPause();
		boolPaused = true;
		Log.i(TAG, "onPause: boolSplashEnd: "+boolPaused); 

		if (relLayout != null) {
			relLayout.removeAllViews();
			relLayout.invalidate();
		}
	}
	
	/**
	 * On the first start, a "pre" opportunity is sent unless only the exit splash is wanted. After
	 * a pause, a "post" opportunity is sent if the exit splash is needed, and then the flags flip
	 * and fetchBanner runs again. The status is sent before boolPaused is cleared, because the
	 * first block reads it.
	 */
	@Override
	public void onStart(){
		super.onStart();
		if(m_progressBar != null){
			m_progressBar.dismiss();
		}
		try{
			boolRunning = true;
			if (boolPaused) {
				if(boolNeedSplashAtEnd){
					strLocBanner="post";
					sendOppurtunityStatus(strLocBanner,Constants.strPublisherId);
				}
			}
			else if(!boolPaused && !boolRequiredOnlySplashEnd){
				strLocBanner = "pre";
				sendOppurtunityStatus(strLocBanner,Constants.strPublisherId);
			}

			Log.i(TAG, "onStart(),boolPaused  boolSplashEnd= "+boolPaused);
			if (boolPaused) {
				boolPaused = false;
				boolSplashEnd = true;
				Log.i("", "boolSplashEnd: "+boolSplashEnd); 
				if (relLayout != null)
				{
					relLayout.removeAllViews();
				}
				relLayout.invalidate();
				fetchBanner();

			}
			// The labels are reapplied on every start, after initializelocalVariables has filled
			// the defaults.
			btnSkipSplashStart.setText(strButtonSkipText);
			btnSkipSplashEnd.setText(strButtonSkipSplashEndText);

		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Builds the URL by replacing the literal "id=143" and "bl=launch" parts of the template with
	 * the publisher id and the placement. A template without those exact parts is sent unchanged.
	 * The URL is queued when the queue is available or there is no network, and otherwise sent at
	 * once on the thread pool.
	 */
	void sendOppurtunityStatus(String loc,String publisherID){


		String OppurtunityUrl = Constants.strOppurtunityUrl;
		strlocation = loc;
		strPubID = publisherID;
		OppurtunityUrl = OppurtunityUrl.replace("id=143", "id="+strPubID); 
		OppurtunityUrl = OppurtunityUrl.replace("bl=launch", "bl="+strlocation);
		if(Constants.isQueueAvailable) {
			quequeManager.addQuequeUrl("Opportunity","1",OppurtunityUrl);
		}else if(Constants.isNetworkAvailable()){
			RequestProcessor processor = new RequestProcessor(OppurtunityUrl,"Opportunity");
			ThreadPool.getExecutorThread().execute(processor);
		}else{
			quequeManager.addQuequeUrl("Opportunity","1",OppurtunityUrl);

		}

	}

	/**
	 * The two handlers are created here on the UI thread, so their messages are handled there.
	 * Case 1 runs once, when nothing is cached: it shows a cancellable spinner and polls at
	 * strAdFetchTimeout. Cases 2 to 4 poll every 200 ms. For example, with only the exit zone
	 * active and banners cached, the first start reaches case 0 and opens the next activity
	 * without an ad.
	 */
	public void fetchBanner(){
		boolLookingForSplash = true;
		
		if(handlerAfterFetchXml == null)
			handlerAfterFetchXml = new UIHandlerAfterFetchXML();
		if(handlerSetAdVisible == null)
			handlerSetAdVisible = new UIHandlerAdSetVisible();

		if(totalBannerTable == null)
			totalBannerTable = new TotalBannersTable( DisplayBanners.contextAppContext  );

		Cursor cTotalBannerTable = totalBannerTable.fetchAllPathEntries();
		int iNumRowsTotalBannerTable = cTotalBannerTable.getCount();
		Log.i(TAG, "Total banner table: count    "+iNumRowsTotalBannerTable);


		if(iNumRowsTotalBannerTable <=0 && creativePresent)
		{
			creativePresent = false;
			Log.i(TAG, "Condition: 1");
			// parseInt throws on a non-numeric timeout, and the exception propagates to the
			// caller.
			startVideoWaitingTime = Integer.parseInt(Constants.strAdFetchTimeout);
			progresswaiting = new ProgressDialog(this );
			progresswaiting.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progresswaiting.setMessage("Loading ...");
			progresswaiting.setCanceledOnTouchOutside(false);

			// Cancelling the spinner with back closes this activity instead of waiting for the
			// banner.
			progresswaiting.setOnCancelListener(new DialogInterface.OnCancelListener() {

				public void onCancel(DialogInterface arg0) {

					progresswaiting.dismiss();
					finish();
				}
			});
			progresswaiting.show(); 
			waitingThread();
		}
		else if(!boolSplashEnd && !boolRequiredOnlySplashEnd)
		{
			Log.i(TAG, "Condition: 2");
			startVideoWaitingTime = 200;
			waitingThread();
		}
		else if (boolRequiredOnlySplashEnd && boolSplashEnd){
			Log.i(TAG, "Condition: 3");
			startVideoWaitingTime = 200;
			// Resetting iThreadWaitingTime here and in case 4 precedes the 200 ms polling.
			ExploringDBForBanners.iThreadWaitingTime = 0;
			waitingThread();

		}else if (!boolRequiredOnlySplashEnd){
			Log.i(TAG, "Condition: 4");
			startVideoWaitingTime = 200;
			ExploringDBForBanners.iThreadWaitingTime = 0;
			waitingThread();
		}else{
			Log.i(TAG, "Condition: 0");
			Log.i("aTag", "First DisplayAd 5");
			launchNextActivity(2);
		}

	}
	/**
	 * Blocks a background thread until boolLookingForSplash turns false, checking once every
	 * startVideoWaitingTime ms. It then hands off to handlerAfterFetchXml so displayBanner runs on
	 * the thread that created that handler.
	 */
	public void waitingThread(){
		new Thread(new Runnable() {
			public void run() {
				try{
					Looper.prepare();
					Log.i(TAG, "Condition 5 : "+startVideoWaitingTime);
					// The loop has no time limit of its own. It ends only when
					// boolLookingForSplash becomes false.
					while(boolLookingForSplash){
						try
						{
							Thread.sleep(startVideoWaitingTime);
						}
						catch(Exception e)
						{
							Log.e(TAG, "fetchBanner(), error:"+e);
						}
					}
					// This worker posts to a handler bound to the UI thread, so displayBanner runs
					// where views may be touched.
					handlerAfterFetchXml.sendEmptyMessage(0);
					// The handler runs on the UI thread, so this worker's own looper has nothing to
					// serve and is quit, which lets the thread end.
					Looper.myLooper().quit();
				}
				catch(Exception e)
				{
					Log.e(TAG, " con fetchBanner(), error:"+e);    	
				}
			}
		}).start();
	}
	/**
	 * Rounds the played share down to a whole quartile before reporting. For example, 63.4 gives a
	 * = 2, so 50.0 is sent, and only the slots whose thresholds lie below 50 and have not fired
	 * yet are sent.
	 */
	@Override
	public void onBackPressed(){
		if(VideoViewedPercentage > 0){
			int a = (int) (VideoViewedPercentage/25);

			sendVideoStatusOnRuntime((double)a*25);
			Log.i("onBackPressed() ","video play percentage "+a);
		}
		super.onBackPressed();
	}

	/**
	 * Stops the cache timer and both display timers. iTimeOut is pushed past the splash limit
	 * before that timer is cancelled.
	 */
	@SuppressLint("HandlerLeak")
	@Override
	public void onDestroy() {
		super.onDestroy();
		boolOnDestroy = true;
		boolRunning = false;

		try{
			ExploringDBForBanners.cancletimer();
			Constants.isCacheTimerRunning = false;

			if (timerDisplaySkipButtonOnVideoAfterPeriod != null){
				timerDisplaySkipButtonOnVideoAfterPeriod.cancel();
				timerDisplaySkipButtonOnVideoAfterPeriod = null;
				iTimeOut = 0;
			}

			if (timerKeepingSplashVisible != null){
				iTimeOut = iKeepingSplashVisibleTimeOut+10;
				timerKeepingSplashVisible.cancel();
				timerKeepingSplashVisible = null;
			}
			// A full teardown happens when the exit splash was shown, or when this activity never
			// handed over to the next one. It stops the background flags, resets the shared splash
			// flags and closes the static tables. After a launch splash that did hand over,
			// everything stays running.
			if ((boolSplashEnd && boolNeedSplashAtEnd) || !boolMovedToNextActivity) {
				boolMovedToNextActivity = false;
				Constants.boolKeepRunning = false;
				BackgroundService.boolKeepRunning = false;
				BackgroundService.boolStarted = false;
				Constants.boolStarted = false;
				ExploringDBForBanners.iThreadWaitingTime = 0;


				ImagePathUrlTable.closeDB();
				TimeTable.closeDB(); 
				TotalBannersTable.closeDB();
				boolNeedSplashAtEnd = false;
				boolSplashEnd = false;
				boolLookingForSplash = false;
			}
		}
		catch(Exception e){
			Log.i(TAG, "onDestroy(), error = "+e);
		}
	}

	/**
	 * Dispatches on strBannerFound. With no banner, the exit splash stops the background loop and
	 * closes, while the launch splash opens the next activity and closes unless the exit splash is
	 * still needed.
	 */
	public void displayBanner(){
		Log.i("TAG", "First strBannerFound: "+strBannerFound);
		if (strBannerFound.equalsIgnoreCase("video"))
		{
			displayVideo();
		}
		else if (strBannerFound.equalsIgnoreCase("interstitial") || strBannerFound.equalsIgnoreCase("image") )
		{
			displayInterstitial();
		}
		else if (strBannerFound.equalsIgnoreCase(""))
		{
			if (boolSplashEnd){    
				Constants.iCheck = 0;
				Constants.boolKeepRunning = false;
				BackgroundService.boolKeepRunning = false;
				finish();
			}
			else if (!boolSplashEnd)
			{
				launchNextActivity(3);
				if(!boolNeedSplashAtEnd){
					Log.i("TAG", "First strBannerFound:123");
					finish();
				}
			}
			else if (boolNeedSplashAtEnd == false)
			{
					finish();
			}
			else
			{
				launchNextActivity(4);
			}
		}
	}

	public void displayVideo(){
		if (strSingleTBannerPath.equals(""))
		{
			if (boolSplashEnd){
				Constants.iCheck = 0;
				Constants.boolKeepRunning = false;
				BackgroundService.boolKeepRunning = false;
				finish();
			}
			else if (!boolSplashEnd)
			{
				launchNextActivity(5);
				if(!boolNeedSplashAtEnd){
					finish();
				}	
			}
			
		}
		else if (!strSingleTBannerPath.equals("")) {

			Constants.changeDisplayCounter = true;

			if(strSingleTBannerPath.contains("youtube"))
			{
				Log.i("TAG","type== Youtube "+strSingleTBannerPath);
			}
			else{
				if (strSingleTBannerPath.contains("file://") == false)
					strSingleTBannerPath = "file://" + strSingleTBannerPath;
			}

			v = new VideoView(this);
			// Landscape and full screen are forced at most once per activity, as guarded by
			// boolAddedOrientation.
			if (boolOrientationLandscape && !boolAddedOrientation) {
				boolAddedOrientation = true;
				try {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN , WindowManager.LayoutParams.FLAG_FULLSCREEN);
				} catch (Exception e) {
					Log.e(TAG, "displayVideo(),Error:"+e);
				}
			}
			try {

				// For YouTube, the touch listener is set here only if the current splash is
				// clickable, because showVideo, which does this for local files, is not called.
				if(strSingleTBannerPath.contains("youtube"))
				{
					
					Log.i("TAQ", "Start youtube "+strSingleTBannerPath);
					new YoutubePlayer(strSingleTBannerPath, this, (VideoView) v).execute();
					if(boolSplashEnd == false){
						if(boolLaunchSplashNotClickable == false){
							((VideoView) v).setOnTouchListener(this);
						}
					}
					else if(boolSplashEnd == true && boolExitSplashNotClickable == false){
						((VideoView) v).setOnTouchListener(this);
					}
				}
				else{

					Log.i("TAQ", "Start Video: "+strSingleTBannerPath);
					showVideo();
				}
			} catch (Exception e) {
				Log.e(TAG, "Error:(showVideo):  "+e);
			}

			try {

				packInfo = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);

			} catch (Exception e) {
				Log.e("Error: packInfo", " "+e);
			}

			// Every layout variant adds the video, the cross, a skip button and the label, all
			// hidden. UIHandler reveals the right button later. In portrait without top
			// positioning, the skip button is placed below view id 4.
			if(!boolSplashEnd) {

				if(Constants.btnTopPositoion){
					Log.i(TAG, "Cond 1 ");
					v.setLayoutParams(lpVideoView);
					v.setId(4);

					relLayout.addView(v);
					relLayout.addView(btnCross);
					relLayout.addView(btnSkipSplashStart);
					relLayout.addView(tvAd);
					tvAd.setVisibility(View.INVISIBLE);
					btnCross.setVisibility(View.INVISIBLE);
					btnSkipSplashStart.setVisibility(View.INVISIBLE);
				}
				else {
					
					
					if(!boolOrientationLandscape){
						Log.i(TAG, "Cond 2 ");
						v.setLayoutParams(lpVideoView);
						v.setId(4);
						lpSimpleButton.addRule(RelativeLayout.BELOW, v.getId());
						btnSkipSplashStart.setId(5);

						relLayout.addView(v);
						relLayout.addView(btnCross);
						relLayout.addView(btnSkipSplashStart);
						relLayout.addView(tvAd);
						tvAd.setVisibility(View.INVISIBLE);
						btnCross.setVisibility(View.INVISIBLE);
						btnSkipSplashStart.setVisibility(View.INVISIBLE);
					}
					else{
						Log.i(TAG, "Cond 3 ");
						v.setLayoutParams(lpVideoView);
						v.setId(4);

						relLayout.addView(v);
						relLayout.addView(btnCross);
						relLayout.addView(btnSkipSplashEnd);
						relLayout.addView(tvAd);
						tvAd.setVisibility(View.INVISIBLE);
						btnCross.setVisibility(View.INVISIBLE);
						btnSkipSplashStart.setVisibility(View.INVISIBLE);
					}
				}
			}
			else if(boolSplashEnd == true){
				
				
				btnSkipSplashStart.setVisibility(View.INVISIBLE);
				if(Constants.btnTopPositoion){
					Log.i(TAG, "Cond 4 ");
					v.setLayoutParams(lpVideoView);

					relLayout.addView(v);
					relLayout.addView(btnCross);
					relLayout.addView(btnSkipSplashEnd);
					relLayout.addView(tvAd);
					tvAd.setVisibility(View.INVISIBLE);
					btnCross.setVisibility(View.INVISIBLE);
					btnSkipSplashEnd.setVisibility(View.INVISIBLE);
				}
				else {

					if(!boolOrientationLandscape){
						Log.i(TAG, "Cond 5 ");
						v.setLayoutParams(lpVideoView);
						v.setId(4);
						lpSimpleButton.addRule(RelativeLayout.BELOW, v.getId());
						btnSkipSplashEnd.setLayoutParams(lpSimpleButton);
						
						relLayout.addView(v);
						relLayout.addView(btnCross);
						relLayout.addView(btnSkipSplashEnd);
						relLayout.addView(tvAd);
						tvAd.setVisibility(View.INVISIBLE);
						btnCross.setVisibility(View.INVISIBLE);
						btnSkipSplashEnd.setVisibility(View.INVISIBLE);
					}
					else{
						Log.i(TAG, "Cond 6 ");
						v.setLayoutParams(lpVideoView);
						relLayout.addView(v);
						relLayout.addView(btnCross);
						relLayout.addView(btnSkipSplashEnd);
						relLayout.addView(tvAd);
						tvAd.setVisibility(View.INVISIBLE);
						btnCross.setVisibility(View.INVISIBLE);
						btnSkipSplashEnd.setVisibility(View.INVISIBLE);
					}
				}
			}
		}
		// The content is set even when the path was empty. relLayout exists from createView
		// onward.
		try {
			if(relLayout != null)
				setContentView(relLayout);

		} catch (Exception e) {
			Log.e(TAG, "displayVideo(), error in setContentView(relLayout)"+e);
		}
	}
	/**
	 * Shows an image or an HTML creative in a WebView, sends its impression log, and starts
	 * TimerKeepingSplashVisible to end the splash. An empty path is handled as in displayBanner,
	 * except that the launch case also needs creativePresent.
	 */
	public void displayInterstitial(){
		if (strSingleTBannerPath.equals(""))
		{
			Log.i(TAG, "First 123");
			if (boolSplashEnd){
				Constants.iCheck = 0;
				Constants.boolKeepRunning = false;
				BackgroundService.boolKeepRunning = false;
				finish();
			}
			else if (!boolSplashEnd && creativePresent)
			{
				Log.i(TAG, "First 125");
				launchNextActivity(6);
				if(!boolNeedSplashAtEnd){
					Log.i(TAG, "First 126");
					ExploringDBForBanners.cancletimer();
					Constants.isCacheTimerRunning = false;
					finish();
				}
			}
		}
		else if (!strSingleTBannerPath.equals("")) {

			String html="";

			Constants.changeDisplayCounter = true;

			Log.i(TAG, "Hello  "+strSingleTBannerPath);

			// The HTML is the Base64-decoded segment between the first and second '-'. If decoding
			// fails, html stays empty and the WebView loads a blank page.
			if (strSingleTBannerPath.contains("htmlPath")){
				try{
					html = new String(Base64.decode(strSingleTBannerPath.split("-")[1], Base64.DEFAULT));


				}catch(Exception e){
					Log.e(TAG, "Exception in base64 decoding of html banners :", e);
				}
			}
			else {
				
				if (strSingleTBannerPath.contains("file://") == false)
					strSingleTBannerPath = "file://" + strSingleTBannerPath;

				String HTML_FORMAT_IMAGE =  "<html><body style=\"text-align: center; background-color: Black; vertical-align: center;\">" +
						"<img src = \"%s\" /></body></html>";
				html = String.format(HTML_FORMAT_IMAGE,  strSingleTBannerPath);
			}	

			// mHandler is set before the timer starts, because TimerKeepingSplashVisible posts to
			// it when the skip period is reached.
			mHandler = new UIHandler(); 

			v = new WebView(this);


			if(boolSplashEnd == false){
				if(boolLaunchSplashNotClickable == false){
					((WebView) v).setOnTouchListener(this);
				}
			}
			else if(boolSplashEnd == true && boolExitSplashNotClickable == false){
				((WebView) v).setOnTouchListener(this);
			}

			((WebView) v).setBackgroundColor(Color.TRANSPARENT);
			((WebView) v).getSettings().setUseWideViewPort(false);
			((WebView) v).getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			((WebView) v).getSettings().setJavaScriptEnabled(true);
			((WebView) v).setVerticalScrollBarEnabled(false);
			((WebView) v).setHorizontalScrollBarEnabled(false);
			((WebView) v).loadDataWithBaseURL("", html, "text/html", "UTF-8", "");

			if(boolSplashEnd){
				strLocBanner = "post";	
			}
			else if(!boolSplashEnd){
				strLocBanner = "pre";
			}

			// The impression log is sent once per display, using the same queue-or-send rule as
			// the opportunity status.
			strLogURL = strSingleTLogURL;

			if(Constants.isQueueAvailable) {
				quequeManager.addQuequeUrl("Log","1",strLogURL);
			}else if(Constants.isNetworkAvailable()){
				RequestProcessor processor = new RequestProcessor(strLogURL,"Log");
				ThreadPool.getExecutorThread().execute(processor);
			}else{
				quequeManager.addQuequeUrl("Log","1",strLogURL);
			}
			// The timer starts at once and ticks every 100 ms. Each tick adds 100 to iTimeOut
			// until iKeepingSplashVisibleTimeOut is reached.
			if(timerKeepingSplashVisible == null)
				timerKeepingSplashVisible = new Timer();

			timerKeepingSplashVisible.scheduleAtFixedRate(new TimerKeepingSplashVisible(), 0, 100);

			RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(  LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT  );


			// Either branch leaves a 65-pixel top margin above the WebView.
			if(btnCross.getHeight() == 0)
			{
				webViewParams.setMargins(0, 65, 0, 0);
			}
			else{
				webViewParams.setMargins(0, 65, 0, 0);
			}

			if(!boolSplashEnd){
				// All children are removed first because addView throws if a child such as
				// btnCross still has a parent.
				relLayout.removeAllViews();

				if(Constants.btnTopPositoion){
					relLayout.addView((WebView) v,webViewParams);
					relLayout.addView(btnCross);
					relLayout.addView(btnSkipSplashStart);
					relLayout.addView(tvAd);

					btnCross.setVisibility(View.INVISIBLE);
					btnSkipSplashStart.setVisibility(View.INVISIBLE);
				}
				else{
					((WebView) v).setId(4);
					lpSimpleButton.addRule(RelativeLayout.BELOW, ((WebView) v).getId());
					btnSkipSplashStart.setLayoutParams(lpSimpleButton);
					relLayout.addView((WebView) v,webViewParams);
					relLayout.addView(btnCross);
					relLayout.addView(btnSkipSplashStart);
					relLayout.addView(tvAd);

					btnCross.setVisibility(View.INVISIBLE);
					btnSkipSplashStart.setVisibility(View.INVISIBLE);
				}
			}
			else{
				relLayout.removeAllViews();

				btnCross.setVisibility(View.INVISIBLE);
				if(Constants.btnTopPositoion){
					relLayout.addView((WebView) v,webViewParams);
					relLayout.addView(btnCross);
					relLayout.addView(btnSkipSplashEnd);
					relLayout.addView(tvAd);

					btnCross.setVisibility(View.INVISIBLE);
					btnSkipSplashEnd.setVisibility(View.INVISIBLE);
				}
				else{
					((WebView) v).setId(4);
					lpSimpleButton.addRule(RelativeLayout.BELOW, ((WebView) v).getId());
					btnSkipSplashEnd.setLayoutParams(lpSimpleButton);
					relLayout.addView((WebView) v,webViewParams);
					relLayout.addView(btnCross);
					relLayout.addView(btnSkipSplashEnd);
					relLayout.addView(tvAd);

					btnCross.setVisibility(View.INVISIBLE);

					btnSkipSplashEnd.setVisibility(View.INVISIBLE);
				}
			}
			// The failure is only logged, so the previous content remains.
			try {
				setContentView(relLayout);

			} catch (Exception e) {
				Log.e(TAG, "setContentView(relLayout), error:"+e);
			}
		}
	}
	/**
	 * Resets the five quartile flags so every slot of the new video can fire once. It starts the
	 * progress thread, attaches a media controller with 50 pixels of bottom padding, starts
	 * playback and registers this activity for prepare, completion and error.
	 */
	@SuppressLint("HandlerLeak")
	public void showVideo(){

		boolStartQuartileStatusSend = false;
		boolSecondQuartileStatusSend = false;
		boolthirdQuartileStatusSend = false;
		boolFourthQuartileStatusSend = false;
		boolFifthQuartileStatusSend = false;

		try {
			((VideoView) v).setVideoPath(strSingleTBannerPath);
			startVideoDuration(((VideoView) v));
			MediaController medCont = new MediaController(this);
			medCont.setPadding(0, 0, 0, 50);
			medCont.setAnchorView(((VideoView) v));
			((VideoView) v).setMediaController(medCont);
			
			((VideoView) v).requestFocus();
			((VideoView) v).start();
			((VideoView) v).setClickable(true);

			if(boolSplashEnd == false){
				if(boolLaunchSplashNotClickable == false){
					((VideoView) v).setOnTouchListener(this);
				}
			}
			else if(boolSplashEnd == true && boolExitSplashNotClickable == false){
				((VideoView) v).setOnTouchListener(this);
			}


			((VideoView) v).setOnCompletionListener(this);
			((VideoView) v).setOnPreparedListener(this);
			((VideoView) v).setOnErrorListener(this); 
		} catch (Exception e) {
			Log.e(TAG, "showVideo(), error:"+e);

		}
	}

	/**
	 * Runs on the UI thread through UIHandlerAdSetVisible, because the progress thread may not
	 * change views.
	 */
	public void setAdVisible(){

		try
		{  
			tvAd.setVisibility(View.VISIBLE);

		}
		catch(Exception e)
		{ 
			Log.e(TAG, "ERROR: setAdVisible()");
			e.printStackTrace();
		}

	}

	/**
	 * Called from the progress thread on the first tick that finds the video playing. strLogURL
	 * holds whatever onPrepared or displayInterstitial last stored in it.
	 */
	public void hitImpressionForVideo(){
		if(boolSplashEnd){
			strLocBanner = "post";	
		}
		else if(!boolSplashEnd){
			strLocBanner = "pre";
		}

		Log.i("where Am I", "79 Impression url "+strLogURL);

		sendMultipleImpressionForVideo(strLogURL);
	}

	void sendMultipleImpressionForVideo(String urlStr){
		multipleVdUrl = urlStr;

		// split takes a regular expression, so the '|' is escaped. For example, "a|b" sends two
		// requests. An empty string yields one empty element, which is still queued or sent.
		String[] multipleIURLs = urlStr.split("\\|");
		for(int i=0; i<multipleIURLs.length; i++){

			if(Constants.isQueueAvailable) {
				quequeManager.addQuequeUrl("Impression","1",multipleIURLs[i]);
			}else if(Constants.isNetworkAvailable()){
				RequestProcessor processor = new RequestProcessor(multipleIURLs[i],"Impression");
				ThreadPool.getExecutorThread().execute(processor);
			}else{
				quequeManager.addQuequeUrl("Impression","1",multipleIURLs[i]);
			}

		}
	}
	/**
	 * Polls every 50 ms while boolRunning is true, and does its work only while the video is
	 * playing. Position 15000 of 60000 ms gives (60000 - 15000) / 60000 * 100 = 75, so 25.0
	 * percent is viewed. The first playing tick sends the impression, and the label is shown once
	 * the position passes dAdDisplayDelay. Any exception stops the loop.
	 */
	public void startVideoDuration(final VideoView videoView) {
		new Thread(new Runnable() {
			boolean boolAdSetVisible = false;
			boolean boolImpressionVideoHit = false;
			
			public void run() {
				while(boolRunning) {
					try {
						videoTimer = 50;
						Thread.sleep(videoTimer);
						if (videoView.isPlaying()) {
							Double currentPosition, totalDuration;
							// The position and duration are read from the field v, not from the
							// parameter. For YouTube both refer to the same VideoView.
							currentPosition = Double.parseDouble((((VideoView)v).getCurrentPosition())+"");
							totalDuration = Double.parseDouble((((VideoView)v).getDuration())+"");


							if(boolAdSetVisible == false && currentPosition > dAdDisplayDelay){
								boolAdSetVisible = true;
								handlerSetAdVisible.sendEmptyMessage(0);
							}

							if(boolImpressionVideoHit==false){
								boolImpressionVideoHit = true;
								hitImpressionForVideo();
							}
							Double playedPercentage = totalDuration - currentPosition;
							Double perInDecimal = (playedPercentage /totalDuration)* 100.0;

							Double videoViewed = 100.0 -  perInDecimal;
							VideoViewedPercentage =  RoundTo2Decimals(videoViewed);
							sendVideoStatusOnRuntime(VideoViewedPercentage);
						}
					} catch (Exception e) {
						Log.e("Display Ads", "20 Error Generated"+e.getLocalizedMessage());

						boolRunning = false;
					}
				}
			}
		}).start();
	}

	/**
	 * Each threshold from Constants is compared with a strict greater-than, and each slot fires at
	 * most once until showVideo resets its flag. A single call can fire several slots. For
	 * example, a jump from 0 to 100 sends slots 1 to 5 in order.
	 */
	void sendVideoStatusOnRuntime(Double vdPercent){

		if( vdPercent > Constants.iStartVideoValue && !boolStartQuartileStatusSend)
		{
			boolStartQuartileStatusSend = true;
			sendVideoViewedSlotUrls(1);
		}
		if( vdPercent > Constants.iFirstVideoValue && !boolSecondQuartileStatusSend )
		{
			boolSecondQuartileStatusSend = true;
			sendVideoViewedSlotUrls(2);
		}
		if(vdPercent > Constants.iSecondVideoValue && !boolthirdQuartileStatusSend )
		{
			boolthirdQuartileStatusSend = true;
			sendVideoViewedSlotUrls(3);
		}
		if(vdPercent > Constants.iThirdVideoValue && !boolFourthQuartileStatusSend)
		{
			boolFourthQuartileStatusSend = true;
			sendVideoViewedSlotUrls(4);
		}
		if(vdPercent > Constants.iFinalVideoValue && !boolFifthQuartileStatusSend)
		{
			boolFifthQuartileStatusSend = true;
			sendVideoViewedSlotUrls(5);
		}
	}	
							

	/**
	 * Restarts iTimeOut at preparation, so the skip period counts from that point. Then it creates
	 * the UIHandler and starts the 100 ms timer that reveals the skip controls.
	 */
	@Override
	public void onPrepared(MediaPlayer mp){
		try
		{
			boolPrepared = true;
			iTimeOut = 0;
			if ((v instanceof VideoView) && (!boolSplashEnd))
			{
				mHandler = new UIHandler();
			}
			else if ((v instanceof VideoView) && (boolSplashEnd))
			{
				mHandler = new UIHandler();

			}

			strLogURL = strSingleTLogURL;



			timerDisplaySkipButtonOnVideoAfterPeriod = new Timer();
			timerDisplaySkipButtonOnVideoAfterPeriod.scheduleAtFixedRate(new TimerDisplaySkipButtonOnVideoAfterPeriod(), 0, 100);
		}
		catch (Exception e) 
		{
			Log.e(TAG, "onPrepared(), error:", e);
		}
	}

	/**
	 * The launch skip button counts only while the image timer is running below its limit, or
	 * while the video has not completed. It then opens the next activity, and closes unless the
	 * exit splash is still needed. The exit skip button always closes. The cross closes at the
	 * exit splash and acts like the launch skip button otherwise.
	 */
	@Override
	public void onClick(View view) {

		serverComm = new ServerCommunication();

		if (view == btnSkipSplashStart) {
			if (v instanceof WebView || v instanceof TextView) {
				if (timerKeepingSplashVisible != null && iTimeOut < iKeepingSplashVisibleTimeOut) {
					// Pushing iTimeOut past the limit makes the next timer tick end the splash.
					// boolSkipButtonClicked stops that tick from opening the next activity a
					// second time.
					iTimeOut = iKeepingSplashVisibleTimeOut + 100;
					boolSkipButtonClicked = true;	
				}
			} else if (v instanceof VideoView) {
				if (!boolVideoRunCompleted) {
					boolSkipButtonClicked = true;
				}
			}
			if (boolSkipButtonClicked) {
				Log.i("hg", "CroSSClicked");
				launchNextActivity(7);
				if(!boolNeedSplashAtEnd){
					ExploringDBForBanners.cancletimer();
					Constants.isCacheTimerRunning = false;
					finish();
				}
			}
		}
		else if (view == btnSkipSplashEnd) {
			iTimeOut = iKeepingSplashVisibleTimeOut + 100;		
			finish();
		}
		else if (view == btnCross) {
			if(boolSplashEnd == true){
				iTimeOut = iKeepingSplashVisibleTimeOut + 100;
				ExploringDBForBanners.cancletimer();
				Constants.isCacheTimerRunning = false;
				finish();
			}
			else{
				if (v instanceof WebView || v instanceof TextView) {
					if (timerKeepingSplashVisible != null && iTimeOut < iKeepingSplashVisibleTimeOut) {
						iTimeOut = iKeepingSplashVisibleTimeOut + 100;
						boolSkipButtonClicked = true;	
					}
				} else if (v instanceof VideoView) {
					if (!boolVideoRunCompleted) {
						boolSkipButtonClicked = true;
					}
				}
				if (boolSkipButtonClicked) {
					launchNextActivity(8);
					if(!boolNeedSplashAtEnd){
						finish();
					}
				}
			}
		}
	}

	/**
	 * Runs on the Timer thread. With a limit of 3000 and a skip period of 2000, the 20th tick
	 * brings iTimeOut to 2000 and posts to UIHandler. The tick that finds 3000 ends the splash,
	 * which is about 3.1 s in. At launch it opens the next activity unless the user already
	 * skipped. At exit it closes the activity.
	 */
	class TimerKeepingSplashVisible extends TimerTask{
		public void run() {
			try
			{
				if (iTimeOut < iKeepingSplashVisibleTimeOut) {

					iTimeOut = iTimeOut + 100;
					if (iTimeOut ==  iDisplaySkipButtonOnVideoAfterPeriod) {
						mHandler.sendEmptyMessage(0);
					}
				}
				else
				{	
					if(!boolSplashEnd)
					{
						if (!boolSkipButtonClicked) {

							launchNextActivity(10);

							if(!boolNeedSplashAtEnd){
								ExploringDBForBanners.cancletimer();
								Constants.isCacheTimerRunning = false;
								finish();
							}

						}
						timerKeepingSplashVisible.cancel();
						timerKeepingSplashVisible = null;
						iTimeOut = 0;
					}
					else{
						timerKeepingSplashVisible.cancel();
						timerKeepingSplashVisible = null;
						iTimeOut = 0;
						ExploringDBForBanners.cancletimer();
						Constants.isCacheTimerRunning = false;
						finish();
					}
				}
			}
			catch (Exception e) {
				Log.e(TAG, "class TimerKeepingSplashVisible, Error: "+e);
			}
		}
	}


	/**
	 * Lets the progress thread make the label visible on the UI thread.
	 */
	class UIHandlerAdSetVisible extends Handler {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			setAdVisible();
		}
	}

	/**
	 * Picks which control to show. With top positioning it is always the cross. Otherwise it is
	 * the cross in landscape, or for a video forced to landscape, and the centered skip button in
	 * portrait. The launch or exit label is set on the cross first.
	 */
	class UIHandler extends Handler {
		public void handleMessage(Message msg) {

			Log.i(TAG, "TimerKeepingSplashVisible 7: "+Constants.btnTopPositoion);
			Log.i(TAG, "TimerKeepingSplashVisible 71: "+strButtonSkipText);
			int currentOrientaion = getResources().getConfiguration().orientation;

			if(!boolSplashEnd){
				btnCross.setText(strButtonSkipText);
				if(Constants.btnTopPositoion){
					btnCross.setVisibility(View.VISIBLE);
					btnSkipSplashStart.setVisibility(View.INVISIBLE);
				}
				else {
					if(v instanceof VideoView){

						if(currentOrientaion == Configuration.ORIENTATION_LANDSCAPE){
							btnCross.setVisibility(View.VISIBLE);
							btnSkipSplashStart.setVisibility(View.INVISIBLE);
						}else{
							if(boolOrientationLandscape){
								btnCross.setVisibility(View.VISIBLE);
								btnSkipSplashStart.setVisibility(View.INVISIBLE);
							}else{
								btnCross.setVisibility(View.INVISIBLE);
								btnSkipSplashStart.setVisibility(View.VISIBLE);
							}
						}
					} else{
						if(currentOrientaion == Configuration.ORIENTATION_LANDSCAPE)
						{
							btnCross.setVisibility(View.VISIBLE);
							btnSkipSplashStart.setVisibility(View.INVISIBLE);
						}
						else{
							btnCross.setVisibility(View.INVISIBLE);
							btnSkipSplashStart.setVisibility(View.VISIBLE);
						}
					}
				}
			}
			else{
				Log.i(TAG, "TimerKeepingSplashVisible 72: "+strButtonSkipSplashEndText + Constants.btnTopPositoion);
				btnCross.setText(strButtonSkipSplashEndText);
				if(Constants.btnTopPositoion){
					btnCross.setVisibility(View.VISIBLE);
					btnSkipSplashEnd.setVisibility(View.INVISIBLE);
				}
				else {
					if(v instanceof VideoView){

						if(currentOrientaion == Configuration.ORIENTATION_LANDSCAPE){
							btnCross.setVisibility(View.VISIBLE);
							btnSkipSplashEnd.setVisibility(View.INVISIBLE);
						}else{
							if(boolOrientationLandscape){
								btnCross.setVisibility(View.VISIBLE);
								btnSkipSplashEnd.setVisibility(View.INVISIBLE);
							}else{
								btnCross.setVisibility(View.INVISIBLE);
								btnSkipSplashEnd.setVisibility(View.VISIBLE);
							}
						}
					} else{
						if(currentOrientaion == Configuration.ORIENTATION_LANDSCAPE)
						{
							btnCross.setVisibility(View.VISIBLE);
							btnSkipSplashEnd.setVisibility(View.INVISIBLE);
						}
						else{
							btnCross.setVisibility(View.INVISIBLE);
							btnSkipSplashEnd.setVisibility(View.VISIBLE);
						}
					}
				}

			}
			super.handleMessage(msg);
		}
	}


	/**
	 * Runs on the UI thread after the banner wait ends. It dismisses the loading spinner before
	 * showing the ad.
	 */
	@SuppressLint("HandlerLeak")
	class UIHandlerAfterFetchXML extends Handler {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Log.i(TAG, "Condition 6  : "+startVideoWaitingTime);
			if(progresswaiting != null)
			{
				progresswaiting.dismiss();
			}
			displayBanner();
		}
	}

	/**
	 * Reports 100 percent so every remaining tracking slot fires, and stops the progress loop. At
	 * exit it closes. At launch it opens the next activity unless a skip already did.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		VideoViewedPercentage = 100.0;
		
		sendVideoStatusOnRuntime(VideoViewedPercentage);
		boolRunning = false;
		boolVideoRunCompleted = true;
		if(boolSplashEnd)
		{
			ExploringDBForBanners.cancletimer();
			Constants.isCacheTimerRunning = false;
			finish();
		}
		else if (!boolSkipButtonClicked) { 
			launchNextActivity(9);

			if(!boolNeedSplashAtEnd){
				finish();
			}
		}
	}

	/**
	 * Acts only on ACTION_UP. A null click URL becomes "", and "" or a single space means the tap
	 * does nothing. The splash timer is cancelled so it cannot open the next activity as well. The
	 * event is consumed in every case.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_UP) {
			Context contextClicked = v.getContext();

			if (strSingleTClickURL != null)
			{  
				strCurrentClickURL = strSingleTClickURL;
			}
			else
			{
				strCurrentClickURL = "";
			}

			if (strSingleTClickTrackURL != null)
			{
				strCurrentClickTrackURL = strSingleTClickTrackURL; 
			}
			else
			{
				strCurrentClickTrackURL = "";
			}

			if (!strCurrentClickURL.equalsIgnoreCase("") && !strCurrentClickURL.equalsIgnoreCase(" "))
			{
				serverComm = new ServerCommunication();

				if(timerKeepingSplashVisible != null) 
				{
					timerKeepingSplashVisible.cancel();
					timerKeepingSplashVisible = null;
					iTimeOut = 0;
				}

				try {
					new Thread(){
						public void run(){
							if(serverComm == null){
								serverComm = new ServerCommunication();
							}
							// Click tracking runs on its own thread, and only for tracking URLs
							// longer than 10 characters.
							if (strCurrentClickTrackURL.length() > 10) {
								serverComm.openHttpConnectionForClickTrackURL(strCurrentClickTrackURL);
							}
						}
					}.start();
				} catch (Exception e) {
					Log.e(TAG, "Error in clicktracking onTouch() = "+e);
				}

				if(boolSplashEnd){
					strLocBanner = "post";	
				}
				else if(!boolSplashEnd){
					strLocBanner = "pre";
				}

				
				// For example, a launch-splash click gets "__bl=pre__cb=" and a random number from
				// 0 to 1 appended to the click URL.
				strCurrentClickURL += "__bl=" + strLocBanner;
				strCurrentClickURL += "__cb=" + Math.random();
		
				// The activity closes before the browser opens, except at launch when the exit
				// splash is still needed.
				if(!boolSplashEnd){
					if(boolNeedSplashAtEnd == false){
						finish();
					}
				}else{
					finish();
				}
				
				String finalStrCurrentClickURL = strCurrentClickURL;
				openInAppBrowser(contextClicked, finalStrCurrentClickURL);
			}
		}
		return true;
	}
	private void openInAppBrowser(final Context contextClicked, final String finalStrCurrentClickURL) {
		new Thread(new Runnable() {
			public void run() {

				try {
					String appUrl = finalStrCurrentClickURL; 
					appUrl = URLDecoder.decode(appUrl, "UTF-8");

					Log.i(TAG, "79 redirect url   "+appUrl);

					Intent intentLaunchBrowser = new Intent();

					if (appUrl.contains("tel:")) {
						intentLaunchBrowser.putExtra("strCurrentClickURL", finalStrCurrentClickURL);
					} else if (appUrl.contains("market://")) {
						String[] marketLink = appUrl.split("market://");
						String applink = marketLink[0]
								+  URLEncoder.encode("https://play.google.com/store/apps/"+marketLink[1]);

						intentLaunchBrowser.putExtra("strCurrentClickURL", applink);

					} else {
						intentLaunchBrowser.putExtra("strCurrentClickURL", finalStrCurrentClickURL);
					}
					intentLaunchBrowser.putExtra("strNextActivity", strFirstActivityPath);
					intentLaunchBrowser.putExtra("boolNeedSplashAtEnd", boolNeedSplashAtEnd);
					intentLaunchBrowser.putExtra("boolSplashEnd", boolSplashEnd);
					intentLaunchBrowser.setClassName(contextClicked, "alberen.sdk.InAppBrowser");


					contextClicked.startActivity(intentLaunchBrowser);
				} catch (Exception e) {
					Log.e(TAG, "openInAppBrowser : "+e);
				}
			}
		}).start();
	}
	/**
	 * Returning true marks the error as handled, so MediaPlayer does not also call onCompletion.
	 * Each splash reacts to its first error only, through its own flag.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		boolRunning = false;

		tvAd.setVisibility(View.INVISIBLE);
		if(!boolSplashEnd){

			if(!boolMediaErrorHandledForSplashStart){
				boolMediaErrorHandledForSplashStart = true;

				launchNextActivity(11);
				if(!boolNeedSplashAtEnd){
					ExploringDBForBanners.cancletimer();
					Constants.isCacheTimerRunning = false;
					finish();
				}
			}
		}else if(boolSplashEnd && !boolMediaErrorHandledForSplashEnd){
			boolMediaErrorHandledForSplashEnd = true;
			ExploringDBForBanners.cancletimer();
			Constants.isCacheTimerRunning = false;
			finish();
		}
		return true;
	}

	/**
	 * Ticks until iTimeOut reaches the skip period, then posts once to UIHandler and cancels
	 * itself. With a period of 3000, the 31st tick, about 3.1 s after preparation, reveals the
	 * controls. A period of 0 reveals them on the first tick.
	 */
	class TimerDisplaySkipButtonOnVideoAfterPeriod extends TimerTask{
		public void run() {
			try {
				if (iTimeOut < iDisplaySkipButtonOnVideoAfterPeriod) {
					iTimeOut = iTimeOut + 100;
				}
				else {
					mHandler.sendEmptyMessage(0);
					if (timerDisplaySkipButtonOnVideoAfterPeriod != null){

						timerDisplaySkipButtonOnVideoAfterPeriod.cancel();
						timerDisplaySkipButtonOnVideoAfterPeriod = null;
					}
					iTimeOut = 0;
				}
			} catch (Exception e) {
				Log.e(TAG, "TimerDisSkipButOnVidAfPer() "+e);
			}

		}
	}

	/**
	 * The "###.##" pattern keeps at most two decimals, for example 33.3333 becomes "33.33". The
	 * point is the decimal separator whatever the default locale, so Double.valueOf reads it.
	 */
	double RoundTo2Decimals(double val) {
	    DecimalFormat df2 = new DecimalFormat("###.##", DecimalFormatSymbols.getInstance(Locale.US));
	    return Double.valueOf(df2.format(val));
	}

		/**
		 * Slots 1 to 5 map to the start, first, second, midpoint and complete track URLs. Any
		 * other number sends nothing.
		 */
		void sendVideoViewedSlotUrls(int videoSlot){
		
			switch(videoSlot){
			case 1:
				sendMultipleVdTrackUrls(strVdStartTrackURL);
				break;

			case 2:
				sendMultipleVdTrackUrls(strVdFirstTrackURL);
				break;

			case 3:
				sendMultipleVdTrackUrls(strVdSecondTrackURL);
				break;

			case 4:
				sendMultipleVdTrackUrls(strVdMidpointTrackURL);
				break;

			case 5:
				sendMultipleVdTrackUrls(strVdCompleteTrackURL);
				break;

			default:
				break;
			}
		}
	
	/**
	 * Uses the same '|' splitting and queue-or-send rule as the impressions, under the kind
	 * "VDTrack".
	 */
	void sendMultipleVdTrackUrls(String urlStr){
		multipleVdUrl = urlStr;

		String[] multipleVdURLs = urlStr.split("\\|");
		for(int i=0; i<multipleVdURLs.length; i++){

			if(Constants.isQueueAvailable) {
				quequeManager.addQuequeUrl("VDTrack","1",multipleVdURLs[i]);
			}else if(Constants.isNetworkAvailable()){
				RequestProcessor processor = new RequestProcessor(multipleVdURLs[i],"VDTrack");
				ThreadPool.getExecutorThread().execute(processor);
			}else{
				quequeManager.addQuequeUrl("VDTrack","1",multipleVdURLs[i]);
			}

		}
	}
	/**
	 * Created on the UI thread from displayVideo. The constructor shows a spinner and schedules a
	 * fallback. doInBackground resolves the playable URL, onPostExecute loads it into the
	 * VideoView, and this task's own onPrepared starts playback and the progress thread.
	 */
	private class YoutubePlayer extends AsyncTask <Void, Void, Void> implements MediaPlayer.OnPreparedListener,
	MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener, View.OnTouchListener {

		MediaController m_mc;
		VideoView m_movieView = null;
		Context c;
		String m_movieUrl;
		public YoutubePlayer( String url, Context context, VideoView VV) {
			isVideoPlaying = false;
			c = context;
			m_movieUrl=url;
			m_movieView=VV;
			mediaPlayer=new MediaPlayer();
			m_progressBar=new ProgressDialog(c);
			m_progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			m_progressBar.setMessage("Loading ...");
			m_progressBar.setCanceledOnTouchOutside(false);

			m_progressBar.setOnCancelListener(new DialogInterface.OnCancelListener() {

				public void onCancel(DialogInterface arg0) {

					m_progressBar.dismiss();
				}
			});
			m_progressBar.show();
			Timer timer=new Timer();
			// if playback has not started after the delay, move on as if the video had finished
			TimerTask task=new TimerTask() {

				@Override
				public void run() {
					if(!m_movieView.isPlaying() && !isVideoPlaying)
					{
						boolRunning = false;
						boolVideoRunCompleted = true;
						if(boolSplashEnd)
						{
							ExploringDBForBanners.cancletimer();
							Constants.isCacheTimerRunning = false;
							finish();
						}
						else if (!boolSkipButtonClicked) { 
							launchNextActivity(12);

							if(!boolNeedSplashAtEnd){
								ExploringDBForBanners.cancletimer();
								Constants.isCacheTimerRunning = false;
								finish();
							}
						}
						}

				}
			};
			// The fallback is scheduled once and never cancelled. If playback has started,
			// isVideoPlaying is true and the task does nothing.
			timer.schedule(task,Constants.youtubeDelayTimer);

		}
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@SuppressLint("NewApi")
		@SuppressWarnings("deprecation")
		@Override
		protected Void doInBackground(Void... params) {
			try{

				m_movieUrl = getUrlVideoRTSPByDOM(m_movieUrl);
				Log.i("youtube url ", m_movieUrl);
			}catch (Exception e) {
				Log.e("Login Soap Calling in Exception",e.toString());
			}
			return null;
		} 

		/**
		 * Runs on the UI thread after displayVideo has returned, so the VideoView already carries
		 * the RelativeLayout params this cast needs. Width and height are only logged.
		 */
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			Display display = getWindowManager().getDefaultDisplay();


			int width=display.getWidth();
			int height=display.getHeight();
			Log.i("youtube url ","Video "+width+" & "+height);
			m_movieView.setBackgroundColor(Color.TRANSPARENT);
			m_movieView.setVideoURI(Uri.parse(m_movieUrl));
			m_mc=new MediaController(c);
			m_movieView.setMediaController(m_mc);
			m_mc.setPadding(0, 0, 0, 50);
			m_mc.setAnchorView(m_movieView);





			RelativeLayout.LayoutParams vvLayoutParams = (RelativeLayout.LayoutParams) m_movieView.getLayoutParams();

			vvLayoutParams.height = LayoutParams.FILL_PARENT; 
			vvLayoutParams.width = LayoutParams.FILL_PARENT;


			m_movieView.setLayoutParams(vvLayoutParams);
			m_movieView.invalidate();

			m_movieView.requestFocus();

			m_movieView.setOnErrorListener(this);
			m_movieView.setOnCompletionListener(this);
			m_movieView.setOnPreparedListener(this);

			if(boolSplashEnd){
				strLocBanner = "post";	
			}
			else if(!boolSplashEnd){
				strLocBanner = "pre";
			}




		}

		// looks up the video feed and returns the url of the first media:content entry with yt:format 1
		public String getUrlVideoRTSPByDOM(String urlYoutube){
			try {
				String gdy = "http://gdata.youtube.com/feeds/api/videos/";
				DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
				// refuse DTDs so the remote feed cannot pull in external entities; not every parser knows the feature
				try {
					documentBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				} catch (Exception e) {
					Log.e("Get Url Video RTSP Exception======>>", e.toString());
				}
				DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
				String id = extractYoutubeId(urlYoutube);
				URL url = new URL(gdy + id);
				HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
				Document doc = documentBuilder.parse(urlConnection.getInputStream());
				Element el = doc.getDocumentElement();
				NodeList list = el.getElementsByTagName("media:content");
				String urlStr = "";
				boolean search = true;
				for (int i = 0; i < list.getLength(); i++) { 
				Node node = list.item(i);
				  if (node != null) {
					NamedNodeMap nodeMap = node.getAttributes();
					        for (int j = 0; j < nodeMap.getLength(); j++) {
							Attr att = (Attr) nodeMap.item(j);							
									if (att.getName().equalsIgnoreCase("url")) {
										urlStr = att.getValue();
										}
									if (att.getName().equalsIgnoreCase("yt:format")
									  && att.getValue().equalsIgnoreCase("1")) {
									  search = false;	
									  break; 
									}
									else if (att.getName().equalsIgnoreCase("yt:format")
									  && !att.getValue().equalsIgnoreCase("1")) {
							        urlStr = "";
									}
									}
									if (!search) {
							            if (urlStr.isEmpty()) {
								    	for (int j = 0; j < nodeMap.getLength(); j++) {
									    Attr att = (Attr) nodeMap.item(j);
									    if (att.getName().equalsIgnoreCase("url")) {
										urlStr = att.getValue();
								        } 
							           }
									}
						               else {
											urlYoutube = urlStr;
							break;
										}
									}
								 }
							   }

				} catch (Exception e) {
				Log.e("Get Url Video RTSP Exception======>>", e.toString());

				}
				return urlYoutube;
			}
		/**
		 * From a query string, the last "v" parameter wins, so "watch?v=abc&t=10" gives "abc".
		 * Without a query, an "embed" URL yields the text after the last '/'. Otherwise the result
		 * is null. A "v" with no '=' throws on the index, and the id found so far is returned.
		 */
		private String extractYoutubeId(String url) throws MalformedURLException { 
			String id = null;
			try {  
				String query = new URL(url).getQuery();
				if (query != null) {
					String[] param = query.split("&");
					for (String row : param) {
						String[] param1 = row.split("=");
						if (param1[0].equals("v")) {
							id = param1[1];
						}
					}
				} else {

					if (url.contains("embed")) {
						id = url.substring(url.lastIndexOf("/") + 1);
					}
				} 
				return id; 
			} 
			catch(Exception e)
			{    
				Log.e("Exception",e.toString());
				return id;

			}
		} 
		/**
		 * Mirrors the activity's onError for the YouTube player. Returning true keeps onCompletion
		 * from following the error.
		 */
		public boolean onError(MediaPlayer mp, int what, int extra) {
			Log.i("TAG", "Video Errrorrrrr");
			boolRunning = false;

			tvAd.setVisibility(View.INVISIBLE);
			if(!boolSplashEnd){

				if(!boolMediaErrorHandledForSplashStart){
					boolMediaErrorHandledForSplashStart = true;

					launchNextActivity(13);
					if(!boolNeedSplashAtEnd){
						ExploringDBForBanners.cancletimer();
						Constants.isCacheTimerRunning = false;
						finish();
					}
				}
			}else if(boolSplashEnd && !boolMediaErrorHandledForSplashEnd){
				boolMediaErrorHandledForSplashEnd = true;
				ExploringDBForBanners.cancletimer();
				Constants.isCacheTimerRunning = false;
				finish();
			}
			return true;
		}
		/**
		 * Like the activity's onCompletion, except that at launch it also stops the cache timer
		 * before closing.
		 */
		public void    
		onCompletion(MediaPlayer mp) {
			Log.i("TAG", "Video Finished y ");
			VideoViewedPercentage = 100.0;
			
			sendVideoStatusOnRuntime(VideoViewedPercentage);
			boolRunning = false;
			boolVideoRunCompleted = true;
			if(boolSplashEnd)
			{
				ExploringDBForBanners.cancletimer();
				Constants.isCacheTimerRunning = false;
				finish();
			}
			else if (!boolSkipButtonClicked) { 
				launchNextActivity(14);

				if(!boolNeedSplashAtEnd){
					ExploringDBForBanners.cancletimer();
					Constants.isCacheTimerRunning = false;
					finish();
				}
			}}
		/**
		 * Sends the impression log, registers for buffering updates, starts playback and sets
		 * isVideoPlaying so the fallback task stands down. The skip controls and the ad label are
		 * shown at once rather than after a delay, and startVideoDuration begins the progress
		 * tracking and impression.
		 */
		@Override 
		public void onPrepared(MediaPlayer mp) {
			strLogURL = strSingleTLogURL;        
			Log.i("TAG", "Video Prepared:"+strLogURL.length());

			try{

			

			if(Constants.isQueueAvailable) {
				quequeManager.addQuequeUrl("Log","1",strLogURL);
			}else if(Constants.isNetworkAvailable()){
				RequestProcessor processor = new RequestProcessor(strLogURL,"Log");
				ThreadPool.getExecutorThread().execute(processor);
			}else{
				quequeManager.addQuequeUrl("Log","1",strLogURL);
			}





			mp.setOnBufferingUpdateListener(this);

			m_progressBar.setCanceledOnTouchOutside(true);
			m_movieView.setBackgroundColor(Color.TRANSPARENT);
			m_movieView.start();
			m_mc.show();
			boolPrepared = true;
			isVideoPlaying = true;
			iTimeOut = 0;
			if ((v instanceof VideoView) && (!boolSplashEnd))
			{ 
				mHandler = new UIHandler();
			}
			else if ((v instanceof VideoView) && (boolSplashEnd))
			{
				mHandler = new UIHandler();
			}




			mHandler.sendEmptyMessage(0);
			handlerSetAdVisible.sendEmptyMessage(0);
			startVideoDuration(m_movieView);

			}catch (Exception e) {
			Log.e(TAG, "onPrepared(), error:", e);
		}

		}
		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {

			// The spinner stays up until buffering reports 100 percent. onStart also dismisses it.
			if(percent==100)
			{
				m_progressBar.dismiss();
			}

		}
		public boolean onTouch(View v, MotionEvent event) {
			return false;
		}
	}



	/**
	 * The argument only identifies the caller in the log. After onDestroy nothing happens. A null
	 * path closes this activity without opening another. On success boolMovedToNextActivity is
	 * set, and onDestroy reads it to decide whether to tear everything down.
	 */
	public void launchNextActivity(int i) {
		try {
			Log.i("DisplayAd", "main   "+i+" & "+boolOnDestroy);
			if(!boolOnDestroy){
				Log.i("DisplayAd", "First   "+strFirstActivityPath+boolOnDestroy);
				if (strFirstActivityPath == null) {
					finish();
				} else {
					Intent intent = new Intent();
					intent.setClassName(this, strFirstActivityPath);
					startActivity(intent);
					boolMovedToNextActivity = true;
				}
			}else{
				Log.i("page loading finish", "First  2 "+strFirstActivityPath);
			}
		} catch (Exception e) { 
			Log.e(TAG, "Exception  2 "+e);
		}
	}

	/**
	 * Prepares a looper on a new thread and constructs a BackgroundService there, but only while
	 * BackgroundService.boolStarted is false. The instance is kept in backService.
	 */
	private void startBackgroundService() {

		new Thread(new Runnable() {
			public void run() {
				Looper.prepare();
				if (!BackgroundService.boolStarted) {
					backService =  new BackgroundService();

				}
			}
		}).start();

	}

}
