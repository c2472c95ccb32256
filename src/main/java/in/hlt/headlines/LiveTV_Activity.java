/*
 * Shows a live TV screen made of a WebView that plays an embedded video, a horizontal row of
 * program thumbnails built from three parallel string lists passed in the launching Intent, a
 * bottom tab bar, a settings dropdown and a bottom ad. onCreate wires all of this up, and onResume
 * loads the video page each time the screen comes back to the foreground. Tab taps, and tab
 * results coming back from child screens, are reported to the caller as result code 222 with a
 * "TAB" extra, and then the screen finishes. Full-screen video goes through MyWebChromeClient,
 * which swaps the whole content view for a black container and back; mCustomView records whether
 * full screen is active, and the back key uses it to leave full screen.
 */
package in.hlt.headlines;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.hlt.utils.DFPConstant;
import in.hlt.utils.ImageLoader;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

public class LiveTV_Activity extends Activity {

	String TAG = "LiveTV_Activity";
	ImageLoader imageLoader;
	/**
	 * Static, so it is shared by every instance, and each onCreate overwrites it with the inflater
	 * of the newest activity.
	 */
	private static LayoutInflater myInflater = null;
	TextView btn_home;
	TextView btn_photos;
	TextView btn_videos;
	TextView btn_sections;
	TextView btn_livetv;
	Typeface tf;
	WebView webview;

	String section_image = "";
	ImageView img_topImage;
	TextView program_head;
	/**
	 * prog_title, prog_thumb and prog_url are parallel lists indexed by program position. onCreate
	 * replaces them with the Intent's lists, which are null if an extra is missing.
	 */
	ArrayList<String> prog_title = new ArrayList<String>();
	ArrayList<String> prog_thumb = new ArrayList<String>();
	ArrayList<String> prog_url = new ArrayList<String>();
	/**
	 * Index of the program the caller selected, read from the "program_id" extra.
	 */
	int prog_id = 0;
	int prog_thum_size = 0;

	LinearLayout lin_program;
	private ProgressBar progress;

