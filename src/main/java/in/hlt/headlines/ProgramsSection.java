/*
 * Shows a horizontal strip of program thumbnails passed in by the launching intent, and below it a
 * list of entries fetched from the feed URL of the selected program. onCreate reads three parallel
 * lists and a starting index, builds the strip, and starts DataProvider_program once a network
 * reports CONNECTED, otherwise it shows a retry alert. The task replaces programList in the
 * background and binds it to the list view when done. Tapping an entry opens ProgramListSec with
 * up to seven following entries, wrapping around. Most navigation buttons, and child results with
 * code 222 or 333, are sent back to the caller as result 222 with a TAB extra, and the activity
 * then closes.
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
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import in.hlt.parser.FeedParser;
import in.hlt.parser.FeedParserFactory;
import in.hlt.parser.ParserType;
import in.hlt.parser.XmlParser_HomePage;
import in.hlt.parser.message;
import in.hlt.utils.DivumActivity;
import in.hlt.utils.ImageLoader;
import in.hlt.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class ProgramsSection extends DivumActivity{
	
	String TAG = "Programlist";
	TextView btn_home,btn_photos,btn_videos,btn_sections,btn_livetv,list_heading;
	/**
	 * Feed URL that the next DataProvider_program run loads. onCreate and the thumbnail taps set
	 * it from prog_url.
	 */
	String urlString = "";
	int program_size =0;
	/**
	 * Static, and assigned in onCreate before the strip is inflated.
	 */
	static private LayoutInflater myInflater = null;
	Typeface tf;
	/**
	 * Strip item currently shaded gray. It starts as the first item and moves on each thumbnail
	 * tap.
	 */
	View vi_topPreviousClicked;
	ProgressDialog progressDialog;
	/**
	 * Index into the parallel lists of the program whose feed loads first.
	 */
	int prog_id,prog_thum_size =0;
	ImageView img_back;
	LinearLayout home_program;
	ImageLoader imageLoader ;
	
	/**
	 * Each task run replaces this list rather than clearing it. The list click handler and
	 * startProgramListActivity read it by index.
	 */
	List<message> programList=new ArrayList<message>();
	
	/**
	 * prog_title, prog_thumb and prog_url are parallel: index i describes the same program in
	 * each.
	 */
	ArrayList<String> prog_title= new ArrayList<String>();
	ArrayList<String> prog_thumb = new ArrayList<String>();
	ArrayList<String> prog_url = new ArrayList<String>();
	/**
	 * Thumbnail URL of the current program, forwarded to ProgramListSec.
	 */
	String section_image="";
	
	
	@Override protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		// Results for request 100 with code 555 carry the entry index as a string extra "id", for
		// example "4", which opens programList entry 4 if that entry exists.
		if (requestCode == 100 && resultCode == 555) {
			
			int id=Integer.parseInt(data.getStringExtra("id"));
			if(id<programList.size())
				startProgramListActivity(id);
			else
				Log.e(TAG,"Array Index out of bound in VideoList");
		}
		// Result 222 forwards TAB values 1 to 5 unchanged to this activity's caller and closes.
		// Any other value leaves the activity open. These resultCode checks do not look at
		// requestCode.
		if(resultCode == 222) {
			int id = Integer.parseInt(data.getStringExtra("TAB"));
			if(id == 1) {
				Intent newIntent = new Intent();
				newIntent.putExtra("TAB", "1");
				setResult(222, newIntent);
				finish();
			}
			else if(id == 2) {
				Intent newIntent = new Intent();
				newIntent.putExtra("TAB", "2");
				setResult(222, newIntent);
				finish();
			}
			else if(id == 3) {
				Intent newIntent = new Intent();
				newIntent.putExtra("TAB", "3");
				setResult(222, newIntent);
				finish();
			}
			else if(id == 4) {
				Intent newIntent = new Intent();
				newIntent.putExtra("TAB", "4");
				setResult(222, newIntent);
				finish();
			}
			else if(id == 5) {
				Intent newIntent = new Intent();
				newIntent.putExtra("TAB", "5");
				setResult(222, newIntent);
				finish();
			}
		}
		// Result 333 with TAB 2 only logs and stays open. TABs 1, 3, 4 and 5 are passed up as code
		// 222.
		if(resultCode == 333) {
			int id = Integer.parseInt(data.getStringExtra("TAB"));
			if(id == 2) {
				Log.e(TAG, "in PHOTO ------------");
			}
			else if(id== 1) {
				Intent newIntent = new Intent();
				newIntent.putExtra("TAB", "1");
				setResult(222, newIntent);
				finish();
			}
			else if(id == 3) {
				Intent newIntent = new Intent();
				newIntent.putExtra("TAB", "3");
				setResult(222, newIntent);
				finish();
			}
			else if(id == 4) {
				Intent newIntent = new Intent();
				newIntent.putExtra("TAB", "4");
				setResult(222, newIntent);
				finish();
			}
			else if(id == 5) {
				Intent newIntent = new Intent();
				newIntent.putExtra("TAB", "5");
				setResult(222, newIntent);
				finish();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.programs_section);
		// This font is applied to the nav buttons, the heading and the list heading.
		tf = Typeface.createFromAsset(getAssets(), "fonts/swiscnb.TTF");
		imageLoader = new ImageLoader(getApplicationContext());
		myInflater=(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
        // The launching intent must carry these extras, because getExtras() returning null would
        // throw on the next line.
        Bundle bundle = getIntent().getExtras();
        prog_thumb= bundle.getStringArrayList("prog_thumb");
        prog_title= bundle.getStringArrayList("prog_title");
        prog_url=bundle.getStringArrayList("prog_url");
        prog_id=bundle.getInt("program_id");
        
		list_heading = (TextView) findViewById(R.id.list_heading);
		home_program = (LinearLayout) findViewById(R.id.home_top_title);
        
        btn_home = (TextView) findViewById(R.id.btn_home);
        
        btn_photos = (TextView) findViewById(R.id.btn_photos);
		btn_videos = (TextView) findViewById(R.id.btn_videos);
		btn_sections = (TextView) findViewById(R.id.btn_sections);
		btn_livetv = (TextView) findViewById(R.id.btn_livetv);

		btn_livetv.setTypeface(tf);
		btn_home.setTypeface(tf);
		btn_photos.setTypeface(tf);
		btn_videos.setTypeface(tf);
		btn_sections.setTypeface(tf);

		btn_home.setBackgroundResource(R.drawable.bar_nav_above);
		btn_photos.setBackgroundResource(R.drawable.bar_nav_above);
		btn_videos.setBackgroundResource(R.drawable.bar_nav_above);
		btn_sections.setBackgroundResource(R.drawable.bar_nav_above);
		btn_livetv.setBackgroundResource(R.drawable.bar_nav_above);

		btn_livetv.setText(Html.fromHtml("<font color=\"yellow\">Live</font>" + " TV"));
		// Home finishes without setting a result, so the caller gets RESULT_CANCELED and no TAB.
		btn_home.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Each tab button returns a fixed TAB: photos 3, videos 4, sections 5, live TV 2. The logo
		// below returns 1.
		btn_photos.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent newIntent = new Intent();
				newIntent.putExtra("TAB", "3");
				setResult(222, newIntent);
				finish();
			}
		});
		
		btn_videos.setOnClickListener(new OnClickListener(){

		@Override
		public void onClick(View arg0) {
			Intent newIntent = new Intent();
			newIntent.putExtra("TAB", "4");
			setResult(222, newIntent);
			finish();
		}
		});
		
		btn_sections.setOnClickListener(new OnClickListener(){

		@Override
		public void onClick(View arg0) {

			Intent newIntent = new Intent();
			newIntent.putExtra("TAB", "5");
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
		
		TextView heading = (TextView) findViewById(R.id.heading);
		heading.setTypeface(tf);
		heading.setText("Programmes");
		final LinearLayout lin_dropdown=(LinearLayout) findViewById(R.id.lin_dropdown);
		ImageView img_setting=(ImageView) findViewById(R.id.img_setting);
		img_setting.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v) {
				// Only GONE and VISIBLE are toggled. An INVISIBLE dropdown stays as it is.
				if(lin_dropdown.getVisibility() == View.GONE)
				{
					lin_dropdown.setVisibility(View.VISIBLE);
				}else if(lin_dropdown.getVisibility() == View.VISIBLE)
				{
					lin_dropdown.setVisibility(View.GONE);
				}
				
			}});
			
			TextView txt_setting=(TextView) findViewById(R.id.txt_setting);
			txt_setting.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View v) {
					
					lin_dropdown.setVisibility(View.GONE);
					Intent i=new Intent(ProgramsSection.this,SettingsMenu.class);
					// Request 100 routes a 555 result from these menus back into onActivityResult,
					// where it opens an entry of programList.
					startActivityForResult(i, 100);
					
				}});
				
			TextView txt_refresh=(TextView) findViewById(R.id.txt_refresh);
			txt_refresh.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View v) {
					lin_dropdown.setVisibility(View.GONE);
					// Reloads the current urlString, the program last selected.
					new DataProvider_program().execute();
					
				}});
				
			TextView txt_favorite=(TextView) findViewById(R.id.txt_favorite);
			txt_favorite.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View v) {
					lin_dropdown.setVisibility(View.GONE);
					Intent i=new Intent(ProgramsSection.this,Favourites.class);
					startActivityForResult(i, 100);
				}});
				
			TextView txt_playlist=(TextView) findViewById(R.id.txt_playlist);
			txt_playlist.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View v) {
					lin_dropdown.setVisibility(View.GONE);
					Intent i=new Intent(ProgramsSection.this,Playlist.class);
					startActivityForResult(i, 100);	
				}});
				
			ImageView img_logo=(ImageView) findViewById(R.id.img_topImage);
			img_logo.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View v) {
					Intent newIntent = new Intent();
					newIntent.putExtra("TAB", "1");
					setResult(222, newIntent);
					finish();
				}});

				try {
			if(prog_thumb!=null)
			{
				prog_thum_size=prog_thumb.size();
				for(int i=0;i<prog_thum_size;i++)
				{
					View vi=new View(this);
					ViewHolderTop holderProg =new ViewHolderTop();
					// Inflated without a parent. Layout params come from addView below.
					vi=myInflater.inflate(R.layout.home_program, null,false);
					// The first item is highlighted whatever prog_id is.
					if(i==0)
					{
						vi.setBackgroundColor(Color.GRAY);
						vi_topPreviousClicked = vi;
					}
					holderProg.img_top =(ImageView) vi.findViewById(R.id.img_videos);
					holderProg.img_top.setTag(prog_thumb.get(i));
					imageLoader.DisplayImage(prog_thumb.get(i), ProgramsSection.this , holderProg.img_top,false);
					// The index is stored as a string tag and parsed back in the click handler.
					vi.setTag(""+i);
					vi.setOnClickListener(new OnClickListener() 
					{
						@Override
						public void onClick(View v) 
						{
							try
							{
								// Clears the previous highlight before marking the tapped item.
								// Tapping the same item again leaves it gray.
								vi_topPreviousClicked.setBackgroundColor(Color.TRANSPARENT);
								v.setBackgroundColor(Color.GRAY);
								vi_topPreviousClicked = v;
							}catch(Exception e)
							{
								Log.e(TAG,""+e);
							}
							// The tag index selects the thumbnail and URL from the parallel lists,
							// then the feed reloads.
							int id=Integer.parseInt((String) v.getTag());
							section_image=prog_thumb.get(id);
							urlString=prog_url.get(id);
							new DataProvider_program().execute();
						}
					});
					home_program.addView(vi,new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
				}
			}
				}
				catch(Exception e)
				{
					// A failure while building the strip is logged, and onCreate goes on to load
					// the feed.
					Log.e(TAG,"nxtlist"+e);
				}
		// prog_id must be a valid index into prog_url and prog_thumb. This lookup is outside the
		// try block.
		urlString=prog_url.get(prog_id);
		section_image=prog_thumb.get(prog_id);
			ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			 // Loading starts on the first network found in the CONNECTED state, and the method
			 // returns there. Otherwise the retry alert appears.
			 if (connectivity != null) 
			  {
			      NetworkInfo[] info = connectivity.getAllNetworkInfo();
			      if (info != null) 
			      {
			          for (int i = 0; i < info.length; i++) 
			          {
			              if (info[i].getState() == NetworkInfo.State.CONNECTED)
			              {
			                   	 new DataProvider_program().execute();
			                   	 return;
			               }
			          }      
			       }
			      // Reached when getAllNetworkInfo returns null or no network is CONNECTED.
			      showRetryAlert();
			   } 
			 else
			  {
			      showRetryAlert();
			  }
	
	}

	/**
	 * onPreExecute shows the progress dialog on the UI thread. doInBackground fetches and parses
	 * the feed, and onPostExecute dismisses the dialog and binds the list.
	 */
	class DataProvider_program extends AsyncTask<Void, Void, Void> {


		@Override
		protected Void doInBackground(Void... params) 
		{
			// A new empty list takes the place of the one on screen. If parsing throws, it stays
			// empty rather than holding the previous section's entries.
			programList = new ArrayList<message>();
		try{			
			FeedParserFactory f = new FeedParserFactory(urlString);
			FeedParser parser = f.getParser(ParserType.XML_HOMEPAGE);
			// parse(false) on the XML_HOMEPAGE parser built for urlString returns the list
			// entries.
			programList= parser.parse(false);
			}catch (Exception e) 
			{
			Log.e(TAG, "Dataprovider_Video", e);
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) 
		{
			try
			{
			// Dismisses the dialog opened in onPreExecute.
			ProgressCancel();
			list_heading.setTypeface(tf);
			// The heading text comes from index 1 of the static XmlParser_HomePage.topName.
			list_heading.setText(XmlParser_HomePage.topName[1]);
			// After a parse exception this is the empty list, so an empty list shows. finish()
			// runs only when parse itself returned null.
			if(programList != null)
			{
				ListView list_program = (ListView) findViewById(R.id.list_program);
				VideoAdapter adapter = new VideoAdapter(ProgramsSection .this,programList);
				list_program.setAdapter(adapter);
				
				list_program.setOnItemClickListener(new OnItemClickListener()
				{
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) 
					{
						// Position 2 opens nothing. Positions 0 and 1 map straight through, and
						// position p of 3 or more maps to p-1, so a tap on 5 opens programList
						// entry 4.
						if(position!=2)
						{
							if(position == 0 || position == 1)
								startProgramListActivity(position);
							else
								startProgramListActivity(position-1);					
						}
					}		
				});
			}
			else 
			{
				finish();
				Log.e(TAG, "No data");
			}
			}catch (Exception e) 
			{
			// Any failure while binding is logged, and the activity stays on screen.
			Log.e(TAG, "DataProvider_Video", e);
			}
			super.onPostExecute(result);
		}
		@Override
		protected void onPreExecute() {
			Log.e(TAG, "onPreExecute");
			ProgressShow("Loading....", "");
		}
	}
	
	public void ProgressCancel()
	{
		// Assumes ProgressShow has already run, because progressDialog is only assigned there.
		progressDialog.dismiss();
	}
	public void ProgressShow(String title, String msg) 
	{
		// msg is put before "Please wait...", so an empty msg shows just "Please wait...". A
		// cancelable dialog closes on back, but the task keeps running.
		progressDialog = ProgressDialog.show(this, title,msg+ "Please wait...");
		progressDialog.setCancelable(true);
	}/**Called on Activity Destroy */
	@Override
	protected void onDestroy() {
		System.gc();
		super.onDestroy();
	}
	
	private void startProgramListActivity(int id) {
		
		// The entry's url is appended to a fixed feed prefix. id must index programList.
		String url = "http://feeds.example/hltapps/videos/"+programList.get(id).geturl();
		
		ArrayList<String> imgUrl = new ArrayList<String>();
		ArrayList<String> title = new ArrayList<String>();
		ArrayList<String> index = new ArrayList<String>();
		
		int j = id;
		int programSize = programList.size();
		int num;
		
		// Counts the following entries to pass along: at most 7, and one fewer than the list size
		// so the chosen entry is not repeated.
		if(programSize < 7)
			num = programSize-1;
		else
			num = 7;
		// Steps forward from id, wrapping to 0 after the last entry. With size 5 and id 3, num is
		// 4 and j takes 4, 0, 1, 2. With size 1, num is 0 and the lists stay empty.
		for(int i=0;i<num;i++){
			if(j<(programSize-1)){
				j=j+1;
			}
			else{
				j=0;
			}
			imgUrl.add(programList.get(j).getthumbimage());
			title.add(programList.get(j).gettitle());
			index.add(""+j);
		}
		
		Intent i=new Intent();
		Bundle b=new Bundle();
		
		// These three lists are parallel. index holds each entry's programList position as a
		// string.
		b.putStringArrayList("imgUrl", imgUrl);
		b.putStringArrayList("title", title);
		b.putStringArrayList("index", index);
		
		b.putString("URL", url);
		b.putInt("id", id);
		b.putInt("size", programSize);
		b.putString("section_image",section_image);
		// The description is read from a static field of XmlParser_HomePage.
		b.putString("description",XmlParser_HomePage.description);
		b.putString("pgm_heading",XmlParser_HomePage.topName[1]);
		i.putExtras(b);
		
		i.setClass(ProgramsSection.this, ProgramListSec.class);
		// Request 100 lets a 555 result from ProgramListSec open another entry here.
		startActivityForResult(i,100);
	}
	
	
	
	/**
	 * Shown when no network is connected. Retry reruns the task on the current urlString without
	 * checking connectivity again.
	 */
	private void showRetryAlert()
	{
		AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
		 alertbox.setIcon(android.R.drawable.ic_dialog_alert);
		alertbox.setMessage("Please connect to the Internet to continue");
		alertbox.setPositiveButton("Retry",new DialogInterface.OnClickListener() 
		{ 
			public void onClick(DialogInterface arg0, int arg1) 
			{
				new DataProvider_program().execute();
			}
		});
         alertbox.setNegativeButton("Exit",new DialogInterface.OnClickListener() 
         { 
             public void onClick(DialogInterface arg0, int arg1) 
             {
            	 finish();
            	 // Ends the whole process after finishing, not just this activity.
            	 System.exit(0);
             }
         });
		alertbox.show();
	}
	class ViewHolderProgram
	{
		ImageView img_program;
		TextView txt_title;
	}
	/**
	 * Holds the thumbnail view of one strip item while onCreate sets it up.
	 */
	class ViewHolderTop
	{
		ImageView img_top;
	}
	
}
