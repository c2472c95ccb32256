/*
 * Shows ad banners in WebViews inside header and footer layouts and opens the banner's link when
 * it is tapped. The constructor taking attributes registers the layout in Constants.vHandleLayouts
 * and records its context. init then sets the zone IDs, starts the background workers if they are
 * not running, and starts a polling thread. When Constants.boolCallUpdateUIMethod is raised, the
 * poller posts to UIHandlerUpdateUI, and updateUI builds a WebView from
 * Constants.strSingleTImagePath and places it. Constants.vViews, Constants.vTypes and the three
 * displayed-URL vectors are written at matching positions, so onTouch can find a tapped view's
 * click URL by its index.
 */
package alberen.sdk;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;
import java.util.Vector;

@SuppressLint("ClickableViewAccessibility")
public class DisplayBanners extends RelativeLayout implements View.OnTouchListener {
	
	/**
	 * Static, so each construction through the attributes constructor overwrites it with that
	 * layout's context.
	 */
	private static Context contextCurrent;

	public static Context contextAppContext;
	/**
	 * Each distinct context, compared by reference, appears once in the order first seen; updateUI
	 * builds its WebView with the last one.
	 */
	public static Vector<Context> vContexts = new Vector<Context>();
	/**
	 * Static and shared by every instance's polling loop; refreshView sets it true and each loop
	 * stops once it is false.
	 */
	public static boolean boolKeepRunningForUpdatingUI = Constants.boolKeepRunningForUpdatingUI;
	/**
	 * Slot 0 holds the header zone ID and slot 1 the footer zone ID.
	 */
	public static String[] strZoneIDArr = new String[2];

	/**
	 * Entry i belongs to the view at Constants.vViews index i; onTouch reads the click URL at that
	 * index.
	 */
	public static Vector<String> vDisplayedBannerClickURLs = new Vector<String>();
	public static Vector<String> vDisplayedBannerLogURL = new Vector<String>();
	public static Vector<String> vDisplayedBannerClickTrackURL = new Vector<String>();

	BackgroundService backService;

	String strCurrentLogURL;
	String strCurrentClickTrackURL;

	Handler handler;

	final String TAG = "DB";

	ServerCommunication serverComm;

	String HTML_FORMAT_IMAGE = "<html><head>" + "<script></script>" + "</head>"
			+ "<body style=\"text-align: center; padding: 0px; margin:0px; background-color: "
			+ Constants.strAppTheme + "; vertical-align: center;\"><img src = \"%s\" /></body></html>";

	/**
	 * The %s receives the text extracted from a banner of the form <html><body>…</body></html>.
	 */
	String HTML_FORMAT_TEXT = "<html>"
			+ "<body style=\"text-align: center; color:grey; vertical-align: center;\">%s</body></html>";

	// / ****************************************** PROPERTIES
	// *****************************************///
	static String strBannerLevel;
	String strLocBanner = "";
	/**
	 * Milliseconds the polling thread sleeps; appendViewFinally replaces it with
	 * Constants.strAutoRefreshRate.
	 */
	int banneFetch = 1000;
	QuequeManager quequeManager;
	/**
	 * Only init sets these, and only to true; a banner goes into the matching slot only while its
	 * flag is set.
	 */
	boolean isTopActive = false;
	boolean isBottomActive = false;

	// /****************************************** CONSTRUCTOR
	// *****************************************///
	public DisplayBanners(Context context) {
		// This constructor leaves handler and quequeManager unset and does not register the
		// layout, so a poller started from init exits at once.
		super(context);
	}

