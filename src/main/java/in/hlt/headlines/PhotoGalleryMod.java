/*
 * Shows a full-screen photo gallery. DataProvider_Photo parses the feed at the URL passed in the
 * launching Intent off the main thread and fills parallel lists of image URLs and descriptions. It
 * then posts updateResultsInUi to a main-thread handler, which binds the views and shows the photo
 * at index pos. Arrow buttons, horizontal flings and a timed slideshow each move the shared static
 * pos by one and redraw the image, description and "n/size" counter. A popup shows the gallery's
 * comments and posts new ones through commentPost, alongside share buttons, a favourite toggle
 * stored in DivumSQLite, and tab buttons that finish with result code 222.
 */
package in.hlt.headlines;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import in.hlt.parser.FeedParser;
import in.hlt.parser.FeedParserFactory;
import in.hlt.parser.ParserType;
import in.hlt.parser.XmlParser_HomePage;
import in.hlt.parser.XmlParser_Photo;
import in.hlt.parser.message;
import in.hlt.utils.DivumActivity;
import in.hlt.utils.DivumSQLite;
import in.hlt.utils.DivumWeb;
import in.hlt.utils.ImageLoader_Photo;
import in.hlt.utils.Log;
import in.hlt.utils.SlideAnimation;
import in.hlt.utils.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Activity whose state lives mostly in fields shared between the loader task, the gesture
 * detector, the button listeners and the slideshow thread.
 */
public class PhotoGalleryMod extends DivumActivity {
	/**
	 * Minimum horizontal travel, in pixels, between the down and up events for onFling to count a
	 * swipe.
	 */
	private static final int SWIPE_MIN_DISTANCE = 80;
	/**
	 * Minimum horizontal fling speed, in pixels per second as GestureDetector reports it, for a
	 * swipe to turn the photo.
	 */
	private static final int SWIPE_THRESHOLD_VELOCITY = 80;
	private GestureDetector gestureDetector;
	/**
	 * Static and set in onCreate; initiatePopupWindow inflates comment rows with it, so the popup
	 * must not open before onCreate has run.
	 */
	private static LayoutInflater myInflater = null;
	View.OnTouchListener gestureListener;
	TextView heading, Description;
	ProgressDialog progressDialog;
	ImageView btn_next, btn_previous, btn_play, img_photo;
	RelativeLayout control_lay, trans_description_lay, top_rel;
	ImageLoader_Photo imageLoader;
	TextView photo_num;
	ProgressBar progressBar;
	DivumSQLite db;
	private PopupWindow pw;
	Button btn_post;
	Typeface tf;
	LinearLayout bottom_navigator;
	TimerClass tc;
	/**
	 * True while the header, footer, controls and description overlay are visible; each confirmed
	 * single tap flips it.
	 */
	boolean first = true;
	final String TAG = "PhotoGallery";
	/**
	 * Read by mUpdateHidearrows: true shows both arrows, false hides them.
	 */
	boolean arrow_hideFlag = false;
	/**
	 * True while no slideshow is running; the play thread sets it false when it starts, and the
	 * play button sets it back to true to stop it.
	 */
	boolean flagPlay = true;
	Thread playThread;
	Timer play;
	String id_photo = "";
	int size = 0, width = 0, height = 0;
	/**
	 * Index of the photo on screen, used by every navigation path here. Being static, all
	 * instances of this activity share one value, and onCreate overwrites it from the Intent's pos
	 * extra. Once the feed has loaded its range is 0 to size - 1.
	 */
	public static int pos = 0;
	String urlString = "", tab = "";
	List<message> msgList = new ArrayList<message>();
	/**
	 * urlList and descList are filled together from msgList, so index i in both lists describes
	 * the same photo.
	 */
	ArrayList<String> urlList = new ArrayList<String>();
	ArrayList<String> descList = new ArrayList<String>();
	String post_name = "", post_email = "", post_comment = "";
	String id = "", sectionid = "";
	/**
	 * Tracks whether the popup's comment list is shown. It starts true, so the first tap on the
	 * toggle hides the list, and being a field its value carries over to the next popup.
	 */
	boolean btn_comment = true;
	/**
	 * Fixed content type and source values that commentPost sends with every comment.
	 */
	String contentType = "3", source = "android";