	/**
	 * Non-null exactly while a full-screen video view is showing; onShowCustomView,
	 * onHideCustomView and onKeyDown all branch on it.
	 */
	private View mCustomView;
	/**
	 * Display height minus 50 pixels minus 210 dp converted to pixels, e.g. 800 - 50 - 210 × 1.5 =
	 * 435.
	 */
	private int liveTV_height;
	private MyWebChromeClient mWebChromeClient = new MyWebChromeClient();
	/**
	 * The root layout hidden during full screen; onHideCustomView shows it and sets it back as the
	 * content view.
	 */
	private RelativeLayout mContentView;
	private FrameLayout mCustomViewContainer;
	private WebChromeClient.CustomViewCallback mCustomViewCallback;
	private int width;
	private int height;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_live);

		btn_photos = (TextView) findViewById(R.id.btn_photos);
		btn_videos = (TextView) findViewById(R.id.btn_videos);
		btn_sections = (TextView) findViewById(R.id.btn_sections);
		btn_livetv = (TextView) findViewById(R.id.btn_livetv);
		btn_home = (TextView) findViewById(R.id.btn_home);
		img_topImage = (ImageView) findViewById(R.id.img_topImage);
		program_head = (TextView) findViewById(R.id.program_head);
		TextView liveTV_text = (TextView) findViewById(R.id.heading);
		liveTV_text.setText("Live TV");

		imageLoader = new ImageLoader(getApplicationContext());
		myInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		tf = Typeface.createFromAsset(getAssets(), "fonts/swiscnb.TTF");
		btn_home.setTypeface(tf);
		btn_photos.setTypeface(tf);
		btn_videos.setTypeface(tf);
		btn_sections.setTypeface(tf);
		btn_livetv.setTypeface(tf);

		// livetv text Color change in yellow
		btn_livetv.setText(Html.fromHtml("<font color=\"yellow\">Live</font> TV"));

		// Button Background
		btn_home.setBackgroundResource(R.drawable.bar_nav_above);
		btn_photos.setBackgroundResource(R.drawable.bar_nav_above);
		btn_videos.setBackgroundResource(R.drawable.bar_nav_above);
		btn_sections.setBackgroundResource(R.drawable.bar_nav_above);
		btn_livetv.setBackgroundResource(R.drawable.selected_item);

		// Intent data
		Bundle bundle = getIntent().getExtras();
		// These keys must match the ones this screen writes when it launches ProgramsSection and
		// ProgramDetails, because those screens read the same lists back.
		prog_thumb = bundle.getStringArrayList("prog_thumb");
		prog_title = bundle.getStringArrayList("prog_title");
		prog_url = bundle.getStringArrayList("prog_url");
		prog_id = bundle.getInt("program_id");

		program_head.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				// The header always opens the program list at index 0. Request 101 comes back
				// through onActivityResult, which only acts on result 222.
				int program_id = 0;

				Intent i = new Intent();
				Bundle b = new Bundle();
				b.putStringArrayList("prog_thumb", prog_thumb);
				b.putStringArrayList("prog_title", prog_title);
				b.putStringArrayList("prog_url", prog_url);
				b.putInt("program_id", program_id);
				i.putExtras(b);
				i.setClass(LiveTV_Activity.this, ProgramsSection.class);
				startActivityForResult(i, 101);

			}
		});

		/*********** Populate the program thumbnails *************/

		lin_program = (LinearLayout) findViewById(R.id.lin_program);
		ViewHolderTop holderProg = null;
		try {

			// A missing thumbnail list leaves the row empty instead of failing.
			if (prog_thumb != null) {
				prog_thum_size = prog_thumb.size();

				for (int i = 0; i < prog_thum_size; i++) {


					holderProg = new ViewHolderTop();
					View vi_top = myInflater.inflate(R.layout.home_program,
							null, false);
					holderProg.img_top = (ImageView) vi_top
							.findViewById(R.id.img_videos);
					// The image view carries its own thumbnail URL as its tag while ImageLoader
					// fills it.
					holderProg.img_top.setTag(prog_thumb.get(i));
					imageLoader.DisplayImage(prog_thumb.get(i), this,
							holderProg.img_top, true);
					// The position is stored as a string tag. Tapping the third thumbnail yields
					// tag "2", which is parsed back to 2 and sent as "program_id".
					vi_top.setTag(i + "");
					vi_top.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							int id = Integer.parseInt((String) v.getTag());

							Intent i = new Intent();
							Bundle b = new Bundle();
							b.putStringArrayList("prog_thumb", prog_thumb);
							b.putStringArrayList("prog_title", prog_title);
							b.putStringArrayList("prog_url", prog_url);
							b.putInt("program_id", id);
							i.putExtras(b);
							i.setClass(LiveTV_Activity.this,
									ProgramDetails.class);
							// This screen finishes right after launching details, so their
							// result goes to the screen's own caller.
							i.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
							startActivity(i);
							finish();

						}
					});
					// Thumbnails are appended in list order, so position in the row equals list
					// index.
					lin_program.addView(vi_top, new LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
				}
			}
		} catch (Exception e) {
			// An exception stops the loop at the failing item. Thumbnails already added stay, and
			// the rest of onCreate still runs.
			Log.e(TAG, "nxtlist" + e);
		}

		webview = (WebView) findViewById(R.id.VideoView);

		WebSettings webSettings = webview.getSettings();
		// enable JS for html5 video
		webSettings.setJavaScriptEnabled(true);
		webSettings.setPluginsEnabled(true);

		webSettings.setPluginState(PluginState.ON);

		// The chrome client receives the page's full-screen requests. The plain WebViewClient
		// keeps page navigation inside this WebView instead of handing links to another app.
		webview.setWebChromeClient(mWebChromeClient);

		webview.setWebViewClient(new WebViewClient());
		Display display = getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();
		Log.v("getResources().getDisplayMetrics().density;", ""
				+ getResources().getDisplayMetrics().density);
		float density = getResources().getDisplayMetrics().density;
		// liveTV_height is only logged below.
		liveTV_height = (int) (height - 50 - 210 * density);

		Log.v("height available", "" + liveTV_height);

		Log.v("Width", "" + width);
		
		

		webview.setVerticalScrollBarEnabled(true);
		webview.setHorizontalScrollBarEnabled(true);

		// Action for Bottom Menu
		btn_photos.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				// Each tab button sends its own "TAB" code under result 222: photos "3", videos
				// "4", sections "5", live TV "2".
				Intent newIntent = new Intent();
				newIntent.putExtra("TAB", "3");
				setResult(222, newIntent);
				finish();
			}
		});

		btn_videos.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				Intent newIntent = new Intent();
				newIntent.putExtra("TAB", "4");
				setResult(222, newIntent);
				finish();
			}
		});

		btn_sections.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				Intent newIntent = new Intent();
				newIntent.putExtra("TAB", "5");
				setResult(222, newIntent);
				finish();
			}
		});

		btn_livetv.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				Intent newIntent = new Intent();
				newIntent.putExtra("TAB", "2");
				setResult(222, newIntent);
				finish();
			}
		});

		btn_home.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// No result is set, so the caller receives the default cancelled result.
				finish();
			}
		});
		
		  img_topImage.setOnClickListener(new OnClickListener() {

			@Override
			   public void onClick(View v) {
			    	finish();
			    }
		   });
		
		

		final LinearLayout lin_dropdown = (LinearLayout) findViewById(R.id.lin_dropdown);

		ImageView img_setting = (ImageView) findViewById(R.id.img_setting);

		img_setting.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				// Toggles the dropdown between GONE and VISIBLE. Any other visibility is left as
				// is.
				if (lin_dropdown.getVisibility() == View.GONE) {
					lin_dropdown.setVisibility(View.VISIBLE);

				} else if (lin_dropdown.getVisibility() == View.VISIBLE) {
					lin_dropdown.setVisibility(View.GONE);
				}
			}
		});

		TextView txt_setting = (TextView) findViewById(R.id.txt_setting);

		txt_setting.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				lin_dropdown.setVisibility(View.GONE);
				Intent i = new Intent(LiveTV_Activity.this, SettingsMenu.class);
				// Settings, favourites and playlist all use request 100. A 222 result from any of
				// them is forwarded upward by onActivityResult.
				startActivityForResult(i, 100);
			}

		});

		TextView txt_favorite = (TextView) findViewById(R.id.txt_favorite);

		txt_favorite.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				lin_dropdown.setVisibility(View.GONE);
				Intent i = new Intent(LiveTV_Activity.this, Favourites.class);
				startActivityForResult(i, 100);
			}

		});
		
		
		LinearLayout dfpLayoutBottom = (LinearLayout) findViewById(R.id.dfp_livetv_bottom);
		// Places the ad into the bottom container of this layout.
		DFPConstant.initAd(this,dfpLayoutBottom,"/NETWORK_CODE/AD_UNIT_ID");
		
		
		
		
		ImageView img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				finish();
			}
		});
		
		final TextView txt_refresh = (TextView) findViewById(R.id.txt_refresh);

		txt_refresh.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				// Refresh only closes the dropdown; nothing is reloaded here.
				lin_dropdown.setVisibility(View.GONE);

			}
		});

		TextView txt_playlist = (TextView) findViewById(R.id.txt_playlist);
		
		txt_playlist.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				lin_dropdown.setVisibility(View.GONE);
				
				Intent i = new Intent(LiveTV_Activity.this, Playlist.class);
				startActivityForResult(i, 100);

			}
		});
	}

	// Pauses the web view through CustomWebview's onPause, looked up by reflection
	@Override
	protected void onPause() {
		super.onPause(); // Always call the superclass method first
		try {
			// Calls a no-argument onPause found by name on CustomWebview, passing webview as the
			// target. Any reflection failure is printed and swallowed, so pausing continues.
			Class.forName("in.hlt.utils.CustomWebview")
					.getMethod("onPause", (Class[]) null)
					.invoke(webview, (Object[]) null);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so returning to this screen reloads the embed page. autoplay=0
		// means the user must start playback again.
		webview.loadUrl("https://www.youtube.com/embed/Ry8F0C6r3Qk?feature=player_embedded&autoplay=0");
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Handles the WebView's full-screen video requests by replacing the activity's content view.
	 * It shares mCustomView, mContentView, mCustomViewContainer and mCustomViewCallback with the
	 * activity.
	 */
	private class MyWebChromeClient extends WebChromeClient {

		FrameLayout.LayoutParams LayoutParameters = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		FrameLayout.LayoutParams LayoutParameters2 = new FrameLayout.LayoutParams(
				40, 40);

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			// if a view already exists then immediately terminate the new one
			if (mCustomView != null) {
				// Only one full-screen view is allowed. A second request is dismissed at once
				// through its own callback.
				callback.onCustomViewHidden();
				return;
			}

			// The root layout is hidden and then replaced as the content view, so only the black
			// container holding the video is on screen.
			mContentView = (RelativeLayout) findViewById(R.id.activity_main);
			mContentView.setVisibility(View.GONE);

			mCustomViewContainer = new FrameLayout(LiveTV_Activity.this);
			progress = new ProgressBar(LiveTV_Activity.this);

			mCustomViewContainer.setLayoutParams(LayoutParameters);
			mCustomViewContainer
					.setBackgroundResource(android.R.color.black);
			mCustomViewContainer.addView(view);
			mCustomView = view;
			// The callback is kept so onHideCustomView can tell the WebView that full screen has
			// ended.
			mCustomViewCallback = callback;
			mCustomViewContainer.setVisibility(View.VISIBLE);
			setContentView(mCustomViewContainer);
		}

		@Override
		public void onHideCustomView() {
			// Calling this when not in full screen does nothing, so a repeated hide is harmless.
			if (mCustomView == null) {
				return;
			} else {
				// Hide the custom view.
				mCustomView.setVisibility(View.GONE);

				// Remove the custom view from its container.
				mCustomViewContainer.removeView(mCustomView);
				// Cleared before restoring the layout so that a later onShowCustomView is accepted
				// again.
				mCustomView = null;

				mCustomViewContainer.setVisibility(View.GONE);
				mCustomViewCallback.onCustomViewHidden();

				mContentView.setVisibility(View.VISIBLE);
				// Restoring the saved root layout brings back the same views with their listeners,
				// so nothing has to be rebuilt.
				setContentView(mContentView);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back in full screen only returns to the inline view.
			if (mCustomView != null) {
				// Goes through the same path the WebView uses, so the callback is notified and the
				// layout restored.
				mWebChromeClient.onHideCustomView();
				return true;
			} else
				super.onKeyDown(keyCode, event);
		}
		// Every other key, and back outside full screen, is also passed to the default handler.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Holds the thumbnail image view only while each row item is built in onCreate.
	 */
	class ViewHolderTop {
		ImageView img_top;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A bottom tab tapped on a child (222 with "TAB") is passed up to this screen's caller.
		if (resultCode == 222) {
			// Any other result code, including normal returns from requests 100 and 101, leaves
			// this screen open.
			setResult(222, new Intent().putExtra("TAB", data.getStringExtra("TAB")));
			finish();
		}
	}
}