	public DisplayBanners(Context context, AttributeSet attrs) {
		super(context, attrs);
		Log.i(TAG, "constructorssss");

		contextCurrent = context;

		quequeManager = new QuequeManager(contextCurrent);
		// Order matters: addFooterView uses the last registered layout and addHeaderView the one
		// before it, so the header must be registered first.
		Constants.vHandleLayouts.add(this);
		handler = new UIHandlerUpdateUI();

		// Cleared here so that the next init call starts a new ExploringDBForBanners.
		Constants.boolStarted = false;
		if (context == null) {
			System.out.println("--HandleLayout class , Context is null");
		} else {
			// For example, with A already stored, a second layout built with A adds nothing, while
			// one built with B appends B and sets Constants.boolNew.
			if (vContexts.size() > 0) {
				boolean boolContextMatched = false;
				int iVectorSize = vContexts.size();
				for (int i = 0; i < iVectorSize; i++) {
					if (vContexts.get(i) == contextCurrent) {
						boolContextMatched = true;
						break;
					}
				}
				if (!boolContextMatched) {
					Constants.boolNew = true;
					vContexts.add(contextCurrent);
				}
			} else {
				Constants.boolNew = true;
				vContexts.add(contextCurrent);
			}
		}

	}

	// / ******************************** MAIN METHODS
	// *************************************///

	public void init(String ZoneId, String szType, String szLocation) {

		if (Constants.strIsTopZoneActive.equalsIgnoreCase("1")) {
			isTopActive = true;
		}
		if (Constants.strIsBottomZoneActive.equalsIgnoreCase("1")) {
			isBottomActive = true;
		}
		ExploringDBForBanners.iThreadWaitingTime = 0;
		Constants.boolBannerServed = false;

		// A header call appends an empty slot to both zone lists; the footer branch only
		// overwrites the last footer slot, so it needs an earlier header call.
		if (szType.equalsIgnoreCase("header")) {
			Constants.vHeaderZoneIds.add("");
			Constants.vFooterZoneIds.add("");

			// A stored placement that is not blank wins over the ZoneId argument, e.g. stored ""
			// gives ZoneId, which is then stored for later calls.
			strZoneIDArr[0] = (Constants.strAdPlacementAtHeader != null
					&& Constants.strAdPlacementAtHeader.trim().length() > 0
							? Constants.strAdPlacementAtHeader : ZoneId);

			Constants.strAdPlacementAtHeader = strZoneIDArr[0];

			strZoneIDArr[1] = "";
			Constants.vHeaderZoneIds.setElementAt(strZoneIDArr[0], Constants.vHeaderZoneIds.size() - 1);
		}

		if (szType.equalsIgnoreCase("footer")) {

			strZoneIDArr[1] = (Constants.strAdPlacementAtFooter != null
					&& Constants.strAdPlacementAtFooter.trim().length() > 0
							? Constants.strAdPlacementAtFooter : ZoneId);

			Constants.strAdPlacementAtFooter = strZoneIDArr[1];

			Constants.vFooterZoneIds.setElementAt(strZoneIDArr[1], Constants.vFooterZoneIds.size() - 1);
		}

		// Each worker is created only when its own started flag is false.
		if (!Constants.boolStarted) {
			new ExploringDBForBanners();
			Log.i(TAG, "ExploringDBForBanners ");

		}

		if (!BackgroundService.boolStarted) {
			Log.i(TAG, "backService created");
			backService = new BackgroundService();
		}

		refreshView();
	}

	/**
	 * Polls once every banneFetch milliseconds, starting at 1000, while this layout is still
	 * placed. It posts to the UI handler only when an update is flagged and this app is in the
	 * foreground. The flag is cleared before posting, so one flag produces one update.
	 */
	private void refreshView() {
		boolKeepRunningForUpdatingUI = true;

		new Thread(new Runnable() {

			@Override
			public void run() {
				while (boolKeepRunningForUpdatingUI && Constants.vHandleLayouts.contains(DisplayBanners.this)) {
					if (Constants.boolCallUpdateUIMethod && !isApplicationSentToBackground(contextAppContext)) {
						Constants.boolCallUpdateUIMethod = false;
						handler.sendEmptyMessage(0);
					}
					try {
						// banneFetch is read on every pass, so a new refresh rate applies from the
						// next sleep.
						Thread.sleep(banneFetch);

					} catch (Exception e) {
						Log.e(TAG, "Exception  refresh view  : " + e);
					}
				}
			}
		}).start();

	}

