/*
 * Builds the settings screen and routes each tap to another screen or to a result for the caller.
 * The about, terms and FAQ entries open SettingDetails with a feed URL and heading; the share
 * entries open DivumWeb with a share URL and type; the email entry opens the system chooser; and
 * feedback shows a popup whose input commentPost sends in the background. The five bottom tabs and
 * the logo finish with result 222 and a "TAB" string from "1" to "5", and onActivityResult passes
 * the same code up when a child screen returns one.
 */
package in.hlt.headlines;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import in.hlt.utils.DivumActivity;
import in.hlt.utils.DivumWeb;
import in.hlt.utils.Log;
import in.hlt.utils.Utils;

public class SettingsMenu extends DivumActivity {
	TextView heading, android_2, terms, faq, email, feedback, btn_home,
			btn_photos, txt_head_first, txt_head_second, btn_livetv, btn_sections, btn_videos;
	TextView fb,via_fb,  twitter, via_twitter, share, support;
	ImageView img_back;
	ProgressDialog progressDialog;
	String TAG = "SettingsMenu";
	/**
	 * Feed addresses handed to SettingDetails as its "URL" extra; SettingDetails parses each with
	 * its settings parser.
	 */
	String about_XML="http://feeds.newsfeed.example/apps/aboutapp/aboutus.xml";
	String terms_XML="http://feeds.newsfeed.example/apps/aboutapp/terms-cond.xml";
	String faq_XML=" http://feeds.newsfeed.example/apps/aboutapp/android_faqs.xml";
	/**
	 * Page address embedded in every share link and in the email text.
	 */
	String webUrl="http://www.newsportal.example/news/";
	Typeface tf;
	/**
	 * Set from the display in onCreate and read when the feedback popup is sized, so onCreate must
	 * run before initiatePopupWindow.
	 */
	int width=0;
	int height=0;
	/**
	 * Filled by the post button's listener and read by commentPost.doInBackground; contentType,
	 * source and contentId never change in this class.
	 */
	String post_name="",post_email="",post_comment="",contentType="4",source="android",contentId="0";
	
Button btn_post;
	
	/**
	 * Holds the open feedback popup; both the cancel listener and commentPost.onPostExecute
	 * dismiss it through this field.
	 */
	private PopupWindow pw;
	
