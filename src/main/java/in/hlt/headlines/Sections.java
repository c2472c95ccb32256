/*
 * Shows a sections screen. It checks for a connected network, fetches the section list on a
 * background task and builds a horizontal row of tappable section labels. It then highlights the
 * first label and loads that section's news. Tapping a label or one of the news, photos or videos
 * buttons sets home_url and calls UpdateMixedView, which runs one of three background tasks. Each
 * task replaces messageList_mixed and installs a new adapter and item-click handler on the list.
 * Item taps open detail screens with request code 100 or 101, and onActivityResult handles what
 * they return. The tab buttons finish with result code 222 and a "TAB" extra, and onActivityResult
 * passes 222 results back up the same way.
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
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import in.hlt.adapter.NewsAdapter;
import in.hlt.parser.FeedParser;
import in.hlt.parser.FeedParserFactory;
import in.hlt.parser.ParserType;
import in.hlt.parser.message;
import in.hlt.utils.DFPConstant;
import in.hlt.utils.DivumActivity;
import in.hlt.utils.ImageLoader;
import in.hlt.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class Sections extends DivumActivity{

	TextView btn_home, btn_photos, btn_videos, btn_livetv, btn_sections;
	LinearLayout home_top_title;
	ProgressDialog progressDialog;
	View  vi_photos;
	/**
	 * Static inflater set in onCreate and used in the sections task's onPostExecute to inflate one
	 * label layout per section.
	 */
	private static LayoutInflater myInflater=null;
	/**
	 * One holder is reused for every inflated label, so after a load it only points at the last
	 * label's TextView.
	 */
	ViewHolderTopname holderTopname;
	ViewHolderPhotos holderPhotos;
	Button btn_news_top, btn_photos_top, btn_videos_top;
	ImageView img_back;
	Typeface tf;
	ImageLoader imageLoader;
	
	final  String TAG= "Sections";
	/**
	 * Section list assigned on the worker thread from the parser's result; onPostExecute checks it
	 * for null before reading it.
	 */
	List<message> messageList_title = new ArrayList<message>();
	/**
	 * Items shown in the list. Every content task replaces it, and startNewsListActivity,
	 * startVideoListActivity and the bounds checks in onActivityResult read it.
	 */
	List<message> messageList_mixed = new ArrayList<message>();
	int top_size = 0, mixed_size= 0;
	/**
	 * Top_NameClicked is passed to NewsDetails as "topName"; the other three hold the fields
	 * unpacked from the last tapped label's tag.
	 */
	String Top_NameClicked="", Top_urlClicked="", Top_PhotoClicked="", Top_VideoClicked="";
	/**
	 * first_highlighted is the label highlighted on load and previous_clicked is the last tapped
	 * one; txt_clicked resets both before highlighting the new label.
	 */
	View txt_vi = null, check_first = null, first_highlighted=null, previous_clicked=null;
	/**
	 * Stays true until the first label of a load is highlighted; refresh sets it back to true so
	 * the new first label is highlighted again.
	 */
	boolean Check_Flag = true;
	/**
	 * home_url is the feed the next content task will read; the three *_url_top fields are the
	 * news, photos and videos feeds of the current section that the top buttons copy into
	 * home_url.
	 */
	String home_url="", photos_url_top="", videos_url_top="", news_url_top="", capTopname="";
	 
	    /**
	     * Section list feed; its file name is also stripped off to form the base of each section's
	     * story feed URL.
	     */
	    String Name_url = "http://feeds.news.example/hltapps/sectionslist.xml";
	    
		int typeFlag =0;			
		       
		    
			@Override
			protected void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				setContentView(R.layout.sections);
				
				// Font loaded once and applied to the tab labels, the heading and every section
				// label.
				tf = Typeface.createFromAsset(getAssets(), "fonts/swiscnb.TTF");
				myInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				
				imageLoader = new ImageLoader(getApplicationContext());				
				txt_vi = new View(this);
				holderTopname = new ViewHolderTopname();
				vi_photos = new View(this);
				holderPhotos = new ViewHolderPhotos();
				
				home_top_title = (LinearLayout) findViewById(R.id.home_top_title);
				btn_home = (TextView) findViewById(R.id.btn_home);
				btn_photos = (TextView) findViewById(R.id.btn_photos);
				btn_videos = (TextView) findViewById(R.id.btn_videos);
				btn_livetv = (TextView) findViewById(R.id.btn_livetv);
				btn_sections = (TextView) findViewById(R.id.btn_sections);
					
				btn_sections.setTypeface(tf);
				btn_home.setTypeface(tf);
				btn_photos.setTypeface(tf);
				btn_videos.setTypeface(tf);
				btn_livetv.setTypeface(tf);		
				
				// The HTML font tag colours only the word "Live" yellow.
				btn_livetv.setText(Html.fromHtml("<font color=\"yellow\">Live</font> TV"));
				// Marks Sections as the current tab in the bottom bar.
				btn_sections.setBackgroundResource(R.drawable.selected_item);
				
				btn_videos_top = (Button) findViewById(R.id.btn_videos_top);
				btn_photos_top = (Button) findViewById(R.id.btn_photos_top);
				btn_news_top = (Button) findViewById(R.id.btn_news_top);
				
				// Finishes without setResult, so the starting activity receives RESULT_CANCELED
				// rather than a tab number.
				btn_home.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				
				// Returns result code 222 with tab "2" to the starting activity; the photos,
				// videos and logo handlers below do the same with "3", "4" and "1".
				btn_livetv.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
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
				
				// Points home_url at the current section's video feed and reloads with num 2, then
				// darkens this button's icon and resets the other two. The icons change even when
				// UpdateMixedView only shows the offline alert.
				btn_videos_top.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						home_url = videos_url_top;
						UpdateMixedView(2);						
						btn_videos_top.setBackgroundResource(R.drawable.icon_video_dark);
						btn_news_top.setBackgroundResource(R.drawable.icon_news_top);
						btn_photos_top.setBackgroundResource(R.drawable.icon_photo_top);
					}
				});
				
				btn_photos_top.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						home_url = photos_url_top;
						UpdateMixedView(3);
						btn_photos_top.setBackgroundResource(R.drawable.icon_photo_dark);
						btn_news_top.setBackgroundResource(R.drawable.icon_news_top);
						btn_videos_top.setBackgroundResource(R.drawable.icon_video_top);
					}
				});
				
				btn_news_top.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						home_url = news_url_top;
						UpdateMixedView(1);
						btn_news_top.setBackgroundResource(R.drawable.icon_news_dark);
						btn_photos_top.setBackgroundResource(R.drawable.icon_photo_top);
						btn_videos_top.setBackgroundResource(R.drawable.icon_video_top);
					}
				});
				
				TextView heading = (TextView) findViewById(R.id.heading);				
				heading.setTypeface(tf);
				heading.setText("Sections");
				
				final LinearLayout lin_dropdown = (LinearLayout) findViewById(R.id.lin_dropdown);
				ImageView img_setting = (ImageView) findViewById(R.id.img_setting);
				//to show the setting list on click of setting button
				img_setting.setOnClickListener(new View.OnClickListener() {		
					@Override
					public void onClick(View v) { 
						// Toggles the dropdown between GONE and VISIBLE; any other visibility
						// state is left unchanged.
						if(lin_dropdown.getVisibility() == View.GONE)
						lin_dropdown.setVisibility(View.VISIBLE);
						else if(lin_dropdown.getVisibility() == View.VISIBLE)
						lin_dropdown.setVisibility(View.GONE);
					}
				});	
				//to open the settings screen
				TextView txt_setting = (TextView) findViewById(R.id.txt_setting);
				txt_setting.setOnClickListener(new View.OnClickListener() {		
					@Override
					public void onClick(View v) { 
						lin_dropdown.setVisibility(View.GONE);
						Intent i = new Intent(Sections.this, SettingsMenu.class);
						// Request code 100 is shared with NewsDetails; onActivityResult only acts
						// on it when the result code is 666.
						startActivityForResult(i, 100);	
					}
				});
				
				//to refresh the page
				TextView txt_refresh = (TextView) findViewById(R.id.txt_refresh);
				txt_refresh.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						lin_dropdown.setVisibility(View.GONE);
						// Check_Flag must be reset before reloading so the first label of the new
						// row gets highlighted and first_highlighted is updated.
						Check_Flag = true; 
						// The sections task appends labels, so without clearing the row a refresh
						// would duplicate every section.
						home_top_title.removeAllViews();
						// News is shown as selected because the reload ends by calling
						// UpdateMixedView(1).
						btn_news_top.setBackgroundResource(R.drawable.icon_news_dark);
						btn_photos_top.setBackgroundResource(R.drawable.icon_photo_top);
						btn_videos_top.setBackgroundResource(R.drawable.icon_video_top);
							
						Home_updateData();						
					}
				});
				//to move to the favorites section
				TextView txt_favorite = (TextView) findViewById(R.id.txt_favorite);
				txt_favorite.setOnClickListener(new View.OnClickListener() {		
					@Override
					public void onClick(View v) { 
						lin_dropdown.setVisibility(View.GONE);
						Intent i = new Intent(Sections.this, Favourites.class);
						startActivityForResult(i, 100);	
					}
				});
				//to move to the playlist of the app
				TextView txt_playlist = (TextView) findViewById(R.id.txt_playlist);
				txt_playlist.setOnClickListener(new View.OnClickListener() {		
					@Override
					public void onClick(View v) { 
						lin_dropdown.setVisibility(View.GONE);
						Intent i = new Intent(Sections.this, Playlist.class);
						startActivityForResult(i, 100);	
					}
				});
				
				
				// The top and bottom ads
				LinearLayout	dfpLayoutTop = (LinearLayout) findViewById(R.id.dfp_list_top);
				LinearLayout	dfpLayoutBottom = (LinearLayout) findViewById(R.id.dfp_list_bottom);
				
				// Each ad is placed into its own container layout, one above the list and one
				// below it.
				DFPConstant.initAd(this, dfpLayoutTop, "/00000000/AD_UNIT_TOP");
				DFPConstant.initAd(this, dfpLayoutBottom,"/00000000/AD_UNIT_BOTTOM");
					
					
			
					// Starts the first load; everything shown below the tab bar depends on this
					// section fetch finishing.
					Home_updateData();
			}
		 
		 
		 
			/**************Updating home main contents********/		
			
			private void Home_updateData() {
				// Scans every network. The first one found CONNECTED shows the progress dialog and
				// starts the section task, then returns. The retry alert therefore appears only
				// when no network is connected or the service or network array is null.
				ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(CONNECTIVITY_SERVICE);
				if (connectivityManager != null) {
					NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
					if (info != null) {
						for (int i = 0; i < info.length; i++) {
							if (info[i].getState() == NetworkInfo.State.CONNECTED) {
								ProgressShow();
								new Dataprovider_Homepage_TopName().execute(ParserType.XML_SECTIONS);
								return;
							}
						}

					}
				}
				showRetryAlert();
			}
			
			
			/**
			 * Holder for a section label's TextView, filled once per inflated label.
			 */
			class ViewHolderTopname{
				
				TextView txt_top_name;
		    }
			
			class ViewHolderPhotos {
				TextView txt_title;
				ImageView img_program;
			}
 
			
		
			 
			/**
			 * Catches any failure, such as progressDialog still being null before the first
			 * ProgressShow, so callers can dismiss without checking.
			 */
			public void ProgressCancel(){
				try{
					progressDialog.dismiss();
				}
				catch(Exception e){
					Log.e("EatOut","Error in DialogDismiss -"+e);
				}
			}
			
			/**
			 * Each call creates a new dialog and overwrites the field, so only the newest one can
			 * be dismissed through ProgressCancel. Cancelable lets Back close the dialog while the
			 * task keeps running.
			 */
			public void ProgressShow() {
				
				progressDialog= ProgressDialog.show(this, "Loading...", "Please wait...");			
				progressDialog.setCancelable(true);
			}
			
			/**
			 * Dismisses the progress dialog first so it is not left over the alert.
			 */
			void showNoDataAlert() {
				
				try{
					ProgressCancel();
				}
				catch(Exception e){}
				
				AlertDialog.Builder noData = new AlertDialog.Builder(this);
				noData.setMessage("No Data Found");
				noData.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								arg0.dismiss();
							}
						});
				// show can throw if the activity's window is no longer valid; the exception is
				// only printed.
				try{
					noData.show();
				}
				catch(Exception e){
					e.printStackTrace();
				}
			}
			
			/*****For connect internet************/
			private void showRetryAlert() {
				AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
				alertbox.setIcon(android.R.drawable.ic_dialog_alert);
				alertbox.setMessage("Please connect to the Internet to continue");
				alertbox.setPositiveButton("Retry",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								Home_updateData();
							}
						});

				alertbox.setNegativeButton("Exit",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								finish();
							}
						});
				alertbox.show();

			}
			/**
			 * Retry reruns the same content load: 1 for news, 2 for videos, 3 for photos. Any
			 * other num does nothing on Retry.
			 */
			private void showRetryHomeSectionAlert(final int num) {
				AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
				alertbox.setIcon(android.R.drawable.ic_dialog_alert);
				alertbox.setMessage("Please connect to the Internet to continue");
				alertbox.setPositiveButton("Retry",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								
								if(num == 1){                //News
								UpdateMixedView(1);
								}
								if(num == 2){                //Video
									UpdateMixedView(2);
								}
								if(num == 3){                //Photos
									UpdateMixedView(3);
								}

							}
						});

				alertbox.setNegativeButton("Exit",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								finish();
							}
						});
				alertbox.show();

			}
			  
		 
		    /**
		     * Fetches the section list on a worker thread, then builds the label row on the UI
		     * thread in onPostExecute.
		     */
		    class Dataprovider_Homepage_TopName extends
				AsyncTask<ParserType, Void, Void> {
			@Override
			protected Void doInBackground(ParserType... params) {


				messageList_title = new ArrayList<message>();
				FeedParserFactory f = new FeedParserFactory(Name_url);
				// The parser type comes from the execute argument, which Home_updateData passes as
				// XML_SECTIONS.
				FeedParser parser = f.getParser(params[0]);

				messageList_title = parser.parse();


				return null;
			}

			@Override
			protected void onPostExecute(Void res) {
				try {				
					ProgressCancel();
					if (messageList_title != null) {
						top_size = messageList_title.size();
						if(top_size > 0)
		                   {
							Log.w(TAG,"top_size -> "+top_size);
						
							for(int i = 0; i < top_size; i++){
								
								// Upper-cases the first character of the title, for example
								// "sports" becomes "Sports". An empty title throws here; the catch
								// below dismisses the dialog and logs, and labels already added
								// stay.
								capTopname = messageList_title.get(i).gettitle().substring(0, 1).toUpperCase() + messageList_title.get(i).gettitle().substring(1);
								txt_vi = myInflater.inflate(R.layout.home_textview, null, false);
								holderTopname.txt_top_name = (TextView) txt_vi.findViewById(R.id.txt_topView);
								holderTopname.txt_top_name.setTypeface(tf);
								holderTopname.txt_top_name.setText(capTopname);
								// Packs title, url, photo and video into one tag joined by "<>";
								// txt_clicked splits it back by position, so a field containing
								// "<>" would shift the later fields.
								holderTopname.txt_top_name.setTag(messageList_title.get(i).gettitle()+"<>"+messageList_title.get(i).geturl()+"<>"+messageList_title.get(i).getPhoto()+"<>"+messageList_title.get(i).getVideo());
								// The first child of the inflated layout is cast to TextView
								// below, so the layout's first child must be a TextView.
								check_first = ((ViewGroup)txt_vi).getChildAt(0);
								// Runs only for the first label of a load, because Check_Flag is
								// cleared right after.
								if(Check_Flag){
									// first_highlighted keeps the initially highlighted view, so
									// txt_clicked can clear its highlight even though it was never
									// clicked.
									first_highlighted = check_first;
									check_first.setBackgroundResource(R.drawable.topnameseleted_bg);
									((TextView)check_first).setTextColor(Color.WHITE);
									Check_Flag = false;
								}
								holderTopname.txt_top_name.setOnClickListener(txt_clicked);
								home_top_title.addView(txt_vi, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
							}
							// Uses the first section. For a url value "india.xml", the news feed
							// becomes the section list URL with "sectionslist.xml" removed plus
							// "stories/india.xml"; the photos and videos feeds use fixed prefixes.
							news_url_top = home_url = Name_url.replace("sectionslist.xml", "")+"stories/"+messageList_title.get(0).geturl();
							photos_url_top = "http://feeds.news.example/hltapps/photos/"+messageList_title.get(0).getPhoto();
							videos_url_top = "http://feeds.news.example/hltapps/videos/"+messageList_title.get(0).getVideo();
							Top_NameClicked = messageList_title.get(0).gettitle();
							// Loads the first section's news. UpdateMixedView dismisses the dialog
							// again before showing its own.
							UpdateMixedView(1);//call the news
							
		                   }
		                  else 
		                  {
							// A list that is non-null but empty shows the no-data alert; a null
							// list is only logged.
							showNoDataAlert();
		                  }
					} 
					
					
					else
						Log.e(TAG, "messageList is NULL");

				} catch (Exception e) {
					ProgressCancel();
					Log.e(TAG, "error in Dataprovider_Homepage_TopName " +e);
				}
				super.onPostExecute(res);
			}
		}
		    
  	 /**
  	  * Shared by every section label. It resets the top buttons to news, clears the highlight on
  	  * the last tapped label and on the first-highlighted label, highlights v, and unpacks v's tag
  	  * into the feed URLs the same way as the first load. It then loads that section's news.
  	  * first_highlighted must already be set, which holds once a load has added a label.
  	  */
  	 private final OnClickListener txt_clicked  = new OnClickListener() {

			@Override
			public void onClick(View v) {
				btn_news_top.setBackgroundResource(R.drawable.icon_news_dark);
				btn_photos_top.setBackgroundResource(R.drawable.icon_photo_top);
				btn_videos_top.setBackgroundResource(R.drawable.icon_video_top);
				if(previous_clicked != null){
					previous_clicked.setBackgroundResource(R.drawable.topname_bg);
					((TextView)previous_clicked).setTextColor(Color.BLACK);
					// Cleared here but always set again from the tag below.
					Top_NameClicked = "";
				}
				first_highlighted.setBackgroundResource(R.drawable.topname_bg);
				((TextView)first_highlighted).setTextColor(Color.BLACK);
				v.setBackgroundResource(R.drawable.topnameseleted_bg);
				((TextView)v).setTextColor(Color.WHITE);
				previous_clicked = v;
				String[] split_value = v.getTag().toString().split("<>");
				Top_NameClicked = split_value[0];
				Top_urlClicked = split_value[1];
				Top_PhotoClicked = split_value[2];
				Top_VideoClicked = split_value[3];
				news_url_top = home_url = Name_url.replace("sectionslist.xml", "")+"stories/"+Top_urlClicked;
				photos_url_top = "http://feeds.news.example/hltapps/photos/"+Top_PhotoClicked;
				videos_url_top = "http://feeds.news.example/hltapps/videos/"+Top_VideoClicked;
				UpdateMixedView(1);
				
					
			}
		};	
		
		/**
		 * Request codes 101 and 100 come from the video or photo screens and from the news
		 * screens. Result codes 555 and 666 carry an "id" extra, which opens that item's detail
		 * next. Result code 222 is relayed up whatever the request code.
		 */
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			
			// The "id" extra is parsed from a string; only the upper bound against
			// messageList_mixed is checked before opening the video list.
			if(requestCode == 101 && resultCode == 555){
				//this is for video
				int id = Integer.parseInt(data.getStringExtra("id"));
				if (id < messageList_mixed.size() )
					startVideoListActivity(id);
				else
					Log.e(TAG, "Array Index out of bound in VideoList");
			}
			

			if(requestCode == 100 && resultCode == 666){
				//this is for news
				int id = Integer.parseInt(data.getStringExtra("id"));
				if (id < messageList_mixed.size() )
					startNewsListActivity(id);
				else
					Log.e(TAG, "Array Index out of bound in VideoList");
			}
			
				 // Tabs 1 to 5 are passed back to the starting activity unchanged and this screen
				 // finishes; any other tab value is ignored.
				 if(resultCode == 222){
					 int id = Integer.parseInt(data.getStringExtra("TAB"));
					 if(id == 1){
						 Intent newIntent = new Intent();
						 newIntent.putExtra("TAB", "1");
						 setResult(222, newIntent);
						 finish();
					 }
				
					 else if(id == 2){
						 Intent newIntent = new Intent();
						 newIntent.putExtra("TAB", "2");
						 setResult(222, newIntent);
						 finish(); 
					 }
					 else if(id == 3){
						 Intent newIntent = new Intent();
						 newIntent.putExtra("TAB", "3");
						 setResult(222, newIntent);
						 finish(); 
					 }
					 else if(id == 4){
						 Intent newIntent = new Intent();
						 newIntent.putExtra("TAB", "4");
						 setResult(222, newIntent);
						 finish(); 
					 }
					
					 else if(id == 5){
						 Intent newIntent = new Intent();
						 newIntent.putExtra("TAB", "5");
						 setResult(222, newIntent);
						 finish(); 
					 }

				 }
			super.onActivityResult(requestCode, resultCode, data);
		}
		
		
		/**************Updating home main contents********/		
		
		protected void UpdateMixedView(int num) {
			try{
				ProgressCancel();
			}
			catch(Exception e){}
			ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(CONNECTIVITY_SERVICE);
			if (connectivityManager != null) {
				NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
				if (info != null) {
					for (int i = 0; i < info.length; i++) {
						if (info[i].getState() == NetworkInfo.State.CONNECTED) {
							ProgressShow();
							
							if(num == 1){
								new Dataprovider_MixedView().execute();
							}
							if(num == 2){
								new Dataprovider_Videos().execute();	
							}
							if(num == 3){
								new Dataprovider_Photos().execute();	
							}
							return;
						}
					}

				}
			}
			// Keeps num so Retry reloads the same kind of content.
			showRetryHomeSectionAlert(num);
		}
		
		
		 /**
		  * Loads home_url with the homepage parser and shows it through NewsAdapter with the flag
		  * false; the photos task passes true.
		  */
		 class Dataprovider_MixedView extends
			AsyncTask<ParserType, Void, Void> {
		@Override
		protected Void doInBackground(ParserType... params) {


			FeedParserFactory f = new FeedParserFactory(home_url);
			FeedParser parser = f.getParser(ParserType.XML_HOMEPAGE);
			messageList_mixed = parser.parse(false);


			return null;
		}

		@Override
		protected void onPostExecute(Void res1) {
			try {
				ProgressCancel();
				if (messageList_mixed != null) {
					
					ListView list_program = (ListView) findViewById(R.id.list_program);
					   // A new adapter is built on every load, so the list always reflects the
					   // latest messageList_mixed.
					   NewsAdapter adapter = new NewsAdapter(Sections.this,messageList_mixed,false);
					   list_program.setAdapter(adapter);
					   
					   list_program.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
								 // Position 2 is the ad row, so data items from position 3 on are
								 // one index lower. For example, tapping position 5 opens item 4,
								 // while positions 0 and 1 map directly.
								 if(position == 2){
									 //no need to do anything bcz it is dfp ad.
								 }
								 else {
								 if ( position == 0 || position == 1) {
									 startNewsListActivity(position);
								 } else {
									 startNewsListActivity(position-1);
								 }
							}
								
							}
						});
				}
			} catch (Exception e) {
				Log.e(TAG, "mixed", e);
			}
		}
	}
		 
		 
		  /**
		   * Same fetch as the news task. Taps open PhotoGalleryMod with the item's photo feed URL,
		   * starting at picture 0 and tagged "Sections", using request code 101.
		   */
		  class Dataprovider_Photos extends
					AsyncTask<ParserType, Void, Void> {
				@Override
				protected Void doInBackground(ParserType... params) {


					FeedParserFactory f = new FeedParserFactory(home_url);
					FeedParser parser = f.getParser(ParserType.XML_HOMEPAGE);
					messageList_mixed = parser.parse(false);


					return null;
				}

				@Override
				protected void onPostExecute(Void res1) {
					try {
						ProgressCancel();
						if (messageList_mixed != null) {
							
							ListView list_program = (ListView) findViewById(R.id.list_program);
							   NewsAdapter adapter = new NewsAdapter(Sections.this,messageList_mixed,true);
							   list_program.setAdapter(adapter);
							   list_program.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
										 if(position == 2){
											 //no need to do anything bcz it is dfp ad.
										 }
										 else {
										 if ( position == 0 || position == 1) {
										
											// Positions 0 and 1 map directly to the list; from
											// position 3 on, one is subtracted to skip the ad row
											// at 2, so position 4 opens item 3.
											String url = "http://feeds.news.example/hltapps/photos/" + messageList_mixed.get(position).geturl();
											Intent i = new Intent();
											Bundle b = new Bundle();
											b.putString("URL", url);
											b.putInt("pos",0);
											b.putString("tab", "Sections");
											i.putExtras(b);
						            		i.setClass(Sections.this,PhotoGalleryMod.class);
						            		startActivityForResult(i, 101);

										 } else {
											 
											
							            		String url = "http://feeds.news.example/hltapps/photos/" + messageList_mixed.get(position-1).geturl();
												Intent i = new Intent();
												Bundle b = new Bundle();
												b.putString("URL", url);
												b.putInt("pos",0);
												b.putString("tab", "Sections");
												i.putExtras(b);
							            		i.setClass(Sections.this,PhotoGalleryMod.class);
							            		startActivityForResult(i, 101);
										 }
									}
										
									}
								});
						}
					} catch (Exception e) {
						Log.e(TAG, "mixed", e);
					}
				}
			}
		  
		  /**
		   * Same fetch as the news task, shown through VideoAdapter; taps open the video list for
		   * the item after the same ad-row index shift.
		   */
		  class Dataprovider_Videos extends
					AsyncTask<ParserType, Void, Void> {
				@Override
				protected Void doInBackground(ParserType... params) {


					FeedParserFactory f = new FeedParserFactory(home_url);
					FeedParser parser = f.getParser(ParserType.XML_HOMEPAGE);
					messageList_mixed = parser.parse(false);


					return null;
				}

				@Override
				protected void onPostExecute(Void res1) {
					try {
						ProgressCancel();
						if (messageList_mixed != null) {
							
							ListView list_program = (ListView) findViewById(R.id.list_program);
							   VideoAdapter adapter = new VideoAdapter(Sections.this,messageList_mixed);
							   list_program.setAdapter(adapter);
							   list_program.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
										 if(position == 2){
											 //no need to do anything bcz it is dfp ad.
										 }
										 else {
										 if ( position == 0 || position == 1) {
											 startVideoListActivity(position);
										 } else {
											 startVideoListActivity(position-1);
										 }
									}
										
									}
								});
						}
					} catch (Exception e) {
						Log.e(TAG, "mixed", e);
					}
				}
			}
		 
		
		 
		/**
		 * Opens NewsDetails for item id with a strip of the following items, wrapping to the start
		 * of the list. It passes their thumbnails, titles and indexes along with the story URL,
		 * id, list size, section name and tab. It uses request code 100, so a 666 result with an
		 * "id" opens another story through onActivityResult.
		 */
		private void startNewsListActivity(int id) {
			String url = "http://feeds.news.example/hltapps/stories/" + messageList_mixed.get(id).geturl();
			ArrayList<String> imgUrl = new ArrayList<String>();
			ArrayList<String> title = new ArrayList<String>();
			ArrayList<String> index = new ArrayList<String>();
			int j = id;
			int videoSize = messageList_mixed.size();
			int number = 0;
			// At most 7 other items. With fewer than 7 items the count is size minus 1, so id
			// itself is never repeated; a single item gives an empty strip.
			if (videoSize < 7)
				number = videoSize - 1;
			else
				number = 7;
			for (int i = 0; i < number; i++) {
				// Steps forward and wraps to 0 after the last item. For example, with size 5 and
				// id 3 the strip is 4, 0, 1, 2; with size 10 and id 8 it is 9, 0, 1, 2, 3, 4, 5.
				if (j < videoSize - 1) {
					j++;
				} else {
					j = 0;
				}
				imgUrl.add(messageList_mixed.get(j).getthumbimage());
				title.add(messageList_mixed.get(j).gettitle());
				index.add("" + j);
			}
			Intent i = new Intent();
			Bundle b = new Bundle();
			b.putStringArrayList("imgUrl", imgUrl);
			b.putStringArrayList("title", title);
			b.putStringArrayList("index", index);
			b.putString("URL", url);
			b.putInt("id", id);
			b.putInt("size", videoSize);
			b.putString("topName", Top_NameClicked);
			b.putString("tab", "Sections");
			i.putExtras(b);
			i.setClass(this, NewsDetails.class);
			startActivityForResult(i, 100);
		}
		
		/**
		 * Builds the same wrapping strip of up to 7 following items as startNewsListActivity but
		 * for the video feed, and passes no section name. It opens VideoList with request code
		 * 101, so a 555 result with an "id" opens another video through onActivityResult.
		 */
		private void startVideoListActivity(int id) {
			String url = "http://feeds.news.example/hltapps/videos/"
					+ messageList_mixed.get(id).geturl();
			ArrayList<String> imgUrl = new ArrayList<String>();
			ArrayList<String> title = new ArrayList<String>();
			ArrayList<String> index = new ArrayList<String>();
			int j = id;
			int videoSize = messageList_mixed.size();
			int number = 0;
			if (videoSize < 7)
				number = videoSize - 1;
			else
				number = 7;
			for (int i = 0; i < number; i++) {
				if (j < videoSize - 1) {
					j++;
				} else {
					j = 0;
				}
				imgUrl.add(messageList_mixed.get(j).getthumbimage());
				title.add(messageList_mixed.get(j).gettitle());
				index.add("" + j);
			}
			
			Intent i = new Intent();
			Bundle b = new Bundle();
			b.putStringArrayList("imgUrl", imgUrl);
			b.putStringArrayList("title", title);
			b.putStringArrayList("index", index);
			b.putString("URL", url);
			b.putInt("id", id);
			b.putInt("size", videoSize);
			b.putString("tab", "Sections");
			i.putExtras(b);
			i.setClass(this, VideoList.class);
			startActivityForResult(i, 101);
		}

		
}
