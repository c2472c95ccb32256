/*
 * Shows a list of videos for one chosen section, with a row of section titles across the top and
 * an ad strip. onCreate wires the tab buttons and the settings dropdown, starts the strip-ad task
 * and then calls Home_updateData. That method starts Dataprovider_Homepage_TopName, which builds
 * one tappable title per section, highlights the first one and sets home_url from it.
 * UpdateMixedView then runs Dataprovider_MixedView to fill the ListView, and each row or returned
 * result reaches VideoList through startVideoListActivity. Tab buttons and forwarded results
 * finish this screen with result 222 and a TAB extra.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import in.hlt.parser.BaseParserStripAdd;
import in.hlt.parser.FeedParser;
import in.hlt.parser.FeedParserFactory;
import in.hlt.parser.ParserType;
import in.hlt.parser.XmlParseStripAdd;
import in.hlt.parser.message;
import in.hlt.utils.DFPConstant;
import in.hlt.utils.DivumActivity;
import in.hlt.utils.ImageLoader;
import in.hlt.utils.Log;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class  VideosSection extends DivumActivity{
		
	final String TAG ="VideosSection";
	 /**
	  * Section entries whose title and url build the header row; each section load replaces the
	  * whole list, and the new list may be null.
	  */
	 List<message> messageList_title = new ArrayList<message>();
	 /**
	  * Videos of the selected section. Item clicks, onActivityResult and startVideoListActivity
	  * all index into this list, so they follow whichever load finished last.
	  */
	 List<message> messageList_mixed = new ArrayList<message>();
	 int top_size=0, mixed_size=0;
	
	 private static LayoutInflater myInflater = null;
	  
	    /**
	     * A single holder is reused for every header row, so it points only at the row most
	     * recently built in onPostExecute.
	     */
	    ViewHolderTopname holderTopname;
	    ViewHolderPhotos holderPhotos;
	    View vi_photos;
		ImageLoader imageLoader;

		 ProgressDialog progressDialog;
		 Typeface tf;	
	    /**
	     * Filled from the tag of the last tapped header row; Top_urlClicked becomes the tail of
	     * home_url.
	     */
	    String Top_NameClicked = "", Top_urlClicked = "",capTopname="";
		TextView btn_home,btn_livetv,btn_photos,btn_sections,btn_videos;
		ImageView  img_back;
		LinearLayout home_top_title;
		View txt_vi=null, check_first=null,first_highlighted = null,previous_clicked = null;
		/**
		 * While true, the next header row built is highlighted and recorded as first_highlighted.
		 * It is cleared after that row, and the refresh action sets it back so a rebuilt row set
		 * highlights its first entry again.
		 */
		boolean Check_Flag = true;
		/**
		 * home_url is the video feed that Dataprovider_MixedView reads; it stays empty until a
		 * section is chosen or loaded. Name_url is the section-list feed.
		 */
		String home_url = "",Name_url ="http://feeds.news.example/hltapps/videos/sectionslist.xml";
		/**
		 * One listener is shared by every header row: it moves the highlight to the tapped row,
		 * rebuilds home_url from the row's tag and reloads the video list.
		 */
		private final OnClickListener txt_clicked = new OnClickListener() {
		    public void onClick(View v) {
    			
		    	if(previous_clicked !=null)
    			{
    				previous_clicked.setBackgroundResource(R.drawable.topname_bg);
    				((TextView) previous_clicked).setTextColor(Color.BLACK);
    				Top_NameClicked ="";
    			}
    			// first_highlighted holds the first row that was highlighted at load time, and it
    			// is cleared on every click because previous_clicked does not include it until it
    			// is clicked.
    			first_highlighted.setBackgroundResource(R.drawable.topname_bg);
    			((TextView) first_highlighted).setTextColor(Color.BLACK);
    			v.setBackgroundResource(R.drawable.topnameseleted_bg);
    			((TextView) v).setTextColor(Color.WHITE);
		    		previous_clicked = v;
		    	
    			// The tag is written as title + "<>" + url, so a tag such as "sports<>sports.xml"
    			// gives Top_NameClicked "sports" and home_url ending in "videos/sports.xml".
    			String[] split_value = ((String) v.getTag()).split("<>");
    	    	 Top_NameClicked = split_value[0];
    	    	 Top_urlClicked = split_value[1];
    	    	 home_url = "http://feeds.news.example/hltapps/videos/"+Top_urlClicked; 	
	        		
		    	 UpdateMixedView();
    	    	                                     	    	    	
		    }
    };  
	/**
	 * Result of the strip-ad parse: entry 0 is "0" or "1" for hidden or shown, entry 1 is the
	 * image url and entry 2 is the url opened on tap. It starts empty and is replaced only if the
	 * parse succeeds.
	 */
	private List<String> url_Dis_call = new ArrayList<String>();
 	ImageView img_strip_add_vidsec;
	
	/**
	 * Starts the section load on the first network found connected, then breaks so only one task
	 * and one progress dialog are created. The retry alert appears only when the connectivity
	 * service is missing; when no network is connected, nothing is shown.
	 */
	private void Home_updateData(){
		ConnectivityManager conMgr =
				(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conMgr != null) {
			NetworkInfo[] info = conMgr.getAllNetworkInfo();

			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						ProgressShow();	
						new Dataprovider_Homepage_TopName().execute(ParserType.XML_TOPNAME);
						
								break;
					}
				}
			}
		} else {
			showRetryAlert();
		}
	}
	
