/*
 * Shows one settings page whose body comes from an XML feed: onCreate reads the "URL" and
 * "heading" extras, sets the heading and runs DataProvider_Details. That task shows a progress
 * dialog, parses the feed off the UI thread into DetailsList, then renders the first item's long
 * description as HTML. The dropdown can rerun the task or open other screens with request code
 * 100, and any 222 result is passed back to this screen's caller.
 */
package in.hlt.headlines;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.hlt.parser.FeedParser;
import in.hlt.parser.FeedParserFactory;
import in.hlt.parser.ParserType;
import in.hlt.parser.message;
import in.hlt.utils.DivumActivity;
import in.hlt.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class SettingDetails extends DivumActivity {

	ImageView img_back;
	ProgressDialog progressDialog;
	TextView heading;
	/**
	 * Written by doInBackground on a worker thread and read by onPostExecute on the UI thread;
	 * each run replaces it with whatever parse() returns.
	 */
	List<message> DetailsList=new ArrayList<message>();
	/**
	 * Read by doInBackground rather than passed to execute(), so it must be set before the first
	 * task starts.
	 */
	String url="";
	String head="";
	Typeface tf;
	String TAG="SettingDetails";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_menu);
		
		tf = Typeface.createFromAsset(getAssets(), "fonts/swiscnb.TTF");
		
		RelativeLayout menu_lay = (RelativeLayout) findViewById(R.id.menu_lay);
		menu_lay.setVisibility(View.GONE);
		
		RelativeLayout bottom_lay=(RelativeLayout)findViewById(R.id.bottom_lay);
		bottom_lay.setVisibility(View.GONE);
		RelativeLayout relative_lay=(RelativeLayout)findViewById(R.id.lay_divum);
		heading=(TextView)findViewById(R.id.heading);
		img_back=(ImageView)findViewById(R.id.img_back);
		img_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		
        final LinearLayout lin_dropdown=(LinearLayout)findViewById(R.id.lin_dropdown);
		
		ImageView img_setting=(ImageView)findViewById(R.id.img_setting);
		img_setting.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only GONE and VISIBLE are toggled; a dropdown left INVISIBLE is not changed.
				if(lin_dropdown.getVisibility()==View.GONE)
				{
					lin_dropdown.setVisibility(View.VISIBLE);
					
				}
				else if(lin_dropdown.getVisibility()==View.VISIBLE)
				{
					lin_dropdown.setVisibility(View.GONE);
				}
				
			}
		});
		
		TextView txt_setting=(TextView)findViewById(R.id.txt_setting);
		txt_setting.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				lin_dropdown.setVisibility(View.GONE);
				Intent i = new Intent(SettingDetails.this,SettingsMenu.class);		
				startActivityForResult(i, 100);
				
			}
		});
		
		TextView txt_refresh=(TextView)findViewById(R.id.txt_refresh);
		txt_refresh.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				lin_dropdown.setVisibility(View.GONE);
				// A new task instance is needed because an AsyncTask can run only once; it
				// refetches url and overwrites DetailsList.
				new DataProvider_Details().execute();
			}
		});
		
		TextView txt_favorite=(TextView)findViewById(R.id.txt_favorite);
		txt_favorite.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				lin_dropdown.setVisibility(View.GONE);
				Intent i = new Intent(SettingDetails.this,Favourites.class);		
				startActivityForResult(i, 100);
			}
		});
		
		
		TextView txt_playlist=(TextView)findViewById(R.id.txt_playlist);
		txt_playlist.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				lin_dropdown.setVisibility(View.GONE);
				Intent i = new Intent(SettingDetails.this,Playlist.class);		
				startActivityForResult(i, 100);
			}
		});
		
		ImageView img_logo=(ImageView) findViewById(R.id.img_topImage); 
		img_logo.setOnClickListener(new View.OnClickListener() {
					
			@Override
			public void onClick(View v) {
		    // Result 222 with "TAB" "1" matches what the home tab of SettingsMenu sends, so the
		    // caller treats the logo like that tab.
		    Intent newIntent = new Intent();
			newIntent.putExtra("TAB","1");
			setResult(222, newIntent);
			finish();
					
	    }
        });	
		
		
		// The caller must put both "URL" and "heading"; head is used at once below. SettingsMenu
		// sets both in each of its three launches.
		Bundle b=getIntent().getExtras();
		url=b.getString("URL");
		head=b.getString("heading");
		
		heading.setTypeface(tf);
		heading.setText(head);
		
		// The case-insensitive match means only a page launched with the about heading shows
		// lay_divum.
		if(head.equalsIgnoreCase("About HLT"))
		{
			relative_lay.setVisibility(View.VISIBLE);
		}
		
		
		new DataProvider_Details().execute();
	}
	
	class DataProvider_Details extends AsyncTask<Void, Void, Void> {

		
		
		@Override
		protected void onPreExecute() {
			Log.e(TAG, "onPreExecute");
			// The dialog is created on the UI thread before the background step, so onPostExecute
			// has one to dismiss.
			ProgressShow("Loading....", "");
		}
		@Override
		protected Void doInBackground(Void... params) {
		 	FeedParserFactory f =new FeedParserFactory(url);
				FeedParser parser = f.getParser(ParserType.XML_SETTINGS);		
				DetailsList = parser.parse();
		
			return null;
		}
		
		protected void onPostExecute(Void result) {
			
			try
			{ProgressCancel();
			// Only the first message is shown; for three items, the second and third are ignored.
			// A null or empty result leaves the description as it was and only logs.
			if(DetailsList!=null && DetailsList.size()>0)
			{
		      TextView Description=(TextView)findViewById(R.id.description);
		      TextView title=(TextView)findViewById(R.id.title);
		      title.setVisibility(View.GONE);
		      Description.setText(Html.fromHtml(DetailsList.get(0).getLongdescription()));
			}
			else{
				Log.e(TAG, "No Data");
			}
			}
			catch(Exception e)
			{
				
			}
			
		   super.onPostExecute(result);
		}
	}
	
	/**
	 * The message is msg followed by "Please wait...", so an empty msg gives just "Please
	 * wait..."; setCancelable(true) lets the back key close the dialog while the task keeps
	 * running.
	 */
	public void ProgressShow(String title, String msg) {
		progressDialog = ProgressDialog.show(SettingDetails.this, title, msg
				+ "Please wait...");
		progressDialog.setCancelable(true);
	}

	/**
	 * Dismisses the dialog ProgressShow stored last, so ProgressShow must run first, as
	 * onPreExecute ensures.
	 */
	public void ProgressCancel() {
		progressDialog.dismiss();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A bottom tab tapped on a child (222 with "TAB") is passed up to this screen's caller.
		if (resultCode == 222) {
			setResult(222, new Intent().putExtra("TAB", data.getStringExtra("TAB")));
			finish();
		}
	}
	
	

}