	/**
	 * Only logs its argument.
	 */
	void sendOppurtunityStatus(String loc) {
		Log.i(TAG, "Entry sendOppurtunityStatus() loc: " + loc);

	}

	@SuppressLint("HandlerLeak")
	class UIHandlerUpdateUI extends Handler {
		public UIHandlerUpdateUI() {
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			updateUI();

		}

	}

	private void updateUI() {
		try {
			String strUrl = Constants.strSingleTImagePath;
			Log.i(TAG, "79 Display url path in updateUI : " + strUrl);
			if (vContexts.size() > 0) {
				WebView webView = new WebView(vContexts.get(vContexts.size() - 1));
				// strSingleTImagePath has three forms: text wrapped in <html><body>, a value
				// containing "htmlPath" that carries Base64 HTML, or a local file path.
				if (strUrl.contains("<html><body>")) {
					// Skips the 12 characters of "<html><body>", so "<html><body>Hi</body></html>"
					// becomes "Hi".
					strUrl = strUrl.substring(12);
					strUrl = strUrl.substring(0, strUrl.indexOf("</body></html>"));
					String html = String.format(HTML_FORMAT_TEXT, strUrl);
					webView.setBackgroundDrawable(null);
					webView.loadData(html, "text/html", "UTF-8");
					Log.i("Where am I", "UI handler in if " + strUrl);
				} else {

					// In the background the WebView stays empty but is still passed to appendView
					// below.
					if (!isApplicationSentToBackground(contextAppContext)) {
						String html = "";
						if (strUrl.contains("htmlPath")) {
							try {
								// The Base64 payload is the part between the first and second '-'.
								html = new String(Base64.decode(strUrl.split("-")[1], Base64.DEFAULT), "UTF-8");
							} catch (UnsupportedEncodingException e) {
								Log.e(TAG, "Exception  updateUI html tag  : " + e);
							}
						} else {
							strUrl = "file://" + strUrl;
							html = String.format(HTML_FORMAT_IMAGE, strUrl);
						}
						Log.i("Where am I", "In UI Hanhler in else " + strUrl);

						webView.setBackgroundColor(0x00000000);
						webView.getSettings().setJavaScriptEnabled(true);

						webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
						webView.setVerticalScrollBarEnabled(false);
						webView.setHorizontalScrollBarEnabled(false);
						// The empty base URL and JavaScript being enabled apply to both the
						// decoded HTML and the image page.
						webView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
					}
				}

				appendView(webView);
			}
		} catch (Exception e) {
			Log.e(TAG, "Exception  update UL  : " + e);
		}
	}

	/**
	 * Only WebViews are placed in a layout, but every view passed in gets this layout as its touch
	 * listener.
	 */
	public void appendView(final View view) {

		try {
			if (view instanceof WebView) {
				appendViewFinally(view);
			}

			view.setOnTouchListener(this);

		} catch (Exception e) {
			Log.e(TAG, "Exception    append view: " + e);
		}
	}

	public void appendViewFinally(View view) {
		try {

			Constants.changeDisplayCounter = true;
			Log.i("Where am I", "Displaying Banner Level  " + strBannerLevel);
			// strBannerLevel is static and is not set in this class; while it is null nothing is
			// placed and banneFetch stays unchanged.
			if (strBannerLevel != null) {
				if (strBannerLevel.equals("header") && isTopActive) {
					addHeaderView(view);
					hitForLogURL();
					Log.i("Where am I", "Displaying Header");
				}

				if (strBannerLevel.equals("footer") && isBottomActive) {
					addFooterView(view);
					Log.i("Where am I", "Displaying Footer");
					hitForLogURL();
				}
				// "30000" gives 30-second polling; a non-numeric rate throws, which the catch
				// below logs, leaving the already placed banner and the old rate.
				banneFetch = Integer.parseInt(Constants.strAutoRefreshRate);
			}
		} catch (Exception e) {
			Log.e(TAG, "Exception   append view finally : " + e);
		}

	}

