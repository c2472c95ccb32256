/*
 * Builds the news home screen: onCreate wires the navigation, settings and ad views, starts
 * background fetches for a strip ad and a live-TV feed, and ends by calling Home_updateData. When
 * a network reports CONNECTED, Home_updateData shows a progress dialog, starts a 30-second timer
 * that reloads the breaking-news ticker, and runs Dataprovider_Homepage_TopName, which builds the
 * section tab row, starts the program fetch and loads the first section through UpdateMixedView.
 * Dataprovider_MixedView sorts a section's items into news, photo and video rows by URL prefix and
 * keeps the news and video lists in fields, so row clicks and results returned from child
 * activities can open details by index. Program thumbnails, titles and URLs sit in static lists
 * handed to the live-TV and program activities, and one shared progress dialog is shown by
 * ProgressShow and dismissed by ProgressCancel from many paths.
 */
package in.hlt.headlines;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;

import in.hlt.parser.BaseParserStripAdd;
import in.hlt.parser.FeedParser;
import in.hlt.parser.FeedParserFactory;
import in.hlt.parser.ParserType;
import in.hlt.parser.XmlParseStripAdd;
import in.hlt.parser.XmlParser_HomePage;
import in.hlt.parser.XmlParser_HomeTicker;
import in.hlt.parser.message;
import in.hlt.utils.DFPConstant;
import in.hlt.utils.DivumActivity;
import in.hlt.utils.DivumSQLite;
import in.hlt.utils.ImageLoader;
import in.hlt.utils.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Its fields are shared between the UI thread, the ticker timer's thread and the AsyncTasks, which
 * assign result lists in doInBackground and read them in onPostExecute.
 */
public class homepage extends DivumActivity {

	String[] title, thumbimage, createddate, shortdescription;

	DivumSQLite db;

	ViewHolderTopname holderTopname;

	HorizontalScrollView home_news, home_photos, home_videos, home_program;
	LinearLayout home_top_title;
	TextView btn_livetv, btn_photos, btn_videos, btn_sections, btn_home;

	RelativeLayout breaking_news;

	LinearLayout gVideo, gPhoto, gProgram, gNews;

	private static LayoutInflater myInflater = null;

	ImageLoader imageLoader, imageLoader2;

	Button btn_favorite, program_head;

	Typeface tf;

	ProgressDialog progressDialog;

	TextView txt_breaking, txt_score, txt_teams;

	RelativeLayout live_score, program_head_layout;

	private PublisherAdRequest adReq;
	String MY_AD_UNIT_ID = "YOUR_AD_UNIT_ID";
	
	/**
	 * A new Timer is created on each connected Home_updateData call; refresh and onDestroy cancel
	 * the current one before it is replaced or abandoned.
	 */
	private Timer myTimer;
	LinearLayout lin_dropdown;
	ScrollView scroll;
	ImageView img_strip_add;
	/**
	 * Feed read by LiveTvParser; in new URL(URL) Java resolves the type name and this field
	 * separately, so the field name does not hide the class.
	 */
	String URL = "http://feeds.newsfeed.example/hltapps/api/livetv.xml";

	// TOP name and their correspond values

	final String TAG = "HomePage";
	/**
	 * Section feed URL that Dataprovider_MixedView loads; set from the first tab after the tabs
	 * load and from each tab click.
	 */
	String home_url = "";
	final String url_breaking = "http://feeds.newsfeed.example/hltapps/breakingnews.xml";
	final String url_program = "http://feeds.newsfeed.example/hltapps/videos/programmes.xml";
	final String Name_url = "http://feeds.newsfeed.example/hltapps/homesectionslist.xml";

	// list defining..
	List<message> messageList_title = new ArrayList<message>();
	List<message> messageList_mixed = new ArrayList<message>();
	List<message> messageList_program = new ArrayList<message>();
	List<message> messageList_breaking = new ArrayList<message>();
	/**
	 * Rebuilt on every mixed-view load; indexes kept in row tags and returned by child activities
	 * point into this list and into newslist, so they match only the latest load.
	 */
	List<message> videolist = new ArrayList<message>();
	List<message> newslist = new ArrayList<message>();

	/**
	 * Story ids as strings, kept parallel to newslist by position, so both are cleared and filled
	 * together.
	 */
	List<String> news_id = new ArrayList<String>();

	int newssize = 0, top_size = 0, msg_length = 0, msg_cureentposition = 0;
	int ticker_size = 0, photos_size = 0, videos_size = 0, program_size = 0,
			breaking_size = 0;

	/**
	 * Static, so the contents outlive one activity instance; Dataprovider_program clears and
	 * refills all three lists in step, keeping index i the same program in each.
	 */
	public static ArrayList<String> prog_thumb = new ArrayList<String>();

	public static ArrayList<String> prog_title = new ArrayList<String>();
	public static ArrayList<String> prog_url = new ArrayList<String>();

	String top_title = "", Id = "";
	/**
	 * Top_NameClicked goes to NewsDetails as "topName"; Top_urlClicked is the relative section URL
	 * from the clicked tab's tag.
	 */
	String Top_NameClicked = "", Top_urlClicked = "";

	String msg = "";
	public static String urlString;
	/**
	 * Tab the user last clicked, reset to the unselected look on the next click.
	 */
	View previous_clicked = null;
	/**
	 * True until the first tab of a build is highlighted; refresh sets it back to true so a
	 * rebuilt row highlights its first tab again.
	 */
	boolean Check_Flag = true;

	View txt_vi = null;
	View check_first = null;
	/**
	 * First tab, highlighted at build time without passing through previous_clicked.
	 */
	View first_highlighted = null;


