/*
 * Shows one programme's videos, one at a time. It reads a list of programme feed URLs, a matching
 * list of thumbnails and a program_id from the intent extras. A first background task parses that
 * programme's feed and turns each entry into a video feed URL. A second task then loads the entry
 * at details_id, fills the title, credit line, image, body, comments, part grid and favourite
 * icon, and wires the share buttons. The parsers hand their results through static fields of
 * XmlParser_HomePage and XmlParser_Video, which the tasks read in onPostExecute and the share
 * buttons read on click. The video task needs details_url, so it only runs after the programme
 * task or when an arrow moves details_id; navigation buttons leave with result 222 and a TAB
 * extra.
 */
package in.hlt.headlines;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteStatement;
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
import in.hlt.parser.XmlParser_HomePage;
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

public class ProgramDetails extends DivumActivity {

	/**
	 * Arrow buttons that step details_id through details_url and reload the video shown.
	 */
	ImageButton arrow_left;
	ImageButton arrow_right;
	final String TAG = "VideoList";
	/**
	 * Programme feed URL, taken from prog_url at prog_id in onCreate and parsed by
	 * DataProvider_program.
	 */
	String urlString = "";
	/**
	 * Messages from the last video parse; element 0 is the video shown, and null marks a failed
	 * parse so onPostExecute finishes the activity.
	 */
	List<message> videoList = new ArrayList<message>();
	/**
	 * One dialog reference shared by all three tasks; ProgressShow replaces it and ProgressCancel
	 * dismisses whichever was made last.
	 */
	ProgressDialog progressDialog;
	/**
	 * Static, so every instance shares it; onCreate reassigns it before the adapter and comment
	 * views use it.
	 */
	private static LayoutInflater myInflater = null;
	ArrayList<String> imgUrl = new ArrayList<String>();
	ArrayList<String> title = new ArrayList<String>();
	ArrayList<String> index = new ArrayList<String>();
	/**
	 * Part URLs of the current video, in feed order; it is rebuilt on each load, sizes the part
	 * grid and is handed whole to the player.
	 */
	ArrayList<String> urlList = new ArrayList<String>();
	int index_size = 0;
	ImageView img_refresh;
	ScrollView scroll;
	Button back;
	LinearLayout list_nxt;
	ImageView img_back;
	Typeface tf;
	ImageLoader img_loader;
	int ID, SIZE;
	/**
	 * The three post_ fields are copied from the edit texts when Post is tapped and read by
	 * commentPost on its background thread.
	 */
	String post_name = "";
	String post_email = "";
	String post_comment = "";
	/**
	 * Story id of the video shown, trimmed; it is the favourites key in the HLT table and the
	 * target of a posted comment.
	 */
	String id = "";
	String sectionid = "";
	Button btn_comments;
	/**
	 * Tracks whether the comments panel is showing; it starts true, so the first tap on the
	 * comments button hides the panel.
	 */
	boolean btn_comment = true;
	LinearLayout comments;
	Button btn_post;
	EditText name, email, comment;
	String credit = "";
	String description = "";
	String section_image = "";
	String pgm_heading="";
	/**
	 * prog_url and prog_thumb are parallel lists from the intent, indexed by prog_id.
	 */
	ArrayList<String> prog_url = new ArrayList<String>();
	int prog_id=0;
	List<message> programList = new ArrayList<message>();
	ArrayList<String> prog_thumb = new ArrayList<String>();
	/**
	 * Full video feed URLs, one per programme entry, built by prefixing each entry's url with a
	 * fixed feed base.
	 */
	ArrayList<String> details_url = new ArrayList<String>();
	int details_prog_size = 0;
	String details_url_final = "";
	/**
	 * Index into details_url of the video shown; the arrow handlers keep it in the range 0 to
	 * details_prog_size - 1.
	 */
	int details_id = 0;
	/**
	 * contentType and source are sent unchanged with every comment post.
	 */
	String contentType = "2";
	String source = "android";
	DivumSQLite db;
	/**
	 * Wires the Facebook, Twitter and mail share buttons; each listener reads the XmlParser_Video
	 * statics at click time, so it shares whichever video was parsed last.
	 */
	public void initShare(){

		ImageButton fbShare = (ImageButton) findViewById(R.id.share_fb);
		fbShare.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                            
                            String message = "share msg";
                            // Page URL and message are URL-encoded before going into the sharer
                            // query string.
                            String url = "http://facebook.com/sharer.php?u=" +
                            Utils.URLencode(XmlParser_Video.webUrl) + 
                            "&t=" +
                            Utils.URLencode(message) + 
                            "&refsrc=http://m.facebook.com/sharer.php&_rdr";
                             
                            Intent i = new Intent();
                            Bundle b = new Bundle();
                            b.putString("url", url);
                            b.putString("type", "Facebook");
                            i.putExtras(b);
                            i.setClass(ProgramDetails.this, DivumWeb.class);
                            // DivumWeb opens with request code 256; if it returns 222,
                            // onActivityResult passes the tab choice on.
                            startActivityForResult(i, 256);
                     }
            });
            ImageButton twitterShare = (ImageButton)findViewById(R.id.share_twitter);
            twitterShare.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                            
                            // The tweet URL takes topName[0] as the referer and webUrl as the
                            // link.
                            String url = "https://twitter.com/intent/tweet?original_referer=" +
                            XmlParser_Video.topName[0] + "&source=tweetbutton&text=" +
                            "&url=" + XmlParser_Video.webUrl + "&via=newschannel";
                             
                            Intent i = new Intent();
                            Bundle b = new Bundle();
                            b.putString("url", url);
                            b.putString("type", "Twitter");
                            i.putExtras(b);
                            i.setClass(ProgramDetails.this, DivumWeb.class);
                            startActivityForResult(i, 256);
                    }
            });
            ImageButton mailShare = (ImageButton)findViewById(R.id.share_msg);
            mailShare.setOnClickListener(new OnClickListener() {
     				@Override
     				public void onClick(View v) {
     					// Plain-text send intent; Html.fromHtml strips markup from the title for
     					// the subject and body.
     					Intent msgShareIntent2 = new Intent(android.content.Intent.ACTION_SEND);  
     		        	msgShareIntent2.setType("text/plain");  
     		        	msgShareIntent2.putExtra(android.content.Intent.EXTRA_SUBJECT, Html.fromHtml(XmlParser_Video.topName[0]));  
     		        	String sharingBody;
     		        	sharingBody = "Message: "+Html.fromHtml(XmlParser_Video.topName[0])+" - "+XmlParser_Video.webUrl;
     		        	msgShareIntent2.putExtra(android.content.Intent.EXTRA_TEXT, sharingBody);  
     		        	
     		        	// A null chooser title lets the platform use its default prompt.
     		        	Intent msgIntent2 = Intent.createChooser(msgShareIntent2, null);  
     		        	startActivity(msgIntent2);
     				}
     			});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		int id;
		if(resultCode==222){
			id = Integer.parseInt(data.getStringExtra("TAB"));
			if(id==1){
				Intent newIntent = new Intent();
				newIntent.putExtra("TAB", "1");
				setResult(222,newIntent);
				finish();
			}else if(id==2){
				Intent newIntent = new Intent();
				newIntent.putExtra("TAB", "2");
				setResult(222,newIntent);
				finish();
			}else if(id==3){
				Intent newIntent = new Intent();
				newIntent.putExtra("TAB", "3");
				setResult(222,newIntent);
				finish();
			}else if(id==4){
				Intent newIntent = new Intent();
				newIntent.putExtra("TAB", "4");
				setResult(222,newIntent);
				finish();
			}else if(id==5){
				Intent newIntent = new Intent();
				newIntent.putExtra("TAB", "5");
				setResult(222,newIntent);
				finish();
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}


	@Override
	public void onCreate(final Bundle icicle) {
		super.onCreate(icicle);
		// Translucent pixel format for the window surface.
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		setContentView(R.layout.program_details);
		// The font loads once and is applied to every text view and adapter cell here.
		tf = Typeface.createFromAsset(getAssets(),
				"fonts/swiscnb.TTF");
		db = new DivumSQLite(this);
		// Extras are required; getInt returns 0 when program_id is absent, so the first programme
		// is used.
		Bundle bundle = getIntent().getExtras();
		prog_url = bundle.getStringArrayList("prog_url");
		prog_id = bundle.getInt("program_id");
		prog_thumb = bundle.getStringArrayList("prog_thumb");
		// For example, program_id 2 takes the third URL and the third thumbnail; both lists need
		// an entry at that index.
		this.urlString = prog_url.get(prog_id);
		this.section_image = prog_thumb.get(prog_id);
		// execute() runs onPreExecute at once, but onPostExecute waits until onCreate returns, so
		// the views looked up below exist before the task uses them.
		new DataProvider_program().execute();
		myInflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		img_loader = new ImageLoader(getApplicationContext());
		comments = (LinearLayout) findViewById(R.id.comments);
		btn_comments = (Button) findViewById(R.id.btn_comments);
		btn_post = (Button) findViewById(R.id.btn_post);
		name = (EditText) findViewById(R.id.post_name);
		email = (EditText) findViewById(R.id.post_email);
		comment = (EditText) findViewById(R.id.post_comment);
		btn_comments.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles between VISIBLE and GONE, with btn_comment holding the current state.
				if (btn_comment == false) {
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
				// Fields are checked in order: name, then email (non-blank and passing
				// Utils.validation), then comment. The first failure shows a centred toast and
				// nothing is posted. For example, a name of "  " trims to empty and gives "Enter
				// the name".
				post_name = name.getText().toString();
				post_email = email.getText().toString();
				post_comment = comment.getText().toString();
				if (post_name.trim().length() < 1) {
					Toast toast = Toast.makeText(getApplicationContext(),
							"Enter the name", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
					toast.show();
				} else if ((post_email.trim().length() < 1)
						|| !(Utils.validation(post_email))) {
					Toast toast = Toast.makeText(getApplicationContext(),
							"Invalid E-mail id", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
					toast.show();
				} else if (post_comment.trim().length() < 1) {
					Toast toast = Toast.makeText(getApplicationContext(),
							"Enter the comment", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
					toast.show();
				} else {
					new commentPost().execute();
				}
			}
		});
		arrow_right = (ImageButton) findViewById(R.id.btn_nxt);
		arrow_left = (ImageButton) findViewById(R.id.btn_previous);
		arrow_right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Advances only while a later entry exists: with 5 entries the ids run 0 to 4,
					// and at 4 the toast shows. Before the programme feed loads, details_prog_size
					// is 0, so 0 < -1 fails and the toast shows.
					if (details_id < details_prog_size-1) {
						details_id++;
						details_url_final = details_url.get(details_id);
						new DataProvider_Video().execute();						
					} else {
						Toast toast = Toast.makeText(
								getApplicationContext(),
								"This is the last content.",
								Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
						toast.show();
					}
				} catch (Exception e) {

				}
			}
		});
		arrow_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Steps back only while details_id is above 0, then reloads that entry's feed.
					if (details_id > 0) {
						details_id--;
						details_url_final = details_url.get(details_id);
						new DataProvider_Video().execute();
				} else {
						Toast toast = Toast.makeText(
								getApplicationContext(),
								"This is the first content.",
								Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
						toast.show();
					}
				} catch (Exception e) {

				}
			}
		});

		TextView heading = (TextView) findViewById(R.id.heading);
		heading.setTypeface(tf);
		heading.setText("Programmes");

		img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				finish();
			}
		});
		ImageView img_setting = (ImageView) findViewById(R.id.img_setting);
		img_setting.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

			}
		});
		// A view holds one click listener, so this one replaces the empty listener set just above
		// and opens SettingsMenu with request code 100.
		ImageView txt_setting = (ImageView) findViewById(R.id.img_setting);
		txt_setting.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(ProgramDetails.this, SettingsMenu.class);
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
		// Home is drawn as the selected tab and the other four as unselected.
		btn_home.setBackgroundResource(R.drawable.selected_item);
		btn_photos.setBackgroundResource(R.drawable.bar_nav_above);
		btn_videos.setBackgroundResource(R.drawable.bar_nav_above);
		btn_sections.setBackgroundResource(R.drawable.bar_nav_above);
		btn_livetv.setBackgroundResource(R.drawable.bar_nav_above);
		btn_livetv.setText(Html
				.fromHtml("<font color=\"yellow\">Live</font> TV"));
		// Each tab button finishes with result 222 and its TAB value: home 1, live TV 2, photos 3,
		// videos 4, sections 5.
		btn_home.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent newIntent = new Intent();
				newIntent.putExtra("TAB", "1");
				setResult(222, newIntent);
				finish();
			}
		});
		btn_livetv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent newIntent = new Intent();
				newIntent.putExtra("TAB", "2");
				setResult(222, newIntent);
				finish();
			}
		});
		btn_photos.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent newIntent = new Intent();
				newIntent.putExtra("TAB", "3");
				setResult(222, newIntent);
				finish();
			}
		});
		btn_videos.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent newIntent = new Intent();
				newIntent.putExtra("TAB", "4");
				setResult(222, newIntent);
				finish();
			}
		});
		btn_sections.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent newIntent = new Intent();
				newIntent.putExtra("TAB", "5");
				setResult(222, newIntent);
				finish();
			}
		});
		// The top logo acts as the home tab.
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
		ImageButton share_fav = (ImageButton) findViewById(R.id.share_fav);
		// Shows the not-added icon until a video load checks the database.
		share_fav.setBackgroundResource(R.drawable.btn_fav_add_vid);
		scroll = (ScrollView) findViewById(R.id.scroll);
		Log.i("Video Play", "index - " + index);

	}

	@Override
	protected void onDestroy() {
		// Requests a garbage collection before the normal teardown.
		System.gc();
		super.onDestroy();
	}

	/**
	 * Dismisses the dialog made by the latest ProgressShow; the tasks call it in onPostExecute
	 * after their onPreExecute showed one.
	 */
	public void ProgressCancel() {
		progressDialog.dismiss();
	}

	/**
	 * Counts HLT rows whose story_id matches; the id is trimmed and parsed as a long, so
	 * non-numeric text throws NumberFormatException. The database must be open, and a count above
	 * 0 means the story is a favourite.
	 */
	private long storyCount(String storyId) {
		SQLiteStatement statement = db
				.singleValueQuery("select count(*) from HLT where story_id=?");
		statement.bindLong(1, Long.parseLong(storyId.trim()));
		return statement.simpleQueryForLong();
	}

	public void ProgressShow(String title, String msg) {
		// The message has "Please wait..." appended, so an empty msg shows just that; the user can
		// cancel the dialog with back.
		progressDialog = ProgressDialog.show(ProgramDetails.this, title, msg
				+ "Please wait...");
		progressDialog.setCancelable(true);
	}

	/**
	 * Parses details_url_final with the video parser off the main thread. Any exception sets
	 * videoList to null, which onPostExecute treats as failure; a successful parse also fills the
	 * XmlParser_Video statics read afterwards.
	 */
	class DataProvider_Video extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			try {

				videoList.clear();
				FeedParserFactory f = new FeedParserFactory(details_url_final);
				FeedParser parser = f.getParser(ParserType.XML_VIDEO);
				videoList = parser.parse(true);
			} catch (Exception e) {
				Log.e(TAG, "Dataprovider_Video", e);
				videoList = null;
			}
			return null;

		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				// Scrolls to the top and clears the old part URLs before this video's parts are
				// added.
				scroll.scrollTo(0, 0);
				urlList.clear();
				ProgressCancel();
			} catch (Exception e) {
				Log.e(TAG, "DataProvider_Video", e);
			}
			if (videoList != null) {
				id = XmlParser_Video.id.trim();
				sectionid = XmlParser_Video.sectionid;
				// Joins the three credit fields, adding separators only after non-empty ones:
				// {"A","B","C"} gives "A|B,C" and {"","B",""} gives "B,".
				credit = "";
				if (!XmlParser_Video.credit[0].equals("")) {
					credit = XmlParser_Video.credit[0] + "|";
				}
				if (!XmlParser_Video.credit[1].equals("")) {
					credit = credit + XmlParser_Video.credit[1] + ",";
				}
				if (!XmlParser_Video.credit[2].equals("")) {
					credit = credit + XmlParser_Video.credit[2];
				}
				// Part URLs come from the first message's parts, in order.
				int partSize = videoList.get(0).getParts().size();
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
							ProgramDetails.this, image, true);
				} catch (Exception e) {
					Log.e(TAG, "Video list image DataProvider ", e);
				}
				try {
					body.setTypeface(tf);
					body.setText(Html.fromHtml(XmlParser_Video.topName[0]));
				} catch (Exception e) {
					Log.e(TAG, "Video list body DataProvider ", e);
				}
				// Tapping the image plays all parts in DivumVideoPlayer, request code 101.
				image.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent i = new Intent();
						Bundle b = new Bundle();
						b.putStringArrayList("url", urlList);
						i.putExtras(b);
						i.setClass(ProgramDetails.this, DivumVideoPlayer.class);
						startActivityForResult(i, 101);
					}
				});

				initShare();

				final ImageButton share_fav = (ImageButton) findViewById(R.id.share_fav);

				// Opens the database only for the favourite lookup and closes it straight after.
				db.open();
				Long count = storyCount(id);
				Log.e(TAG, "FAV outside---------" + count);

				if (count > 0) {
					share_fav.setBackgroundResource(R.drawable.btn_fav_added_vid);
				} else {
					share_fav.setBackgroundResource(R.drawable.btn_fav_add_vid);
				}
				db.close();
				
				// The favourite state is counted again on each tap so the toggle follows the
				// database, not the icon. A missing story is inserted with its id parsed as an
				// int, its title, this detail URL, type "videos" and topName[4]; an existing one
				// is deleted.
				share_fav.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						db.open();
						Long count = storyCount(id);
						if (count <= 0) {
							int intId = Integer.parseInt(id);
							db.insertFeed(intId, XmlParser_Video.topName[1],
									details_url_final, "videos",
									XmlParser_Video.topName[4]);
							share_fav
									.setBackgroundResource(R.drawable.btn_fav_added_vid);
							Toast toast = Toast.makeText(
									getApplicationContext(),
									"Added to playlist", Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
							toast.show();
							Log.e(TAG, "AddED from FAV");
						} else {
							db.deleteFeed(Integer.parseInt(id));
							share_fav
									.setBackgroundResource(R.drawable.btn_fav_add_vid);
							Toast toast = Toast.makeText(
									getApplicationContext(),
									"Removed from playlist",
									Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
							toast.show();
							Log.e(TAG, "DELETED from FAV");
						}
						db.close();
					}
				});

				try {

					// Old comment views are removed first so a reload does not stack them. When
					// the first comment's getid() text is empty, one "No comments are available"
					// view is shown. An empty comment list makes get(0) throw, the catch takes it
					// and the panel stays empty.
					comments.removeAllViews();
					int comment_size = videoList.get(0).getComments().size();
					if (!"".equals(((message) videoList.get(0).getComments().get(0)).getid())) {
						for (int i = 0; i < comment_size; i++) {
							ViewHolderComment holder = new ViewHolderComment();
							View vi = myInflater.inflate(
									R.layout.comment_inflate, null, false);
							holder.comment_web = (WebView) vi
									.findViewById(R.id.txt_comment);
							holder.name = (TextView) vi
									.findViewById(R.id.txt_name);
							StringBuilder sb_comment = new StringBuilder();
							sb_comment
									.append("<HTML><HEAD><LINK href=\"style_comment.css\" type=\"text/css\" rel=\"stylesheet\"/></HEAD><body>");
							sb_comment.append(((message) videoList.get(0).getComments()
									.get(i)).getid());
							sb_comment.append("</body></HTML>");
							// The asset base URL lets the relative style_comment.css link load
							// from the app assets.
							holder.comment_web.loadDataWithBaseURL(
									"file:///android_asset/",
									sb_comment.toString(), "text/html",
									"utf-8", null);
							holder.name.setTypeface(tf);
							// Caption reads as the name, a comma, then the created date.
							holder.name
									.setText(((message) videoList.get(0).getComments()
											.get(i)).getname()
											+ ","
											+ ((message) videoList.get(0).getComments()
													.get(i)).getcreateddate());
							comments.addView(vi, new ViewGroup.LayoutParams(
									LayoutParams.WRAP_CONTENT,
									LayoutParams.FILL_PARENT));
						}
					} else {
						ViewHolderComment holder = new ViewHolderComment();
						View vi = myInflater.inflate(
								R.layout.comment_inflate_news, null, false);
						holder.comment_web = (WebView) vi
								.findViewById(R.id.txt_comment);
						StringBuilder sb_comment = new StringBuilder();
						sb_comment
								.append("<HTML><HEAD><LINK href=\"style_comment.css\" type=\"text/css\" rel=\"stylesheet\"/></HEAD><body>");
						sb_comment.append("No comments are available");
						sb_comment.append("</body></HTML>");
						holder.comment_web.loadDataWithBaseURL(
								"file:///android_asset/", sb_comment
										.toString(), "text/html", "utf-8", null);
						comments.addView(vi, new ViewGroup.LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.FILL_PARENT));
					}
				} catch (Exception e) {

				}
				try {
					GridView gridview = (GridView) findViewById(R.id.part_details);
					// The grid shows only for two or more parts; tapping a cell starts the player
					// at that part, for example the third cell sends pos 2.
					if (partSize > 1) {
						gridview.setVisibility(View.VISIBLE);
						gridview.setAdapter(new ImageAdapter());
						gridview.setOnItemClickListener(new OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View v, int position, long id) {
								Intent i = new Intent();
								Bundle b = new Bundle();
								b.putStringArrayList("url", urlList);
								b.putInt("pos", position);
								i.putExtras(b);
								i.setClass(ProgramDetails.this,
										DivumVideoPlayer.class);
								startActivityForResult(i, 101);
							}
						});
					} else {
						gridview.setVisibility(View.GONE);
					}

				} catch (Exception e) {

				}

			} else {
				// A failed parse closes the screen rather than showing stale content.
				finish();
				Log.e(TAG, "No data");
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			Log.e(TAG, "onPreExecute");
			// Every load, including arrow steps, shows a blocking dialog until onPostExecute.
			ProgressShow("Loading....", "");
		}
	}
	/**
	 * Parses the programme feed with the home-page parser. On success it fills the programme
	 * header and details_url and starts the first video load; on failure it finishes the activity.
	 */
	class DataProvider_program extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			programList.clear();
			try {
				FeedParserFactory f = new FeedParserFactory(urlString);
				FeedParser parser = f.getParser(ParserType.XML_HOMEPAGE);
				programList = parser.parse(false);
			} catch (Exception e) {
				Log.e(TAG, "Dataprovider_Video", e);
				programList = null;
			}
			return null;

		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				ProgressCancel();
			} catch (Exception e) {
				Log.e(TAG, "DataProvider_Video", e);
			}
			if (programList != null) {
				// Description and heading come from statics that the home-page parser sets.
				description = XmlParser_HomePage.description;
				pgm_heading = XmlParser_HomePage.topName[1];
				RelativeLayout program_desc = (RelativeLayout)findViewById(R.id.program_desc);
				program_desc.setVisibility(View.VISIBLE);
				ImageView img_program = (ImageView) findViewById(R.id.img_program);
				TextView txt_pgm_desc = (TextView)findViewById(R.id.txt_pgm_desc);
				
					img_program.setTag(section_image);
					img_loader.DisplayImage(section_image,ProgramDetails.this,img_program, false);
					txt_pgm_desc.setTypeface(tf);
					// The heading appears bold and white ahead of the description text.
					txt_pgm_desc.setText(Html.fromHtml("<b><font color=\"white\" size=\"18\">"+pgm_heading+"</font></b>   "+description));
					// For example, 4 entries give details_prog_size 4 and details_url indexes 0 to
					// 3; the entry at details_id, 0 at first, then loads.
					details_prog_size = programList.size();
					for(int i=0;i<details_prog_size;i++){
						details_url.add("http://feeds.newsportal.example/apps/videos/"+programList.get(i).geturl());
					}
					details_url_final = details_url.get(details_id);
					new DataProvider_Video().execute();					
		}else{
			finish();
			Log.e(TAG, "No data");
		}
			super.onPostExecute(result);
	}
		@Override
		protected void onPreExecute() {
			Log.e(TAG, "onPreExecute");
			ProgressShow("Loading....", "");
		}
	}
	/**
	 * Grid adapter with one cell per part URL; getItem and getItemId return fixed values, and the
	 * click listener uses only position.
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

		public View getView(int position, View convertView, ViewGroup parent) {

			
			ViewHolderNxt holder = new ViewHolderNxt();
			// Inflates a new cell on every call without reusing convertView.
			View vi = myInflater.inflate(R.layout.part_details, null);
			holder.txt_title = (TextView) vi.findViewById(R.id.txt_part);
			holder.txt_sep = (TextView) vi.findViewById(R.id.txt_sep);
			holder.txt_title.setTypeface(tf);

			// Labels run "   Part1", "   Part2" and so on; only the first cell hides its
			// separator.
			if (position  == 0) {

				holder.txt_title
				.setText("   Part" + (position + 1));
				holder.txt_sep.setVisibility(View.GONE);
			} else {
				holder.txt_title
						.setText("   Part" + (position + 1));
				holder.txt_sep.setVisibility(View.VISIBLE);
			}
			return vi;
		}

	}
	/**
	 * Holds the cell views; the adapter sets only txt_title and txt_sep.
	 */
	class ViewHolderNxt{
		TextView txt_title;
		ImageView img_nxt;
		ImageView img_fav;
		TextView txt_sep;
	}
	/**
	 * Holds the views of one inflated comment row.
	 */
	class ViewHolderComment {
		WebView comment_web;
		TextView name;
		TextView comment;
	}
	/**
	 * Posts the comment for the current story id with the checked form fields, contentType and
	 * source through Comment_post. A non-null result shows a success toast, and a null result only
	 * dismisses the dialog.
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
			ProgressShow("Posting....", "");
		}

	}

}