	/**
	 * Inflates the feedback layout into a popup centred on screen and wires its cancel and post
	 * buttons. Any exception during setup is printed and no popup fields are touched further.
	 */
	private void initiatePopupWindow() {
    	try {
	    	//	We need to get the instance of the LayoutInflater
    			
    			LayoutInflater inflater = (LayoutInflater) 
    					getSystemService(LAYOUT_INFLATER_SERVICE);
    			View layout = inflater.inflate(R.layout.photo_popup, 
    					null);
    			// Width is the display width minus 60 pixels, e.g. 480 becomes 420; the final true
    			// makes the popup focusable so its text fields can take input.
    			pw = new PopupWindow(layout, width-60, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    			pw.showAtLocation(layout, Gravity.CENTER, 0, 0);
    			
    			Button cancelButton = (Button) layout.findViewById(R.id.end_data_send_button);
    			cancelButton.setOnClickListener(cancel_button_click_listener);
    			
    			final EditText name =(EditText) layout.findViewById(R.id.post_name);
    			final EditText email =(EditText) layout.findViewById(R.id.post_email);
    			final EditText comment =(EditText) layout.findViewById(R.id.post_comment);
    			btn_post =(Button) layout.findViewById(R.id.btn_post);
    			
    			
    			btn_post.setOnClickListener(new OnClickListener() {
    				
    				@Override
    				public void onClick(View v) {
    					
    					// The three inputs are copied into fields because commentPost reads them
    					// from its background thread, not from the views.
    					post_name=name.getText().toString();
    					post_email=email.getText().toString();
    					post_comment=comment.getText().toString();
    					
    					// Checks run in order name, email, comment, and the first failure shows a
    					// centred short toast and stops; whitespace-only input counts as empty
    					// because of trim().
    					if(post_name.trim().length()<1)
    					{
    						Context context = getApplicationContext();
    		    			CharSequence text = "Enter the name";
    		    			int duration = Toast.LENGTH_SHORT;;
    		    				
    		    			Toast toast = Toast.makeText(context, text, duration);
    		    			toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
    		    			toast.show();
    					}
    					else if(post_email.trim().length()<1 || !Utils.validation(post_email))
    					{
    						Context context = getApplicationContext();
    		    			CharSequence text = "Invalid E-mail id";
    		    			int duration = Toast.LENGTH_SHORT;;
    		    				
    		    			Toast toast = Toast.makeText(context, text, duration);
    		    			toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
    		    			toast.show();
    					}
    					else if(post_comment.trim().length()<1)
    					{
    						Context context = getApplicationContext();
    		    			CharSequence text = "Enter the comment";
    		    			int duration = Toast.LENGTH_SHORT;;
    		    				
    		    			Toast toast = Toast.makeText(context, text, duration);
    		    			toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
    		    			toast.show();
    					}
    					
    					else
    					{
    						// Reached only when all three checks pass; each tap starts a new task,
    						// since an AsyncTask runs once.
    						new commentPost().execute();
    					}
    				}
    			});
    			
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    			
    }
	
	/**
	 * Sends the feedback through Comment_post: onPreExecute shows the dialog, doInBackground posts
	 * off the UI thread, onPostExecute closes the dialog and the popup.
	 */
	class commentPost extends AsyncTask<Void, Void, String> {

		

		@Override
		protected String doInBackground(Void... params) {
			Comment_post post = new Comment_post();
			// Arguments go in the order content id, comment, name, content type, source, email;
			// the response string is passed on unchanged.
			String res = post.postData(contentId,post_comment,post_name,contentType ,source,post_email);
			return res;
		}

		@Override
		protected void onPostExecute(String result) {

			// The dialog and popup are closed whatever the outcome, so a failed post also closes
			// the form.
			ProgressCancel();
			pw.dismiss();
			// Only a non-null response counts as success; on null nothing is shown.
			if (result != null) {
				// The duration 1 is the value of Toast.LENGTH_LONG.
				Toast.makeText(getApplicationContext(), "Posted successfully", 1).show();

			}

			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			Log.e(TAG, "onPreExecute");
			ProgressShow("Posting....", "");
		}

	}
	
	public void ProgressCancel() {
		progressDialog.dismiss();
	}
	
	/**
	 * Called with an empty msg, so the text is just "Please wait..."; cancelable lets the back key
	 * close it while the post continues.
	 */
	public void ProgressShow(String title, String msg) {
		progressDialog = ProgressDialog.show(SettingsMenu.this, title, msg
				+ "Please wait...");
		progressDialog.setCancelable(true);
	}
	
	/**
	 * Closes the popup without posting; the typed text is dropped, since the fields are set only
	 * by the post button.
	 */
	private final View.OnClickListener cancel_button_click_listener = 
		    new View.OnClickListener() {
		        public void onClick(View v) {
		        	pw.dismiss();
		        }
	};
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forward the tab chosen in a child screen back to the caller
		if(resultCode==222)
		{
		// "TAB" must be a numeric string, because it is parsed as an int; children here always
		// send "1" to "5".
		int id=Integer.parseInt(data.getStringExtra("TAB"));
		
		// Each of ids 1 to 5 is sent up with the same value and result 222, and this screen
		// finishes; any other id leaves this screen open.
		if(id==2)
		{
			Intent newIntent = new Intent();
			newIntent.putExtra("TAB","2");
			setResult(222, newIntent);
			finish();
		}
		else if(id==1)
		{
			Intent newIntent = new Intent();
			newIntent.putExtra("TAB","1");
			setResult(222, newIntent);
			finish();
		}
		else if(id==3)
		{
			Intent newIntent = new Intent();
			newIntent.putExtra("TAB","3");
			setResult(222, newIntent);
			finish();
		}
		else if(id==4)
		{
			Intent newIntent = new Intent();
			newIntent.putExtra("TAB","4");
			setResult(222, newIntent);
			finish();
		}
		else if(id==5)
		{
			Intent newIntent = new Intent();
			newIntent.putExtra("TAB","5");
			setResult(222, newIntent);
			finish();
		}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_menu_mod);
		
		// The display size is read before any popup can open, so width is ready for
		// initiatePopupWindow.
		Display display = getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();
		 tf = Typeface.createFromAsset(getAssets(), "fonts/swiscnb.TTF");
		android_2 = (TextView) findViewById(R.id.android);
		terms = (TextView) findViewById(R.id.terms);
		faq = (TextView) findViewById(R.id.faq);
		email = (TextView) findViewById(R.id.email);
		feedback = (TextView) findViewById(R.id.feedback);
		fb = (TextView) findViewById(R.id.txt_fb);
		twitter = (TextView) findViewById(R.id.txt_twitter);
		via_fb = (TextView) findViewById(R.id.txt_via_fb);
		via_twitter = (TextView) findViewById(R.id.txt_via_twitter);
		share = (TextView) findViewById(R.id.txt_share);
		support = (TextView) findViewById(R.id.txt_support);
		txt_head_first = (TextView) findViewById(R.id.txt_head_first);
		txt_head_second = (TextView) findViewById(R.id.txt_head_second);
		
		fb.setTypeface(tf);
		twitter.setTypeface(tf);
		via_fb.setTypeface(tf);
		via_twitter.setTypeface(tf);
		share.setTypeface(tf);
		support.setTypeface(tf);
		txt_head_first.setTypeface(tf);
		txt_head_second.setTypeface(tf);
		
		// Opens the share page inside DivumWeb with request code 256; DivumWeb reads the "url" and
		// "type" keys.
		fb.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The page address and the message are URL-encoded separately so their characters
				// do not break the query string.
				String shareUrl="http://facebook.com/sharer.php?u="+Utils.URLencode(webUrl)+"&t="+Utils.URLencode("share msg")+"&refsrc=http://m.facebook.com/sharer.php&_rdr";
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("url", shareUrl);
				bundle.putString("type", "Facebook");
				intent.putExtras(bundle);
				intent.setClass(SettingsMenu.this, DivumWeb.class);
				startActivityForResult(intent, 256);
				
			}
		});
		
		// Builds a status link whose text ends with the encoded page address, and opens it in
		// DivumWeb with type "Twitter".
		twitter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String shareUrl="http://twitter.com/?status=RT @HeadlinesToday "+Utils.URLencode(Html.fromHtml("    ")+webUrl);
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("url", shareUrl);
				bundle.putString("type", "Twitter");
				intent.putExtras(bundle);
				intent.setClass(SettingsMenu.this, DivumWeb.class);
				startActivityForResult(intent, 256);
			}
		});
		
		// Sends the same link, type and request code as the fb entry.
		via_fb.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String shareUrl="http://facebook.com/sharer.php?u="+Utils.URLencode(webUrl)+"&t="+Utils.URLencode("share msg")+"&refsrc=http://m.facebook.com/sharer.php&_rdr";
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("url", shareUrl);
				bundle.putString("type", "Facebook");
				intent.putExtras(bundle);
				intent.setClass(SettingsMenu.this, DivumWeb.class);
				startActivityForResult(intent, 256);
				
			}
		});
		
		// Same as the twitter entry, but the status text carries a longer message before the page
		// address.
		via_twitter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String shareUrl="http://twitter.com/?status=RT @HeadlinesToday "+Utils.URLencode(Html.fromHtml("Hi,I have shared HLT app with you    ")+webUrl);
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("url", shareUrl);
				bundle.putString("type", "Twitter");
				intent.putExtras(bundle);
				intent.setClass(SettingsMenu.this, DivumWeb.class);
				startActivityForResult(intent, 256);
			}
		});
		
		email.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A plain-text ACTION_SEND with subject and body; the chooser with a null title
				// lets the user pick any app that handles it.
				final Intent emailIntent = new Intent(
						android.content.Intent.ACTION_SEND);
				emailIntent.setType("text/plain");
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
						"HeadlinesToday");
				
				emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
						"Message: Url for headlinesToday is -   " + webUrl);
				
				final Intent mailer = Intent
						.createChooser(emailIntent, null);
				startActivity(mailer);
			}
		});
		
		heading = (TextView) findViewById(R.id.heading);
		heading.setTypeface(tf);
		heading.setText("Settings");
		
		android_2.setTypeface(tf);
		terms.setTypeface(tf);
		faq.setTypeface(tf);
		email.setTypeface(tf);
		feedback.setTypeface(tf);
		
		
		
		
		btn_home = (TextView) findViewById(R.id.btn_home);
		btn_photos = (TextView) findViewById(R.id.btn_photos);
		btn_sections = (TextView) findViewById(R.id.btn_sections);
		btn_livetv = (TextView) findViewById(R.id.btn_livetv);
		
		
		
		btn_videos = (TextView) findViewById(R.id.btn_videos);
		
		btn_livetv.setTypeface(tf);
		btn_home.setTypeface(tf);
		btn_photos.setTypeface(tf);
		btn_videos.setTypeface(tf);
		btn_sections.setTypeface(tf);
		
		// Html.fromHtml turns the font tag into styled text, so "Live" is shown in yellow and "
		// TV" in the default colour.
		btn_livetv.setText(Html.fromHtml("<font color=\"yellow\">Live</font> TV"));
		
		img_back = (ImageView) findViewById(R.id.img_back);
		
		
		
		img_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		android_2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The heading "About HLT" is what SettingDetails checks to show its extra layout,
				// so the two strings must stay equal.
				Intent i = new Intent();
				Bundle b=new Bundle();
				b.putString("URL",about_XML);
				b.putString("heading","About HLT");
				i.putExtras(b);
				i.setClass(SettingsMenu.this, SettingDetails.class);
				// Request code 100 is used for every child screen; onActivityResult ignores the
				// code and looks only at the result.
				startActivityForResult(i, 100);
			}
		});
		
		terms.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent();
				Bundle b=new Bundle();
				b.putString("URL",terms_XML);
				b.putString("heading","Terms of Service");
				i.putExtras(b);
				i.setClass(SettingsMenu.this, SettingDetails.class);
				startActivityForResult(i, 100);
			}
		});
		
		faq.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent();
				Bundle b=new Bundle();
				b.putString("URL",faq_XML);
				b.putString("heading","FAQ");
				i.putExtras(b);
				i.setClass(SettingsMenu.this, SettingDetails.class);
				startActivityForResult(i, 100);
			}
		});
		
		
		
		// Opens a new popup on each tap, replacing the reference held in pw.
		feedback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				initiatePopupWindow();
			}
		});
		
		btn_home.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Tabs map to "TAB" values: home 1, live TV 2, photos 3, videos 4, sections 5; the
				// caller picks the tab from this string.
				Intent newIntent = new Intent();
				newIntent.putExtra("TAB","1");
				setResult(222, newIntent);
				finish();
			}
		});
		
		btn_livetv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				Intent newIntent = new Intent();
				newIntent.putExtra("TAB","2");
				setResult(222, newIntent);
				finish();
			}
		});
		
		btn_photos.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				Intent newIntent = new Intent();
				newIntent.putExtra("TAB","3");
				setResult(222, newIntent);
				finish();
			}
		});
		
		btn_videos.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				Intent newIntent = new Intent();
				newIntent.putExtra("TAB","4");
				setResult(222, newIntent);
				finish();
			}
		});
		
		btn_sections.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				Intent newIntent = new Intent();
				newIntent.putExtra("TAB","5");
				setResult(222, newIntent);
				finish();
			}
		});
		
		
		// The logo gives the same result as the home tab.
		ImageView img_logo = (ImageView) findViewById(R.id.img_topImage);
		img_logo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent newIntent = new Intent();
				newIntent.putExtra("TAB","1");
				setResult(222, newIntent);
				finish();
			}
		});
		
		
		final LinearLayout lin_dropdown = (LinearLayout) findViewById(R.id.lin_dropdown);

		ImageView img_setting = (ImageView) findViewById(R.id.img_setting);
		img_setting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only GONE and VISIBLE are toggled; a dropdown left INVISIBLE stays as it is.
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
				// Here the settings and refresh entries only close the dropdown.
				lin_dropdown.setVisibility(View.GONE);
				
			}
		});

		TextView txt_refresh = (TextView) findViewById(R.id.txt_refresh);
		txt_refresh.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				lin_dropdown.setVisibility(View.GONE);
				
			}
		});

		TextView txt_favorite = (TextView) findViewById(R.id.txt_favorite);
		txt_favorite.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Favourites and playlist open with request code 100, so a tab chosen there comes
				// back through onActivityResult.
				lin_dropdown.setVisibility(View.GONE);
				Intent i = new Intent(SettingsMenu.this, Favourites.class);
				startActivityForResult(i, 100);
			}
		});
		
		TextView txt_playlist = (TextView) findViewById(R.id.txt_playlist);
		txt_playlist.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				lin_dropdown.setVisibility(View.GONE);
				Intent i = new Intent(SettingsMenu.this,Playlist.class);		
				startActivityForResult(i, 100);
			}
		});
	}
}
