package in.hlt.headlines;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import alberen.sdk.BackgroundService;
import alberen.sdk.Constants;
import alberen.sdk.DisplayAds;
import alberen.sdk.DisplayBanners;
import alberen.sdk.ExploringDBForBanners;
import alberen.sdk.ImagePathUrlTable;
import alberen.sdk.TimeTable;

/**
 * Splash activity that shows header and footer banners for about two seconds, then opens homepage
 * and finishes itself.
 */
public class Splashscreen extends Activity {

	protected int _splashTime = 2000;
	Bundle Data;
	DisplayBanners customViewHeader, customViewFooter;
	boolean boolAfterPaused;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		// GA
		GlobVar.tracker = GoogleAnalyticsTracker.getInstance();
		// Start the tracker, dispatching every 100 seconds
		GlobVar.tracker.start("UA-00000000-0", 100, this);
		
		setContentView(R.layout.splashscreen);
		
		// Initialization for displaying banners
		DisplayBanners.contextAppContext = getApplicationContext();

		customViewHeader = (DisplayBanners)findViewById(R.id.custViewHeader);
		customViewHeader.init( "", "header","OHF");
		customViewHeader.invalidate();

		customViewFooter = (DisplayBanners)findViewById(R.id.custViewFooter);
		customViewFooter.init( "", "footer","OHF");
		customViewFooter.invalidate();

		setProgressBarVisibility(true);

		// The wait runs off the UI thread; finally opens homepage even if the sleep is
		// interrupted, so the splash never stays open, unless the user has left it already.
		Thread splashTread = new Thread() {
			@Override
			public void run() {
				int waited = 0;
				try {
					// Sleeps in 100 ms steps until _splashTime is reached, so 2000 gives 20 steps.
					while (waited < _splashTime) {
						sleep(100);
						waited += 100;
					}
				} catch (InterruptedException e) {
					// do nothing
				} finally {
					Intent intent=new Intent();
					intent.setClass(Splashscreen.this,  homepage.class);
					// Not once the user has left the splash with back.
					if (!isFinishing())
						startActivity(intent);
					finish();
				}
			}
		};
		splashTread.start();
	}

	@Override
	public void onDestroy(){
		super.onDestroy();


		// Background banner work is stopped and its databases closed only when no splash is wanted
		// at the end; otherwise they keep running.
		if(DisplayAds.boolNeedSplashAtEnd == false){
			
			Constants.boolKeepRunning = false;
			BackgroundService.boolKeepRunning = false;
			BackgroundService.boolStarted = false;
			Constants.boolStarted = false;

			 ExploringDBForBanners.iThreadWaitingTime = 0; 
			 	ImagePathUrlTable.closeDB();
				TimeTable.closeDB();
				
				Constants.iCheck = 0;
		}
		
		// UI banner updates and registered contexts are cleared on every destroy, so the header
		// and footer views are not kept after this activity.
		DisplayBanners.boolKeepRunningForUpdatingUI = false;
		DisplayBanners.vContexts.removeAllElements();
		Constants.removeObjects(customViewHeader, customViewFooter);
		
	}

}
