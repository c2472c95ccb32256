/*
 * Shows one programme episode and the other episodes of the same programme. onCreate reads the
 * feed URL, the sibling titles, image URLs and indexes, and this item's position from the intent
 * extras, and builds a horizontal strip of siblings. It then starts DataProvider_Video, which
 * parses the feed in the background and fills the title, credit line, image, body, part grid,
 * comments, share buttons and favourite button from XmlParser_Video's static fields and the first
 * parsed message. Moving to another item or tab never opens a screen here: the activity sets a
 * result code (555 with "id", 333 or 222 with "TAB") and finishes. Both background tasks share one
 * progress dialog, shown in onPreExecute and dismissed in onPostExecute.
 */
package in.hlt.headlines;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import in.hlt.parser.FeedParser;
import in.hlt.parser.FeedParserFactory;
import in.hlt.parser.ParserType;
import in.hlt.parser.XmlParser_Video;
import in.hlt.parser.message;
import in.hlt.utils.DivumActivity;
import in.hlt.utils.DivumSQLite;
import in.hlt.utils.DivumWeb;
import in.hlt.utils.ImageLoader;
import in.hlt.utils.Log;
import in.hlt.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ProgramListSec extends DivumActivity {

	final String TAG = "VideoList";

	/**
	 * Position of this item among SIZE siblings, taken from the "id" extra; the arrow buttons move
	 * it within 0..SIZE-1 before returning it.
	 */
	int ID;
	int SIZE;
	LinearLayout comments;
	LinearLayout list_nxt;
	Button back;
	/**
	 * Static, so it is shared by every instance and reassigned in each onCreate; the strip, the
	 * part grid and the comment rows all inflate through it.
	 */
	private static LayoutInflater myInflater = null;
	ImageButton arrow_left;
	ImageButton arrow_right;
	Button btn_comments;
	/**
	 * img_loader draws only the main story image (last argument true); img_loader2 draws the
	 * programme image and the strip thumbnails (last argument false).
	 */
	ImageLoader img_loader;
	ImageLoader img_loader2;
	String urlString = "";
	Typeface tf;
	ImageView img_back, img_refresh;
	/**
	 * Replaced by the parser's result on each load; null means the load threw, and onPostExecute
	 * then finishes the activity. Only element 0 is ever read.
	 */
	List<message> videoList = new ArrayList<message>();
	ScrollView scroll;
	int index_size;
	ProgressDialog progressDialog;
	EditText name;
	EditText email;
	EditText comment;
	Button btn_post;
	/**
	 * Copied from the form when Post is tapped and read later by commentPost on its background
	 * thread.
	 */
	String post_name = "";
	String post_email = "";
	String post_comment = "";
	/**
	 * Story id from the last load, trimmed; parsed as a number for the favourite queries and sent
	 * as is with a posted comment.
	 */
	String id = "", sectionid = "";
	/**
	 * True while the comments panel is shown; starts true, so the first tap on the comments button
	 * hides it.
	 */
	boolean btn_comment = true;
	DivumSQLite db;
	String credit = "";
	String description = "";
	String section_image = "";
	String pgm_heading = "";

	/**
	 * Fixed values sent with every comment post.
	 */
	String contentType = "2";
	String source = "android";
	/**
	 * imgUrl, title and index come from the extras as parallel lists: entry i of each describes
	 * strip item i.
	 */
	ArrayList<String> imgUrl = new ArrayList<String>();
	ArrayList<String> title = new ArrayList<String>();
	ArrayList<String> index = new ArrayList<String>();
	/**
	 * Stream URL of each part of the loaded video, rebuilt on every load and handed to
	 * DivumVideoPlayer.
	 */
	ArrayList<String> urlList = new ArrayList<String>();

	/**
	 * Called from onPostExecute after a successful load, because every share link reads
	 * XmlParser_Video.webUrl or topName[0], which the parser fills; calling it again replaces the
	 * listeners.
	 */
	public void initShare() {

		ImageButton btn_fb = (ImageButton) findViewById(R.id.share_fb);
		btn_fb.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Only the page URL and the fixed text are passed through Utils.URLencode; the
				// page opens in DivumWeb under request code 256.
				String shearUrl = "http://facebook.com/sharer.php?u="
						+ Utils.URLencode(XmlParser_Video.webUrl)
						+ "&t="
						+ Utils.URLencode("share msg")
						+ "&refsrc=http://m.facebook.com/sharer.php&_rdr";

				Intent i = new Intent();
				Bundle extras = new Bundle();
				extras.putString("url", shearUrl);
				extras.putString("type", "Facebook");
				i.putExtras(extras);
				i.setClass(ProgramListSec.this, DivumWeb.class);
				startActivityForResult(i, 256);

			}
		});

		ImageButton btn_twitter = (ImageButton) findViewById(R.id.share_twitter);

		btn_twitter.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Here topName[0] and webUrl are placed into the link directly, without encoding.
				String shearUrl = "https://twitter.com/intent/tweet?original_referer="
						+ XmlParser_Video.topName[0]
						+ "&source=tweetbutton&text=&url="
						+ XmlParser_Video.webUrl + "&via=headlinestoday";
				Intent i = new Intent();
				Bundle extras = new Bundle();
				extras.putString("url", shearUrl);
				extras.putString("type", "Twitter");
				i.putExtras(extras);
				i.setClass(ProgramListSec.this, DivumWeb.class);
				startActivityForResult(i, 256);

			}
		});

		ImageButton btn_msg = (ImageButton) findViewById(R.id.share_msg);
		btn_msg.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// A plain-text ACTION_SEND with the title as subject and "Message: <title> -
				// <url>" as body; the chooser lets the user pick the app that sends it.
				final Intent emailIntent = new Intent(
						android.content.Intent.ACTION_SEND);
				emailIntent.setType("text/plain");
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
						Html.fromHtml(XmlParser_Video.topName[0]));
				emailIntent.putExtra(
						android.content.Intent.EXTRA_TEXT, "Message: "
								+ Html.fromHtml(XmlParser_Video.topName[0])
								+ " - " + XmlParser_Video.webUrl);
				Intent emailIntentActivity = Intent.createChooser(emailIntent,
						null);
				startActivity(emailIntentActivity);
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// When a child screen ends with 222 and a TAB of 1 to 5, the same code and TAB are passed
		// to this activity's caller and this activity finishes, so the tab request climbs the
		// stack. Other codes and other TAB values only reach super. A 222 result must carry a
		// numeric TAB extra, or parseInt throws.
		if (resultCode == 222) {

			int num = Integer.parseInt(data.getStringExtra("TAB"));

			if (num == 1) {
				Intent newIntent = new Intent();
				newIntent.putExtra("TAB", "1");
				setResult(222, newIntent);
				finish();
			} else if (num == 2) {
				Intent newIntent = new Intent();
				newIntent.putExtra("TAB", "2");
				setResult(222, newIntent);
				finish();
			} else if (num == 3) {
				Intent newIntent = new Intent();
				newIntent.putExtra("TAB", "3");
				setResult(222, newIntent);
				finish();
			} else if (num == 4) {
				Intent newIntent = new Intent();
				newIntent.putExtra("TAB", "4");
				setResult(222, newIntent);
				finish();
			} else if (num == 5) {
				Intent newIntent = new Intent();
				newIntent.putExtra("TAB", "5");
				setResult(222, newIntent);
				finish();
			}

		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		 // A translucent window format, set before the content view.
		 getWindow().setFormat(PixelFormat.TRANSLUCENT);
		setContentView(R.layout.videolist);
		tf = Typeface.createFromAsset(getAssets(), "fonts/swiscnb.TTF");
		db = new DivumSQLite(this);
		scroll = (ScrollView) findViewById(R.id.scroll);
		// getExtras() returns null when the intent carries no extras, so this screen must be
		// started with the URL, lists, id and size.
		Bundle extras = getIntent().getExtras();
		urlString = extras.getString("URL");
		imgUrl = extras.getStringArrayList("imgUrl");
		title = extras.getStringArrayList("title");
		index = extras.getStringArrayList("index");
		ID = extras.getInt("id");
		SIZE = extras.getInt("size");

		section_image = extras.getString("section_image");

		description = extras.getString("description");
		pgm_heading = extras.getString("pgm_heading");
		myInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		img_loader = new ImageLoader(getApplicationContext());
		img_loader2 = new ImageLoader(getApplicationContext());
		comments = (LinearLayout) findViewById(R.id.comments);
		list_nxt = (LinearLayout) findViewById(R.id.list_nxt);
		btn_comments = (Button) findViewById(R.id.btn_comments);
		btn_post = (Button) findViewById(R.id.btn_post);
		name = (EditText) findViewById(R.id.post_name);
		email = (EditText) findViewById(R.id.post_email);
		comment = (EditText) findViewById(R.id.post_comment);

		btn_comments.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips the panel and the flag together, so they stay in step.
				if (!btn_comment) {
					comments.setVisibility(View.VISIBLE);
					btn_comment = true;

				} else {
					comments.setVisibility(View.GONE);
					btn_comment = false;
				}

			}
		});

		btn_post.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				post_name = name.getText().toString();
				post_email = email.getText().toString();
				post_comment = comment.getText().toString();

				// Checks run in order (name, then email being non-blank and passing
				// Utils.validation, then comment); the first failure shows a toast and stops, and
				// only a fully valid form starts commentPost.
				if (post_name.trim().length() < 1) {
					Toast toast = Toast.makeText(getApplicationContext(),
							"Enter the name", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
					toast.show();

				} else if (post_email.trim().length() < 1
						|| !Utils.validation(post_email)) {

					Toast toast = Toast.makeText(getApplicationContext(),
							"Invalid E-mail id", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
					toast.show();

				}

				else if (post_comment.trim().length() < 1) {
					Toast toast = Toast.makeText(getApplicationContext(),
							"Enter the comment", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
					toast.show();

				} else {
					new commentPost().execute();

				}

			}
		});
		// NEXT / PREVIOUS CONTENT
		arrow_right = (ImageButton) findViewById(R.id.btn_nxt);
		arrow_left = (ImageButton) findViewById(R.id.btn_previous);

		arrow_right.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Example: SIZE 5 and ID 3 give 3 < 4, so ID becomes 4 and "4" is returned with
				// code 555. At ID 4 only the toast shows. The position goes back as a String.
				if (ID < (SIZE - 1)) {

					String id = Integer.toString(++ID);
					Intent newIntent = new Intent();
					newIntent.putExtra("id", id);
					setResult(555, newIntent);
					finish();
				} else {
					Toast toast = Toast.makeText(getApplicationContext(),
							"This is the last content.", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
					toast.show();

				}
			}
		});

		arrow_left.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Mirror of the next arrow: at ID 0 nothing is returned; otherwise the lowered
				// position is returned with 555.
				if (ID > 0) {
					String id = Integer.toString(--ID);
					Intent newIntent = new Intent();
					newIntent.putExtra("id", id);
					setResult(555, newIntent);
					finish();
				} else {
					Toast toast = Toast.makeText(getApplicationContext(),
							"This is the first content.", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
					toast.show();
				}
			}
		});

		TextView heading = (TextView) findViewById(R.id.heading);
		heading.setTypeface(tf);
		heading.setText("Programmes");

		img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				finish();
			}
		});

		// The settings icon toggles this dropdown, and each dropdown entry hides it before acting.
		final LinearLayout lin_dropdown = (LinearLayout) findViewById(R.id.lin_dropdown);

		ImageView img_setting = (ImageView) findViewById(R.id.img_setting);

		img_setting.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (lin_dropdown.getVisibility() == View.GONE) {
					lin_dropdown.setVisibility(View.VISIBLE);
				} else if (lin_dropdown.getVisibility() == View.VISIBLE) {
					lin_dropdown.setVisibility(View.GONE);
				}

			}
		});

		TextView txt_setting = (TextView) findViewById(R.id.txt_setting);
		txt_setting.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				lin_dropdown.setVisibility(View.GONE);
				Intent i = new Intent(ProgramListSec.this, SettingsMenu.class);
				// Settings, favourites and playlist all use request code 100; their results reach
				// onActivityResult, where only code 222 is acted on.
				startActivityForResult(i, 100);
			}
		});

		TextView txt_refresh = (TextView) findViewById(R.id.txt_refresh);

		txt_refresh.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				lin_dropdown.setVisibility(View.GONE);

				// Refresh reloads the same urlString and redraws the whole story, its parts and
				// its comments.
				new DataProvider_Video().execute();

			}
		});
		TextView txt_favorite = (TextView) findViewById(R.id.txt_favorite);
		txt_favorite.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				lin_dropdown.setVisibility(View.GONE);
				Intent i = new Intent(ProgramListSec.this, Favourites.class);
				startActivityForResult(i, 100);
			}
		});

		TextView txt_playlist = (TextView) findViewById(R.id.txt_playlist);

		txt_playlist.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				lin_dropdown.setVisibility(View.GONE);
				Intent i = new Intent(ProgramListSec.this, Playlist.class);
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

		btn_livetv.setText(Html
				.fromHtml("<font color=\"yellow\">Live</font> TV"));

		// The bottom tabs finish with code 333 and TAB 1 to 5 (home 1, live TV 2, photos 3, videos
		// 4, sections 5). The logo below uses code 222 instead, the code that onActivityResult
		// forwards.
		btn_home.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent newIntent = new Intent();
				newIntent.putExtra("TAB", "1");
				setResult(333, newIntent);
				finish();

			}
		});

		btn_livetv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent newIntent = new Intent();
				newIntent.putExtra("TAB", "2");
				setResult(333, newIntent);
				finish();

			}
		});

		btn_photos.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent newIntent = new Intent();
				newIntent.putExtra("TAB", "3");
				setResult(333, newIntent);
				finish();

			}
		});
		btn_videos.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent newIntent = new Intent();
				newIntent.putExtra("TAB", "4");
				setResult(333, newIntent);
				finish();

			}
		});

		btn_sections.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent newIntent = new Intent();
				newIntent.putExtra("TAB", "5");
				setResult(333, newIntent);
				finish();

			}
		});

		ImageView img_logo = (ImageView) findViewById(R.id.img_topImage);
		img_logo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent newIntent = new Intent();
				newIntent.putExtra("TAB", "1");
				setResult(222, newIntent);
				finish();

			}
		});

		RelativeLayout program_desc = (RelativeLayout) findViewById(R.id.program_desc);
		program_desc.setVisibility(View.VISIBLE);

		ImageView img_program = (ImageView) findViewById(R.id.img_program);
		TextView txt_pgm_desc = (TextView) findViewById(R.id.txt_pgm_desc);

		// The URL is set as the view's tag before it is handed to the loader, as is done for every
		// image here.
		img_program.setTag(section_image);
		img_loader2.DisplayImage(section_image, this, img_program, false);
		txt_pgm_desc.setTypeface(tf);
		// Heading in bold white, then three spaces, then the description, all rendered as HTML.
		txt_pgm_desc.setText(Html.fromHtml("<b>"+"<font color=\"white\" size=\"18\">"
				+ pgm_heading + "</font></b>" + "   " + description));

		final ImageButton share_fav = (ImageButton) findViewById(R.id.share_fav);
		share_fav.setBackgroundResource(R.drawable.btn_fav_add_vid);

		// The try wraps the whole loop: if title or imgUrl is shorter than index, the failing item
		// is logged and the items built before it stay in the strip.
		try {
			if (index != null) {
				Log.w(TAG, "title-> " + title + "  index->" + index
						+ " imgUrl->" + imgUrl);
				index_size = index.size();

				for (int i = 0; i < index_size; i++) {
					View nxt_vi = new View(this);
					ViewHolderNxt holder = new ViewHolderNxt();
					nxt_vi = myInflater.inflate(R.layout.programlist_inflate_black,
							null, false);

					holder.txt_title = (TextView) nxt_vi
							.findViewById(R.id.txt_title);
					holder.img_nxt = (ImageView) nxt_vi
							.findViewById(R.id.img_program);
					holder.img_fav = (ImageView) nxt_vi.findViewById(R.id.img_fav);
					holder.img_fav.setVisibility(View.GONE);
					holder.txt_title.setTypeface(tf);
					holder.txt_title.setText(title.get(i));
					holder.img_nxt.setTag(imgUrl.get(i));

					img_loader2.DisplayImage(imgUrl.get(i), this,
							holder.img_nxt, false);

					// The tag holds the position as text. A tap parses it back and returns
					// index.get(position), the sibling's own index entry, while the arrows return
					// a position.
					nxt_vi.setTag((new StringBuilder(String.valueOf(i)))
							.toString());
					nxt_vi.setOnClickListener(new OnClickListener() {

						public void onClick(View v) {

							int tag = Integer.parseInt((String) v.getTag());
							Intent newIntent = new Intent();
							newIntent.putExtra("id", index.get(tag));
							setResult(555, newIntent);
							finish();

						}
					});

					list_nxt.addView(nxt_vi, new LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.FILL_PARENT));

				}

			}

		} catch (Exception e) {

			Log.e(TAG, "nxtlist" + e);
		}
		Log.i("Video Play", "index - "+index);
		new DataProvider_Video().execute();
	}

	// DESTROY
	protected void onDestroy() {
		System.gc();

		super.onDestroy();

	}

	class ViewHolderNxt {
		ImageView img_nxt;
		TextView txt_title, txt_sep;
		ImageView img_fav;

	}

	class ViewHolderComment {
		TextView comment;
		TextView name;
		WebView comment_web;
	}

	/**
	 * Dismisses the dialog from the latest ProgressShow; progressDialog is null until the first
	 * call.
	 */
	public void ProgressCancel() {

		progressDialog.dismiss();

	}

	/**
	 * Example: ProgressShow("Loading....", "") shows title "Loading...." and message "Please
	 * wait..."; a null msg would add "null". The dialog can be cancelled by the user while the
	 * task keeps running.
	 */
	public void ProgressShow(String t, String msg) {

		progressDialog = ProgressDialog.show(ProgramListSec.this, t,
				(new StringBuilder(String.valueOf(msg))).append("Please wait...")
						.toString());
		progressDialog.setCancelable(true);
	}

	class DataProvider_Video extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {

			try {

				// Runs on the worker thread; the cleared list is then replaced by the parser's new
				// list.
				videoList.clear();

				final FeedParserFactory f_rss = new FeedParserFactory(urlString);
				final FeedParser parser_rss = f_rss
						.getParser(ParserType.XML_VIDEO);
				videoList = parser_rss.parse(true);

			} catch (Exception e) {
				Log.e(TAG, "Dataprovider_Video", e);
				// Null is the failure signal that onPostExecute checks.
				videoList = null;
			}
			return null;

		}

		protected void onPostExecute(final Void unused) {

			try {

				// Resets the scroll, empties the old part URLs and drops the dialog; this is in
				// its own try, so a failure here does not stop the redraw below.
				scroll.scrollTo(0, 0);
				urlList.clear();

				ProgressCancel();

			} catch (Exception e) {
				Log.e(TAG, "DataProvider_Video", e);
			}
			if (videoList != null) {

				// Trimmed because the later Long.parseLong and Integer.parseInt calls reject
				// surrounding whitespace.
				id = XmlParser_Video.id.trim();
				sectionid = XmlParser_Video.sectionid;
				credit = "";

				// Credit is built from the three slots in order. Example: {"A","B","C"} gives
				// "A|", then "A|B,", then "A|B,C". With an empty first slot the result is "B,C";
				// with only the first slot filled it is "A|".
				if (!XmlParser_Video.credit[0].equals("")) {
					credit = (new StringBuilder(String
							.valueOf(XmlParser_Video.credit[0]))).append("|")
							.toString();
				}

				if (!XmlParser_Video.credit[1].equals("")) {

					credit = (new StringBuilder(String.valueOf(credit)))
							.append(XmlParser_Video.credit[1]).append(",")
							.toString();
				}

				if (!XmlParser_Video.credit[2].equals("")) {

					credit += (new StringBuilder((XmlParser_Video.credit[2])))
							.toString();
				}

				// Only the first parsed message is used; each of its parts contributes one URL, in
				// order.
				int partSize = videoList.get(0).getParts().size();

				// Collect the url of every part
				for (int i = 0; i < partSize; i++) {

					urlList.add(((message) videoList.get(0).getParts().get(i)).geturl());

				}
				TextView title = (TextView) findViewById(R.id.news_txt_title);
				TextView titleDate = (TextView) findViewById(R.id.news_txt_titleDate);
				TextView body = (TextView) findViewById(R.id.news_txt_body);
				ImageView image = (ImageView) findViewById(R.id.news_image);

				try {
					title.setTypeface(tf);
					title.setText(XmlParser_Video.topName[1]);

				} catch (Exception e) {
					Log.e(TAG, "Video list  title DataProvider ", e);
				}
				try {

					titleDate.setTypeface(tf);
					titleDate.setText(credit);
				} catch (Exception e) {
					Log.e(TAG, "Video list titleDate DataProvider ", e);
				}

				try {

					image.setTag(XmlParser_Video.topName[3]);
					img_loader.DisplayImage(XmlParser_Video.topName[3],
							ProgramListSec.this, image, true);
				} catch (Exception e) {
					Log.e(TAG, "Video list image DataProvider ", e);
				}

				try {

					body.setTypeface(tf);
					body.setText(Html.fromHtml(XmlParser_Video.topName[0]));
				} catch (Exception e) {
					Log.e(TAG, "Video list body DataProvider ", e);
				}

				// Tapping the main image plays every part from the start (no "pos" extra) under
				// request code 101.
				image.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {

						Intent i = new Intent();
						Bundle b = new Bundle();
						b.putStringArrayList("url", urlList);
						i.putExtras(b);
						i.setClass(ProgramListSec.this, DivumVideoPlayer.class);
						startActivityForResult(i, 101);
					}
				});

				initShare();

				ImageButton share_fav = (ImageButton) findViewById(R.id.share_fav);

				// The favourite icon starts as "add" in onCreate and switches to "added" when HLT
				// already holds a row for this story id.
				db.open();
				long fav_value = db
						.singleValueQuery(
								"select count(*) from HLT where story_id="
										+ Long.parseLong(id)).simpleQueryForLong();
				Log.e(TAG, "FAV outside---------" + fav_value);
				if (fav_value > 0) {
					share_fav.setBackgroundResource(R.drawable.btn_fav_added_vid);

				}
				db.close();

				// The count is queried again on each tap, so the toggle follows the table rather
				// than the icon. It inserts the id, topName[1], urlString, "videos" and
				// topName[4], or deletes by id, opening and closing db around the change. The
				// insert parses id as an int, so the id must fit one.
				share_fav.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						db.open();
						long count = db
								.singleValueQuery(
										"select count(*) from HLT where story_id="
												+ Long.parseLong(id))
								.simpleQueryForLong();
						if (count <= 0) {

							int i = Integer.parseInt(id);
							db.insertFeed(i, XmlParser_Video.topName[1],
									urlString, "videos",
									XmlParser_Video.topName[4]);
							share_fav.setBackgroundResource(R.drawable.btn_fav_added_vid);
							Toast toast = Toast.makeText(
									getApplicationContext(),
									"Added to playlist", Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
							toast.show();
							Log.e(TAG, "AddED from FAV");

						} else {
							db.deleteFeed(Integer.parseInt(id));

							share_fav.setBackgroundResource(R.drawable.btn_fav_add_vid);
							Toast toast = Toast.makeText(
									getApplicationContext(),
									"Removed from playlist", Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
							toast.show();
							Log.e(TAG, "DELETED from FAV");

						}

						db.close();
					}

				});

				// For Parts
				try {
					GridView gridview = (GridView) findViewById(R.id.part_details);
					// The grid appears only when there are at least two parts; with a single part
					// it is hidden and the image tap plays that part.
					if (partSize > 1) {
						gridview.setAdapter(new ImageAdapter());

						gridview.setOnItemClickListener(new OnItemClickListener() {

							public void onItemClick(AdapterView<?> parent,
									View v, int position, long id) {

								Intent i = new Intent();
								Bundle b = new Bundle();
								b.putStringArrayList("url", urlList);
								// The cell position matches the urlList order, so the player
								// starts at the tapped part.
								b.putInt("pos", position);
								i.putExtras(b);
								i.setClass(ProgramListSec.this,
										DivumVideoPlayer.class);
								startActivityForResult(i, 101);

							}
						});

					} else {
						gridview.setVisibility(View.GONE);

					}
				} catch (Exception e) {

				}

				// COMMENTS
				try {
					// Rows from an earlier load are removed first, so a refresh does not duplicate
					// them.
					comments.removeAllViews();

					int comment_size = videoList.get(0).getComments().size();
					// A first comment whose id is empty is read as "no comments" and a single
					// placeholder row is shown. getid() supplies the HTML that goes in each
					// comment's body. An empty list makes get(0) throw, which the outer catch
					// absorbs, leaving the panel empty.
					if ("".equals(((message) videoList.get(0).getComments().get(0)).getid())) {
						View vi = new View(ProgramListSec.this);
						ViewHolderComment holder = new ViewHolderComment();
						vi = myInflater.inflate(R.layout.comment_inflate_news,
								null, false);
						holder.comment_web = (WebView) vi
								.findViewById(R.id.txt_comment);

						StringBuilder sb_comment = new StringBuilder();
						sb_comment
						.append("<HTML><HEAD><LINK href=\"style_comment.css\" type=\"text/css\" rel=\"stylesheet\"/></HEAD><body>");
						sb_comment.append("No comments are available");
						sb_comment.append("</body></HTML>");
						// Loading with the asset base URL makes the relative style_comment.css
						// resolve from the app's assets.
						holder.comment_web.loadDataWithBaseURL(
								"file:///android_asset/",
								sb_comment.toString(), "text/html", "utf-8",
								null);
						comments.addView(vi, new LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.FILL_PARENT));

					} else {
						for (int i = 0; i < comment_size; i++) {
							View vi = new View(ProgramListSec.this);
							ViewHolderComment holder = new ViewHolderComment();
							vi = myInflater.inflate(R.layout.comment_inflate, null,
									false);
							holder.comment_web = (WebView) vi
									.findViewById(R.id.txt_comment);

							StringBuilder sb_comment = new StringBuilder();
							sb_comment
									.append("<HTML><HEAD><LINK href=\"style_comment.css\" type=\"text/css\" rel=\"stylesheet\"/></HEAD><body>");
							sb_comment.append(((message) videoList.get(0).getComments()
									.get(i)).getid());
							sb_comment.append("</body></HTML>");
							holder.comment_web.loadDataWithBaseURL(
									"file:///android_asset/",
									sb_comment.toString(), "text/html", "utf-8",
									null);
							holder.name = (TextView) vi
									.findViewById(R.id.txt_name);
							holder.name.setTypeface(tf);
							// Shows "name,date" under each comment.
							holder.name.setText((new StringBuilder(String
									.valueOf(((message) videoList.get(0).getComments()
											.get(i)).getname())))
									.append(",")
									.append(((message) videoList.get(0).getComments()
											.get(i)).getcreateddate()).toString());

							comments.addView(vi, new LayoutParams(
									ViewGroup.LayoutParams.WRAP_CONTENT,
									ViewGroup.LayoutParams.FILL_PARENT));
						}
					}
				} catch (Exception e) {

				}

			} else {
				finish();
				Log.e(TAG, "No data");
			}
			super.onPostExecute(unused);
		}

		protected void onPreExecute() {
			Log.e(TAG, "onPreExecute");
			ProgressShow("Loading....", "");

		}

	}

	/**
	 * Feeds the part grid: one cell per entry in urlList, each labelled "Part N". A new view is
	 * inflated for every call. getItem and getItemId return fixed values because the click handler
	 * uses only the position.
	 */
	public class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return urlList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolderNxt holder = new ViewHolderNxt();
			View vi = myInflater.inflate(R.layout.part_details, null);
			holder.txt_title = (TextView) vi.findViewById(R.id.txt_part);
			holder.txt_sep = (TextView) vi.findViewById(R.id.txt_sep);
			holder.txt_title.setTypeface(tf);
			// The separator is hidden only in the first cell, so it appears between parts: with
			// three parts, "Part1" has none and "Part2" and "Part3" each have one.
			if (position == 0) {
				holder.txt_title.setText("   Part" + (position + 1));
				holder.txt_sep.setVisibility(View.GONE);
			} else {
				holder.txt_title.setText("   Part" + (position + 1));
				holder.txt_sep.setVisibility(View.VISIBLE);
			}
			return vi;
		}
	}

	/**
	 * Posts the validated form in the background; the success toast shows only when postData
	 * returns a non-null string, and otherwise the dialog just closes.
	 */
	class commentPost extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {

			Comment_post post = new Comment_post();

			// Sends the story id from the last load, so the comment is attached to whichever story
			// is currently shown.
			return post.postData(id, post_comment, post_name, contentType,
					source, post_email);

		}

		protected void onPostExecute(final String s) {

			ProgressCancel();

			if (s != null) {
				Toast.makeText(getApplicationContext(), "Posted successfully",
						Toast.LENGTH_LONG).show();
			}
			super.onPostExecute(s);
		}

		protected void onPreExecute() {
			Log.e(TAG, "onPreExecute");
			ProgressShow("Posting....", "");

		}

	}

}