	int width = 0;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Handles extras of the launching intent; the toast and moveTaskToBack it may trigger need
		// no layout, so this can run before setContentView.
		onNewIntent(getIntent());
		setContentView(R.layout.homepage);
		
		img_strip_add = (ImageView) findViewById(R.id.img_strip_add);
		img_strip_add.setOnClickListener(new OnClickListener() {
		
			@Override
			public void onClick(View v) {
				// Index 2 of the strip-ad list is the click-through link; a strip whose feed
				// failed has none.
				if (url_Dis_call == null || url_Dis_call.size() < 3)
					return;
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url_Dis_call.get(2)));
				startActivity(browserIntent);
			}
		});

		// This task's onPostExecute uses imageLoader, which is assigned later in onCreate; since
		// onPostExecute is posted to the main thread, it cannot run until onCreate returns.
		new StripAddAsyn().execute();

		new LiveTvParser().execute();
		tf = Typeface.createFromAsset(getAssets(), "fonts/swiscnb.TTF");

		LinearLayout dfpLayoutBottom = (LinearLayout) findViewById(R.id.dfp_ads_bottom);
		LinearLayout dfpLayoutTop = (LinearLayout) findViewById(R.id.dfp_ads_top);


		// Each banner container gets its own ad unit.
		DFPConstant.initAd(this, dfpLayoutBottom, "YOUR_BOTTOM_AD_UNIT_ID");
		DFPConstant.initAd(this, dfpLayoutTop, "YOUR_TOP_AD_UNIT_ID");

		db = new DivumSQLite(this);

		TextView photos_head = (TextView) findViewById(R.id.photos_head);
		TextView videos_head = (TextView) findViewById(R.id.videos_head);
		TextView program_head = (TextView) findViewById(R.id.program_head);

		photos_head.setTypeface(tf);
		videos_head.setTypeface(tf);
		program_head.setTypeface(tf);

	
		Display display = getWindowManager().getDefaultDisplay(); 
		width = display.getWidth();
		
		home_top_title = (LinearLayout) findViewById(R.id.home_top_title);


		program_head_layout = (RelativeLayout) findViewById(R.id.rel_programs);

		gNews = (LinearLayout) findViewById(R.id.home_news_lay);
		gPhoto = (LinearLayout) findViewById(R.id.home_photos_lay);
		gVideo = (LinearLayout) findViewById(R.id.home_videos_lay);
		gProgram = (LinearLayout) findViewById(R.id.home_program_lay);

		txt_breaking = (TextView) findViewById(R.id.txt_breaking);

		btn_photos = (TextView) findViewById(R.id.btn_photos);
		btn_videos = (TextView) findViewById(R.id.btn_videos);
		btn_sections = (TextView) findViewById(R.id.btn_sections);
		btn_livetv = (TextView) findViewById(R.id.btn_livetv);
		btn_home = (TextView) findViewById(R.id.btn_home);

		btn_home.setTypeface(tf);
		btn_photos.setTypeface(tf);
		btn_videos.setTypeface(tf);
		btn_sections.setTypeface(tf);
		btn_livetv.setTypeface(tf);

		// Marks Home as the current tab in the bottom bar.
		btn_home.setBackgroundResource(R.drawable.selected_item);
		btn_photos.setBackgroundResource(R.drawable.bar_nav_above);
		btn_videos.setBackgroundResource(R.drawable.bar_nav_above);
		btn_sections.setBackgroundResource(R.drawable.bar_nav_above);
		btn_livetv.setBackgroundResource(R.drawable.bar_nav_above);

		// Html.fromHtml colors only the word "Live" yellow.
		btn_livetv.setText(Html.fromHtml("<font color=\"yellow\">Live</font> TV"));
		
		btn_photos.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Intent i = new Intent(homepage.this, PhotosSection.class);
				// Request code 100 is the one onActivityResult checks for result codes 555 and
				// 666; code 222 is handled whatever the request code.
				startActivityForResult(i, 100);
			}
		});

		btn_videos.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Intent i = new Intent(homepage.this, VideosSection.class);
				startActivityForResult(i, 100);
			}
		});

		btn_sections.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Intent i = new Intent(homepage.this, Sections.class);
				startActivityForResult(i, 100);
			}
		});
		// Sends the three program lists with program_id 0; the lists may still be empty if the
		// program feed has not finished.
		btn_livetv.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {

				Intent i = new Intent();
				Bundle b = new Bundle();
				b.putStringArrayList("prog_thumb", prog_thumb);
				b.putStringArrayList("prog_title", prog_title);
				b.putStringArrayList("prog_url", prog_url);
				b.putInt("program_id", 0);
				i.putExtras(b);
				i.setClass(homepage.this, LiveTV_Activity.class);
				startActivityForResult(i, 101);
				
			}
		});

		// Opens the programs page with the same static lists as live TV.
		program_head_layout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				// Open Programs page
				int program_id = 0;
				Intent i = new Intent();
				Bundle b = new Bundle();
				b.putStringArrayList("prog_thumb", prog_thumb);
				b.putStringArrayList("prog_title", prog_title);
				b.putStringArrayList("prog_url", prog_url);
				b.putInt("program_id", program_id);

				i.putExtras(b);
				i.setClass(homepage.this, ProgramsSection.class);
				startActivityForResult(i, 110);
			}
		});

		breaking_news = (RelativeLayout) findViewById(R.id.top_rel2);
		live_score = (RelativeLayout) findViewById(R.id.score_lay);
		txt_score = (TextView) findViewById(R.id.score);
		txt_teams = (TextView) findViewById(R.id.teams);

		// Opens the details of the first ticker item, identified only by its title.
		breaking_news.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A later ticker refresh may have brought no story.
				if (messageList_breaking == null || messageList_breaking.isEmpty())
					return;
				Intent i = new Intent();
				Bundle b = new Bundle();
				b.putString("title",
						messageList_breaking.get(0).gettitle());

				i.putExtras(b);
				i.setClass(homepage.this, BreakingDetails.class);
				startActivityForResult(i, 101);
			}
		});

			// Hiding is temporary: the next Timer_Tick sets the ticker visible again while the
			// feed's enable flag is not "0".
			ImageView img_close = (ImageView) findViewById(R.id.img_close);
			img_close.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					breaking_news.setVisibility(View.GONE);
				}
			});
		

		/*
		 * Setting
		 */
		lin_dropdown = (LinearLayout) findViewById(R.id.lin_dropdown);
		ImageView img_setting = (ImageView) findViewById(R.id.img_setting);
		// Toggles the settings dropdown; the menu items and tab clicks hide it again.
		img_setting.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(lin_dropdown.getVisibility() == View.GONE){
					lin_dropdown.setVisibility(View.VISIBLE);
				}
				else if(lin_dropdown.getVisibility()==View.VISIBLE){
					lin_dropdown.setVisibility(View.GONE);
				}
			}
		});
		
		
		TextView txt_setting = (TextView) findViewById(R.id.txt_setting);
		txt_setting.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				lin_dropdown.setVisibility(View.GONE);
				Intent i = new Intent(homepage.this, SettingsMenu.class);
				startActivityForResult(i, 100);
			}
		});
		
		TextView txt_refresh = (TextView) findViewById(R.id.txt_refresh);
		// Cancelling first keeps two ticker timers from running; clearing the tab row and
		// resetting Check_Flag lets the tab task rebuild the row from scratch with its first tab
		// highlighted.
		txt_refresh.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				lin_dropdown.setVisibility(View.GONE);
				if(myTimer != null)
					myTimer.cancel();
				
				Check_Flag = true;
	        	home_top_title.removeAllViews();
				Home_updateData();
			}
		});
		TextView txt_favorite = (TextView) findViewById(R.id.txt_favorite);
		txt_favorite.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				lin_dropdown.setVisibility(View.GONE);
				Intent i = new Intent(homepage.this, Favourites.class);
				startActivityForResult(i, 100);
			}
		});
		
		
		TextView txt_playlist = (TextView) findViewById(R.id.txt_playlist);
		txt_playlist.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				lin_dropdown.setVisibility(View.GONE);
				Intent i = new Intent(homepage.this, Playlist.class);
				startActivityForResult(i, 100);
			}
		});
		
		ImageView img_livetv = (ImageView) findViewById(R.id.img_livetv);
		  img_livetv.setOnClickListener(new OnClickListener() {
		   
		   @Override
		   public void onClick(View arg0) {
		    
		    Intent i = new Intent();
					Bundle b = new Bundle();
					b.putStringArrayList("prog_thumb", prog_thumb);
					b.putStringArrayList("prog_title", prog_title);
					b.putStringArrayList("prog_url", prog_url);
					b.putInt("program_id", 0);
					i.putExtras(b);
					i.setClass(homepage.this, LiveTV_Activity.class);
					startActivityForResult(i, 101);
		   }
		  });
		

		// Static inflater used by the tasks to create each tab and row view.
		myInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(getApplicationContext());
		imageLoader2 = new ImageLoader(getApplicationContext());
		// Placeholder only; the tab task replaces it with each inflated tab.
		txt_vi = new View(this);
		holderTopname = new ViewHolderTopname();
		scroll = (ScrollView) findViewById(R.id.scroll);
		home_news = (HorizontalScrollView) findViewById(R.id.home_news);
		home_photos = (HorizontalScrollView) findViewById(R.id.home_photos);
		home_videos = (HorizontalScrollView) findViewById(R.id.home_videos);
		home_program = (HorizontalScrollView) findViewById(R.id.home_program);

		// Called last because the loaders, inflater, scroll views and layouts it leads to are
		// assigned above.
		Home_updateData();
	}

	/**
	 * Strip-ad values from XmlParseStripAdd: index 0 is the enable flag ("0" hides, "1" shows), 1
	 * the image URL, 2 the click link. Written on StripAddAsyn's background thread and read on the
	 * UI thread.
	 */
	List<String> url_Dis_call = new ArrayList<String>();
	private void Dataprovider_program() {
		new Dataprovider_program().execute(ParserType.XML_PROGRAM);
	}

	private void Dataprovider_Homepage_TopName() {
		new Dataprovider_Homepage_TopName().execute(ParserType.XML_TOPNAME);
	}

	/**
	 * Scans every network and acts on the first CONNECTED one, returning right after so one timer
	 * and one tab load start per call; a null ConnectivityManager shows the retry alert instead.
	 */
	private void Home_updateData() {
		ConnectivityManager connec = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connec != null) {
			NetworkInfo[] info = connec.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						ProgressShow();
						/*
						 * Breaking ticker TimerTask
						 */
						myTimer = new Timer();
						// Delay 0, period 30000 ms; run() executes on the Timer's own thread, so
						// TimerMethod does its network parse off the UI thread.
						myTimer.schedule(new TimerTask() {
							@Override
							public void run() {
								TimerMethod();
							}

						}, 0, 30000);

						Dataprovider_Homepage_TopName();

						return;
					}
				}
			}
		} else {
			showRetryAlert();
		}
	}

	class ViewHolder {

		ImageView img;
	}

	/**
	 * One instance is reused as scratch for every tab; each inflated TextView keeps its own tag
	 * and listener.
	 */
	class ViewHolderTopname {

		TextView txt_top_name;

	}

	class ViewHolderNews {
		ImageView img_titleImage;
		TextView txt_title;
		TextView txt_des;
		Button btn_favorite;
	}

	/**
	 * Used for photo, video and program rows, which each show only a thumbnail.
	 */
	class ViewHolderPhotos {
		ImageView img_photos;
	}

	// ON ACTIVITY RESULT
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		int id;
		if (requestCode == 100 && resultCode == 555) {
			String tempInfo = intent.getStringExtra("id");
			id = Integer.parseInt(tempInfo);

			if (id < videolist.size())
				startVideoListActivity(id);
			else
				Log.e(TAG, "Array Index out of bound in VideoList");

		} else if (requestCode == 100 && resultCode == 666) {
			String tempInfo = intent.getStringExtra("id");
			id = Integer.parseInt(tempInfo);

			if (id < newslist.size())
				startNewsListActivity(id);
			else
				Log.e(TAG, "Array Index out of bound in VideoList");

		} else if (resultCode == 222) {
			String tempInfo = intent.getStringExtra("TAB");
			id = Integer.parseInt(tempInfo);

			if (id == 2) {
				Intent i = new Intent();
				Bundle b = new Bundle();
				b.putStringArrayList("prog_thumb", prog_thumb);
				b.putStringArrayList("prog_title", prog_title);
				b.putStringArrayList("prog_url", prog_url);
				b.putInt("program_id", 0);
				i.putExtras(b);
				i.setClass(homepage.this, LiveTV_Activity.class);
				startActivityForResult(i, 101);
			} else if (id == 3) {
				Intent i = new Intent(homepage.this, PhotosSection.class);
				startActivityForResult(i, 100);
			} else if (id == 4) {
				Intent i = new Intent(homepage.this, VideosSection.class);
				startActivityForResult(i, 100);
			} else if (id == 5) {
				Intent i = new Intent(homepage.this, Sections.class);
				startActivityForResult(i, 100);
			}
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	protected void onDestroy() {
		// Stops further ticker parses once the activity is gone.
		if (myTimer != null) {
			myTimer.cancel();
		}
		System.gc();
		super.onDestroy();
	}

	/**
	 * A "CmiData" extra is shown as a long toast; otherwise a "close" extra equal to "true" moves
	 * the task to the back instead of closing it.
	 */
	public void onNewIntent(Intent newIntent) {
		Bundle bun = newIntent.getExtras();

		if (bun != null) {
			if (bun.containsKey("CmiData")) {
				String msg = bun.getString("CmiData");
				recall(msg);
			} else {
				if (bun.containsKey("close")) {
					if (bun.getString("close").equals("true"))
						moveTaskToBack(true);
				}
			}
		}
	}

	private void recall(String data) {
		Toast.makeText(this, data, Toast.LENGTH_LONG).show();
	}

	protected void onResume() {

		System.gc();
		super.onResume();
	}

	/* For Exit */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// super.onKeyDown is skipped for Back, so the dialog decides; only its Exit button calls
		// finish().
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
			alertbox.setMessage("Are you sure you want to exit?");
			alertbox.setPositiveButton("Exit",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
							finish();
						}
					});
			alertbox.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
						}
					});
			alertbox.show();
			result = false;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * progressDialog is null before the first ProgressShow, so the NullPointerException that
	 * dismiss would throw is caught and logged here.
	 */
	public void ProgressCancel() {
		try {
			progressDialog.dismiss();
		} catch (Exception e) {
			Log.e("EatOut", "Error in DialogDismiss -" + e);
		}
	}

	/**
	 * Each call replaces the shared reference, so callers dismiss the old dialog first, as
	 * UpdateMixedView does, or that dialog can no longer be dismissed through this field.
	 */
	public void ProgressShow() {
		progressDialog = ProgressDialog.show(this, "Loading...",
				"Please wait...");
		progressDialog.setCancelable(true);
	}

	/**
	 * Dismisses the loading dialog before the alert; an exception from show() is only printed.
	 */
	void showNoDataAlert() {
		try {
			ProgressCancel();
		} catch (Exception e) {
		}
		AlertDialog.Builder noData = new AlertDialog.Builder(this);
		noData.setMessage("No Data Found");
		noData.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});

		try {
			noData.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Retry reruns the whole home load; Exit finishes the activity and ends the process with
	 * System.exit(0).
	 */
	private void showRetryAlert() {
		AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
		alertbox.setIcon(android.R.drawable.ic_dialog_alert);
		alertbox.setMessage("Please connect to the Internet to continue");
		alertbox.setPositiveButton("Retry",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface arg0, int arg1) {
						Home_updateData();
					}
				});
		alertbox.setNegativeButton("Exit",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						finish();
						System.exit(0);
					}
				});
		alertbox.show();
	}

	/**
	 * Retry reloads only the current section from home_url; Exit finishes the activity without
	 * ending the process.
	 */
	private void showRetryHomeSectionAlert() {
		AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
		alertbox.setIcon(android.R.drawable.ic_dialog_alert);
		alertbox.setMessage("Please connect to the Internet to continue");
		alertbox.setPositiveButton("Retry",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface arg0, int arg1) {
						UpdateMixedView();
					}
				});
		alertbox.setNegativeButton("Exit",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						finish();
					}
				});
		alertbox.show();
	}

	//COMMON METHODS
	private void startNewsListActivity(int id) {
		
		String url = "http://feeds.newsfeed.example/hltapps/" + newslist.get(id).geturl();
		ArrayList<String> imgUrl = new ArrayList<String>();
		ArrayList<String> title = new ArrayList<String>();
		ArrayList<String> index = new ArrayList<String>();
		

		int newsSize = newslist.size();
		// Builds up to 7 following items, wrapping to 0 after the last and leaving out the clicked
		// one. With 10 items and id 8, j runs 9, 0, 1, 2, 3, 4, 5; with 4 items and id 1, liSize
		// is 3 and j runs 2, 3, 0; with 1 item the lists stay empty.
		int liSize = newsSize < 7 ? newslist.size() -1 : 7;
		for (int i = 0, j = id; i < liSize; i++) {
			if (j < newsSize - 1)
				j++;
			else
				j = 0;

			imgUrl.add(newslist.get(j).getthumbimage());
			title.add(newslist.get(j).gettitle());
			index.add(j + "");
		}

		Intent i = new Intent();
		Bundle b = new Bundle();

		b.putStringArrayList("imgUrl", imgUrl);
		b.putStringArrayList("title", title);
		b.putStringArrayList("index", index);
		b.putString("URL", url);
		b.putInt("id", id);
		b.putInt("size", newsSize);
		b.putString("topName", Top_NameClicked);
		b.putString("tab", "Home");

		i.putExtras(b);
		i.setClass(this, NewsDetails.class);
		startActivityForResult(i, 100);
	}

	
	private void startVideoListActivity(int id) {

		String url = "http://feeds.newsfeed.example/hltapps/" + videolist.get(id).geturl();
		ArrayList<String> imgUrl = new ArrayList<String>();
		ArrayList<String> title = new ArrayList<String>();
		ArrayList<String> index = new ArrayList<String>();
		int videoSize = videolist.size();

		// Same wrap-around as for news: up to 7 following videos, excluding the clicked one.
		int liSize = videoSize < 7 ? videolist.size() -1 : 7;
		
		for (int i = 0, j = id; i < liSize; i++) {
			
			if(j < videoSize - 1)
				j++;
			else
				j = 0;
			
			imgUrl.add(videolist.get(j).getthumbimage());
			title.add(videolist.get(j).gettitle());
			index.add(j + "");
		}

		Intent i = new Intent();
		Bundle b = new Bundle();

		b.putStringArrayList("imgUrl", imgUrl);
		b.putStringArrayList("title", title);
		b.putStringArrayList("index", index);
		b.putString("URL", url);
		b.putInt("id", id);
		b.putInt("size", videoSize);
		b.putString("tab", "Home");

		i.putExtras(b);
		i.setClass(this, VideoList.class);
		startActivityForResult(i, 100);
	}
	
	//TIMER METHOD FOR BREAKING NEWS
	private void TimerMethod() {
		FeedParserFactory f = new FeedParserFactory(url_breaking);
		FeedParser parser = f.getParser(ParserType.XML_TICKER);
		messageList_breaking = parser.parse();
		this.runOnUiThread(Timer_Tick);
	}

	/**
	 * The ticker shows the first item's title unless enable, trimmed, equals "0"; the score block
	 * runs whether or not the list is null and shows "LIVE: <1>: <2>" and "(<0>)" from score_list
	 * when index 2 is not empty. Any exception, such as an empty list or a short score list, is
	 * logged and the progress dialog dismissed.
	 */
	private final Runnable Timer_Tick = new Runnable() {
		public void run() {
			// This method runs in the same thread as the UI.
			try {
				
				if (messageList_breaking != null) {
					breaking_size = messageList_breaking.size();
					if (!XmlParser_HomeTicker.enable.trim().equalsIgnoreCase(
							"0")) {
						breaking_news.setVisibility(View.VISIBLE);
						txt_breaking.setTypeface(tf);
						txt_breaking
								.setText(Html
										.fromHtml("<font color=\"yellow\" size=\"18\" >BREAKING NEWS: </font>"
												+ messageList_breaking.get(0)
														.gettitle()));
					}
				}
				// LIVE SCORE
				if (!XmlParser_HomeTicker.score_list.get(2).equalsIgnoreCase(
						"")) {
					live_score.setVisibility(View.VISIBLE);
					txt_score.setTypeface(tf);
					txt_score
							.setText(Html
									.fromHtml("<font color=\"yellow\" size=\"12\" >LIVE: </font>"
											+ XmlParser_HomeTicker.score_list
													.get(1)
											+ ": "
											+ XmlParser_HomeTicker.score_list
													.get(2)));
					txt_teams.setTypeface(tf);
					txt_teams
							.setText("("
									+ XmlParser_HomeTicker.score_list.get(0)
									+ ")");

				}
			} catch (Exception e) {
				Log.e(TAG, "error in breaking" + e);
				try {
					ProgressCancel();
				} catch (Exception es) {
				}
			}
		}
	};

	// TOP NAME CLICK
	private final OnClickListener txt_clicked = new OnClickListener() {
		public void onClick(View v) {
			lin_dropdown.setVisibility(View.GONE);
			if (previous_clicked != null) {
				previous_clicked
						.setBackgroundResource(R.drawable.topname_bg);

				((TextView) previous_clicked).setTextColor(Color.BLACK);
				Top_NameClicked = "";
			}
			// first_highlighted holds the first tab, which is highlighted at build time without
			// being previous_clicked. It is cleared here on every click so that only one tab
			// ever appears selected.
			first_highlighted.setBackgroundResource(R.drawable.topname_bg);
			((TextView) first_highlighted).setTextColor(Color.BLACK);

			v.setBackgroundResource(R.drawable.topnameseleted_bg);

			((TextView) v).setTextColor(Color.WHITE);
			previous_clicked = v;

			String[] split_value = ((String) v.getTag()).split("<>");
			Top_NameClicked = split_value[0];
			Top_urlClicked = split_value[1];

			home_url = "http://feeds.newsfeed.example/hltapps/" + Top_urlClicked;

			UpdateMixedView();
		}
	};

	/**
	 * doInBackground assigns messageList_title on the worker thread; onPostExecute reads it on the
	 * UI thread after the parse has finished.
	 */
	class Dataprovider_Homepage_TopName extends
			AsyncTask<ParserType, Void, Void> {
		@Override
		protected Void doInBackground(ParserType... params) {
			FeedParserFactory f = new FeedParserFactory(Name_url);
			FeedParser parser = f.getParser(params[0]);
			messageList_title = parser.parse();
			return null;
		}

		@Override
		protected void onPostExecute(Void res) {
			// The program fetch starts whether or not the tab list arrived.
			Dataprovider_program();
			try {
				if (messageList_title != null) {
					top_size = messageList_title.size();

					if (top_size > 0) {
						Log.w(TAG, "top_size -> " + top_size);
						for (int i = 0; i < top_size; i++) {
							txt_vi = myInflater.inflate(R.layout.home_textview,
									null, false);

							holderTopname.txt_top_name = (TextView) txt_vi
									.findViewById(R.id.txt_topView);
							holderTopname.txt_top_name.setTypeface(tf);
							
							holderTopname.txt_top_name
									.setText(messageList_title.get(i)
											.gettitle());
							holderTopname
									.txt_top_name
									.setTag(messageList_title.get(i).gettitle()
											+ "<>"
											+ messageList_title.get(i)
													.geturl());
						
							// The tab's first child is the TextView whose tag and listener are set
							// above; txt_clicked later casts the same view to TextView.
							check_first = ((ViewGroup) txt_vi).getChildAt(0);

							// True only for the first tab of a build, since it is cleared right
							// after.
							if (Check_Flag) {
								first_highlighted = check_first;

								
								check_first
										.setBackgroundResource(R.drawable.topnameseleted_bg);


								((TextView) check_first)
										.setTextColor(Color.WHITE);

								Check_Flag = false;
								

								
							}
							holderTopname.txt_top_name
									.setOnClickListener(txt_clicked);

							home_top_title
									.addView(txt_vi, new ViewGroup.LayoutParams(
											ViewGroup.LayoutParams.WRAP_CONTENT,
											ViewGroup.LayoutParams.FILL_PARENT));
						}
						// Loads the first section without a click; previous_clicked is untouched,
						// so first_highlighted carries the selection.
						home_url = "http://feeds.newsfeed.example/hltapps/" + messageList_title.get(0).geturl();

						Top_NameClicked = messageList_title.get(0).gettitle();
						
						UpdateMixedView();

					} else {
						// Zero tabs shows the no-data alert; a null list is only logged.
						showNoDataAlert();
					}
				} else {
					Log.e(TAG, "messageList is NULL");
				}
			} catch (Exception e) {
				try {
					ProgressCancel();
				} catch (Exception es) {
				}
				Log.e(TAG, "error in Dataprovider_Homepage_TopName " + e);
			}

			super.onPostExecute(res);
		}

	}

	/**
	 * Dismisses the dialog left from Home_updateData before showing a new one, so one dialog shows
	 * at a time; the network scan matches Home_updateData.
	 */
	protected void UpdateMixedView() {

		try {
			ProgressCancel();
		} catch (Exception e) {
		}

		ConnectivityManager connec = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connec != null) {
			NetworkInfo[] info = connec.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						ProgressShow();
						new Dataprovider_MixedView()
								.execute(ParserType.XML_HOMEPAGE);

						return;
					}
				}
			}
		} else {
			showRetryHomeSectionAlert();
		}
	}

	class Dataprovider_MixedView extends AsyncTask<ParserType, Void, Void> {

		@Override
		protected Void doInBackground(ParserType... params) {

			FeedParserFactory f = new FeedParserFactory(home_url);
			FeedParser parser = f.getParser(params[0]);
			messageList_mixed = parser.parse(false);
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {

			// Returns the page and each row to the start before the rows are refilled.
			scroll.scrollTo(0, 0);
			home_news.scrollTo(0, 0);
			home_photos.scrollTo(0, 0);
			home_videos.scrollTo(0, 0);

			try {

				home_news.scrollTo(0, 0);
				home_photos.scrollTo(0, 0);
				home_videos.scrollTo(0, 0);
				gNews.removeAllViews();
				gPhoto.removeAllViews();
				gVideo.removeAllViews();
			} catch (Exception e) {
				Log.e(TAG, "" + e, e);
			}
			try {

				gNews.removeAllViewsInLayout();
				gPhoto.removeAllViewsInLayout();
				gVideo.removeAllViewsInLayout();
				// newslist and news_id are cleared together so their positions stay parallel.
				videolist.clear();
				newslist.clear();
				news_id.clear();

				if (messageList_mixed != null) {

					// Section id and title come from static fields of XmlParser_HomePage, filled
					// alongside the list.
					Id = XmlParser_HomePage.topName[0];
					top_title = XmlParser_HomePage.topName[1];

					List<message> photoslist = new ArrayList<message>();

					// Items are sorted by URL prefix "stories", "photos" or "videos"; any other
					// prefix is dropped.
					for (message msg : messageList_mixed) {

						if (msg.geturl().startsWith("stories")) {
							newslist.add(msg);
						} else {
							if (msg.geturl().startsWith("photos")) {
								photoslist.add(msg);
							} else {
								if (msg.geturl().startsWith("videos")) {
									videolist.add(msg);
								}
							}
						}
					}
					// Logs the count from the previous load, since newssize is reset only below.
					Log.e(TAG, "newssize --- " + newssize);
					try {

						newssize = 0;
						photos_size = 0;
						videos_size = 0;

						if (newslist != null) {
							newssize = newslist.size();
						}
						if (photoslist != null) {
							photos_size = photoslist.size();
						}
						if (videolist != null) {
							videos_size = videolist.size();
						}
						final View img = new View(homepage.this);
						img.refreshDrawableState();

						if (newssize > 0) {
							try {
								for (int i = 0; i < newssize; i++) {
									final ViewHolderNews holder = new ViewHolderNews();
									View vi_news = myInflater
											.inflate(
													R.layout.home_linearadapter,
													null, false);

									holder.img_titleImage = (ImageView) vi_news
											.findViewById(R.id.img_titleImage);
									holder.txt_title = (TextView) vi_news
											.findViewById(R.id.txt_title);
									holder.txt_des = (TextView) vi_news
											.findViewById(R.id.txt_description);

									// Strips spaces, "stories/story" and ".xml", so
									// "stories/story123.xml" gives "123". A URL of another shape
									// makes the parseInt below throw, which ends the news loop at
									// that row while photos and videos still build.
									news_id.add(newslist.get(i).geturl().replace(" ","").replace("stories/story", "").replace(".xml", ""));

									holder.btn_favorite = (Button) vi_news
											.findViewById(R.id.btn_favorite);
								
									int story_id = Integer.parseInt(news_id.get(i));
									// Opens and closes the database around each row; a stored
									// count above zero shows the added icon.
									db.open();
									Long recValue = db.singleValueQuery("select count(*) from HLT where story_id="+story_id).simpleQueryForLong();
									if (recValue > 0) {
										Log.e(TAG,"favDD add" +news_id.get( i));
										holder.btn_favorite
												.setBackgroundResource(R.drawable.btn_fav_added_small);
									}
									db.close();
									
									holder.txt_title.setTypeface(tf);
									holder.txt_title.setText(Html
											.fromHtml(newslist.get(i).gettitle()));

									holder.txt_des.setTypeface(tf);
									holder.txt_des
											.setText(Html
													.fromHtml(newslist
															.get(i)
															.getshortdescription()));
									holder.img_titleImage
											.setTag(newslist.get(i)
													.getthumbimage());
									imageLoader
											.DisplayImage(newslist.get(i)
													.getthumbimage(),
													homepage.this,
													holder.img_titleImage,
													false);

									// Row and button tags hold the position in newslist and
									// news_id.
									vi_news.setTag("" + i);
									holder.btn_favorite.setTag(i + "");

									/* For News Full Details */
									vi_news.setOnClickListener(new OnClickListener() {
										public void onClick(View v) {
											int id = Integer
													.parseInt((String) v.getTag());
											startNewsListActivity(id);
										}
									});

									/* For Add to Favorite */
									holder.btn_favorite.setOnClickListener(new OnClickListener() {
										public void onClick(View v) {
											int id = Integer.parseInt((String) v.getTag());
											int fav_id_news = Integer.parseInt(news_id.get(id));

											String fav_url_news;

											db.open();
											Long recValue = db.singleValueQuery("select count(*) from HLT where story_id="+ fav_id_news).simpleQueryForLong();
											if (recValue <= 0) {
												fav_url_news = "http://feeds.newsfeed.example/hltapps/" + newslist.get(id).geturl();

												db.insertFeed(fav_id_news,newslist.get(id).gettitle(),fav_url_news,"stories",newslist.get(id).getthumbimage());
												holder.btn_favorite.setBackgroundResource(R.drawable.btn_fav_added_small);
												Toast toast = Toast.makeText(getApplicationContext(), "Added to favorites", 0);
												
												toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
												toast.show();

												Log.e("HomePage", "AddED from FAV");

												
											} else {
												db.deleteFeed(fav_id_news);
												holder.btn_favorite
														.setBackgroundResource(R.drawable.favorite);
												Toast toast = Toast.makeText(getApplicationContext(), "Removed from favorites", 0);
												
												toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
												toast.show();

												Log.e(TAG, "DELETED from FAV");
											}
										
											db.close();
										}
									});

									gNews.addView(vi_news,
											new ViewGroup.LayoutParams(
													ViewGroup.LayoutParams.WRAP_CONTENT,
													ViewGroup.LayoutParams.FILL_PARENT));
								}
							} catch (Exception e) {
								Log.e(TAG, "News", e);
							}
						}

						if (photos_size > 0) {

							for (int i = 0; i < photos_size; i++) {

								final ViewHolderPhotos holder = new ViewHolderPhotos();
								View vi_photos = myInflater.inflate(
										R.layout.home_photos, null, false);
								holder.img_photos = (ImageView) vi_photos
										.findViewById(R.id.img_videos);
								holder.img_photos.setTag(photoslist.get(i)
										.getthumbimage());
								imageLoader
										.DisplayImage(
												photoslist.get(i)
														.getthumbimage(),
												homepage.this,
												holder.img_photos, false);

								// Photo rows keep the full gallery URL in their tag and open it at
								// position 0.
								String url = "http://feeds.newsfeed.example/hltapps/"
										+ photoslist.get(i).geturl();
								vi_photos.setTag(url);
								 
								vi_photos
										.setOnClickListener(new OnClickListener() {
											public void onClick(View v) {
												String url = (String) v
														.getTag();

												Intent i = new Intent();
												Bundle b = new Bundle();
												b.putString("URL", url);
												b.putInt("pos", 0);
												b.putString("tab", "Home");
												i.putExtras(b);
												i.setClass(homepage.this,
														PhotoGalleryMod.class);
												startActivityForResult(i, 101);
											}
										});

								gPhoto.addView(vi_photos,
										new ViewGroup.LayoutParams(
												ViewGroup.LayoutParams.WRAP_CONTENT,
												ViewGroup.LayoutParams.FILL_PARENT));
							}
						}

						if (videos_size > 0) {

							for (int i = 0; i < videos_size; i++) {
								final ViewHolderPhotos holder = new ViewHolderPhotos();
								View vi_videos = myInflater.inflate(
										R.layout.home_videos, null, false);

								holder.img_photos = (ImageView) vi_videos
										.findViewById(R.id.img_videos);
								holder.img_photos.setTag(videolist.get(i)
										.getthumbimage());
								imageLoader
										.DisplayImage(
												videolist.get(i)
														.getthumbimage(),
												homepage.this,
												holder.img_photos, false);

								// Video rows keep their videolist index, which
								// startVideoListActivity uses for the neighbour list.
								vi_videos.setTag(i + "");

								
								vi_videos
										.setOnClickListener(new OnClickListener() {

											@Override
											public void onClick(View v) {
												
												int id = Integer
														.parseInt((String) v
																.getTag());

												startVideoListActivity(id);
												
											}
										});

								gVideo.addView(vi_videos,
										new ViewGroup.LayoutParams(
												ViewGroup.LayoutParams.WRAP_CONTENT,
												ViewGroup.LayoutParams.FILL_PARENT));
							}

						}

						// Dismissed once all three rows are built; the catch below dismisses too
						// if a row fails.
						ProgressCancel();
					} catch (Exception e) {
						ProgressCancel();
						Log.e(TAG, "error in update" + e);
					}

				} else {
					ProgressCancel();
					Log.e(TAG, "No data for messageList_mixed ");
					showNoDataAlert();
				}
			} catch (Exception e) {
				ProgressCancel();
				Log.e(TAG, "error in Dataprovider_Homepage_Mixed " + e);
			}
			super.onPostExecute(unused);
		}
	}

	// Program Tab........
	class Dataprovider_program extends AsyncTask<ParserType, Void, Void> {
		@Override
		protected Void doInBackground(ParserType... params) {

			FeedParserFactory f = new FeedParserFactory(url_program);
			FeedParser parser = f.getParser(params[0]);
			messageList_program = parser.parse();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			home_program.scrollTo(0, 0);
			// The static lists are cleared before any result check, so a failed load leaves them
			// empty for live TV and program pages.
			prog_thumb.clear();
			prog_title.clear();
			prog_url.clear();
			program_size = 0;
			if (messageList_program != null) {
				program_size = messageList_program.size();
			} else {
				showNoDataAlert();
			}

			try {

				if (program_size > 0) {

					gProgram.removeAllViewsInLayout();

					for (message msg : messageList_program) {
						prog_thumb.add(msg.getthumbimage());
						prog_title.add(msg.gettitle());
						// Same value as the field; cutting "programmes.xml" leaves ".../videos/"
						// as the base for each relative program URL.
						final String url_program = "http://feeds.newsfeed.example/hltapps/videos/programmes.xml";
						prog_url.add(url_program.replace("programmes.xml", "")
								+ msg.geturl());
					}

					for (int i = 0; i < program_size; i++) {


						final ViewHolderPhotos holder = new ViewHolderPhotos();
						View vi_program = myInflater.inflate(
								R.layout.home_program, null, false);
						holder.img_photos = (ImageView) vi_program
								.findViewById(R.id.img_videos);
						holder.img_photos.setTag(messageList_program.get(i)
								.getthumbimage());
						imageLoader
								.DisplayImage(
										messageList_program.get(i)
												.getthumbimage(),
										homepage.this, holder.img_photos, false);

						// The index goes to ProgramDetails as program_id, pointing into the three
						// static lists.
						vi_program.setTag(i + "");

						/* For Program Details */
						vi_program.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								int program_id = Integer.parseInt((String) v
										.getTag());

								Intent i = new Intent();
								Bundle b = new Bundle();
								b.putStringArrayList("prog_thumb", prog_thumb);
								b.putStringArrayList("prog_title", prog_title);
								b.putStringArrayList("prog_url", prog_url);
								b.putInt("program_id", program_id);
								i.putExtras(b);
								i.setClass(homepage.this,
										ProgramDetails.class);
								startActivityForResult(i, 101);
							}

						});

						gProgram.addView(vi_program,
								new ViewGroup.LayoutParams(
										ViewGroup.LayoutParams.WRAP_CONTENT,
										ViewGroup.LayoutParams.FILL_PARENT));
					}
				}

				else {

					showNoDataAlert();
				}
			} catch (Exception e) {
				ProgressCancel();
				Log.e(TAG, "error in Dataprovider_Homepage program " + e);
			}
			super.onPostExecute(result);
		}
	}

	
	//ON LIVE TV PARSER
		class LiveTvParser extends AsyncTask<Void, Void, Void>{

			@Override
			protected Void doInBackground(Void... params) {
				try {
					new XmlPullParsing(new URL(URL).openStream());

				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
			}
			 
		 }


	/**
	 * Any exception in the fetch or parse is swallowed, leaving url_Dis_call as it was, initially
	 * an empty list.
	 */
	private class StripAddAsyn extends AsyncTask<Void, Void, Void> {
		
		@Override
		protected Void doInBackground(Void... params) {
			try {
				String url = "http://feeds.newsfeed.example/aajtak/ads/ad-strip.xml";
				BaseParserStripAdd parser = new BaseParserStripAdd(url);
				InputStream is = parser.GetInputStream();
				
				XmlParseStripAdd xmlParseStripAdd = new XmlParseStripAdd();
				url_Dis_call = xmlParseStripAdd.parse(is);
			} catch (Exception e) {
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				// "0" hides the strip and "1" loads the image from index 1; on an empty or null
				// list get(0) throws, which is printed and leaves the strip as the layout set it.
				if (url_Dis_call.get(0).equalsIgnoreCase("0")) {
					img_strip_add.setVisibility(View.GONE);
				} else if (url_Dis_call.get(0).equalsIgnoreCase("1")) {
					img_strip_add.setTag(url_Dis_call.get(1));
					imageLoader.DisplayImage(url_Dis_call.get(1), homepage.this, img_strip_add, false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			super.onPostExecute(result);
		};

    }

}
