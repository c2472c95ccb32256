/*
 * Shows one video story with its neighbouring items. The feed URL, the strip of neighbouring
 * items, the item's position and the active tab come from intent extras. When a network is
 * connected, DataProvider_Video parses the feed in the background into videoList and the static
 * fields of XmlParser_Video. Its onPostExecute then fills the headline, credits, image, body,
 * share buttons, the favourite toggle backed by DivumSQLite, the comment list and the part grid.
 * Navigation returns to the caller and finishes this screen: result 555 carries an "id" extra and
 * result 222 carries a "TAB" extra. The two AsyncTasks share one progress dialog through
 * ProgressShow and ProgressCancel.
 */
package in.hlt.headlines;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import in.hlt.parser.FeedParser;
import in.hlt.parser.FeedParserFactory;
import in.hlt.parser.ParserType;
import in.hlt.parser.XmlParser_Video;
import in.hlt.parser.message;
import in.hlt.utils.DFPConstant;
import in.hlt.utils.DivumActivity;
import in.hlt.utils.DivumSQLite;
import in.hlt.utils.DivumWeb;
import in.hlt.utils.ImageLoader;
import in.hlt.utils.Log;
import in.hlt.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class VideoList extends DivumActivity {

	final String TAG = "VideoList";

	// feed URL
	String urlString = "";

	// List for all news include top story,part,body and comments
	List<message> videoList = new ArrayList<message>();
	//List for all horizontal list include imgurl,index of ahead news
	ArrayList<String> imgUrl = new ArrayList<String>();
	/**
	 * Parallel to imgUrl: strip item i uses imgUrl.get(i), title.get(i) and index.get(i), so both
	 * lists need at least index.size() entries.
	 */
	ArrayList<String> title = new ArrayList<String>();
	/**
	 * Holds the ids that strip taps send back in the "id" extra, and its size decides how many
	 * strip items are built.
	 */
	ArrayList<String> index = new ArrayList<String>();

	/**
	 * Playback URLs of the first message's parts, in feed order. Each load clears and refills it,
	 * ImageAdapter counts its entries, and the player receives the whole list.
	 */
	final ArrayList<String> urlList = new ArrayList<String>();

	LinearLayout comments;

	ScrollView scroll;

	//Button
	Button btn_comments, btn_post, back;
	/**
	 * True while the comments panel is visible; each tap on btn_comments flips it together with
	 * the panel's visibility.
	 */
	boolean btn_comment = true;

	// comment form fields
	EditText name, email, comment;

	//Typeface
	Typeface tf;

	// comment form values and story ids
	String post_name = "", post_email = "", post_comment = "", id = "", sectionid = "";

	// variable for media index
	int index_size = 0, SIZE;

	// LinearLayout
	LinearLayout list_nxt;

	/**
	 * Opened and closed around every favourite lookup, insert or delete rather than being held
	 * open.
	 */
	DivumSQLite db;

	//ProgressDialog for data Loading
	ProgressDialog progressDialog;

	// Image Button
	ImageButton arrow_right, arrow_left;
	ImageView img_back, img_refresh;

	// shared layout inflater
	private static LayoutInflater myInflater = null;

	// creating object
	ImageLoader img_loader, img_loader2;

	// position of the current item
	int ID;

	// credits line and selected tab
	String credit = null, tab = "";

	// content type and source sent with a posted comment
	String contentType = "2",source="android";
	
	/**
	 * A child screen started for result may hand back code 222 with a TAB of "1" to "5". This
	 * screen then re-sends the same TAB with code 222 and finishes, so the tab request travels up
	 * to this screen's caller. For code 222, data must carry a numeric TAB string, or parseInt
	 * throws.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			
		// pass the selected tab back to the caller
		if (resultCode == 222) {
			// The five branches differ only in the digit they forward. A TAB outside 1..5 falls
			// through and the screen stays open.
			int id = Integer.parseInt(data.getStringExtra("TAB"));
			if (id == 1) {
				Intent newIntent = new Intent();
				newIntent.putExtra("TAB", "1");
				setResult(222, newIntent);
				finish();
			} else if (id == 2) {
				Intent newIntent = new Intent();
				newIntent.putExtra("TAB", "2");
				setResult(222, newIntent);
				finish();

			} else if (id == 3) {
				Intent newIntent = new Intent();
				newIntent.putExtra("TAB", "3");
				setResult(222, newIntent);
				finish();
			} else if (id == 4) {
				Intent newIntent = new Intent();
				newIntent.putExtra("TAB", "4");
				setResult(222, newIntent);
				finish();
			} else if (id == 5) {
				Intent newIntent = new Intent();
				newIntent.putExtra("TAB", "5");
				setResult(222, newIntent);
				finish();
			}
		}

		// Any other result code, such as the player's 101 or the share screens' 256, only reaches
		// this super call.
		super.onActivityResult(requestCode, resultCode, data);
	}

	// Method to handles the creation of the program
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);

		setContentView(R.layout.videolist);

		LinearLayout dfpLayoutBottom = (LinearLayout)findViewById(R.id.dfp_video_mid);		
		DFPConstant.initAd(VideoList.this,dfpLayoutBottom,"/YOUR_NETWORK_CODE/YOUR_VIDEO_MID_AD_UNIT");

		LinearLayout dfpLayoutTop = (LinearLayout)findViewById(R.id.dfp_video_top);		
		DFPConstant.initAd(VideoList.this,dfpLayoutTop,"/YOUR_NETWORK_CODE/YOUR_VIDEO_TOP_AD_UNIT");


		// set the typeface
		tf = Typeface.createFromAsset(getAssets(), "fonts/swiscnb.TTF");

		// create the object of databaseHelper
		db = new DivumSQLite(this);

		// scroll
		scroll = (ScrollView) findViewById(R.id.scroll);

		// getting the value from first screen
		Bundle bundle = getIntent().getExtras();
		// The caller must supply "URL", "imgUrl", "title", "index", "id", "size" and "tab". tab is
		// compared with equalsIgnoreCase below, so it must not be null.
		urlString = bundle.getString("URL");

		imgUrl = bundle.getStringArrayList("imgUrl");
		title = bundle.getStringArrayList("title");
		index = bundle.getStringArrayList("index");
		// ID is this item's position among SIZE items in the caller's list; the arrow buttons move
		// it by one and report the new position.
		ID = bundle.getInt("id");
		SIZE = bundle.getInt("size");
		tab = bundle.getString("tab");
		// initialize the layoutInflater
		myInflater = (LayoutInflater) VideoList.this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		//creating object for Imageloader class
		img_loader = new ImageLoader(getApplicationContext());
		// A second loader for the strip thumbnails; img_loader is kept for the large story image.
		img_loader2 = new ImageLoader(getApplicationContext());

		list_nxt = (LinearLayout) findViewById(R.id.list_nxt);
		comments = (LinearLayout) findViewById(R.id.comments);

		btn_comments = (Button) findViewById(R.id.btn_comments);
		btn_post = (Button) findViewById(R.id.btn_post);
		// These locals shadow the same-named fields, and the post listener below reads the locals.
		final EditText name = (EditText) findViewById(R.id.post_name);
		final EditText email = (EditText) findViewById(R.id.post_email);
		final EditText comment = (EditText) findViewById(R.id.post_comment);

		btn_comments.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (btn_comment == false) {
					comments.setVisibility(View.VISIBLE);
					btn_comment = true;
				} else {
					comments.setVisibility(View.GONE);
					btn_comment = false;
				}

			}
		});

		// button click to post the comments
		btn_post.setOnClickListener(new OnClickListener() {

			// Checks run in order: name, then email (non-blank and accepted by Utils.validation),
			// then comment. The first failure shows a centred toast and stops. The stored values
			// keep their spaces, since only the length check trims.
			public void onClick(View v) {
				// getting user information
				post_name = name.getText().toString();
				post_email = email.getText().toString();
				post_comment = comment.getText().toString();



				if (post_name.trim().length() < 1) {
					Context context = getApplicationContext();
					CharSequence text = "Enter the name";
					int duration = Toast.LENGTH_SHORT;
					Toast toast = Toast.makeText(context, text, duration);
					toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
					toast.show();
				} else if (post_email.trim().length() < 1
						|| Utils.validation(post_email) == false) {
					Context context = getApplicationContext();
					CharSequence text = "Invalid E-mail id";
					int duration = Toast.LENGTH_SHORT;
					Toast toast = Toast.makeText(context, text, duration);
					toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
					toast.show();
				} else if (post_comment.trim().length() < 1) {
					Context context = getApplicationContext();
					CharSequence text = "Enter the comment";
					int duration = Toast.LENGTH_SHORT;
					Toast toast = Toast.makeText(context, text, duration);
					toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
					toast.show();
				} else {
					// commentPost reads the post_* fields and id. id is set by the last finished
					// feed load, so a post made before any load sends an empty id.
					new commentPost().execute();
				}

			}
		});
		//button click
		arrow_right = (ImageButton) findViewById(R.id.btn_nxt);
		arrow_left = (ImageButton) findViewById(R.id.btn_previous);


		//Next button
		arrow_right.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// With SIZE = 5 and ID = 3, ID becomes 4 and "4" is returned with code 555. With
				// ID = 4 only the toast shows. This sends a position, whereas strip taps send
				// index.get(i).
				if (ID < SIZE - 1) {

					String id = Integer.toString(++ID);

					Intent newIntent = new Intent();
					newIntent.putExtra("id", id);
					setResult(555, newIntent);
					finish();

				} else {
					Context context = getApplicationContext();
					CharSequence text = "This is the last content.";
					int duration = Toast.LENGTH_SHORT;

					Toast toast = Toast.makeText(context, text, duration);
					toast.show();
				}
			}
		});
		//Previous button
		arrow_left.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Mirror of the next button: with ID = 1 the caller receives "0", and with ID = 0
				// only the toast shows.
				if (ID > 0) {
					String id = Integer.toString(--ID);

					Intent newIntent = new Intent();
					newIntent.putExtra("id", id);
					setResult(555, newIntent);
					finish();

				} else {
					Context context = getApplicationContext();
					CharSequence text = "This is the first content.";
					int duration = Toast.LENGTH_SHORT;

					Toast toast = Toast.makeText(context, text, duration);
					toast.show();
				}
			}
		});
		

		TextView heading = (TextView) findViewById(R.id.heading);
		heading.setTypeface(tf);
		heading.setText("Videos");

		img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				finish();
			}
		});
		
		// Dropdown menu toggled by the settings icon; each menu entry hides it before acting.
		final LinearLayout lin_dropdown=(LinearLayout) findViewById(R.id.lin_dropdown);
		
		ImageView img_setting = (ImageView) findViewById(R.id.img_setting);
		img_setting.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				
				// Only GONE and VISIBLE are switched, so an INVISIBLE menu would stay as it is.
				if(lin_dropdown.getVisibility()==View.GONE){
					lin_dropdown.setVisibility(View.VISIBLE);
				}else if(lin_dropdown.getVisibility()==View.VISIBLE){
					lin_dropdown.setVisibility(View.GONE);
				}
			}
		});
		
		TextView txt_setting = (TextView) findViewById(R.id.txt_setting);
		txt_setting.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				lin_dropdown.setVisibility(View.GONE);
				Intent i = new Intent(VideoList.this, SettingsMenu.class);
				// Request code 100; if the settings screen answers with 222 and a TAB,
				// onActivityResult forwards it.
				startActivityForResult(i, 100);
			}
		});
		
		TextView txt_refresh = (TextView) findViewById(R.id.txt_refresh);
		txt_refresh.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				lin_dropdown.setVisibility(View.GONE);
				// Reloads the feed straight away, without the connectivity check onCreate makes.
				new DataProvider_Video().execute();
			}
		});
		  
		
		TextView txt_favorite = (TextView) findViewById(R.id.txt_favorite);
		txt_favorite.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				lin_dropdown.setVisibility(View.GONE);
				Intent i = new Intent(VideoList.this, Favourites.class);
				startActivityForResult(i, 100);
			}
		});
		
		TextView txt_playlist = (TextView) findViewById(R.id.txt_playlist);
		txt_playlist.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				lin_dropdown.setVisibility(View.GONE);
				Intent i = new Intent(VideoList.this, Playlist.class);
				startActivityForResult(i, 100);
			}
		});

		TextView btn_home = (TextView) findViewById(R.id.btn_home);
		TextView btn_videos = (TextView) findViewById(R.id.btn_videos);
		TextView btn_sections = (TextView) findViewById(R.id.btn_sections);
		TextView btn_livetv = (TextView) findViewById(R.id.btn_livetv);
		TextView btn_photos = (TextView) findViewById(R.id.btn_photos);
		
		btn_photos.setTypeface(tf);
		btn_home.setTypeface(tf);
		btn_videos.setTypeface(tf);
		btn_sections.setTypeface(tf);
		btn_livetv.setTypeface(tf);

		// Renders "Live" in yellow followed by " TV" through HTML font markup.
		btn_livetv.setText(Html.fromHtml("<font color=\"yellow\">"
				+ "Live" + "</font>" + " TV"));

		// Tab numbers sent to the caller: Home 1, Live TV 2, Photos 3, Videos 4, Sections 5.
		// onActivityResult forwards the same set. The logo tap also sends 1.
		btn_home.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Intent newIntent = new Intent();
				newIntent.putExtra("TAB", "1");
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

		btn_photos.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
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

		//top bar image click
		ImageView img_logo = (ImageView) findViewById(R.id.img_topImage);
		img_logo.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Intent newIntent = new Intent();
				newIntent.putExtra("TAB", "1");
				setResult(222, newIntent);
				finish();
			}
		});
		
		// Only Sections, Home and Videos have a highlighted state here; any other tab value leaves
		// every button unhighlighted.
		if (tab.equalsIgnoreCase("Sections")) {
			btn_sections.setBackgroundResource(R.drawable.selected_item);
		}else if (tab.equalsIgnoreCase("Home")) {
			btn_home.setBackgroundResource(R.drawable.selected_item);
		}else if (tab.equalsIgnoreCase("Videos")) {
			btn_videos.setBackgroundResource(R.drawable.selected_item);
		}

		ImageButton share_fav = (ImageButton) findViewById(R.id.share_fav);
		// Starts with the not-yet-added icon; onPostExecute swaps it once the story is found in
		// the HLT table.
		share_fav.setBackgroundResource(R.drawable.btn_fav_add_vid);

		// One try wraps the whole strip. If an item throws, for example because title is shorter
		// than index, the items already added stay and the rest are skipped after logging.
		try {
			// Horizontal Program list
			if (index != null) {
				Log.w(TAG, "title-> " + title + "  index->" + index
						+ " imgUrl->" + imgUrl);
				index_size = index.size();
				for (int i = 0; i < index_size; i++) {

					final ViewHolderNxt holder = new ViewHolderNxt();

					View nxt_vi = myInflater.inflate(
							R.layout.programlist_inflate_black, null, false);

					holder.txt_title = (TextView) nxt_vi
							.findViewById(R.id.txt_title);
					holder.img_nxt = (ImageView) nxt_vi
							.findViewById(R.id.img_program);
					holder.img_fav = (ImageView) nxt_vi
							.findViewById(R.id.img_fav);
					// The favourite marker in the inflated layout is not used in this strip.
					holder.img_fav.setVisibility(View.GONE);

					holder.txt_title.setTypeface(tf);
					holder.txt_title.setText(title.get(i));

					holder.img_nxt.setTag(imgUrl.get(i));
					img_loader2.DisplayImage(imgUrl.get(i), this,
							holder.img_nxt, false);
					// The position is kept as a string tag and parsed back in the click handler.
					// The handler returns index.get(position), not the position itself.
					nxt_vi.setTag(Integer.toString(i));

					nxt_vi.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							final int id = Integer.parseInt((String) v.getTag());

							Intent newIntent = new Intent();
							newIntent.putExtra("id", index.get(id));
							setResult(555, newIntent);
							finish();
						}
					});
					list_nxt.addView(nxt_vi, new LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "nxtlist" + e);

		}

		Log.i("Video Play", "index - " + index);

		// Loading starts on the first CONNECTED entry, and onCreate returns there.
		ConnectivityManager connectivity = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		// Loading starts only on the first connected network found; if none is connected, the
		// retry prompt appears.
		if (connectivity == null) 
		{
			showRetryAlert();
			Log.e(TAG, "No Internet");
		} else 
		{
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) 
			{
				for (int i = 0; i < info.length; i++) 
				{
					if (info[i].getState() == NetworkInfo.State.CONNECTED) 
					{
						//first parsing the XML file in background
						new DataProvider_Video().execute();
						return;
					}
				}

			}
			showRetryAlert();
		}

	}

	/**
	 * Retry starts a new load without checking the network again; Exit closes this screen.
	 */
	private void showRetryAlert() 
	{
		AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
		alertbox.setIcon(android.R.drawable.ic_dialog_alert);
		alertbox.setMessage("Please connect to the Internet to continue");
		alertbox.setPositiveButton("Retry",
				new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface arg0, int arg1) {
				new DataProvider_Video().execute();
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

	@Override
	protected void onDestroy() {
		// Only asks the VM to collect before the normal teardown runs.
		System.gc();
		super.onDestroy();
	}

	// For creating share flow 
	public void initShare() {
		// Wires the three share buttons. onPostExecute calls this after a load, so
		// XmlParser_Video.webUrl and topName[0] are read when a button is tapped, from whatever
		// the latest parse left.
		ImageButton fbShare = (ImageButton) findViewById(R.id.share_fb);
		fbShare.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Builds a Facebook sharer URL from the URL-encoded story link and a fixed
				// message, then opens it in DivumWeb tagged "Facebook" with request code 256.
				String shareUrl = "http://facebook.com/sharer.php?u="
						+ Utils.URLencode(XmlParser_Video.webUrl) + "&t="
						+ Utils.URLencode("share msg")
						+ "&refsrc=http://m.facebook.com/sharer.php&_rdr";
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("url", shareUrl);
				bundle.putString("type", "Facebook");

				intent.putExtras(bundle);
				intent.setClass(VideoList.this, DivumWeb.class);
				startActivityForResult(intent, 256);
			}

		});

		ImageButton twitterShare = (ImageButton) findViewById(R.id.share_twitter);
		twitterShare.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Builds a tweet intent URL with topName[0] as referer, an empty text parameter
				// and the story link, then opens it in DivumWeb tagged "Twitter".
				String shareUrl = "https://twitter.com/intent/tweet?original_referer="
						+ XmlParser_Video.topName[0]
								+ "&source=tweetbutton&text="
								+ "&url="
								+ XmlParser_Video.webUrl
								+ "&via=examplechannel";

				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("url", shareUrl);
				bundle.putString("type", "Twitter");

				intent.putExtras(bundle);
				intent.setClass(VideoList.this, DivumWeb.class);
				startActivityForResult(intent, 256);
			}
		});

		ImageButton mailShare = (ImageButton) findViewById(R.id.share_msg);
		mailShare.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Plain-text ACTION_SEND shown through a chooser with no title. Subject and text
				// take topName[0] with its HTML markup converted by Html.fromHtml.
				Intent intent = new Intent(android.content.Intent.ACTION_SEND);

				intent.setType("text/plain");

				intent.putExtra(Intent.EXTRA_SUBJECT,
						Html.fromHtml(XmlParser_Video.topName[0]));

				intent.putExtra(Intent.EXTRA_TEXT, "Message: "
						+ Html.fromHtml(XmlParser_Video.topName[0]) + " - " + XmlParser_Video.webUrl);

				Intent mailer = Intent.createChooser(intent, null);

				startActivity(mailer);

			}
		});

	}

	/**
	 * Dismisses the dialog from the most recent ProgressShow; both tasks call ProgressShow in
	 * onPreExecute, so it is set before either onPostExecute runs.
	 */
	void ProgressCancel() {
		progressDialog.dismiss();

	}

	public void ProgressShow(String title, String msg) {

		// Callers pass an empty msg, so the message reads "Please wait...". Cancelable means back
		// closes the dialog while the task keeps running.
		progressDialog = ProgressDialog.show(this, title, msg + "Please wait...");
		progressDialog.setCancelable(true);

	}

	// Asynctask for parsing the xml file
	class DataProvider_Video extends AsyncTask<Void, Void, Void> {


		/**
		 * Runs off the UI thread and touches no views. It builds an XML_VIDEO parser for urlString
		 * and replaces videoList with parse(true). If anything throws, the error is logged and
		 * videoList stays cleared.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			@SuppressWarnings("unused")
			ConnectivityManager systemService = (ConnectivityManager) VideoList.this
			.getSystemService(Context.CONNECTIVITY_SERVICE);

			try {
				// Clearing first means a failed parse leaves an empty list. onPostExecute's get(0)
				// then throws into its outer catch, which returns before the comments and grid are
				// touched.
				videoList.clear();
				FeedParserFactory f = new FeedParserFactory(urlString);
				FeedParser parser = f.getParser(ParserType.XML_VIDEO);
				videoList = parser.parse(true);
			} catch (Exception e) {
				Log.e(TAG, "Dataprovider_Video",e);
			}

			return null;
		} 
		@Override
		protected void onPostExecute(Void result) {

			try {
				// Runs before the story is read: scrolls back to the top, empties urlList for
				// refilling and closes the loading dialog, each in its own try.
				scroll.scrollTo(0, 0);
				urlList.clear();
				//call ProgressCancel function to cancel the progress Dialog
				ProgressCancel();
			} catch (Exception e) {
				Log.e(TAG, "DataProvider_Video",e);
			}

			try {

				// Only a null result closes the screen; an empty list goes on and fails at get(0).
				if (videoList != null) {
					// Trimmed because it is parsed with Integer.parseInt for favourite lookups. A
					// non-numeric id throws into the outer catch, which skips the favourite
					// button, comments and grid.
					id = XmlParser_Video.id.trim();
					sectionid = XmlParser_Video.sectionid;
					// credit is built again from the start; with credit[0]="A", credit[1]="B",
					// credit[2]="C" it becomes "A|B,C".
					credit = "";
					if (!(XmlParser_Video.credit[0].equals(""))) {
						credit = XmlParser_Video.credit[0] + "|";
					}
					// With credit[0] empty, credit[1] = "B" and credit[2] empty, credit ends as
					// "B,".
					if (!XmlParser_Video.credit[1].equals("")) {
						credit = credit + XmlParser_Video.credit[1] + ",";
					}
					if (!XmlParser_Video.credit[2].equals(""))
						credit = credit + XmlParser_Video.credit[2];

					// Only the first message's parts are used. Part i's URL goes to urlList
					// position i, which matches grid position i and the player's "pos".
					int partsize = videoList.get(0).getParts().size();
					System.out.println("partsizeeeee" + partsize);
					for (int i = 0; i < partsize; i++)
					{
						urlList.add(videoList.get(0).getParts().get(i)
								.geturl());
					}
					
					//textview for headline
					final TextView title = (TextView) findViewById(R.id.news_txt_title);

					//textview for headline date
					final TextView titleDate = (TextView) findViewById(R.id.news_txt_titleDate);

					//textview for body
					final TextView body = (TextView) findViewById(R.id.news_txt_body);


					//ImageView for top story
					final ImageView image = (ImageView) findViewById(R.id.news_image);
					try {
						//Applying the typeface and set text in title
						title.setTypeface(tf);
						// XmlParser_Video.topName holds the headline at [1], body HTML at [0],
						// image URL at [3] and the value stored with a favourite at [4]. Each view
						// is filled in its own try, so one failure does not blank the others.
						title.setText(XmlParser_Video.topName[1]);
					} catch (Exception e) {
						Log.e(TAG, "Video list  title DataProvider ",e);
					}
					try {
						//Applying the typeface and set text in title date
						titleDate.setTypeface(tf);
						titleDate.setText(credit);
					} catch (Exception e) {
						Log.e(TAG, "Video list titleDate DataProvider ",e);
					}

					try {
						//Set the image url and call display image for Download the image from url in background and display the Image in Imageview
						img_loader.DisplayImage(XmlParser_Video.topName[3], VideoList.this,
								image, true);
					} catch (Exception e) {
						Log.e(TAG, "Video list image DataProvider ",e);
					}

					try {
						//Applying the typeface and set text in body
						body.setTypeface(tf);
						body.setText(Html.fromHtml(XmlParser_Video.topName[0]));
					} catch (Exception e) {
						Log.e(TAG, "Video list body DataProvider ",e);
					}

					//ImageView click action 
					image.setOnClickListener(new View.OnClickListener() {

						// A tap on the story image opens the player with every part URL, starting
						// at part 0, using request code 101.
						public void onClick(View arg0) {
							Intent i = new Intent();
							Bundle b = new Bundle();
							b.putStringArrayList("url", urlList);
							b.putInt("pos", 0);
							i.putExtras(b);
							i.setClass(VideoList.this, DivumVideoPlayer.class);
							startActivityForResult(i, 101);
						}
					});
					initShare();
					
					final ImageButton share_fav = (ImageButton) findViewById(R.id.share_fav);
					
					// A story_id row count above zero marks the story as a favourite and switches
					// to the added icon. A count of zero leaves the icon as it already is.
					db.open();
					Long count = db.singleValueQuery("select count(*) from HLT where story_id="+Integer.parseInt(id)).simpleQueryForLong();
					Log.e(TAG,"FAV outside---------"+count);
					if (count > 0) {
						share_fav.setBackgroundResource(R.drawable.btn_fav_added_vid);
					}
					db.close();
					// The count is read again on every tap. Zero inserts the story with its
					// headline, feed URL, "videos" and topName[4]; otherwise the row is deleted,
					// and the icon and toast follow.
					share_fav.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							db.open();

							Long count = db.singleValueQuery("select count(*) from HLT where story_id="+Integer.parseInt(id)).simpleQueryForLong();
							if (count <= 0) {
								int intId = Integer.parseInt(id);
								db.insertFeed(intId, XmlParser_Video.topName[1], urlString, "videos", XmlParser_Video.topName[4]);
								share_fav.setBackgroundResource(R.drawable.btn_fav_added_vid);
								Toast.makeText(VideoList.this, "Added to playlist", Toast.LENGTH_SHORT).show();
								Log.e(TAG,"AddED from FAV");
							}else{
								db.deleteFeed(Integer.parseInt(id));
								share_fav.setBackgroundResource(R.drawable.btn_fav_add_vid);
								Toast.makeText(VideoList.this, "Removed from playlist", Toast.LENGTH_SHORT).show();
								Log.e(TAG,"DELETED from FAV");
							}
							db.close();
						}
					});

				} else {
					//finish the screen if no data
					finish();
					// finish() only asks for the screen to close; the explicit return stops the
					// comment and grid setup from running.
					Log.e(TAG, "No data");
					// comments and parts are only shown for a loaded story
					super.onPostExecute(result);
					return;
				}

			} catch (Exception e) {
				// Reached for an empty videoList, a non-numeric id or any failure above; it logs
				// and returns without building comments or the part grid.
				Log.e(TAG, "Videolist onpost");
				super.onPostExecute(result);
				return;
			}
			try {
				
			
				// Cleared first so a refresh replaces the comment views instead of appending
				// another set.
				comments.removeAllViews();
				
				// If the comment list is empty, get(0) below throws and the empty catch leaves the
				// panel blank.
				int comment_size = videoList.get(0).getComments().size();

				// Reading all comments

				
				if (!"".equals(videoList.get(0).getComments().get(0).getid())) {
					
					// An empty getid() on the first comment selects the single "No comments"
					// placeholder. Otherwise every comment is rendered, with getid() used as the
					// comment's HTML body.
					for (int i = 0; i < comment_size; i++) {
						@SuppressWarnings("unused")
						View vi = new View(VideoList.this);
						final ViewHolderComment holder = new ViewHolderComment();
						View vi2 = myInflater.inflate(R.layout.comment_inflate,
								null, false);
						holder.comment_web = (WebView) vi2
								.findViewById(R.id.txt_comment);
						holder.name = (TextView) vi2.findViewById(R.id.txt_name);
						StringBuilder sb_comment = new StringBuilder();
						sb_comment
						.append("<HTML><HEAD><LINK href=\"style_comment.css\" type=\"text/css\" rel=\"stylesheet\"/></HEAD><body>");
						sb_comment.append(Html.toHtml(Html.fromHtml(videoList.get(0).getComments().get(i)
								.getid())));
						sb_comment.append("</body></HTML>");

						holder.comment_web.loadDataWithBaseURL(
								"file:///android_asset/",
								sb_comment.toString(), "text/html", "utf-8",
								null);

						holder.name.setTypeface(tf);
						// Label reads "name,createddate" with no space after the comma.
						holder.name.setText(videoList.get(0)
								.getComments().get(i).getname()
								+ "," + videoList.get(0).getComments().get(i).getcreateddate());
						comments.addView(vi2, new LayoutParams(
								LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

					}	
				} else {
					@SuppressWarnings("unused")
					View vi = new View(VideoList.this);
					final ViewHolderComment holder = new ViewHolderComment();
					// Uses a separate layout, with no name label, and fixed text.
					View vi2 = myInflater.inflate(
							R.layout.comment_inflate_news, null,
							false);
					holder.comment_web = (WebView) vi2
							.findViewById(R.id.txt_comment);
					StringBuilder sb_comment = new StringBuilder();
					sb_comment
					.append("<HTML><HEAD><LINK href=\"style_comment.css\" type=\"text/css\" rel=\"stylesheet\"/></HEAD><body>");
					sb_comment.append("No comments are available");
					sb_comment.append("</body></HTML>");

					holder.comment_web.loadDataWithBaseURL(
							"file:///android_asset/",
							sb_comment.toString(), "text/html", "utf-8",
							null);

					comments.addView(vi2, new LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.MATCH_PARENT));
				}
			} catch (Exception e) {

			}
			
			
			try
			{
				GridView gridview = (GridView) findViewById(R.id.part_details);
				// The grid appears only with two or more parts; a single-part video plays from the
				// image tap alone.
				if (videoList.get(0).getParts().size() > 1) { 

					gridview.setAdapter(new ImageAdapter());
					gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

							Intent i = new Intent();
							Bundle b = new Bundle();
							b.putStringArrayList("url", urlList);
							b.putInt("pos", position);
							i.putExtras(b);
							i.setClass(VideoList.this, DivumVideoPlayer.class);
							startActivityForResult(i, 101);
						}
					});
				} else {
					gridview.setVisibility(View.GONE);
				}
			} catch (Exception e) {

			}

			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			Log.e(TAG, "onPreExecute");
			// Shows the loading dialog on the UI thread before parsing starts; onPostExecute
			// dismisses it.
			ProgressShow("Loading....", "");	
			
		}

	}

	/**
	 * One "Part" label per entry in urlList. getItem returns null and getItemId returns 0, since
	 * the click handler only uses the position. convertView is never reused, so every call
	 * inflates a fresh label.
	 */
	public class ImageAdapter extends BaseAdapter {

		public int getCount() {
			return urlList.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		// create a part label for each video part
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolderNxt holder = new ViewHolderNxt();
			
			View vi2 = myInflater.inflate(R.layout.part_details, null);
			holder.txt_title = (TextView) vi2.findViewById(R.id.txt_part);
			holder.txt_sep = (TextView) vi2.findViewById(R.id.txt_sep);

			holder.txt_title.setTypeface(tf);

			// Labels are 1-based with leading spaces: position 0 gives "   Part1" without a
			// separator, and position 2 gives "   Part3" with the separator shown.
			if (position == 0) {
				holder.txt_title.setText("   Part" + (position + 1));
				holder.txt_sep.setVisibility(View.GONE);
			} else {
				holder.txt_title.setText("   Part" + (position + 1));
				holder.txt_sep.setVisibility(View.VISIBLE);
			}

			return vi2;
		}

	}

	// ViewHolder class for comments
	class ViewHolderComment {
		WebView comment_web;
		TextView name;
		TextView comment;
	}

	// ViewHolder class for nxt news list
	class ViewHolderNxt {
		/**
		 * Shared by the strip items (title, thumbnail, favourite marker) and the part labels
		 * (title, separator).
		 */
		TextView txt_title;
		TextView txt_sep;
		ImageView img_nxt;
		ImageView img_fav;

	}
	
	class commentPost extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... arg0) {
			// Sends the last load's id, the comment, name, contentType "2", source "android" and
			// email through Comment_post.postData. Any non-null result counts as success.
			Comment_post post = new Comment_post();
			return post.postData(id, post_comment, post_name, contentType,
					source, post_email);
		}

		@Override
		protected void onPostExecute(String result) {

			ProgressCancel();

			if (result != null) {
				Toast.makeText(getApplicationContext(), "Posted successfully",
						Toast.LENGTH_LONG).show();
			}

			super.onPostExecute(result);

		}

		@Override
		protected void onPreExecute() {
			Log.e(TAG, "onPreExecute");
			// Reuses the shared dialog; onPostExecute always dismisses it, and shows the success
			// toast only for a non-null result.
			ProgressShow("Posting....", "");

		}
	}
}