    /**
	 * Function to display the comment popup window 
	 */
	private void initiatePopupWindow() {
		try {
			// We need to get the instance of the LayoutInflater
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.photo_popup, null);
			// The popup is the screen width minus 60 pixels wide, e.g. 420 on a 480-pixel display.
			// It is focusable so its text fields can take keyboard input.
			pw = new PopupWindow(layout, width - 60, LayoutParams.WRAP_CONTENT,
					true);
			pw.showAtLocation(layout, Gravity.CENTER, 0, 0);

			// cancel finish
			Button cancelButton = (Button) layout
					.findViewById(R.id.end_data_send_button);
			cancelButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					pw.dismiss();
				}
			});

			final EditText name = (EditText) layout.findViewById(R.id.post_name);
			final EditText email = (EditText) layout.findViewById(R.id.post_email);
			final EditText comment = (EditText) layout.findViewById(R.id.post_comment);

			final LinearLayout comments = (LinearLayout) layout.findViewById(R.id.comments);

			Button btn_comments = (Button) layout
					.findViewById(R.id.btn_comments);
			btn_comments.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (!btn_comment) {
						comments.setVisibility(View.VISIBLE);
						btn_comment = true;
					} else {
						comments.setVisibility(View.GONE);
						btn_comment = false;
					}
				}
			});

			btn_post = (Button) layout.findViewById(R.id.btn_post);
			btn_post.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					// The values go into fields because commentPost reads them from its background
					// thread rather than taking them as arguments.
					post_name = name.getText().toString();

					post_email = email.getText().toString();
					post_comment = comment.getText().toString();

					// Checks run in the order name, e-mail, comment, and the first failure shows a
					// centred toast and posts nothing. Only a non-blank name and comment and a
					// non-blank e-mail that passes Utils.validation reach commentPost.
					if (post_name.trim().length() < 1) {
						Context context = getApplicationContext();
						CharSequence text = "Enter the name";
						int duration = Toast.LENGTH_SHORT;
						Toast toast = Toast.makeText(context, text, duration);
						toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
						toast.show();
					} else if (post_email.trim().length() < 1
							|| !Utils.validation(post_email)) {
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
						new commentPost().execute();
					}
				}

			});

			/* Data provider comments */
			try {
				// Rows are rebuilt each time the popup opens. They come from the first parsed
				// message only; if msgList or its comment list is empty, a get call throws and the
				// catch below leaves the list without rows.
				comments.removeAllViews();
				int comment_size = msgList.get(0).getComments().size();

				// An empty getid() on the first entry is taken to mean there are no comments, and
				// a single placeholder row is shown instead. Otherwise getid() supplies each
				// comment's text, which is wrapped in an HTML page.
				if (!"".equals(((message) msgList.get(0).getComments().get(0)).getid())) {
					for (int i = 0; i < comment_size; i++) {

						View vi = new View(this);
						ViewHolderComment holder = new ViewHolderComment();
						vi = myInflater.inflate(R.layout.comment_inflate_news,
								null, false);
						holder.comment_web = (WebView) vi.findViewById(R.id.txt_comment);
						holder.name = (TextView) vi.findViewById(R.id.txt_name);

						StringBuilder sb_comment = new StringBuilder();
						sb_comment.append("<HTML><HEAD><LINK href=\"style_comment.css\" type=\"text/css\" rel=\"stylesheet\"/></HEAD><body>");
						sb_comment.append(((message) msgList.get(0).getComments().get(i)).getid());
						sb_comment.append("</body></HTML>");
						// The asset base URL lets the relative style_comment.css link resolve
						// against the app's assets folder.
						holder.comment_web.loadDataWithBaseURL("file:///android_asset/",sb_comment.toString(),"text/html","utf-8",null);

						holder.name.setTypeface(tf);
						// The caption is the commenter's name and creation date, joined by a
						// comma.
						holder.name.setText(((message) msgList.get(0).getComments().get(i)).getname() + "," + ((message) msgList.get(0).getComments().get(i)).getcreateddate());
						comments.addView(vi, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
					}
				} else {
					View vi = new View(this);
					ViewHolderComment holder = new ViewHolderComment();
					vi = myInflater.inflate(R.layout.comment_inflate_news, null, false);
					holder.comment_web = (WebView) vi.findViewById(R.id.txt_comment);
					StringBuilder sb_comment1 = new StringBuilder();
					sb_comment1.append("<HTML><HEAD><LINK href=\"style_comment.css\" type=\"text/css\" rel=\"stylesheet\"/></HEAD><body>");
					sb_comment1.append("No comments are available");
					sb_comment1.append("</body></HTML>");
					holder.comment_web.loadDataWithBaseURL("file:///android_asset/",sb_comment1.toString(),"text/html","utf-8",null);
					comments.addView(vi, new LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.MATCH_PARENT));
				}
			} catch (Exception e) {
				Log.e(TAG, "Data provider comments-> ", e);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Wires the four share buttons. updateResultsInUi calls this after the feed loads, because the
	 * links use the gallery title and web URL held statically in XmlParser_Photo.
	 */
	public void initShare() {

		ImageButton fbShare = (ImageButton) findViewById(R.id.share_fb);
		fbShare.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The web URL and title text are URL-encoded into the query. DivumWeb opens the
				// link with request code 256, and any result comes back through onActivityResult.
				String shareUrl = "http://facebook.com/sharer.php?u="
					+ Utils.URLencode(XmlParser_Photo.webUrl) + "&t="
					+ Utils.URLencode("share msg")
					+ "&refsrc=http://m.facebook.com/sharer.php&_rdr";
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("url", shareUrl);
				bundle.putString("type", "Facebook");
				intent.putExtras(bundle);
				intent.setClass(PhotoGalleryMod.this, DivumWeb.class);
				startActivityForResult(intent, 256);
			}
		});

		ImageButton twitterShare = (ImageButton) findViewById(R.id.share_twitter);
		twitterShare.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The title and web URL are placed into the tweet link as they are, and the link
				// opens in DivumWeb with the same request code 256.
				String shareUrl = "https://twitter.com/intent/tweet?original_referer="
					+ XmlParser_Photo.topName[1]
					+ "&source=tweetbutton&text=&url="
					+ XmlParser_Photo.webUrl
					+ "&via=newsdesk";
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("url", shareUrl);
				bundle.putString("type", "Twitter");
				intent.putExtras(bundle);
				intent.setClass(PhotoGalleryMod.this, DivumWeb.class);
				startActivityForResult(intent, 256);
			}
		});

		ImageButton mailShare = (ImageButton) findViewById(R.id.share_msg);
		mailShare.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Sends through the system chooser. The description is read at tap time, so it
				// matches the photo on screen, and Html.fromHtml removes its markup before it is
				// joined into the text.
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT, XmlParser_Photo.topName[1]);
				intent.putExtra(Intent.EXTRA_TEXT, "Message: " + Html.fromHtml(descList.get(pos)) + " - "+ XmlParser_Photo.webUrl);
				Intent mailer = Intent.createChooser(intent, null);
				startActivity(mailer);
			}
		});
		ImageButton commentshare = (ImageButton) findViewById(R.id.share_comment);
		commentshare.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Each tap builds and shows a new popup.
				initiatePopupWindow();

			}
		});

	}

	/**
	 * Result of the activities to select the menu item
	 */	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
			Intent data) {

		int id;
		Intent newIntent;
		// A child screen that finishes with result code 222 carries a TAB value from 1 to 5. This
		// activity passes the same value up with code 222 and finishes, so a tab chosen further
		// down the stack reaches the activity that started this one. Other result codes and TAB
		// values outside 1 to 5 are ignored. With code 222, data must be non-null and TAB numeric,
		// or parsing throws.
		if (resultCode == 222) {
			id = Integer.parseInt(data.getStringExtra("TAB"));

			if (id == 1) {
				newIntent = new Intent();
				newIntent.putExtra("TAB", "1");
				setResult(222, newIntent);
				finish();
			} else if (id == 2) {
				newIntent = new Intent();
				newIntent.putExtra("TAB", "2");
				setResult(222, newIntent);
				finish();
			} else if (id == 3) {
				newIntent = new Intent();
				newIntent.putExtra("TAB", "3");
				setResult(222, newIntent);
				finish();
			} else if (id == 4) {
				newIntent = new Intent();
				newIntent.putExtra("TAB", "4");
				setResult(222, newIntent);
				finish();
			} else if (id == 5) {
				newIntent = new Intent();
				newIntent.putExtra("TAB", "5");
				setResult(222, newIntent);
				finish();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		setContentView(R.layout.photo_gallery_mod);

		// The screen width is kept for sizing the comment popup.
		Display display = getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();
		myInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		tf = Typeface.createFromAsset(getAssets(), "fonts/swiscnb.TTF");
		db = new DivumSQLite(this);
		// The Intent must carry extras with URL, pos and tab. Without extras the next line throws,
		// and a missing tab makes the equalsIgnoreCase check below throw.
		Bundle b = getIntent().getExtras();
		urlString = b.getString("URL");
		pos = b.getInt("pos");
		tab = b.getString("tab");

		tc = new TimerClass();

		trans_description_lay = (RelativeLayout) findViewById(R.id.trans_description_lay);
		control_lay = (RelativeLayout) findViewById(R.id.control_lay);
		top_rel = (RelativeLayout) findViewById(R.id.top_rel);
		bottom_navigator = (LinearLayout) findViewById(R.id.bottom_navigator);

		/* headings */
		TextView heading = (TextView) findViewById(R.id.heading);
		heading.setTypeface(tf);
		heading.setText("Photos");

		/* Back button */
		ImageView img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		/* drop down menu */
		final LinearLayout lin_dropdown = (LinearLayout) findViewById(R.id.lin_dropdown);
		ImageView img_setting = (ImageView) findViewById(R.id.img_setting);
		img_setting.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Each tap on the settings icon flips the drop-down menu between shown and hidden.
				if (lin_dropdown.getVisibility() == View.GONE) {
					lin_dropdown.setVisibility(View.VISIBLE);
				} else if (lin_dropdown.getVisibility() == View.VISIBLE) {
					lin_dropdown.setVisibility(View.GONE);
				}
			}
		});

		/* Settings */
		final TextView txt_setting = (TextView) findViewById(R.id.txt_setting);
		txt_setting.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				lin_dropdown.setVisibility(View.GONE);
				// Settings, favourites and playlist start with request code 100; onActivityResult
				// looks only at the result code.
				Intent i = new Intent(PhotoGalleryMod.this, SettingsMenu.class);
				startActivityForResult(i, 100);
			}
		});

		/* Refresh */
		final TextView txt_refresh = (TextView) findViewById(R.id.txt_refresh);
		txt_refresh.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				lin_dropdown.setVisibility(View.GONE);
				// Refresh restarts at the first photo and reloads the whole feed.
				pos = 0;
				new DataProvider_Photo().execute();
			}
		});

		/* Favourites */
		final TextView txt_favorite = (TextView) findViewById(R.id.txt_favorite);
		txt_favorite.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				lin_dropdown.setVisibility(View.GONE);
				Intent i = new Intent(PhotoGalleryMod.this, Favourites.class);
				startActivityForResult(i, 100);
			}
		});

		/* Playlist */
		final TextView txt_playlist = (TextView) findViewById(R.id.txt_playlist);
		txt_playlist.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				lin_dropdown.setVisibility(View.GONE);
				Intent i = new Intent(PhotoGalleryMod.this, Playlist.class);
				startActivityForResult(i, 100);
			}
		});

		/* navigation bar */
		final TextView btn_home = (TextView) findViewById(R.id.btn_home);
		final TextView btn_videos = (TextView) findViewById(R.id.btn_videos);
		final TextView btn_sections = (TextView) findViewById(R.id.btn_sections);
		final TextView btn_livetv = (TextView) findViewById(R.id.btn_livetv);
		final TextView btn_photos = (TextView) findViewById(R.id.btn_photos);
		btn_photos.setTypeface(tf);
		btn_home.setTypeface(tf);
		btn_videos.setTypeface(tf);
		btn_sections.setTypeface(tf);
		btn_livetv.setTypeface(tf);
		btn_livetv.setText(Html.fromHtml("<font color=\"yellow\">Live</font>"
				+ " TV"));

		// Each tab button finishes with result 222 and a TAB code: home 1, live TV 2, photos 3,
		// videos 4, sections 5; the logo below also sends 1. The code goes back to the starting
		// activity as this activity's result.
		btn_home.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent newIntent = new Intent();
				newIntent.putExtra("TAB", "1");
				setResult(222, newIntent);
				finish();
			}
		});

		btn_livetv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent newIntent = new Intent();
				newIntent.putExtra("TAB", "2");
				setResult(222, newIntent);
				finish();
			}
		});

		btn_photos.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent newIntent = new Intent();
				newIntent.putExtra("TAB", "3");
				setResult(222, newIntent);
				finish();

			}
		});

		btn_videos.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent newIntent = new Intent();
				newIntent.putExtra("TAB", "4");
				setResult(222, newIntent);
				finish();
			}
		});

		btn_sections.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent newIntent = new Intent();
				newIntent.putExtra("TAB", "5");
				setResult(222, newIntent);
				finish();
			}
		});

		ImageView img_logo = (ImageView) findViewById(R.id.img_topImage);
		img_logo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent newIntent = new Intent();
				newIntent.putExtra("TAB", "1");
				setResult(222, newIntent);
				finish();
			}
		});

		// Only the Sections, Home and Photos tab names get the highlighted background; any other
		// name leaves the bar unmarked.
		if (tab.equalsIgnoreCase("Sections")) {
			btn_sections.setBackgroundResource(R.drawable.bar_nav_above);
		} else if (tab.equalsIgnoreCase("Home")) {
			btn_home.setBackgroundResource(R.drawable.bar_nav_above);
		} else if (tab.equalsIgnoreCase("Photos")) {
			btn_photos.setBackgroundResource(R.drawable.bar_nav_above);
		}
		// Loading starts last, after all the views and listeners above are in place.
		new DataProvider_Photo().execute();
	}

	@Override
	protected void onDestroy() {
		// Requests a garbage collection before teardown; the VM treats this only as a hint.
		System.gc();
		super.onDestroy();
	}

	public void postData() {

		// Sends the comment as a GET request. Its query carries the content and section ids from
		// XmlParser_HomePage plus the name and comment fields, and the whole response body is read
		// into one string and logged. It blocks on the network, so it belongs off the main thread.
		// Protocol and I/O errors are caught with no further action.
		HttpClient httpclient = new DefaultHttpClient();
		HttpGet httppost = new HttpGet(
				"http://comments.example/savecomment-apps.php?contentid="
						+ XmlParser_HomePage.id + "&comment=" + post_comment + "&name="
						+ post_name + "&contenttype="
						+ XmlParser_HomePage.sectionid + "&contentsource="
						+ "Android");

		try {

			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();

			BufferedReader in = new BufferedReader(new InputStreamReader(entity
					.getContent()));

			Log.e(TAG, "Normal data");
			StringBuffer sb = new StringBuffer();
			String temp = "", finalOP = "";
			// readLine strips line breaks, so the logged body has all its lines run together.
			while ((temp = in.readLine()) != null) {
				sb.append(temp);
			}
			finalOP = sb.toString();

			Log.e(TAG, "--------------" + finalOP);

		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		}
	}

	/**
	 * Cancelling the progress dialog
	 */	
	public void ProgressCancel() {
		// The catch covers a dialog that was never created or is no longer attached, so calling
		// this with no dialog up only logs an error.
		try {
			progressDialog.dismiss();
		} catch (Exception e) {
			Log.e("EatOut", "Error in DialogDismiss -" + e);
		}
	}

	public void ProgressShow() {
		// Each call replaces the progressDialog field. The dialog is cancelable, so Back closes it
		// while the work goes on.
		progressDialog =  ProgressDialog.show(PhotoGalleryMod.this, "Loading...", "Please wait...");
		progressDialog.setCancelable(true);
	}

	public void ProgressShow(String title, String msg) {

		// msg is placed before the fixed wait text; commentPost passes an empty msg, which leaves
		// just "Please wait...".
		progressDialog =  ProgressDialog.show(PhotoGalleryMod.this, title, msg+"Please wait...");
		progressDialog.setCancelable(true);
	}

	/**
	 * Slide show functionality
	 */	
	protected void Slideshow() {
		// One slideshow step, run on the main thread through playHandler. It moves pos forward by
		// one unless pos is already on the last photo, in which case only the previous arrow is
		// touched. Reaching the last index shows a "Last" toast and hides the next arrow: with
		// size 5, a step from pos 3 to 4 does both.
		btn_previous.setVisibility(View.VISIBLE);
		if (pos < size - 1) {
			btn_next.setVisibility(View.VISIBLE);
			pos = pos + 1;

			if (pos == size - 1) {

				Context context = getApplicationContext();
				CharSequence text = "Last";
				int duration = Toast.LENGTH_SHORT;
				Toast toast = Toast.makeText(context, text, duration);
				toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
				toast.show();

				btn_next.setVisibility(View.GONE);
			}
			img_photo.setAnimation(new SlideAnimation().inFromLeftAnimation());

			img_photo.setTag(urlList.get(pos));
			progressBar.setTag(urlList.get(pos));
			imageLoader.DisplayImage(urlList.get(pos), PhotoGalleryMod.this,
					img_photo, progressBar);

			heading.setText(Html.fromHtml(
					XmlParser_Photo.topName[1]));
			Description.setText(Html.fromHtml(	descList.get(pos)));
			// The counter is one-based, so pos 0 of 12 photos reads 1/12.
			photo_num.setText((pos + 1) + "/" + size);
			img_photo.setAnimation(new SlideAnimation().inFromRightAnimation());

		}
	}

	public void updateResultsInUi() {
		try {
			// Runs once per successful load through mHandler, and the views looked up here are the
			// ones the navigation handlers reuse later. It relies on imageLoader, progressBar, the
			// arrows and gestureListener, which DataProvider_Photo.onPostExecute sets just before
			// posting this.
			img_photo = (ImageView) findViewById(R.id.img_photo);

			img_photo.setTag(urlList.get(pos));
			progressBar.setTag(urlList.get(pos));

			imageLoader.DisplayImage(urlList.get(pos), PhotoGalleryMod.this,
					img_photo, progressBar);

			Description = (TextView) findViewById(R.id.txt_desc_details);
			heading = (TextView) findViewById(R.id.txt_desc_heading);

			photo_num = (TextView) findViewById(R.id.photo_num);

			heading.setTypeface(tf);
			heading.setText(Html.fromHtml(
					XmlParser_Photo.topName[1]));
			Description.setTypeface(tf);
			Description.setText(Html.fromHtml(
					descList.get(pos)));
			photo_num.setTypeface(tf);
			photo_num.setText((pos + 1) + "/" + size);

			initShare();

			// The favourite key is the single id held in XmlParser_Photo for the whole feed, not a
			// per-photo id.
			id_photo = XmlParser_Photo.id.trim();

			// add to fav

			final ImageButton share_fav = (ImageButton) findViewById(R.id.share_fav);

			db.open();
			// Counts stored rows with that story id. The id must parse as a long; otherwise the
			// exception reaches the catch below and the screen closes.
			Long count = db.singleValueQuery("select count(*) from HLT where story_id="+ Long.parseLong(id_photo.trim())).simpleQueryForLong();

			Log.e(TAG, "FAV outside---------" + count);
			// Only the "added" look is set here; otherwise the layout's default background stays.
			if (count > 0) {
				share_fav.setBackgroundResource(R.drawable.btn_fav_added);
			}
			db.close();

			share_fav.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					db.open();
					// The state is read again on every tap, so the button toggles. With no row, a
					// row is inserted (title, feed URL, type "photos", current image URL); with an
					// existing row, that row is deleted.
					Long count = db.singleValueQuery("select count(*) from HLT where story_id="+ Long.parseLong(id_photo.trim())).simpleQueryForLong();
					if (count <= 0) {
						int intId = Integer.parseInt(id_photo);

						db.insertFeed(intId,XmlParser_Photo.topName[1],	urlString,"photos", urlList.get(pos));
						share_fav.setBackgroundResource(R.drawable.btn_fav_added);

						Context context = getApplicationContext();
						CharSequence text = "Added to favorites";
						int duration = Toast.LENGTH_SHORT;
						Toast toast = Toast
								.makeText(context, text, duration);
						toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
						toast.show();
						Log.e(TAG, "AddED to FAV");
					} else {
						db.deleteFeed(Integer.parseInt(id_photo));
						share_fav
								.setBackgroundResource(R.drawable.btn_fav_add);

						Context context = getApplicationContext();
						CharSequence text = "Removed from favorites";
						int duration = Toast.LENGTH_SHORT;
						Toast toast = Toast
								.makeText(context, text, duration);
						toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
						toast.show();
						Log.e(TAG, "DELETED from FAV");
					}
					db.close();
				}
			});

			// Touches on the photo go to the gesture detector for taps and flings.
			img_photo.setOnTouchListener(gestureListener);

			btn_previous.setOnClickListener(previousclicked);
			btn_next.setOnClickListener(nextclicked);
			btn_play.setOnClickListener(playclicked);

		} catch (Exception e) {
			// Any failure in binding, such as an out-of-range pos or an unparsable id, is reported
			// as a connectivity problem and closes the activity.
			Log.e(TAG, "" + e);
			Toast.makeText(this, "Please connect to the Internet to continue",
					Toast.LENGTH_LONG).show();
			finish();

		}

	}

	/**
	 * Loads the feed in the background, then on the main thread sets up the navigation views and
	 * posts updateResultsInUi. A progress dialog covers the whole load and is dismissed whether or
	 * not data arrived.
	 */
	class DataProvider_Photo extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {

			// Runs off the main thread. When the parser yields nothing, msgList takes that result
			// while urlList and descList keep their previous contents.
			FeedParserFactory f = new FeedParserFactory(urlString);
			FeedParser parser = f.getParser(ParserType.XML_PHOTO);
			msgList = parser.parse(true);
			if (msgList != null && msgList.size() > 0) {
				// The lists are cleared before refilling so that a refresh replaces the gallery
				// instead of appending to it.
				urlList.clear();
				descList.clear();
				Log.d(TAG, "msgList size->" + msgList.size() + "   url "
						+ urlString);
				
				for (message msg : msgList) {
					urlList.add(msg.getLargeimage());
					descList.add(msg.getshortdescription());
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// size, the loader and the views are set up only when photos exist; with none, the
			// dialog simply closes.
			if (urlList != null && urlList.size() > 0) {
				id = XmlParser_Photo.id.trim();
				sectionid = XmlParser_Photo.sectionid;
				size = urlList.size();

				imageLoader = new ImageLoader_Photo(PhotoGalleryMod.this);

				btn_next = (ImageView) findViewById(R.id.img_right);
				btn_previous = (ImageView) findViewById(R.id.img_left);
				btn_play = (ImageView) findViewById(R.id.img_play);
				progressBar = (ProgressBar) findViewById(R.id.photo_gallery_progress);
				gestureDetector = new GestureDetector(new MyGestureDetector());
				gestureListener = new View.OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						return gestureDetector.onTouchEvent(event);
					}
				};
				// Posting rather than calling directly defers the UI binding to a later pass of
				// the main looper.
				mHandler.post(mUpdateResults);
			} else {
				Log.e(TAG, "No data");
			}
			try {
				ProgressCancel();
			} catch (Exception e) {
				Log.e(TAG, "DataProvider_photo", e);
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			ProgressShow();
			super.onPreExecute();
		}
	}

	/**
	 * Interprets touches on the photo: single taps toggle the overlays, and horizontal flings page
	 * through the photos.
	 */
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {

			// Header, footer, controls and description are hidden or shown together, so they
			// always match.
			if (first) {
				trans_description_lay.setVisibility(View.GONE);
				control_lay.setVisibility(View.GONE);
				top_rel.setVisibility(View.GONE);
				bottom_navigator.setVisibility(View.GONE);
				first = false;
			} else {
				trans_description_lay.setVisibility(View.VISIBLE);
				control_lay.setVisibility(View.VISIBLE);
				top_rel.setVisibility(View.VISIBLE);
				bottom_navigator.setVisibility(View.VISIBLE);
				first = true;
			}

			return super.onSingleTapConfirmed(e);
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {

			// A leftward swipe (start x minus end x above 80 px, and fast enough) moves forward,
			// and a rightward one moves back. For example, a swipe from x 300 to x 150 gives a
			// difference of 150, which exceeds 80, so the next photo loads. Flings that pass
			// neither test, such as mostly vertical ones, change nothing but are still consumed.
			if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

				// On the last photo, a forward swipe only shows a "Last" toast.
				if (pos < size - 1) {

					pos = pos + 1;
					// Landing on the last index hides the next arrow; any other index shows both
					// arrows.
					if (pos == size - 1) {
						btn_next.setVisibility(View.GONE);
					} else {
						btn_next.setVisibility(View.VISIBLE);
						btn_previous.setVisibility(View.VISIBLE);
					}
					img_photo.setAnimation(new SlideAnimation()
							.inFromRightAnimation());
					img_photo.setTag(urlList.get(pos));
					progressBar.setTag(urlList.get(pos));
					imageLoader.DisplayImage(urlList.get(pos),
							PhotoGalleryMod.this, img_photo, progressBar);
					Description.setTypeface(tf);
					Description.setText(Html.fromHtml(
							descList.get(pos)));

					photo_num.setTypeface(tf);
					photo_num.setText((pos + 1) + "/" + size);

				} else {

					Context context = getApplicationContext();
					CharSequence text = "Last";
					int duration = Toast.LENGTH_SHORT;
					Toast toast = Toast.makeText(context, text, duration);
					toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
					toast.show();
				}

			} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

				// On the first photo, a backward swipe only shows a "First" toast; landing on
				// index 0 hides the previous arrow.
				if (pos > 0) {
					pos = pos - 1;

					if (pos == 0) {
						btn_previous.setVisibility(View.GONE);
					} else {
						btn_next.setVisibility(View.VISIBLE);
						btn_previous.setVisibility(View.VISIBLE);
					}
					img_photo.setAnimation(new SlideAnimation()
							.inFromLeftAnimation());
					img_photo.setTag(urlList.get(pos));
					progressBar.setTag(urlList.get(pos));
					imageLoader.DisplayImage(urlList.get(pos),
							PhotoGalleryMod.this, img_photo, progressBar);
					Description.setTypeface(tf);
					Description.setText(Html.fromHtml(
							descList.get(pos)));

					photo_num.setTypeface(tf);
					photo_num.setText((pos + 1) + "/" + size);

				} else {

					Context context = getApplicationContext();
					CharSequence text = "First";
					int duration = Toast.LENGTH_SHORT;
					Toast toast = Toast.makeText(context, text, duration);
					toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
					toast.show();

				}

			}
			return true;
		}

	}

	/**
	 * Created while the activity is constructed on the main thread, so runnables posted to it run
	 * there.
	 */
	final Handler mHandler = new Handler();
	final Runnable mUpdateResults = new Runnable() {
		public void run() {
			updateResultsInUi();
		}
	};

	private final View.OnClickListener previousclicked = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// The next arrow is made visible on every click. At pos 0 nothing else changes, and
			// stepping back onto index 0 shows a "First" toast and hides the previous arrow.
			btn_next.setVisibility(View.VISIBLE);

			if (pos > 0) {
				btn_previous.setVisibility(View.VISIBLE);
				pos = pos - 1;
				if (pos == 0) {

					Context context = getApplicationContext();
					CharSequence text = "First";
					int duration = Toast.LENGTH_SHORT;
					Toast toast = Toast.makeText(context, text, duration);
					toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
					toast.show();

					btn_previous.setVisibility(View.GONE);
				}
				img_photo.setTag(urlList.get(pos));
				progressBar.setTag(urlList.get(pos));
				imageLoader.DisplayImage(urlList.get(pos), PhotoGalleryMod.this, img_photo, progressBar);

				heading.setTypeface(tf);
				heading.setText(Html.fromHtml(	XmlParser_Photo.topName[1]));
				
				Description.setTypeface(tf);
				Description.setText(Html.fromHtml(descList.get(pos)));
				photo_num.setTypeface(tf);
				photo_num.setText((pos + 1) + "/" + size);

			}

		}
	};

	private final View.OnClickListener nextclicked = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The previous arrow is made visible on every click. On the last photo nothing else
			// changes, and stepping onto the last index shows a "Last" toast and hides the next
			// arrow.
			btn_previous.setVisibility(View.VISIBLE);
			if (pos < size - 1) {

				btn_next.setVisibility(View.VISIBLE);

				pos = pos + 1;

				if (pos == size - 1) {

					Context context = getApplicationContext();
					CharSequence text = "Last";
					int duration = Toast.LENGTH_SHORT;
					Toast toast = Toast.makeText(context, text, duration);
					toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
					toast.show();

					btn_next.setVisibility(View.GONE);

				}
				
				
				img_photo.setTag(urlList.get(pos));
				progressBar.setTag(urlList.get(pos));
				imageLoader.DisplayImage(urlList.get(pos), PhotoGalleryMod.this,
						img_photo, progressBar);

				
				heading.setTypeface(tf);
				heading.setText(Html.fromHtml(
						XmlParser_Photo.topName[1]));
				
			
				
				
				Description.setTypeface(tf);
				Description.setText(Html.fromHtml(descList.get(pos)));

				photo_num.setTypeface(tf);
				photo_num.setText((pos + 1) + "/" + size);

			}

		}
	};

	private final View.OnClickListener playclicked = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Toggles the slideshow, with flagPlay acting as the stop signal shared between this
			// listener and the worker thread.
			if (flagPlay) {

				btn_play.setBackgroundResource(R.drawable.btn_photo_pause);
				// The worker posts one Slideshow step and then sleeps five seconds, repeating size
				// - pos times counted from pos at the start. If nothing else moves pos, pos 2 of 5
				// gives three steps, and the last of them finds pos at the end and does nothing.
				// The steps run on the main thread through playHandler.
				Thread t = new Thread() {
					public void run() {
						flagPlay = false;
						int i;
						for (i = pos; i < size; i++) {
							// Checked before each step; once the button sets flagPlay to true, the
							// loop ends at the next check.
							if (flagPlay == false) {
								playHandler.post(playUpdateResults);
								try {
									Thread.sleep(5000);
								} catch (InterruptedException e) {
									// An interrupt from the stop branch lands here; the loop then
									// sees flagPlay set and breaks.
									e.printStackTrace();
								}
							} else
								break;
						}

						try {
							Log.e(TAG, "----- Stoping thread-----");
							// Clears this thread's interrupted status; it does not stop anything.
							Thread.interrupted();
						} catch (Exception e) {
							Log.e(TAG, "photo", e);
						}
						// The icon change is sent to the main thread because views may only be
						// changed there.
						runOnUiThread(new Runnable() {
							public void run() {
								btn_play.setBackgroundResource(R.drawable.btn_photo_play);
							}
						});
					}
				};
				t.start();
				playThread = t;

			} else {
				flagPlay = true;
				// Wakes the slideshow thread so it stops now, not after its five-second wait.
				playThread.interrupt();
				btn_play.setBackgroundResource(R.drawable.btn_photo_play);
			}

		}
	};

	/**
	 * Created on the main thread like mHandler, so Slideshow runs there even when posted from the
	 * worker thread.
	 */
	final Handler playHandler = new Handler();

	final Runnable playUpdateResults = new Runnable() {
		public void run() {
			Slideshow();
		}
	};
	/**
	 * A TimerTask whose each run hands one Slideshow step to playHandler, so the step executes on
	 * the main thread rather than on the Timer's thread.
	 */
	public class TimerClass extends TimerTask {
		@Override
		public void run() {
			playHandler.post(playUpdateResults);
		}
	}

	final Runnable mUpdateHidearrows = new Runnable() {
		public void run() {

			// Shows both arrows when arrow_hideFlag is true and hides them otherwise.
			if (arrow_hideFlag) {
				btn_next.setVisibility(View.VISIBLE);
				btn_previous.setVisibility(View.VISIBLE);
			} else {
				btn_next.setVisibility(View.GONE);
				btn_previous.setVisibility(View.GONE);
			}
			System.gc();
		}
	};

	/**
	 * Posts the validated popup fields through Comment_post off the main thread, together with the
	 * gallery id set during loading and the fixed contentType and source.
	 */
	class commentPost extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {

			Comment_post post = new Comment_post();
			return post.postData(id, post_comment, post_name, contentType,
					source, post_email);
		}

		@Override
		protected void onPostExecute(String result) {

			// The progress dialog and the popup both close whatever the outcome; only a non-null
			// result shows the success toast, and a null result shows nothing.
			ProgressCancel();
			pw.dismiss();
			if (result != null) {
				Toast.makeText(getApplicationContext(), "Posted successfully",
						Toast.LENGTH_LONG).show();
			}

			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			Log.e(TAG, "onPreExecute");
			// An empty msg leaves only the fixed wait text in the dialog.
			ProgressShow("Posting....", "");
		}

	}

	/**
	 * Holds the views of one inflated comment row while the row is filled.
	 */
	class ViewHolderComment {
		TextView comment;
		TextView name;
		WebView comment_web;
	}

}
