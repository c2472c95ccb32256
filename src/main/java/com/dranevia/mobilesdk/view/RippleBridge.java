/*
 * Bridges JavaScript in an ad WebView to native Android features. The page calls the public
 * methods. Most of them post a Message to a Handler, so that view changes, dialogs and
 * WebView.loadUrl calls run in handleMessage. Results go back to the page as javascript: URLs that
 * call ormmaview event functions. After each page load, run() on a background thread waits for
 * resource loading to go quiet, measures the ad, fires the default and ready events and tells the
 * base view the ad is ready. mState tracks the ad as default (0), expanded (1), resized (2) or
 * hidden (3). The network, configuration, location and sensor listeners are static and shared by
 * every bridge, and a static list of bridges lets cleanupListeners detach all bridges of one
 * Context.
 */
package com.dranevia.mobilesdk.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.CalendarContract;
import android.util.StateSet;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.dranevia.mobilesdk.activity.WebActivity;
import com.dranevia.mobilesdk.util.ConfigurationListener;
import com.dranevia.mobilesdk.util.Const;
import com.dranevia.mobilesdk.util.ExpandProperties;
import com.dranevia.mobilesdk.util.GPSLocationListener;
import com.dranevia.mobilesdk.util.Http;
import com.dranevia.mobilesdk.util.HttpListener;
import com.dranevia.mobilesdk.util.KeyboardListener;
import com.dranevia.mobilesdk.util.NetworkListener;
import com.dranevia.mobilesdk.util.ResizeProperties;
import com.dranevia.mobilesdk.util.SensorListener;
import com.dranevia.mobilesdk.util.Util;
import com.dranevia.mobilesdk.view.w3ccalendar.W3CCalendarEvent;
import com.dranevia.mobilesdk.view.w3ccalendar.W3CCalendarRepeatRule;
import com.dranevia.mobilesdk.view.w3ccalendar.W3CTransparency;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * The extenders class of Javascript (window.ormma/window.mraid).
 * 
 */
class RippleBridge implements Runnable, PopupWindow.OnDismissListener, HttpListener, View.OnClickListener, NetworkListener.NetworkMonitorListener, ConfigurationListener.ConfigurationMonitorListener, GPSLocationListener.LocationMonitorListener, SensorListener.SensorMonitorListener, Handler.Callback {
	/**
	 * Codes for handleMessage. A method that must touch views, show a dialog or call loadUrl posts
	 * one of these, so the work runs on the thread that owns mHandler rather than on the caller's
	 * thread.
	 */
	private final static int MESSAGE_LOAD_URL = 0;
	private final static int MESSAGE_EXPAND = 1;
	private final static int MESSAGE_CLOSE = 2;
	private final static int MESSAGE_CREATE_CALENDAR = 3;
	private final static int MESSAGE_RESIZE = 4;
	private final static int MESSAGE_STORE_PICTURE = 5;
	private final static int MESSAGE_SHOW = 6;
	private final static int MESSAGE_HIDE = 7;
	private final static int MESSAGE_ACTIVATE = 8;
	private final static int MESSAGE_TAKE_SCREENSHOT = 9;
	private final static int MESSAGE_TAKE_PHOTO = 10;

	/**
	 * Every constructed bridge is added here. finalize and cleanupListeners remove it again, and
	 * cleanupListeners uses the list to find all bridges created with a given Context.
	 */
	private static ArrayList<RippleBridge> mBridges = new ArrayList<RippleBridge>();

	private RippleBaseView mBaseView;
	private WebView mWebView;
	/**
	 * The RelativeLayout holding the ad WebView. It is read from getParent(), which can still be
	 * null at construction, so it is fetched again in onPageFinished and in the expand and close
	 * handlers.
	 */
	private RelativeLayout mParent;
	private Context mContext;
	private Display mDisplay;
	/**
	 * Created in the constructor with this as its Callback and no explicit Looper, so messages are
	 * handled on the thread that constructed the bridge.
	 */
	private Handler mHandler;
	private PopupWindow mExpandedView; // View used to hold expanded webview
	private ImageView mImgClose; // Close button for expanded view
	private Bitmap mBitmapActive; // Close button image (Active)
	private Bitmap mBitmapInactive; // Close button image (Inactive)

	/**
	 * One shared SensorListener reports heading, shake and tilt together, so these flags decide
	 * which of its callbacks this bridge actually forwards to the page.
	 */
	private boolean mIsListeningHeading;
	private boolean mIsListeningShake;
	private boolean mIsListeningTilt;

	/**
	 * 0 is default, 1 expanded, 2 resized and 3 hidden, matching the state strings fired to the
	 * page. The public methods check this value before queuing expand, resize, show or hide work.
	 */
	private int mState;
	/**
	 * Size of mParent captured just before an expand or resize. MESSAGE_CLOSE restores the height
	 * from mOriginalHeight.
	 */
	private int mOriginalHeight, mOriginalWidth;
	/**
	 * Top offset of the activity's content view, set in run(). It is subtracted from the display
	 * height when reporting maxSize and screenSize.
	 */
	protected int mStatusBarHeight;
	/**
	 * Size reported by the page through setAdSize. Zero means not yet measured, and in that case
	 * setAdSize and onConfigurationChanged ask the page to measure again.
	 */
	private int mAdWidth, mAdHeight;
	private AdListener mCallback;
	/**
	 * Makes the first onPageFinished of a page start exactly one run() thread. onPageStarted
	 * clears it again for the next page.
	 */
	private boolean isOnPageFinishedCalled;
	/**
	 * Time of the last page or resource load. run() waits until 800 ms have passed since this
	 * value before measuring the ad.
	 */
	private long mLastLoadResource;

	/**
	 * Shared by all bridges. A listener is created and started by the first activate for its
	 * event. destroy stops it and sets it back to null once its listener count reaches zero.
	 */
	private static NetworkListener mNetworkListener;
	private static ConfigurationListener mConfigurationListener;
	private static GPSLocationListener mGPSLocationListener;
	private static SensorListener mSensorListener;
	/**
	 * Per bridge, unlike the sensor and system listeners above. It is created only when
	 * activate("keyboard") runs with an Activity context.
	 */
	private KeyboardListener mKeyboardListener;