@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	
	// A 555 result from any screen started with request 100 carries an item index as a string;
	// only an index below the current video count opens that video.
	if(requestCode == 100 && resultCode == 555){
		int id = Integer.parseInt(data.getStringExtra("id"));
		
		if(id<messageList_mixed.size())
			startVideoListActivity(id);
		else
			Log.e(TAG, "Array Index out of bound in VideoList");
		
	}
	// Tab requests: a TAB of 4 only logs and keeps this screen open, while 1, 2, 3 and 5 are
	// passed on unchanged with result 222 and this screen closes, so the request keeps moving back
	// down the activity stack.
	if(resultCode == 222){
		int id = Integer.parseInt(data.getStringExtra("TAB"));
		
		if(id==4){
			Log.e(TAG, "in VID ------------");
		}else if(id==1){
			Intent newIntent = new Intent();
			newIntent.putExtra("TAB","1");
			setResult(222, newIntent);
			finish();
		}else if(id==2){
			Intent newIntent = new Intent();
			newIntent.putExtra("TAB","2");
			setResult(222, newIntent);
			finish();
		}else if(id==3){
			Intent newIntent = new Intent();
			newIntent.putExtra("TAB","3");
			setResult(222, newIntent);
			finish();
		}else if(id==4){
			Intent newIntent = new Intent();
			newIntent.putExtra("TAB","4");
			setResult(222, newIntent);
			finish();
		}else if(id==5){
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
		setContentView(R.layout.videosection);
        LinearLayout dfpLayoutTop = (LinearLayout) findViewById(R.id.dfp_list_top);
        LinearLayout dfpLayoutBottom = (LinearLayout) findViewById(R.id.dfp_list_bottom);
        DFPConstant.initAd(this, dfpLayoutTop, "/0000000/AD_UNIT_LIST_TOP");
        DFPConstant.initAd(this, dfpLayoutBottom, "/0000000/AD_UNIT_LIST_BOTTOM");
        
         img_strip_add_vidsec = (ImageView) findViewById(R.id.img_strip_add_vidsec);
      		tf = Typeface.createFromAsset(getAssets(), "fonts/swiscnb.TTF"); 
      	
      		// The strip ad loads in the background. The click listener below reads url_Dis_call
      		// only when tapped, so a tap before the load finishes throws, and the exception is
      		// caught and logged.
      		new StripAddAsyn().execute();
	         
      		img_strip_add_vidsec.setOnClickListener(new OnClickListener() {
	         	
	         	@Override
	         	public void onClick(View v) {
	         		try {
	         			Intent intent = new Intent(Intent.ACTION_VIEW);
	     				intent.setData(Uri.parse(url_Dis_call.get(2)));
	     				startActivity(intent);
	         		} catch (Exception e) {
	         			Log.e("StripError", "" + e);
	         		}
	         		
	                 
	         	}
	         });
		// These are set after the tasks are started, which still works because onPostExecute runs
		// on the main thread and cannot run until onCreate returns.
		myInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(getApplicationContext());	
		 txt_vi = new View(this);
		 holderTopname = new ViewHolderTopname();
		 vi_photos = new View(this);
		 holderPhotos = new ViewHolderPhotos();
		 home_top_title = (LinearLayout)this.findViewById(R.id.home_top_title);
		//*********************************home_tab*************************************
		 

	        btn_home = (TextView) findViewById(R.id.btn_home);
			btn_photos = (TextView) findViewById(R.id.btn_photos);
			btn_sections = (TextView) findViewById(R.id.btn_sections);
			btn_livetv= (TextView) findViewById(R.id.btn_livetv);
			btn_videos = (TextView) findViewById(R.id.btn_videos);
	        
			btn_videos.setTypeface(tf);
			btn_home.setTypeface(tf);
			btn_photos.setTypeface(tf);
			btn_sections.setTypeface(tf);
			btn_livetv.setTypeface(tf);
			btn_livetv.setText(Html.fromHtml("<font color=\"yellow\">Live</font> TV"));
			
			btn_videos.setBackgroundResource(R.drawable.selected_item);
			// Home simply closes this screen; the other tabs and the logo close it with result 222
			// and a TAB value, matching what onActivityResult passes on.
			btn_home.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {			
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
			
			btn_sections.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent newIntent = new Intent();
					newIntent.putExtra("TAB","5");
					setResult(222, newIntent);
					finish();
									
				}
			});
			ImageView img_logo=(ImageView)findViewById(R.id.img_topImage);
			img_logo.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent newIntent = new Intent();
					newIntent.putExtra("TAB","1");
					setResult(222, newIntent);
					finish();
					
				}
			});
			
			TextView heading = (TextView) findViewById(R.id.heading);
			heading.setTypeface(tf);
	        
			heading.setText("Videos");

			final LinearLayout lin_dropdown = (LinearLayout) findViewById(R.id.lin_dropdown);
				ImageView img_setting = (ImageView) findViewById(R.id.img_setting);
				// Toggles the settings dropdown between gone and visible; each menu entry below
				// hides it again before acting.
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
					
					public void onClick(View v) {
						lin_dropdown.setVisibility(View.GONE);
						Intent i = new Intent(VideosSection.this,SettingsMenu.class);
						 
							
						  // Request code 100 is used so that a 555 result returned from Settings,
						  // Favourites or Playlist opens a video through onActivityResult.
						  startActivityForResult(i, 100);
						
					}
				});
				TextView txt_refresh = (TextView) findViewById(R.id.txt_refresh);
				txt_refresh.setOnClickListener(new OnClickListener() {
					
					public void onClick(View v) {
						lin_dropdown.setVisibility(View.GONE);
						// Resetting the flag and removing the old rows first lets the reload
						// rebuild the header with its first row highlighted, instead of adding
						// duplicate rows.
						Check_Flag = true;
						home_top_title.removeAllViews();
						Home_updateData();

						
					}
				});
				TextView txt_favorite = (TextView) findViewById(R.id.txt_favorite);
				txt_favorite.setOnClickListener(new OnClickListener() {
					
					public void onClick(View v) {
						lin_dropdown.setVisibility(View.GONE);
						 	Intent i = new Intent(VideosSection.this,Favourites.class);
						  startActivityForResult(i, 100);
						
					}
				});
				TextView txt_playlist = (TextView) findViewById(R.id.txt_playlist);
				txt_playlist.setOnClickListener(new OnClickListener() {
					
					public void onClick(View v) {
						lin_dropdown.setVisibility(View.GONE);
						 	Intent i = new Intent(VideosSection.this,Playlist.class);
						  startActivityForResult(i, 100);
						
					}
				});

		Home_updateData();

			
	}
	
	public void ProgressCancel(){
		// Dismissal failures are caught, which covers a call made before any dialog was ever
		// shown, when progressDialog is still null.
		try{
			progressDialog.dismiss();
		}catch(Exception e){
			Log.e("EatOut", "Error in DialogDismiss -" + e);
		}
	} 
	public void ProgressShow(){
		// Each call makes a new dialog and replaces the stored one, so a later ProgressCancel only
		// dismisses the newest dialog.
		progressDialog = ProgressDialog.show(VideosSection.this, "Loading...", "Please wait...");
		progressDialog.setCancelable(true);

	}
	/**
	 * Used when the section feed parses to an empty list; it closes the progress dialog first so
	 * the alert is not left behind it.
	 */
	void showNoDataAlert(){
		
		try{
			ProgressCancel();
			}catch(Exception e){}
		
		AlertDialog.Builder noData = new AlertDialog.Builder(this);
		noData.setMessage("No Data Found");	
		noData.setPositiveButton("Ok",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						arg0.dismiss();			                                       
					}
				});
		try {
			noData.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void showRetryAlert()
	{
		AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
		alertbox.setIcon(android.R.drawable.ic_dialog_alert);   	// set Icon to Alert Dialog Box
		alertbox.setMessage("Please connect to the Internet to continue");	// Set Message in Alert Dialog Box
		alertbox.setPositiveButton("Retry",		// Add Retry button in Alert dialog
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						// load the section list again
						Home_updateData();
					}
				});

		alertbox.setNegativeButton("Exit",		// Add Exit button in Alert Dialog
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						// close this screen
						finish();
					}
				});
		alertbox.show();			// show the  Alert Dialog Box

	}
	/**
	 * Same alert as showRetryAlert, but Retry reloads only the video list for the current
	 * home_url, not the section row.
	 */
	private void showRetryHomeSectionAlert()
	{
		AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
		alertbox.setIcon(android.R.drawable.ic_dialog_alert);   	// set Icon to Alert Dialog Box
		alertbox.setMessage("Please connect to the Internet to continue");	// Set Message in Alert Dialog Box
		alertbox.setPositiveButton("Retry",		// Add Retry button in Alert dialog
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						// load the video list again
						UpdateMixedView();
					}
				});

		alertbox.setNegativeButton("Exit",		// Add Exit button in Alert Dialog
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						// close this screen
						finish();
					}
				});
		alertbox.show();			// show the  Alert Dialog Box

	}
	 class ViewHolderTopname {
		
		TextView txt_top_name;
				
	}
	 
	 
	 class ViewHolderPhotos {
			ImageView img_program;
			TextView txt_title;
			
	 }
	 
	 /**
	  * Loads the section list off the main thread, then builds the header row and chains into the
	  * video load for the first section.
	  */
	 class Dataprovider_Homepage_TopName extends AsyncTask<ParserType, Void, Void>{

			@Override
			protected Void doInBackground(ParserType... params) {
				// The list is replaced by whatever parse() returns, which may be null;
				// onPostExecute checks for that.
				messageList_title = new ArrayList<message>();
				
				FeedParserFactory f = new FeedParserFactory(Name_url);
				FeedParser parser = f.getParser(params[0]);
				messageList_title = parser.parse();
				
				
				return null;
				
			}
			
			@Override
			protected void onPostExecute(Void res) {
				try{
					ProgressCancel();
														
					if(messageList_title != null){
					  	
						// An empty list shows the no-data alert; a null list is only logged, so
						// the progress dialog closes but the screen stays blank.
						top_size = messageList_title.size();
						if(top_size>0){
						Log.w(TAG, "top_size -> " + top_size);
						for(int i=0;i<top_size;i++){
							// Upper-cases the first character for display only, so "sports" shows
							// as "Sports". An empty title throws here, and the outer catch logs
							// it, leaving the rows added so far.
							capTopname = messageList_title.get(i).gettitle().substring(0, 1).toUpperCase()+messageList_title.get(i).gettitle().substring(1);
							
				txt_vi = myInflater.inflate(R.layout.home_textview, null, false);		
				holderTopname.txt_top_name = (TextView)txt_vi.findViewById(R.id.txt_topView);
				holderTopname.txt_top_name.setTypeface(tf);
				holderTopname.txt_top_name.setText(capTopname);
				// The tag keeps the raw title and the url for txt_clicked to split later.
				holderTopname.txt_top_name.setTag(messageList_title.get(i).gettitle()+"<>"+messageList_title.get(i).geturl());
				check_first = ((ViewGroup) txt_vi).getChildAt(0);
				
				if(Check_Flag){
					first_highlighted = check_first ;
					check_first.setBackgroundResource(R.drawable.topnameseleted_bg);
    				((TextView) check_first).setTextColor(Color.WHITE);
    				Check_Flag = false;
					}
				
				holderTopname.txt_top_name.setOnClickListener(txt_clicked);
				
				
				home_top_title.addView(txt_vi,new LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.FILL_PARENT));
						}			
						// The first section is loaded by default, using the same url prefix that
						// txt_clicked uses.
						home_url = "http://feeds.news.example/hltapps/videos/"+messageList_title.get(0).geturl();
						UpdateMixedView();
						}
						else
						showNoDataAlert();	
						
					}
					else
					   Log.e(TAG, "messageList is NULL");		

				}catch(Exception e){
					ProgressCancel();
					Log.e(TAG, "error in Dataprovider_Homepage_TopName " + e);
				}		
				
				super.onPostExecute(res);
			}	
				
		} 
		
	 /**
	  * Parses home_url with the homepage parser and replaces the ListView adapter with a new
	  * VideoAdapter on every load; a null result leaves the previous list showing.
	  */
	 class Dataprovider_MixedView extends AsyncTask<ParserType, Void, Void> 
		{
			@Override
			protected Void doInBackground(ParserType... arg0) {

				
				 FeedParserFactory f = new FeedParserFactory(home_url);
				 FeedParser parser = f.getParser(ParserType.XML_HOMEPAGE);
				 messageList_mixed = parser.parse(false);
						
				return null;
			}
			
			protected void onPostExecute(Void res1) {		
				try{						
					ProgressCancel();
						
								if(messageList_mixed != null){

									ListView list_program = (ListView) findViewById(R.id.list_program);
									VideoAdapter adapter = new VideoAdapter(VideosSection.this,
											messageList_mixed);
									list_program.setAdapter(adapter);
								
									list_program
											.setOnItemClickListener(new OnItemClickListener() {
												public void onItemClick(AdapterView<?> parent,
														final View v, int position,
														long id) {
													
													// row 2 opens nothing; rows after it map to index position - 1
													if (position != 2) {
														if((position==0) || (position==1)){
															
															// Positions 0 and 1 map straight to the same index;
															// for example, position 5 opens index 4.
															startVideoListActivity(position);
															
															}else{															
														
														
														startVideoListActivity(position-1);
														}
													
													}
												}
											});
						
							}			
				}catch(Exception e){
						Log.e(TAG, "mixed",e);
				}	
			super.onPostExecute(res1);		
			}
		}
	 
	 /**
	  * Closes any open progress dialog before showing a new one. As in Home_updateData, only the
	  * first connected network starts a load, and the retry alert appears only when the
	  * connectivity service is missing.
	  */
	 protected void UpdateMixedView(){
		 
			try{
				ProgressCancel();
			}catch(Exception e){}
			
			ConnectivityManager conMgr =
					(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			if (conMgr != null) {
				NetworkInfo[] info = conMgr.getAllNetworkInfo();

				if (info != null) {
					for (int i = 0; i < info.length; i++) {
						if (info[i].getState() == NetworkInfo.State.CONNECTED) {
							ProgressShow();
								new Dataprovider_MixedView().execute();
							break;
						}
					}
				}
			} else {
				showRetryHomeSectionAlert();
			}
		}
	 /**
	  * Opens VideoList for item id and passes a preview of the items that follow it, wrapping to
	  * the start of the list. The request code 100 lets a 555 result from VideoList open another
	  * item through onActivityResult.
	  */
	 private void startVideoListActivity(int id){
		 
			final String  url = "http://feeds.news.example/hltapps/videos/"+messageList_mixed.get(id).geturl();
		 	ArrayList<String> imgUrl = new ArrayList<String>();
			ArrayList<String> title =  new ArrayList<String>();;
			ArrayList<String> index =  new ArrayList<String>();;
			int j = id;
			int psize = messageList_mixed.size();
			int y;
			// The preview holds psize - 1 items when fewer than 7 exist, and otherwise 7.
			if (psize < 7)
			y = psize - 1;
			else
			y = 7;
			for(int i=0;i<y;i++)
			{
				// Steps forward and wraps after the last index. For example, with psize 10 and id
				// 8, the indices are 9, 0, 1, 2, 3, 4, 5; with psize 3 and id 2, they are 0, 1.
				if(j<psize-1)
					j++;
				else
					j = 0;
				imgUrl.add(messageList_mixed.get(j).getthumbimage());					
				title.add(messageList_mixed.get(j).gettitle());
				// Indices travel as strings in parallel with imgUrl and title, so the same
				// position in each of the three lists describes one item.
				index.add(j+"");
			}
			
			
			Intent i = new Intent();
	    	Bundle b = new Bundle();
	    	b.putStringArrayList("imgUrl", imgUrl);
	    	b.putStringArrayList("title", title);
	    	b.putStringArrayList("index", index);
	    	b.putString("URL",  url);
	    	b.putInt("id", id);
	    	b.putInt("size", psize);
	    	b.putString("tab", "Videos");
	    	i.putExtras(b);
	    	i.setClass(VideosSection.this,VideoList.class);
	    	VideosSection.this.startActivityForResult(i, 100);
			
		 }
	 /**
	  * Fetches the strip-ad settings. Any exception during the fetch or parse is swallowed,
	  * leaving url_Dis_call as it was.
	  */
	 private class StripAddAsyn extends
		AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				
				BaseParserStripAdd parser = new BaseParserStripAdd("http://feeds.news.example/channel/ads/ad-strip.xml");
				
				InputStream is = parser.GetInputStream();

				url_Dis_call = new XmlParseStripAdd().parse(is);
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			
			try {
				// When the list is still empty, get(0) throws and the catch only prints it, so the
				// strip keeps its layout default. A flag other than "0" or "1" also leaves it
				// unchanged.
				if (url_Dis_call.get(0).equalsIgnoreCase("0")) {
					img_strip_add_vidsec.setVisibility(View.GONE);
					

				} else if (url_Dis_call.get(0).equalsIgnoreCase("1")) {
					
					
					// The image url is also stored as the view's tag, but the click listener opens
					// entry 2, not this tag.
					img_strip_add_vidsec.setTag(url_Dis_call.get(1));
					imageLoader.DisplayImage(url_Dis_call.get(1),
							VideosSection.this, img_strip_add_vidsec,false);	
					
					
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			super.onPostExecute(result);
		}
	
	 }
}