	/**
	 * Sends or queues each impression URL of the current banner; strLocBanner is only logged here.
	 */
	private void hitForLogURL() {
		strCurrentLogURL = Constants.strSingleTLogURL;
		Constants.boolHeaderSaved = true;
		if (strBannerLevel.equalsIgnoreCase("header")) {
			strLocBanner = "top";
		}
		if (strBannerLevel.equalsIgnoreCase("footer")) {
			strLocBanner = "bottom";
		}
		Log.i("Where am I", "Displaying impression url " + strLocBanner);
		// "a|b" yields two URLs, each handled on its own.
		String[] logURLs = strCurrentLogURL.split("\\|");

		for (int i = 0; i < logURLs.length; i++) {
			// With the queue enabled every URL is queued; otherwise it is sent on the thread pool
			// when online and queued when offline.
			if (Constants.isQueueAvailable) {
				quequeManager.addQuequeUrl("LogUrl", "1", logURLs[i]);
			} else {
				
			if (Constants.isNetworkAvailable()) {
					RequestProcessor processor = new RequestProcessor(logURLs[i], "LogUrl");
					ThreadPool.getExecutorThread().execute(processor);
				} else {
					quequeManager.addQuequeUrl("LogUrl", "1", logURLs[i]);
				}
			}
		}
	}

	// / ************************************ FOOTER
	// **********************************************//
	private void addFooterView(View view) {
		// The footer layout is the last registered one; an empty layout gets the view appended to
		// all parallel vectors, an occupied one has its last entries replaced.
		int iHandleLaySize = Constants.vHandleLayouts.size();
		int iIndex = iHandleLaySize - 1;
		if (Constants.vHandleLayouts.get(iIndex).getChildCount() <= 0) {
			Constants.vHandleLayouts.get(iIndex).addView(view);
			Constants.vViews.add(view);
			Constants.vTypes.add("F");
			vDisplayedBannerClickURLs.add(Constants.strSingleTClickURL);
			vDisplayedBannerLogURL.add(Constants.strSingleTLogURL);
			vDisplayedBannerClickTrackURL.add(Constants.strSingleTClickTrackURL);

		} else if (Constants.vHandleLayouts.get(iIndex).getChildCount() > 0) {
			Constants.vHandleLayouts.get(iIndex).removeAllViews();
			Constants.vHandleLayouts.get(iIndex).addView(view);
			// Replacing rather than appending keeps the vectors the same length, so each index
			// still matches its view.
			if (Constants.vViews.size() - 1 >= 0) {
				Constants.vViews.setElementAt(view, Constants.vViews.size() - 1);
			} else {
				Constants.vViews.add(view);
				Constants.vTypes.add("F");
			}
			if (vDisplayedBannerClickURLs.size() - 1 >= 0) {
				vDisplayedBannerClickURLs.setElementAt(Constants.strSingleTClickURL,
						vDisplayedBannerClickURLs.size() - 1);
			} else {
				vDisplayedBannerClickURLs.add(Constants.strSingleTClickURL);
			}
			if (vDisplayedBannerLogURL.size() - 1 >= 0) {
				vDisplayedBannerLogURL.setElementAt(Constants.strSingleTLogURL, vDisplayedBannerLogURL.size() - 1);
			} else {
				vDisplayedBannerLogURL.add(Constants.strSingleTLogURL);
			}

			if (vDisplayedBannerClickTrackURL.size() - 1 >= 0) {
				vDisplayedBannerClickTrackURL.setElementAt(Constants.strSingleTClickTrackURL,
						vDisplayedBannerLogURL.size() - 1);
			} else {
				vDisplayedBannerClickTrackURL.add(Constants.strSingleTClickTrackURL);
			}
		}

	}