	/**
	 * Constructor of RippleBridge
	 */
	public RippleBridge(Context context, WebView WebView, RippleBaseView aBaseView) {
		// Registered before anything else, so cleanupListeners can find this bridge even when a
		// later step of the constructor fails.
		mBridges.add(this);
		mContext = context;
		mWebView = WebView;
		mBaseView = aBaseView;
		mState = 0;
		mOriginalHeight = mOriginalWidth = 0;
		mStatusBarHeight = 0;
		mIsListeningHeading = false;
		mIsListeningShake = false;
		mIsListeningTilt = false;
		mAdWidth = 0;
		mAdHeight = 0;
		isOnPageFinishedCalled = false;

		// Get the parent of webview
		if (mParent == null)
			mParent = (RelativeLayout) mWebView.getParent();

		// Page code runs the bridge's methods off this thread, so they queue their work through
		// this handler.
		mHandler = new Handler(this);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean returnValue = false;
				// Plain http and https links open through open(), and returning true keeps the ad
				// WebView from navigating away itself. Other schemes, such as javascript:, take
				// the default WebViewClient handling.
				if (url.startsWith("http://") || url.startsWith("https://")) {
					open(url, false, false, false);
					returnValue = true;
				} else {
					returnValue = super.shouldOverrideUrlLoading(view, url);
				}
				return returnValue;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Each new ad page gets its own start: size, default and ready.
				isOnPageFinishedCalled = false;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The WebView may have been attached to its layout only after the constructor ran,
				// so the parent lookup is retried here.
				if (mParent == null)
					mParent = (RelativeLayout) mWebView.getParent();
				// A transparent background lets the host layout show through areas the ad page
				// leaves empty.
				mWebView.setBackgroundColor(0x00000000);
				mLastLoadResource = System.currentTimeMillis();
				// A page can report finished more than once. Only the first report starts the
				// measuring thread, and later ones only move the quiet-period timestamp forward.
				if (!isOnPageFinishedCalled) {
					isOnPageFinishedCalled = true;
					new Thread(RippleBridge.this).start();
				}
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
				// Each resource load pushes back the quiet period that run() waits for, so
				// measuring starts only after loading has settled.
				mLastLoadResource = System.currentTimeMillis();
			}
		});

		// Gives run() a starting point even if no resource load is ever reported.
		mLastLoadResource = System.currentTimeMillis();

		// Expanded view (Transparent)
		mExpandedView = new PopupWindow(mContext);
		// By default the popup fills the window. It is focusable and touchable so it takes input
		// while shown, and any dismissal reaches onDismiss.
		mExpandedView.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		mExpandedView.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
		mExpandedView.setTouchable(true);
		mExpandedView.setFocusable(true);
		mExpandedView.setOutsideTouchable(false);
		mExpandedView.setOnDismissListener(this);
		mExpandedView.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		// The default display supplies the pixel sizes used for maxSize, the resize bounds check
		// and popup centring.
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		mDisplay = wm.getDefaultDisplay();

		InputStream inActive = null;
		InputStream inInactive = null;
		mImgClose = new ImageView(mContext);
		mImgClose.setClickable(true);
		mImgClose.setOnClickListener(this);
		try {
			// The active bitmap is used only when the view is both selected and pressed. The
			// WILD_CARD entry added last matches every other state, so the inactive bitmap shows
			// otherwise.
			StateListDrawable drawable = new StateListDrawable();
			inActive = mContext.getAssets().open("images/close_active.png");
			mBitmapActive = BitmapFactory.decodeStream(inActive);
			drawable.addState(new int[] { android.R.attr.state_selected, android.R.attr.state_pressed }, new BitmapDrawable(mContext.getResources(), mBitmapActive));
			inInactive = mContext.getAssets().open("images/close_inactive.png");
			mBitmapInactive = BitmapFactory.decodeStream(inInactive);
			drawable.addState(StateSet.WILD_CARD, new BitmapDrawable(mContext.getResources(), mBitmapInactive));
			mImgClose.setImageDrawable(drawable);
			// Keeping the image selected means a press alone is enough to match the active state.
			mImgClose.setSelected(true);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// If opening an asset failed, the stream is still null. close() then throws, and the
			// empty catch swallows it.
			try {inActive.close();} catch (Exception e) {}
			try {inInactive.close();} catch (Exception e) {}
		}
	}

	public void setAdSize(int width, int height) {
		// Called from page script with the offsetWidth and offsetHeight of the element with id
		// "ad". The script is queued by run(), by this method and by onConfigurationChanged.
		Util.writeLog("AdSize=" + width + "x" + height);
		// The first measurement reports to the callback. A height of exactly 1 gives onNoAds, and
		// any other height gives onAdsLoad.
		if (mAdWidth == 0 && mAdHeight == 0) {
			mAdWidth = width;
			mAdHeight = height;
			if (mCallback != null && mAdHeight == 1)
				mCallback.onNoAds();
			else if (mCallback != null)
				mCallback.onAdsLoad();

			// If either side is still zero, the measurement script is queued again. For example,
			// (0, 50) is stored, onAdsLoad fires and the page is measured again. Because mAdHeight
			// is then 50, the next call takes the else branch.
			if (mAdWidth == 0 || mAdHeight == 0) {
				Message msg = new Message();
				msg.what = MESSAGE_LOAD_URL;
				msg.obj = "javascript: RippleBridge.setAdSize(document.getElementById('ad').offsetWidth,document.getElementById('ad').offsetHeight)";
				mHandler.sendMessage(msg);
			}
		} else {
			// Later measurements only overwrite the size. Interstitial views are told the ad is
			// ready again, presumably so they can use the new size.
			mAdWidth = width;
			mAdHeight = height;
			if (mBaseView instanceof InterstitialView)
				mBaseView.onAdsReady();
		}
	}

	public int getAdWidth() {
		return mAdWidth;
	}

	public int getAdHeight() {
		return mAdHeight;
	}

	public int getState() {
		return mState;
	}

	public void setCallback(AdListener aCallback) {
		mCallback = aCallback;
	}

	/**
	 * Runs on the thread started from onPageFinished. It polls every 100 ms until no load has been
	 * seen for 800 ms, then queues the size query, the default-state event and the ready event, in
	 * that order, on the handler.
	 */
	@Override
	public void run() {
		// Wait for page finished loading
		while (System.currentTimeMillis() - mLastLoadResource < 800)
			try {Thread.sleep(100);} catch (Exception e) {}

		// Get Size
		Message msg = new Message();
		// The measured size comes back asynchronously through setAdSize, after this thread has
		// already moved on.
		msg.what = MESSAGE_LOAD_URL;
		msg.obj = "javascript: RippleBridge.setAdSize(document.getElementById('ad').offsetWidth,document.getElementById('ad').offsetHeight)";
		mHandler.sendMessage(msg);

		// The content view's top edge is how far the window content starts below the screen top.
		// Only an Activity context has a window to ask.
		if (mContext instanceof Activity)
			mStatusBarHeight = ((Activity) mContext).getWindow().findViewById(android.R.id.content).getTop();

		// Fire Ready Event
		Message msg1 = new Message();
		msg1.what = MESSAGE_LOAD_URL;
		// The change event carries the current container size in pixels, maxSize and screenSize in
		// density-independent units, orientation, supported features and the free cache space.
		String js = "javascript: ormmaview.fireChangeEvent({\"state\":\"default\"";
		js = js + ",\"size\":{\"width\":" + mParent.getWidth() + ",\"height\":" + mParent.getHeight() + "}";
		// Pixels are divided by density. For example, a 1080-pixel-wide display at density 3 gives
		// width 360. With a 1920-pixel height and a 72-pixel status bar, the height is (1920 - 72)
		// / 3 = 616.
		js = js + ",\"maxSize\":{\"width\":" + (int) (mDisplay.getWidth() / mContext.getResources().getDisplayMetrics().density) + ",\"height\":" + (int) ((mDisplay.getHeight() - mStatusBarHeight) / mContext.getResources().getDisplayMetrics().density) + "}";
		js = js + ",\"screenSize\":{\"width\":" + (int) (mDisplay.getWidth() / mContext.getResources().getDisplayMetrics().density) + ",\"height\":" + (int) ((mDisplay.getHeight() - mStatusBarHeight) / mContext.getResources().getDisplayMetrics().density) + "}";
		// getOrientation returns the rotation index, so index 1 is reported as 90 degrees and
		// index 3 as 270.
		js = js + ",\"orientation\":" + (mDisplay.getOrientation() * 90);
		js = js + ",\"supports\":" + Util.getSupports(mContext);
		js = js + ",\"cacheRemaining\":" + Util.getFreeSpace();
		js = js + "});";
		msg1.obj = js;
		mHandler.sendMessage(msg1);
		Message msg2 = new Message();
		msg2.what = MESSAGE_LOAD_URL;
		msg2.obj = "javascript: ormmaview.fireChangeEvent({\"ready\":\"\"})";
		mHandler.sendMessage(msg2);
		// This short pause gives the handler a chance to deliver the queued events before the base
		// view is told the ad is ready.
		try {
			Thread.sleep(100);
		} catch (Exception e) {
		}

		// orientationChange is activated automatically, so every ad receives configuration change
		// events without asking for them.
		mBaseView.onAdsReady();
		activate("orientationChange");
	}

	// ///////////////////////////////////////////////////////////////////////////////////
	// Start MRAID

	// MRAID Methods
	public void close() {
		// The state goes back to default at once on the calling thread. The layout is restored
		// later, when the handler processes MESSAGE_CLOSE.
		mState = 0;
		mHandler.sendEmptyMessage(MESSAGE_CLOSE);
	}

	public void expandMRAID(String URL, String properties) {
		try {
			// Only a banner in the default state can expand. The state is set to expanded before
			// the message is queued, so a second call made before the handler runs already gets
			// the expanded-state error.
			if (mState == 0 && mBaseView instanceof BannerView) {
				mState = 1;
				Message msg = new Message();
				msg.what = MESSAGE_EXPAND;
				msg.obj = URL;
				Bundle b = new Bundle();
				b.putString("properties", properties);
				msg.setData(b);
				mHandler.sendMessage(msg);
			} else {
				Message msg = new Message();
				msg.what = MESSAGE_LOAD_URL;
				// A default state here means the view is not a BannerView, hence the interstitial
				// message. Any other state gets the expanded-state message.
				if (mState == 0)
					msg.obj = "javascript: window.ormmaview.fireErrorEvent(\"Can't call expand on interstitial ad.\", \"expand\");";
				else
					msg.obj = "javascript: window.ormmaview.fireErrorEvent(\"Can't call expand from expand state.\", \"expand\");";
				mHandler.sendMessage(msg);
			}
		} catch (Exception e) {
			Util.writeLog("Error in expand: " + e.getMessage());
		}
	}

	/**
	 * This integer overload does nothing. Resizing is done by resize(String) through
	 * MESSAGE_RESIZE.
	 */
	public void resize(int width, int height) {
		// skip for MRAID
	}

	// End MRAID
	// ////////////////////////////////////////////////////////////////////////////

	// ////////////////////////////////////////////////////////////////////////////
	// Start ORMMA

	// ORMMA JS methods
	public void activate(String event) {
		// Registration runs in handleMessage, so listeners are created and started on the
		// handler's thread.
		Message msg = new Message();
		msg.what = MESSAGE_ACTIVATE;
		msg.obj = event;
		mHandler.sendMessage(msg);
	}
	
	public void addAsset(String alias, String url) {
		// The photo and screenshot pseudo-URLs, matched without regard to case, are handled
		// locally with a user prompt. Any other URL is downloaded on the Http queue with the tag
		// {alias, url}, which routes the result to the asset branch of onHttpFinish.
		if (url.equalsIgnoreCase("ormma://photo")) {
			Message msg = new Message();
			msg.what = MESSAGE_TAKE_PHOTO;
			msg.obj = alias;
			mHandler.sendMessage(msg);
		} else if (url.equalsIgnoreCase("ormma://screenshot")) {
			Message msg = new Message();
			msg.what = MESSAGE_TAKE_SCREENSHOT;
			msg.obj = alias;
			mHandler.sendMessage(msg);
		} else {
			Http http = new Http(url, new String[] {alias, url}, this);
			http.startOnQueue();
		}
	}

	public void createCalendarEvent(String w3cCalendarObject, String w3cCalendarRepeatRuleObject) {
		// Only the raw strings are queued. Parsing waits until the user accepts the confirmation
		// dialog in MESSAGE_CREATE_CALENDAR.
		Message msg = new Message();
		msg.what = MESSAGE_CREATE_CALENDAR;
		Bundle data = new Bundle();
		data.putString("calendar", w3cCalendarObject);
		data.putString("rule", w3cCalendarRepeatRuleObject);
		msg.setData(data);
		mHandler.sendMessage(msg);
	}

	private void createCalendarEvent(W3CCalendarEvent event) {
		// The event is opened in the calendar editor with string extras, so the user still
		// confirms it there. Start time and its time zone are required, and the remaining fields
		// are added only when present.
		Intent intent = new Intent(Intent.ACTION_EDIT);
		intent.setType("vnd.android.cursor.item/event");
		intent.putExtra("beginTime", event.getStart().getTimeInMillis());
		intent.putExtra("dtstart", event.getStart().getTimeInMillis());
		intent.putExtra("calendar_id", event.getId());
		intent.putExtra("eventTimezone", event.getStart().getTimeZone().getDisplayName());
		if (event.getLocation() != null)
			intent.putExtra("eventLocation", event.getLocation());
		if (event.getEnd() != null) {
			intent.putExtra("endTime", event.getEnd().getTimeInMillis());
			intent.putExtra("dtend", event.getEnd().getTimeInMillis());
		}
		if (event.getSummary() != null)
			intent.putExtra("title", event.getSummary());
		if (event.getDescription() != null)
			intent.putExtra("description", event.getDescription());
		if (event.getStatus() != null) {
			// Map the W3C status to the calendar's event status value
			int status = 0;
			// Ordinals 1 and 2 map to 0, ordinal 3 maps to 2 and ordinal 4 maps to 1. Any other
			// ordinal keeps the initial 0.
			switch (event.getStatus().ordinal()) {
			case 1:
			case 2:
				status = 0;
				break;
			case 3:
				status = 2;
				break;
			case 4:
				status = 1;
				break;
			}
			intent.putExtra("eventStatus", status);
		}
		// When no transparency is given, availability stays 2. TRANSPARENT sends 1 and OPAQUE
		// sends 0.
		int transparency = 2;
		if (event.getTransparency() != null) {
			switch (event.getTransparency()) {
			case TRANSPARENT: transparency = 1; break;
			case OPAQUE: transparency = 0; break;
			}
		}
		intent.putExtra("availability", transparency);
		if (event.getRecurrence() != null) {
			// The repeat rule is sent as an RFC 5545 RRULE string built by the recurrence object.
			String rfc5545String = event.getRecurrence().toRFC5545();
			intent.putExtra("rrule", rfc5545String);
		}
		intent.putExtra("hasAttendeeData", false);
		// Needed because mContext may not be an Activity, and starting an activity from a
		// non-Activity context requires a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	public void createEvent(String date, String title, String body) {
		// date must be epoch milliseconds as decimal text. Long.parseLong throws
		// NumberFormatException on anything else, and this method does not catch it.
		Calendar beginTime = Calendar.getInstance();
		beginTime.setTimeInMillis(Long.parseLong(date));
		// API level 14 and above insert through CalendarContract with only a begin time. Older
		// versions use the editor intent, with an end time one hour later: 60 * 60 * 1000 =
		// 3,600,000 ms.
		if (Build.VERSION.SDK_INT >= 14) {
			Intent intent = new Intent(Intent.ACTION_INSERT).setData(CalendarContract.Events.CONTENT_URI)
					.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginTime.getTimeInMillis())
					.putExtra(CalendarContract.Events.TITLE, title)
					.putExtra(CalendarContract.Events.DESCRIPTION, body);
			mContext.startActivity(intent);
		} else {
			Intent intent = new Intent(Intent.ACTION_EDIT);
			intent.setType("vnd.android.cursor.item/event");
			intent.putExtra("beginTime", beginTime.getTimeInMillis());
			intent.putExtra("allDay", false);
			intent.putExtra("endTime", beginTime.getTimeInMillis() + 60 * 60 * 1000);
			intent.putExtra("title", title);
			intent.putExtra("description", body);
			mContext.startActivity(intent);
		}
	}

	public void deactivate(String event) {
		// Each branch removes this bridge from the shared listener and stops the listener when no
		// bridge is left. Unlike destroy, it does not set the static field back to null.
		if (event.equalsIgnoreCase("networkChange") || event.equalsIgnoreCase("network")) {
			if (mNetworkListener != null) {
				mNetworkListener.removeListener(this);
				if (mNetworkListener.getListenerCount() == 0) {
					mNetworkListener.stopListening();
				}
			}
		} else if (event.equalsIgnoreCase("locationChange") || event.equalsIgnoreCase("location")) {
			if (mGPSLocationListener != null) {
				mGPSLocationListener.removeListener(this);
				if (mGPSLocationListener.getListenerCount() == 0) {
					mGPSLocationListener.stopListening();
				}
			}
		} else if (event.equalsIgnoreCase("headingChange") || event.equalsIgnoreCase("heading") || event.equalsIgnoreCase("shake") || event.equalsIgnoreCase("tiltChange") || event.equalsIgnoreCase("tilt")) {
			if (event.equalsIgnoreCase("headingChange") || event.equalsIgnoreCase("heading")) {
				mIsListeningHeading = false;
			} else if (event.equalsIgnoreCase("shake")) {
				mIsListeningShake = false;
			} else if (event.equalsIgnoreCase("tiltChange") || event.equalsIgnoreCase("tilt")) {
				mIsListeningTilt = false;
			}
			// The bridge leaves the shared SensorListener only when none of heading, shake or tilt
			// is still wanted. For example, deactivating tilt while shake is on only clears the
			// tilt flag.
			if (mSensorListener != null && !mIsListeningHeading && !mIsListeningShake && !mIsListeningTilt) {
				mSensorListener.removeListener(this);
				if (mSensorListener.getListenerCount() == 0) {
					mSensorListener.stopListening();
				}
			}
		} else if (event.equalsIgnoreCase("orientationChange") || event.equalsIgnoreCase("orientation")) {
			if (mConfigurationListener != null) {
				mConfigurationListener.removeListener(this);
				if (mConfigurationListener.getListenerCount() == 0) {
					mConfigurationListener.stopListening();
				}
			}
		} else if (event.equalsIgnoreCase("keyboardChange") || event.equalsIgnoreCase("keyboard")) {
			// The keyboard listener is stopped but kept, so a later activate can start it on a new
			// thread.
			if (mKeyboardListener != null)
				mKeyboardListener.stop();
		}
	}

	public void expandORMMA(String url, String properties) {
		// ORMMA expand follows the same path as MRAID expand.
		expandMRAID(url, properties);
	}

	public void hide() {
		// Hiding is allowed only from the default state, so hidden, expanded and resized ads
		// ignore it.
		if (mState == 0) {
			mState = 3;
			mHandler.sendEmptyMessage(MESSAGE_HIDE);
		}
	}

	public void openMap(String location, boolean blnFullscreen) {
		// The location string is parsed as a URI and given to whatever activity handles
		// ACTION_VIEW for it. The fullscreen flag is not read.
		Intent localIntent = new Intent(Intent.ACTION_VIEW);
		localIntent.setData(Uri.parse(location));
		mContext.startActivity(localIntent);
	}

	public void playVideo(String url, boolean blnAudioMuted, boolean blnAutoPlay, boolean blnControls, boolean blnLoop, int[] startPosition, String strStartStyle, String strStopStyle) {
		// Playback attributes are ignored; the video is handed to an external viewer
		Util.writeLog("Play video=" + url);
		Intent localIntent = new Intent(Intent.ACTION_VIEW);
		localIntent.setData(Uri.parse(url));
		mContext.startActivity(localIntent);
	}

	public void removeAsset(String alias) {
		// Removes the stored file first, then reports the removal and the new free cache space to
		// the page.
		Util.removeOrmmaAsset(mContext, alias);
		Message msg = new Message();
		msg.what = MESSAGE_LOAD_URL;
		msg.obj = "javascript: ormmaview.fireAssetRemovedEvent(\"" + alias + "\");";
		mHandler.sendMessage(msg);
		Message msg1 = new Message();
		msg1.what = MESSAGE_LOAD_URL;
		msg1.obj = "javascript: ormmaview.fireChangeEvent({\"cacheRemaining\":" + Util.getFreeSpace() + "})";
		mHandler.sendMessage(msg1);
	}

	/**
	 * Parses the resize properties and hands them to the handler, which does the actual resize.
	 * Resizing is refused while the ad is expanded.
	 */
	public void resize(String properties) {
		try {
			if (mState == 1) {
				Message msg = new Message();
				msg.what = MESSAGE_LOAD_URL;
				msg.obj = "javascript: window.ormmaview.fireErrorEvent(\"Resize is not allowed while expanded.\", \"resize\");";
				mHandler.sendMessage(msg);
			} else {
				// A malformed properties string makes mapResizeProperties throw, and the catch
				// below reports Invalid Parameters to the page.
				ResizeProperties resizeProperties = Util.mapResizeProperties(properties);
				Message msg = new Message();
				msg.what = MESSAGE_RESIZE;
				msg.obj = resizeProperties;
				mHandler.sendMessage(msg);
			}
		} catch (Exception e) {
			Message msg = new Message();
			msg.what = MESSAGE_LOAD_URL;
			msg.obj = "javascript: window.ormmaview.fireErrorEvent(\"Invalid Parameters\", \"resize\");";
			mHandler.sendMessage(msg);
		}
	}

	public void sendMail(String recipient, String subject, String body) {
		try {
			Intent localIntent = new Intent(Intent.ACTION_SEND);
			// The chooser is filled with one recipient, a subject and a body. If no app handles
			// the intent, the catch below logs it and the page gets no error event.
			localIntent.setType("plain/text");
			localIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { recipient });
			localIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
			localIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);
			mContext.startActivity(localIntent);
		} catch (ActivityNotFoundException e) {
			Util.writeLog("Email activity not found. Skipping email.");
		}
	}

	public void makeCall(String number) {
		if (number == null || number.length() == 0)
			Util.writeLog("Bad Phone Number in makeCall: " + number);
		else{
			// ACTION_DIAL opens the dialer with the number filled in. The user still places the
			// call.
			Intent localIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
			mContext.startActivity(localIntent);
		}
	}

	public void sendSMS(String recipient, String body) {
		// Opens the messaging app through its legacy MIME type, with the recipient and body passed
		// as extras.
		Intent localIntent = new Intent(Intent.ACTION_VIEW);
		localIntent.putExtra("address", recipient);
		localIntent.putExtra("sms_body", body);
		localIntent.setType("vnd.android-dir/mms-sms");
		mContext.startActivity(localIntent);
	}

	public void show() {
		// Showing is allowed only from the hidden state, which hide() set.
		if (mState == 3) {
			mState = 0;
			mHandler.sendEmptyMessage(MESSAGE_SHOW);
		}
	}

	public void showAlert(String message) {
		// Alerts are only written to the log and are not shown to the user.
		Util.writeLog(message);
	}

	public void storePicture(String url) {
		// A null URL is ignored without an error event. For any other URL the pictures folder is
		// created up front, and the trimmed URL is queued for the confirmation dialog.
		if (url != null) {
			File f = new File(Const.PICTURES_FOLDER);
			if (!f.exists()) {
				f.mkdirs();
			}

			Message msg = new Message();
			msg.what = MESSAGE_STORE_PICTURE;
			msg.obj = url.trim();
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * The custom-close choice comes from the expand properties, which handleMessage reads during
	 * MESSAGE_EXPAND.
	 */
	public void useCustomClose(boolean blnCustomClose) {
	}

	public void onDismiss() {
		// Runs whenever the expanded popup goes away. It asks the page script to run
		// mraid.close(), so the page's close flow also runs for dismissals that did not start in
		// script.
		mWebView.loadUrl("javascript: mraid.close()");
	}

	public void open(String aLink, boolean blnIntent, boolean blnReload, boolean blnMute) {
		// Links open in the SDK's own WebActivity. If starting it throws, the link goes to any app
		// that handles ACTION_VIEW.
		try {
			Intent intent = new Intent(mContext, WebActivity.class);
			intent.putExtra("url", aLink);
			mContext.startActivity(intent);
		}
		catch(Exception e) {
			Intent localIntent = new Intent(Intent.ACTION_VIEW);
			localIntent.setData(Uri.parse(aLink));
			mContext.startActivity(localIntent);
		}
	}

	public void stateChange(String state) {
		// skip
	}

	// HttpListener Events
	@Override
	public void onHttpFinish(boolean aState, Object aResult, Object aTag) {
		// Results from two sources arrive here. A String[] tag {alias, url} comes from addAsset,
		// and a plain String tag holding the URL comes from storePicture.
		if (aState) {
			FileOutputStream out = null;
			if (aTag instanceof String[]) {
				String[] tag = (String[]) aTag;
				try {
					// ISO-8859-1 turns each char of the result into one byte.
					byte[] data = ((String) aResult).getBytes("ISO-8859-1");
					
					// Make room for file based on asset total size limit
					String aliasList = Util.getAliasList(mContext);
					// Oldest entries are evicted until the data fits or no full entry is left. For
					// example, with "a|1\nb|2\n" the first entry is "a|1", the list becomes
					// "b|2\n", and the alias removed is "a", the text before the last '|'.
					while (Util.getFreeSpace() < data.length && aliasList.indexOf("\n") >= 0) {
						// Remove oldest alias from disk
						String firstAlias = aliasList.substring(0, aliasList.indexOf("\n"));
						aliasList = aliasList.substring(firstAlias.length() + 1);
						firstAlias = firstAlias.substring(0, firstAlias.lastIndexOf("|"));
						Util.removeOrmmaAsset(mContext, firstAlias);
						Message msg = new Message();
			    		msg.what = MESSAGE_LOAD_URL;
			    		msg.obj = "javascript: ormmaview.fireAssetRetiredEvent(\"" + firstAlias + "\");";
			    		mHandler.sendMessage(msg);
					}
					
					// The URL slot of the tag is replaced by the saved file name returned by
					// saveOrmmaAsset, and that name is what the ready event reports.
					tag[1] = Util.saveOrmmaAsset(mContext, tag[0], data);
					Message msg = new Message();
					msg.what = MESSAGE_LOAD_URL;
					msg.obj = "javascript: ormmaview.fireAssetReadyEvent(\"" + tag[0] + "\",\""+tag[1]+"\");";
					mHandler.sendMessage(msg);
					Message msg1 = new Message();
					msg1.what = MESSAGE_LOAD_URL;
					msg1.obj = "javascript: ormmaview.fireChangeEvent({\"cacheRemaining\":" + Util.getFreeSpace() + "})";
					mHandler.sendMessage(msg1);
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = MESSAGE_LOAD_URL;
					msg.obj = "javascript: ormmaview.fireErrorEvent(\"Error occured.\", \"addAsset\");";
					mHandler.sendMessage(msg);
				}
			} else {
				// A plain String tag means a picture requested through storePicture.
				String url = (String) aTag;
				try {
					// Extract file name
			        String fileName = url.substring(url.lastIndexOf("/") + 1);
			        // For an existing "photo.jpg", the loop tries photo_1.jpg, photo_2.jpg and so
			        // on, and keeps the first name that is not taken. A name with no dot makes
			        // substring throw, which lands in the catch and fires the storePicture error.
			        int index = 1;
			        // If file exists, get another name for it
			        if (new File(Const.PICTURES_FOLDER + "/" + fileName).exists()) {
			        	while (new File(Const.PICTURES_FOLDER + "/" + fileName.substring(0, fileName.lastIndexOf(".")) + "_" + index + fileName.substring(fileName.lastIndexOf("."))).exists())
			        		index++;
			        	fileName = fileName.substring(0, fileName.lastIndexOf(".")) + "_" + index + fileName.substring(fileName.lastIndexOf("."));
			        }
					
					// Save the downloaded picture to folder
					File outFile = new File(Const.PICTURES_FOLDER + "/" + fileName);
					// The output stream is kept in out so that the finally block can close it. If
					// it was never opened, the null close throws and is swallowed.
					out = new FileOutputStream(outFile);
					out.write(((String) aResult).getBytes("ISO-8859-1"));
					
					// Show the item to gallery
					mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = MESSAGE_LOAD_URL;
					msg.obj = "javascript: window.ormmaview.fireErrorEvent(\"Error occured.\", \"storePicture\");";
					mHandler.sendMessage(msg);
				} finally {
					try {out.close();} catch (Exception e) {}
				}
			}
		} else if (aTag instanceof String[]) {
			Message msg = new Message();
			msg.what = MESSAGE_LOAD_URL;
			msg.obj = "javascript: window.ormmaview.fireErrorEvent(\"Error occured.\", \"addAsset\");";
			mHandler.sendMessage(msg);
		} else {
			Message msg = new Message();
			msg.what = MESSAGE_LOAD_URL;
			msg.obj = "javascript: window.ormmaview.fireErrorEvent(\"Error occured.\", \"storePicture\");";
			mHandler.sendMessage(msg);
		}
	}

	// Listener Events
	public void onNetworkStateChanged(String network) {
		// The network value is put between double quotes in the event script without escaping.
		Message msg = new Message();
		msg.what = MESSAGE_LOAD_URL;
		msg.obj = "javascript: ormmaview.fireChangeEvent({\"network\":\"" + network + "\"})";
		mHandler.sendMessage(msg);
	}

	public void onClick(View v) {
		// User has clicked the close-button on expanded window, so notify the webview
		mWebView.loadUrl("javascript: mraid.close()");
	}

	public void onImageSize(int width, int height) {
	}

	// ///////////////////////////////////////////////////////////////////
	// Handler
	// ///////////////////////////////////////////////////////////////////
	public boolean handleMessage(Message msg) {
		// Runs on the handler's thread. Any exception is logged, and only a failed expand also
		// resets the state and reports Invalid Parameters.
		try {
			switch (msg.what) {
			case MESSAGE_LOAD_URL:
				// Loads the url
				mWebView.loadUrl((String) msg.obj);
				break;
			// Expand has two modes. A valid URL loads into a new WebView inside the popup.
			// Otherwise the existing ad grows in place to fill its container.
			case MESSAGE_EXPAND:
				// Expand the ad to new layout
				if (mParent == null)
					mParent = (BannerView) mWebView.getParent();
					
				// Container size before expanding, kept so that close can restore the height.
				mOriginalWidth = mParent.getWidth();
				mOriginalHeight = mParent.getHeight();
				// The properties give the popup's width and height and decide whether the built-in
				// close image is added.
				ExpandProperties properties = Util.mapExpandProperties(msg.getData().getString("properties"));
				
				// Concatenating with "" turns a null URL into the text "null", which is not a
				// valid URL, so an expand with no URL takes the in-place branch.
				if (URLUtil.isValidUrl("" + msg.obj)) {
					// The ad WebView is detached from its container while the popup shows.
					// MESSAGE_CLOSE puts it back when it finds the WebView parentless.
					mParent.removeView(mWebView);
					RelativeLayout rl = new RelativeLayout(mContext);
					WebView webview = new WebView(mContext);
					webview.setBackgroundColor(0x00000000);
					// The popup WebView runs scripts and may open windows. Its own client only
					// keeps the background transparent after each load.
					webview.getSettings().setPluginsEnabled(true);
					webview.getSettings().setJavaScriptEnabled(true);
					webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
					webview.setWebChromeClient(new WebChromeClient());
	
					webview.setWebViewClient(new WebViewClient() {
						@Override
						public void onPageFinished(WebView view, String url) {
							super.onPageFinished(view, url);
							view.setBackgroundColor(0x00000000);
						}
					});
					
					// The popup's width and height are set from the expand properties before it is
					// shown.
					mExpandedView.setWidth(properties.getWidth());
					mExpandedView.setHeight(properties.getHeight());
					rl.addView(webview);
					// Unless the ad draws its own close control, the close image is pinned to the
					// top-right of the popup layout. Its click reaches onClick.
					if (!properties.useCustomClose()) {
						LayoutParams param = new LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
						param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						rl.addView(mImgClose, param);
					}
					mExpandedView.setContentView(rl);
					// Shown at the top-left of the window, with mParent supplying the window
					// token.
					mExpandedView.showAtLocation(mParent, 0, 0, 0);
					webview.loadUrl("" + msg.obj);
				} else {
					// In-place expand: the close image is placed over the ad's container, and the
					// container is stretched to fill its own parent.
					if (!properties.useCustomClose()) {
						LayoutParams param = new LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
						param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						mParent.addView(mImgClose, param);
					}
					Util.writeLog("Expand to " + properties.getWidth() + "x" + properties.getHeight());
					ViewGroup.LayoutParams lp = mParent.getLayoutParams();
					lp.width = LayoutParams.MATCH_PARENT;
					lp.height = LayoutParams.MATCH_PARENT;
					((ViewGroup) mParent.getParent()).updateViewLayout(mParent, lp);
				}
				// Both modes report the expanded state to the ad page once the views are set up.
				mWebView.loadUrl("javascript: ormmaview.fireChangeEvent({\"state\":\"expanded\"})");
				break;
			// Close undoes both expand modes and the resize mode. It empties and dismisses the
			// popup, reattaches the ad WebView if needed and removes the close image.
			case MESSAGE_CLOSE:
				// Collapse to original size
				if (mExpandedView.getContentView() != null) {
					((ViewGroup) mExpandedView.getContentView()).removeAllViews();
				}
				// Dismissing the popup also triggers onDismiss, which asks the page to run
				// mraid.close().
				mExpandedView.dismiss();
				if (mParent == null)
					mParent = (RelativeLayout) mWebView.getParent();
				// After a URL expand or a resize, the ad WebView has no parent, so it is added
				// back to its container.
				if (mParent != mWebView.getParent())
					mParent.addView(mWebView);
				
				// The close image may be in the popup layout or in mParent, so it is removed from
				// whichever parent holds it.
				if (mImgClose.getParent() != null)
					((ViewGroup) mImgClose.getParent()).removeView(mImgClose);
				
				// Update Webview's Layout
				ViewGroup.LayoutParams lp = mParent.getLayoutParams();
				// Width goes back to MATCH_PARENT and height to the value saved before expand or
				// resize. The saved width is not used.
				lp.width = LayoutParams.MATCH_PARENT;
				lp.height = mOriginalHeight;
				((ViewGroup) mParent.getParent()).updateViewLayout(mParent, lp);
				mWebView.loadUrl("javascript: ormmaview.fireChangeEvent({\"state\":\"default\"})");
				break;
			// The strings are final so the dialog's click listeners can read them. Nothing is
			// parsed until the user allows it.
			case MESSAGE_CREATE_CALENDAR:
				Bundle data = msg.getData();
				final String w3cCalendarObject = data.getString("calendar");
				final String w3cCalendarRepeatRuleObject = data.getString("rule");
				// The dialog cannot be cancelled, so the user must choose one of its two buttons.
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setMessage("Do you want to allow the ad to create an event in your calendar?");
				builder.setNegativeButton("Don't Allow", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mWebView.loadUrl("javascript: window.ormmaview.fireErrorEvent(\"Cancelled by user\", \"createCalendarEvent\");");
						dialog.dismiss();
					}
				});
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							// A parse failure in either object, or an error from creating the
							// event, is reported to the page as Invalid Parameters.
							W3CCalendarEvent calendarEvent = Util.mapW3CCalendarObject(w3cCalendarObject);
							if (w3cCalendarRepeatRuleObject != null) {
								W3CCalendarRepeatRule repeatRule = Util.mapW3CCalendarRepeatRule(w3cCalendarRepeatRuleObject);
								if (repeatRule != null)
									calendarEvent.setRecurrence(repeatRule);
							}
							createCalendarEvent(calendarEvent);
						} catch (Exception e) {
							mWebView.loadUrl("javascript: window.ormmaview.fireErrorEvent(\"Invalid Parameters\", \"createCalendarEvent\");");
						} finally {
							dialog.dismiss();
						}
					}
				});
				builder.setCancelable(false);
				builder.create().show();
				break;
			// A resize moves the ad WebView itself into the popup, with a touch interceptor that
			// treats a 50x50 area as the close button.
			case MESSAGE_RESIZE:
				ResizeProperties resizeProperties = (ResizeProperties) msg.obj;
				// The size must be strictly smaller than the display in pixels, unless offscreen
				// is allowed. For example, on a 720x1280 display, 720x250 fails because 720 is not
				// less than 720.
				if (resizeProperties.isAllowOffscreen() || (resizeProperties.getWidth() < mDisplay.getWidth() && resizeProperties.getHeight() < mDisplay.getHeight())) {
					// The state becomes resized only after the bounds check passes, so a rejected
					// resize leaves it unchanged.
					mState = 2;
					mOriginalWidth = mParent.getWidth();
					mOriginalHeight = mParent.getHeight();
					// The WebView must leave its container before it can become the popup's
					// content view, since a view can have only one parent.
					mParent.removeView(mWebView);
					mExpandedView.setContentView(mWebView);
					mExpandedView.setWidth(resizeProperties.getWidth());
					mExpandedView.setHeight(resizeProperties.getHeight());

					// Position of the 50x50 close area inside the resized view; defaults to the top-right corner
					int x = resizeProperties.getWidth() - 50, y = 0;
					// For example, at CENTER a 320x250 resize puts the area at x = (320 - 50) / 2
					// = 135 and y = (250 - 50) / 2 = 100.
					switch (resizeProperties.getCustomClosePosition()) {
					case TOP_LEFT: x = 0; y = 0; break;
					case TOP_RIGHT: x = resizeProperties.getWidth() - 50; y = 0; break;
					case CENTER: x = (resizeProperties.getWidth() - 50) / 2; y = (resizeProperties.getHeight() - 50) / 2; break;
					case BOTTOM_LEFT: x = 0; y = resizeProperties.getHeight() - 50; break;
					case BOTTOM_RIGHT: x = resizeProperties.getWidth() - 50; y = resizeProperties.getHeight() - 50; break;
					case TOP_CENTER: x = (resizeProperties.getWidth() - 50) / 2; y = 0; break;
					case BOTTOM_CENTER: x = (resizeProperties.getWidth() - 50) / 2; y = resizeProperties.getHeight() - 50; break;
					}
					
					// A touch down inside the close area closes the resized ad
					final int closeX = x, closeY = y;
					// Only a touch down inside the area closes the ad. Every other touch returns
					// false and reaches the WebView.
					mExpandedView.setTouchInterceptor(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_DOWN && event.getX() >= closeX && event.getX() <= closeX + 50 && event.getY() >= closeY && event.getY() <= closeY + 50) {
								close();
								return true;
							}
							return false;
						}
					});
					
					// Display views at given offset when offscreen = true
					if (resizeProperties.isAllowOffscreen()) {
						// Offscreen placement uses the given offsets as they are. Otherwise the
						// popup is centred, so on a 720x1280 display a 300x250 resize starts at
						// (210, 515).
						mExpandedView.showAtLocation(mParent, Gravity.NO_GRAVITY, resizeProperties.getOffsetX(), resizeProperties.getOffsetY());
					} else {
						// Display views at center when offscreen = false
						mExpandedView.showAtLocation(mParent, Gravity.NO_GRAVITY, (mDisplay.getWidth() - resizeProperties.getWidth()) / 2, (mDisplay.getHeight() - resizeProperties.getHeight()) / 2);
					}
					// The resized event reports the requested size, the same values given to the
					// popup.
					mWebView.loadUrl("javascript: ormmaview.fireChangeEvent({\"state\":\"resized\",\"size\":{width:" + resizeProperties.getWidth() + ",height:" + resizeProperties.getHeight() + "}});");
				} else {
					// Reported when the size reaches the display bounds and offscreen is not
					// allowed.
					mWebView.loadUrl("javascript: window.ormmaview.fireErrorEvent(\"Resize params exceed maxSize bounds.\", \"resize\");");
				}
				break;
			// Each of the three kinds of request gets its own prompt and its own confirm action,
			// but they share the cancel button below.
			case MESSAGE_STORE_PICTURE:
				final String url = (String) msg.obj;
				AlertDialog.Builder builderSP = new AlertDialog.Builder(mContext);
				DialogInterface.OnClickListener confirmBtn;
				// URLs are compared exactly, so the mraid pseudo-URLs must be lowercase here,
				// unlike the case-insensitive ormma ones in addAsset.
				if (url.equals("mraid://screenshot")) {
					builderSP.setMessage("Do you want to allow the ad to take a screenshot and store it in your gallery?");
	    			confirmBtn = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								// A screenshot of mParent, saved with the last argument true.
								Util.takeScreenShot(mParent, mContext, true);
							} catch (Exception ee) {
								dialog.dismiss();
								mWebView.loadUrl("javascript: window.ormmaview.fireErrorEvent(\"Error occured.\", \"storePicture\");");
							}
						}
					};
	    		} else if (url.equals("mraid://photo")) {
	    			builderSP.setMessage("Do you want to allow the ad to take a picture with your camera and store it in your gallery?");
	    			confirmBtn = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								Util.launchCamera(mContext, null);
							} catch (Exception ee) {
								dialog.dismiss();
								mWebView.loadUrl("javascript: window.ormmaview.fireErrorEvent(\"Error occured.\", \"storePicture\");");
							}
						}
					};
	    		} else {
	        		builderSP.setMessage("Do you want to allow the ad to store a picture in your gallery?");
	    			confirmBtn = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The download runs only when external storage is mounted, because the
							// file is written under the pictures folder.
							if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
								try {
									// Download the picture file
									Http http = new Http(url, url, RippleBridge.this);
									// Started directly rather than on the Http queue. The String
									// tag sends the result to the picture branch of onHttpFinish.
									http.start();
								} catch (Exception ee) {
									dialog.dismiss();
									mWebView.loadUrl("javascript: window.ormmaview.fireErrorEvent(\"Error occured.\", \"storePicture\");");
								}
							} else {
								mWebView.loadUrl("javascript: window.ormmaview.fireErrorEvent(\"Error occured.\", \"storePicture\");");
							}
						}
					};
	    		}
				// The listener chosen above becomes the positive button.
				builderSP.setPositiveButton("OK", confirmBtn);
				builderSP.setNegativeButton("Don't Allow", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mWebView.loadUrl("javascript: window.ormmaview.fireErrorEvent(\"Cancelled by user.\", \"storePicture\");");
						dialog.dismiss();
					}
				});
				builderSP.setCancelable(false);
				builderSP.create().show();
				break;
			// Makes the base view visible again and reports the default state.
			case MESSAGE_SHOW:
				mBaseView.show();
				mWebView.loadUrl("javascript: ormmaview.fireChangeEvent({\"state\":\"default\"})");
				break;
			// Hides the base view and reports the hidden state.
			case MESSAGE_HIDE:
				mBaseView.hide();
				mWebView.loadUrl("javascript: ormmaview.fireChangeEvent({\"state\":\"hidden\"})");
				break;
			// Creates the shared listener on first use and adds this bridge to it. A listener that
			// already exists is only joined, not started again.
			case MESSAGE_ACTIVATE:
				String event = (String) msg.obj;
				// Event names are matched without regard to case, and each one has a short form
				// without "Change".
				if (event.equalsIgnoreCase("networkChange") || event.equalsIgnoreCase("network")) {
					if (mNetworkListener == null) {
						mNetworkListener = new NetworkListener(mContext);
						mNetworkListener.startListening();
					}
					mNetworkListener.addListener(this);
				} else if (event.equalsIgnoreCase("locationChange") || event.equalsIgnoreCase("location")) {
					if (mGPSLocationListener == null) {
						mGPSLocationListener = new GPSLocationListener(mContext);
						mGPSLocationListener.startListening();
					}
					mGPSLocationListener.addListener(this);
				} else if (event.equalsIgnoreCase("headingChange") || event.equalsIgnoreCase("heading") || event.equalsIgnoreCase("shake") || event.equalsIgnoreCase("tiltChange") || event.equalsIgnoreCase("tilt")) {
					// One sensor listener serves three events. The flags set below decide which of
					// its callbacks this bridge forwards.
					if (mSensorListener == null) {
						mSensorListener = new SensorListener(mContext);
						mSensorListener.startListening();
					}
					mSensorListener.addListener(this);
					if (event.equalsIgnoreCase("headingChange") || event.equalsIgnoreCase("heading")) {
						mIsListeningHeading = true;
					} else if (event.equalsIgnoreCase("shake")) {
						mIsListeningShake = true;
					} else if (event.equalsIgnoreCase("tiltChange") || event.equalsIgnoreCase("tilt")) {
						mIsListeningTilt = true;
					}
				} else if (event.equalsIgnoreCase("orientationChange") || event.equalsIgnoreCase("orientation") || event.equalsIgnoreCase("screenChange") || event.equalsIgnoreCase("screen") || event.equalsIgnoreCase("sizeChange") || event.equalsIgnoreCase("size")) {
					// Orientation, screen and size events all come from the configuration
					// listener, which reports to onConfigurationChanged.
					if (mConfigurationListener == null) {
						mConfigurationListener = new ConfigurationListener(mContext);
						mConfigurationListener.startListening();
					}
					mConfigurationListener.addListener(this);
				} else if (event.equalsIgnoreCase("keyboardChange") || event.equalsIgnoreCase("keyboard")) {
					// The keyboard listener needs an Activity. With any other context the cast
					// throws, the exception is swallowed, and the field stays null.
					if (mKeyboardListener == null) {
						try {
							mKeyboardListener = new KeyboardListener((Activity) mContext, mWebView);
						} catch (Exception e) {}
					}
					// The listener runs on its own thread, and a new thread is started only if it
					// is not already listening.
					if (mKeyboardListener != null && !mKeyboardListener.isListening())
						new Thread(mKeyboardListener).start();
				}
				break;
			// Screenshot assets use the eviction and save steps of the download path in
			// onHttpFinish, and the file is stored under the alias the page chose.
			case MESSAGE_TAKE_SCREENSHOT:
				final String alias = (String) msg.obj;
				AlertDialog.Builder builderSS = new AlertDialog.Builder(mContext);
				builderSS.setMessage("Do you want to allow the ad to take a screenshot and store it in your gallery?");
    			// This reuses the confirmBtn local declared in the MESSAGE_STORE_PICTURE case. All
    			// cases of a switch share one scope, so it is only assigned here.
    			confirmBtn = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							// Make screenshot, get its size and make room for it on disk
							byte[] data = Util.takeScreenShot(mParent, mContext, false);
							// The loop evicts the oldest assets until the screenshot fits, as in
							// onHttpFinish.
							String aliasList = Util.getAliasList(mContext);
							while (Util.getFreeSpace() < data.length && aliasList.indexOf("\n") >= 0) {
								// Remove oldest alias from disk
								String firstAlias = aliasList.substring(0, aliasList.indexOf("\n"));
								aliasList = aliasList.substring(firstAlias.length() + 1);
								firstAlias = firstAlias.substring(0, firstAlias.lastIndexOf("|"));
								Util.removeOrmmaAsset(mContext, firstAlias);
								Message msg = new Message();
					    		msg.what = MESSAGE_LOAD_URL;
					    		msg.obj = "javascript: ormmaview.fireAssetRetiredEvent(\"" + firstAlias + "\");";
					    		mHandler.sendMessage(msg);
							}
							
							// Save it to disk
							String filename = Util.saveOrmmaAsset(mContext, alias, data);
							// The page is given the alias and the saved file name, followed by the
							// new free cache space.
							Message msg = new Message();
				    		msg.what = MESSAGE_LOAD_URL;
				    		msg.obj = "javascript: ormmaview.fireAssetReadyEvent(\"" + alias + "\",\""+filename+"\");";
				    		mHandler.sendMessage(msg);
				    		Message msg1 = new Message();
				    		msg1.what = MESSAGE_LOAD_URL;
				    		msg1.obj = "javascript: ormmaview.fireChangeEvent({\"cacheRemaining\":" + Util.getFreeSpace() + "})";
				    		mHandler.sendMessage(msg1);
						} catch (Exception ee) {
							dialog.dismiss();
							mWebView.loadUrl("javascript: window.ormmaview.fireErrorEvent(\"Error occured.\", \"addAsset\");");
						}
					}
				};
				builderSS.setPositiveButton("OK", confirmBtn);
				builderSS.setNegativeButton("Don't Allow", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mWebView.loadUrl("javascript: window.ormmaview.fireErrorEvent(\"Cancelled by user.\", \"addAsset\");");
						dialog.dismiss();
					}
				});
				builderSS.setCancelable(false);
				builderSS.create().show();
				break;
			// A confirmed photo request only launches the camera. This case sends no asset-ready
			// event, and errors are reported under addAsset.
			case MESSAGE_TAKE_PHOTO:
				AlertDialog.Builder builderTP = new AlertDialog.Builder(mContext);
				builderTP.setMessage("Do you want to allow the ad to take a picture with your camera and store it in your gallery?");
    			confirmBtn = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							// Called with a null second argument.
							Util.launchCamera(mContext, null);
						} catch (Exception ee) {
							dialog.dismiss();
							mWebView.loadUrl("javascript: window.ormmaview.fireErrorEvent(\"Error occured.\", \"addAsset\");");
						}
					}
				};
				builderTP.setPositiveButton("OK", confirmBtn);
				builderTP.setNegativeButton("Don't Allow", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mWebView.loadUrl("javascript: window.ormmaview.fireErrorEvent(\"Cancelled by user.\", \"addAsset\");");
						dialog.dismiss();
					}
				});
				builderTP.setCancelable(false);
				builderTP.create().show();
				break;
			}
		} catch (Exception e) {
			// Expand is the only case that sets the state before queuing, so it is also the only
			// case rolled back here.
			Util.writeLog("Error in handleMessage: " + e.getMessage());
			if (msg.what == MESSAGE_EXPAND) {
				mState = 0;
				mWebView.loadUrl("javascript: window.ormmaview.fireErrorEvent(\"Invalid Parameters\", \"expand\");");
			}
		}
		// Returning false means the Handler also calls its own handleMessage, which does nothing
		// for a plain Handler.
		return false;
	}

	private void destroy() {
		// For each shared listener, this bridge unregisters. The last bridge to leave stops the
		// listener and sets the static field to null, so the next activate creates a fresh one.
		// The keyboard listener is not touched.
		if (mNetworkListener != null) {
			mNetworkListener.removeListener(this);
			if (mNetworkListener.getListenerCount() == 0) {
				mNetworkListener.stopListening();
				mNetworkListener = null;
			}
		} if (mConfigurationListener != null) {
			mConfigurationListener.removeListener(this);
			if (mConfigurationListener.getListenerCount() == 0) {
				mConfigurationListener.stopListening();
				mConfigurationListener = null;
			}
		} if (mGPSLocationListener != null) {
			mGPSLocationListener.removeListener(this);
			if (mGPSLocationListener.getListenerCount() == 0) {
				mGPSLocationListener.stopListening();
				mGPSLocationListener = null;
			}
		} if (mSensorListener != null) {
			mSensorListener.removeListener(this);
			if (mSensorListener.getListenerCount() == 0) {
				mSensorListener.stopListening();
				mSensorListener = null;
			}
		}
		// Only requests a garbage collection after the listeners are released.
		System.gc();
	}
	
	@Override
    protected void finalize() throws Throwable {
    	// The bridge is removed from the registry before its listeners are released.
    	mBridges.remove(this);
    	destroy();
    	super.finalize();
    }
    
	public static void cleanupListeners(Context aContext) {
		// When a match is removed, the following bridges shift down one place. i-- lets the next
		// pass check the bridge that moved into slot i.
		for (int i = 0; i < mBridges.size(); i++) {
			if ((mBridges.get(i)).mContext == aContext) {
				RippleBridge r = mBridges.get(i);
				mBridges.remove(r);
				r.destroy();
				i--;
			}
		}
		System.gc();
	}
	
	@Override
	public void onConfigurationChanged(String str) {
		// The string is inserted unchanged as the argument of fireChangeEvent, so it must already
		// be an object literal.
		Message msg = new Message();
		msg.what = MESSAGE_LOAD_URL;
		msg.obj = "javascript: ormmaview.fireChangeEvent(" + str + ")";
		mHandler.sendMessage(msg);
		
		// Check if ad is expanded then update size
		if (mState == 1 && mWebView.getParent() == mParent) {
			// An in-place expanded ad whose layout matches the other display axis is resized to
			// the display. For example, a 480x800 layout after a rotation to 800x480 has width
			// 480, equal to the new height, and becomes 800x480.
			ViewGroup.LayoutParams lp = mParent.getLayoutParams();
			if (lp.width == mDisplay.getHeight() || lp.height == mDisplay.getWidth()) {
				lp.width = mDisplay.getWidth();
				lp.height = mDisplay.getHeight();
				((ViewGroup) mParent.getParent()).updateViewLayout(mParent, lp);
			}
		}
		
		// Get the ad size again
		if (mAdWidth == 0 || mAdHeight == 0) {
			// An ad that had no size yet is measured again, because a configuration change can lay
			// out the page again.
			Message msg1 = new Message();
			msg1.what = MESSAGE_LOAD_URL;
			msg1.obj = "javascript: RippleBridge.setAdSize(document.getElementById('ad').offsetWidth,document.getElementById('ad').offsetHeight)";
			mHandler.sendMessage(msg1);
		}
	}

	/**
	 * The coordinates and accuracy are sent as numbers in a location change event.
	 */
	public void onLocationChanged(double lat, double lon, float acc) {
		Message msg = new Message();
		msg.what = MESSAGE_LOAD_URL;
		msg.obj = "javascript: ormmaview.fireChangeEvent({\"location\":{\"lat\":" + lat + ",\"lon\":" + lon + ",\"acc\":" + acc + "}})";
		mHandler.sendMessage(msg);
	}

	public void onHeadingChanged(int heading) {
		// The shared sensor listener calls every registered bridge, so only bridges that activated
		// heading forward it.
		if (mIsListeningHeading) {
			Message msg = new Message();
			msg.what = MESSAGE_LOAD_URL;
			msg.obj = "javascript: ormmaview.fireChangeEvent({\"heading\":" + heading + "})";
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Forwarded as a shake event only while shake is activated.
	 */
	public void onShake() {
		if (mIsListeningShake) {
			Message msg = new Message();
			msg.what = MESSAGE_LOAD_URL;
			msg.obj = "javascript: window.ormmaview.fireShakeEvent()";
			mHandler.sendMessage(msg);
		}
	}

	public void onTilt(float x, float y, float z) {
		if (mIsListeningTilt) {
			Message msg = new Message();
			msg.what = MESSAGE_LOAD_URL;
			// The tilt values are sent between double quotes, so the page receives the x, y and z
			// values as strings.
			msg.obj = "javascript: ormmaview.fireChangeEvent({tilt : { x : \"" + x + "\", y : \"" + y + "\", z : \"" + z + "\"}})";
			mHandler.sendMessage(msg);
		}
	}
}