	// / ************************************** HEADER
	// ************************************///

	private void addHeaderView(View view) {
		// With a single registered layout this index is -1 and Vector.get throws, which
		// appendViewFinally catches, so hitForLogURL is not called.
		int iHandleLaySize = Constants.vHandleLayouts.size();
		// the header layout sits just before the footer layout
		int iIndex = iHandleLaySize - 2;
		if (Constants.vHandleLayouts.get(iIndex).getChildCount() <= 0) {
			Constants.vHandleLayouts.get(iIndex).addView(view);
			Constants.vViews.add(view);
			Constants.vTypes.add("H");
			vDisplayedBannerClickURLs.add(Constants.strSingleTClickURL);
			vDisplayedBannerLogURL.add(Constants.strSingleTLogURL);
			vDisplayedBannerClickTrackURL.add(Constants.strSingleTClickTrackURL);
		} else if (Constants.vHandleLayouts.get(iIndex).getChildCount() > 0) {
			Constants.vHandleLayouts.get(iIndex).removeAllViews();
			Constants.vHandleLayouts.get(iIndex).addView(view);
			// The header entry is taken as second to last, falling back to the last entry when
			// only one exists.
			if (Constants.vViews.size() - 2 >= 0) {
				Constants.vViews.setElementAt(view, Constants.vViews.size() - 2);
			} else {
				Constants.vViews.setElementAt(view, Constants.vViews.size() - 1);
			}
			if (vDisplayedBannerClickURLs.size() - 2 >= 0) {
				vDisplayedBannerClickURLs.setElementAt(Constants.strSingleTClickURL,
						vDisplayedBannerClickURLs.size() - 2);
			} else {
				vDisplayedBannerClickURLs.setElementAt(Constants.strSingleTClickURL,
						vDisplayedBannerClickURLs.size() - 1);
			}
			if (vDisplayedBannerLogURL.size() - 2 >= 0) {
				vDisplayedBannerLogURL.setElementAt(Constants.strSingleTLogURL, vDisplayedBannerLogURL.size() - 2);
			} else {
				vDisplayedBannerLogURL.setElementAt(Constants.strSingleTLogURL, vDisplayedBannerLogURL.size() - 1);
			}

			if (vDisplayedBannerClickTrackURL.size() - 2 >= 0) {
				vDisplayedBannerClickTrackURL.setElementAt(Constants.strSingleTClickTrackURL,
						vDisplayedBannerLogURL.size() - 2);
			} else {
				vDisplayedBannerClickTrackURL.setElementAt(Constants.strSingleTClickTrackURL,
						vDisplayedBannerLogURL.size() - 1);
			}

		}
	}

	// / ************************** TOUCH CLICK LISTENER
	// *************************//
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		try {
			// Only ACTION_UP opens the link, and true is returned for every event, so the views
			// consume all touches.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				int iIndex = 0;
				Context contextClicked = v.getContext();
				serverComm = new ServerCommunication();
				// Views are matched by reference; if none matches, iIndex stays 0 and the first
				// banner's URLs are used.
				if (Constants.vViews.size() >= 1) {

					String strCurrentClickURL = "";
					try {
						for (int i = 0; i < Constants.vViews.size(); i++) {
							if (Constants.vViews.get(i) == v) {
								iIndex = i;
								break;
							}
						}

						// A null entry becomes the text "null" through the concatenation.
						strCurrentClickURL = "" + vDisplayedBannerClickURLs.get(iIndex);
					} catch (ArrayIndexOutOfBoundsException ae) {
						Log.e(TAG, "Exception   ontouch 1 : " + ae);
					}

					// The click-track URL of the tapped banner, if the list holds one for it.
					if (vDisplayedBannerClickTrackURL.size() > iIndex) {
						strCurrentClickTrackURL = "" + vDisplayedBannerClickTrackURL.get(iIndex);
					} else {
						strCurrentClickTrackURL = "";
					}
					if (!strCurrentClickTrackURL.equals("")) {
						new Thread() {
							@Override
							public void run() {
								if (serverComm == null) {
									serverComm = new ServerCommunication();
								}
								
								Log.i(TAG, " strCurrentClickTrackURL = " + strCurrentClickTrackURL);
								// Only URLs longer than 10 characters are requested.
								if (strCurrentClickTrackURL.length() > 10) {
									serverComm.openHttpConnectionForClickTrackURL(strCurrentClickTrackURL);
								}
							}
						}.start();
					}
					String strLocBanner = "" + Constants.vTypes.get(iIndex);
					if (strLocBanner.equalsIgnoreCase("H")) { // If banner is of header type
						strLocBanner = "Top";
					} else if (strLocBanner.equalsIgnoreCase("F")) { // If banner is of footer type
						strLocBanner = "Bottom";
					}

					strCurrentClickURL += "__bl=" + strLocBanner;
					strCurrentClickURL += "__cb=" + Math.random();
					final String finalStrCurrentClickURL = strCurrentClickURL;
					openInAppBrowser(contextClicked, finalStrCurrentClickURL);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "Exception    ontouch 2: " + e);
		}

		return true;
	}

	/**
	 * Runs on a new thread and starts InAppBrowser by class name, passing the URL as the
	 * "strCurrentClickURL" extra.
	 */
	private void openInAppBrowser(final Context contextClicked, final String finalStrCurrentClickURL) {
		new Thread(new Runnable() {

			@Override
			public void run() {

				try {

					// The one-argument decode uses the platform default charset and serves only to
					// classify the link.
					String MainUrlis = URLDecoder.decode(finalStrCurrentClickURL);
					Log.i("MainUrl", "Urlis: " + MainUrlis);
					// A tel: link passes the original, still-encoded URL.
					if (MainUrlis.contains("tel:/")) {
						Intent intentLaunchBrowser = new Intent();
						intentLaunchBrowser.setClassName(contextClicked,
								"alberen.sdk.InAppBrowser");
						intentLaunchBrowser.putExtra("strCurrentClickURL", finalStrCurrentClickURL);
						contextClicked.startActivity(intentLaunchBrowser);
					} else if (MainUrlis.contains("market://")) {

						String strLinkUrl = URLDecoder.decode(finalStrCurrentClickURL, "UTF-8");
						String[] splitedLink = strLinkUrl.split("market://");
						strLinkUrl = splitedLink[0]
								+ URLEncoder.encode("https://play.google.com/store/apps/" + splitedLink[1]);
						Log.i("Tag", "strLinkUrl" + strLinkUrl);
						Intent intentLaunchBrowser = new Intent();
						intentLaunchBrowser.setClassName(contextClicked,
								"alberen.sdk.InAppBrowser");
						intentLaunchBrowser.putExtra("strCurrentClickURL", strLinkUrl);
						contextClicked.startActivity(intentLaunchBrowser);

					} else {
						Intent intentLaunchBrowser = new Intent();
						intentLaunchBrowser.setClassName(contextClicked,
								"alberen.sdk.InAppBrowser");
						intentLaunchBrowser.putExtra("strCurrentClickURL", finalStrCurrentClickURL);
						contextClicked.startActivity(intentLaunchBrowser);
					}
				} catch (Exception e) {
					Log.e(TAG, "Exception  open in app browser  : " + e);
				}
			}
		}).start();

	}

	/**
	 * Returns true only when the top task's activity belongs to another package; an empty task
	 * list gives false.
	 */
	public static boolean isApplicationSentToBackground(final Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (!tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			if (!topActivity.getPackageName().equals(context.getPackageName())) {
				return true;
			}
		}

		return false;
	}

}
