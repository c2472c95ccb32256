/*
 * Shows one news story. onCreate reads the feed URL, the story's position and a list of related
 * items from the launching Intent, wires the navigation, settings and comment controls, and then
 * starts DataProvider_NewsDetails to fetch and parse the story off the UI thread. That task's
 * onPostExecute fills the title, credit line, WebView body, image, favourite state and comment
 * list, and it is the only caller of initShare, so the share and font handlers run against a
 * loaded newsDetailsList. Navigation never opens another story here: the activity finishes with
 * result code 666 and an "id" extra, or with 222 and a "TAB" extra, and the caller acts on it.
 * commentPost posts comments in the background using the story id taken from the parsed page.
 */
package in.hlt.headlines;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import in.hlt.parser.FeedParser;
import in.hlt.parser.FeedParserFactory;
import in.hlt.parser.ParserType;
import in.hlt.parser.XmlParser_HomePage;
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

public class NewsDetails extends DivumActivity 
{
	/**
	 * These three fields hold the comment form. Their text is copied into post_name, post_email
	 * and post_comment on each Post click, and those copies are what commentPost sends.
	 */
	EditText comment;
	EditText email;
	EditText name;
	Button btn_post;
	Button btn_comments;
	ProgressDialog progressDialog;
	/**
	 * Static, so every instance shares one inflater; onCreate reassigns it each time the activity
	 * is created.
	 */
	private static LayoutInflater myInflater=null;
	LinearLayout comments;
	LinearLayout list_nxt;
	String post_name="";
	String post_email="";
	String post_comment="";
	/**
	 * Story id read from XmlParser_HomePage.id after each load. It is used both as the favourites
	 * key and for comment posting, and it is parsed as an int for the database.
	 */
	String id="";
	String sectionid="";
	/**
	 * True while the comments panel is treated as shown; because it starts true, the first click
	 * on the toggle hides the panel.
	 */
	boolean btn_comment=true;
	final String TAG = "NewsDetails";
	/**
	 * Feed URL from the "URL" extra. It is parsed on every load and also stored with a favourite.
	 */
	String url="";
	int index_size=0;
	ImageButton arrow_left;
	ImageButton arrow_right;
	/**
	 * Index 0 is the current story, and every display and share path reads only that element. Each
	 * load replaces the whole list.
	 */
	List<message> newsDetailsList = new ArrayList<message>();
	ArrayList<String> imgUrlList = new ArrayList<String>();
	ArrayList<String> titleList = new ArrayList<String>();
	/**
	 * Parallel lists from the launching Intent: position i in titleList, imgUrlList and indexList
	 * describes the same related item.
	 */
	ArrayList<String> indexList = new ArrayList<String>();
	ImageLoader imageLoader,imageLoader2;
	ImageView img_back;
	ImageView img_refresh;
	ScrollView scroll;
	Typeface tf;
	WebView body;
	DivumSQLite db;
	/**
	 * ID is this story's position among SIZE items in the caller's list. The arrow buttons step it
	 * by one and report the new position back to the caller.
	 */
	int ID;
	int SIZE;
	String topName="";
	String tab="";
	String credit="";
	/**
	 * contentType and source are sent unchanged with every posted comment.
	 */
	String contentType="1";
	String source="android";
	
	/**
	 * Runs after each successful load, so a refresh attaches new listeners; setOnClickListener
	 * replaces any listener set by an earlier run.
	 */
	public void initShare()
	{
		ImageButton fbShare = (ImageButton) findViewById(R.id.share_fb);
		fbShare.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				// Both the page URL and the fixed message are URL-encoded into the sharer query.
				// The link opens inside DivumWeb under request code 256, not in an external app.
				String shareURL = "http://facebook.com/sharer.php?u="+Utils.URLencode(XmlParser_HomePage.webUrl)+"&t="+Utils.URLencode("share msg")+"&refsrc=http://m.facebook.com/sharer.php&_rdr";
				Intent intent = new Intent();
				Bundle bundle=new Bundle();
				bundle.putString("url", shareURL);
				bundle.putString("type", "Facebook");
				intent.putExtras(bundle);
				intent.setClass(NewsDetails.this,DivumWeb.class);
				startActivityForResult(intent,256);
				
			}
		});
		ImageButton twitterShare = (ImageButton) findViewById(R.id.share_twitter);
		twitterShare.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				// The tweet link carries the story title and the page URL from
				// XmlParser_HomePage.webUrl, and like the Facebook share it loads inside DivumWeb.
				String shareURL="https://twitter.com/intent/tweet?original_referer="+newsDetailsList.get(0).gettitle()+"&source=tweetbutton&text=&url="+XmlParser_HomePage.webUrl+"&via=examplenewsdesk";
				Intent intent = new Intent();
				Bundle bundle=new Bundle();
				bundle.putString("url", shareURL);
				bundle.putString("type", "Twitter");
				intent.putExtras(bundle);
				intent.setClass(NewsDetails.this,DivumWeb.class);
				startActivityForResult(intent,256);		
			}
	
		});
	
		ImageButton mailShare = (ImageButton) findViewById(R.id.share_msg);
		mailShare.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// A plain-text send Intent wrapped in a chooser, so the user picks any app that
				// handles text. The subject uses the raw title, while the body runs the title
				// through Html.fromHtml to drop its markup.
				Intent myIntent = new Intent(Intent.ACTION_SEND); 
				myIntent.setType("text/plain"); 
				myIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "[HLT] " + newsDetailsList.get(0).gettitle());
				myIntent.putExtra(android.content.Intent.EXTRA_TITLE, "SHARE");
				myIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Message: " + Html.fromHtml(newsDetailsList.get(0).gettitle()) + " - "+XmlParser_HomePage.webUrl);
				Intent mailer = Intent.createChooser(myIntent, null); 
				startActivity(mailer);  
			}
	
		});
		
		
	SeekBar fontSize =(SeekBar) findViewById(R.id.fontsize);
	// The slider ranges from 0 to 10 and starts at 2.
	fontSize.setMax(10);
    fontSize.setProgress(2);
    fontSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

    public void onStopTrackingTouch(SeekBar seekBar) {}public void onStartTrackingTouch(SeekBar seekBar) {}

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) 
    {
    	String s="<HTML><HEAD><LINK href=\"style.css\" type=\"text/css\" rel=\"stylesheet\"/></HEAD><body><font size="+progress+">";
		String longdescription=newsDetailsList.get(0).getLongdescription();
		
		body.loadDataWithBaseURL("file:///android_asset/",s+longdescription+"</font></body>"+"</HTML>","text/html","utf-8",null);
    }
    });
	
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// When a child screen returns 222 with a "TAB" value from 1 to 5, that same value is
		// passed up to this activity's caller and this screen closes. Any other TAB value or
		// result code falls through to super.
		if(resultCode==222)
		{
		  int id =Integer.parseInt(data.getStringExtra("TAB"));
		  if(id==1)
		  {
			  Intent newIntent= new Intent();
		    	newIntent.putExtra("TAB", "1");
		    	setResult(222, newIntent);
		    	finish();
		  }
		  else if (id==2)
		  {
		    	Intent newIntent= new Intent();
		    	newIntent.putExtra("TAB", "2");
		    	setResult(222, newIntent);
		    	finish(); 
		  }  
		  else if (id==3)
		  {
		    	Intent newIntent= new Intent();
		    	newIntent.putExtra("TAB", "3");
		    	setResult(222, newIntent);
		    	finish(); 
		  }  
		  else if (id==4)
		  {
		    	Intent newIntent= new Intent();
		    	newIntent.putExtra("TAB", "4");
		    	setResult(222, newIntent);
		    	finish(); 
		  } 
		  else if (id==5)
		  {
		    	Intent newIntent= new Intent();
		    	newIntent.putExtra("TAB", "5");
		    	setResult(222, newIntent);
		    	finish(); 
		  }
	
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById call below, or those lookups find
		// nothing.
		setContentView(R.layout.news_details);
		tf = Typeface.createFromAsset(getAssets(), "fonts/swiscnb.TTF");
		db= new DivumSQLite(this);
		// All story data arrives as extras. If the "index" list is absent, the related-items strip
		// is skipped.
		Bundle bundle = this.getIntent().getExtras();
	    url=bundle.getString("URL");
	    imgUrlList = bundle.getStringArrayList("imgUrl");
	    titleList = bundle.getStringArrayList("title");
	    indexList = bundle.getStringArrayList("index");
	    ID=bundle.getInt("id");
	    SIZE=bundle.getInt("size");
	    topName=bundle.getString("topName");
	    tab=bundle.getString("tab");
		myInflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
		imageLoader=new ImageLoader(getApplicationContext());
		imageLoader2=new ImageLoader(getApplicationContext());
		list_nxt=(LinearLayout)findViewById(R.id.list_nxt);
		comments=(LinearLayout)findViewById(R.id.comments);
		btn_comments=(Button)findViewById(R.id.btn_comments);
		btn_post=(Button)findViewById(R.id.btn_post);
		name=(EditText) findViewById(R.id.post_name);
		email=(EditText)findViewById(R.id.post_email);
		comment=(EditText)findViewById(R.id.post_comment);
		
		LinearLayout dfpLayoutBottom = (LinearLayout) findViewById(R.id.dfp_news_mid);
		// Two ad slots, top and mid, each initialised with its own unit path.
		DFPConstant.initAd(NewsDetails.this, dfpLayoutBottom,"/NETWORK_CODE/MOB_AND_HLT_DP_MS");
		   
		LinearLayout dfpLayoutTop = (LinearLayout) findViewById(R.id.dfp_news_top);
		DFPConstant.initAd(NewsDetails.this, dfpLayoutTop,"/NETWORK_CODE/MOB_AND_HLT_DP_TS");

		
		btn_comments.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Flips the panel between VISIBLE and GONE and keeps btn_comment in step with it.
				if(btn_comment==false)
				{
					comments.setVisibility(View.VISIBLE);
					btn_comment=true;
				}
				else
				{
					comments.setVisibility(View.GONE);
					btn_comment=false;
				}
				
			}
		});
		btn_post.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// The text is copied before validation, so commentPost later sends exactly the
				// values checked here.
				post_name=name.getText().toString();
				post_email=email.getText().toString();
				post_comment=comment.getText().toString();
				// Checks run in the order name, email, comment and stop at the first failure with
				// a centred toast. The email must be non-blank and also pass Utils.validation.
				// commentPost runs only when all three checks pass.
				if(post_name.trim().length()<1)
				{
					   Context context = getApplicationContext();
					   CharSequence text = "Enter the name";
					   int duration = Toast.LENGTH_SHORT;

					   Toast toast = Toast.makeText(context, text, duration);
					   toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
					   toast.show();
				}
				else if(post_email.trim().length()<1||Utils.validation(post_email)==false)
				{
					   Context context = getApplicationContext();
					   CharSequence text = "Invalid E-mail id";
					   int duration = Toast.LENGTH_SHORT;

					   Toast toast = Toast.makeText(context, text, duration);
					   toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
					   toast.show();
				}
				else if(post_comment.trim().length()<1)
				{
					   Context context = getApplicationContext();
					   CharSequence text = "Enter the comment";
					   int duration = Toast.LENGTH_SHORT;

					   Toast toast = Toast.makeText(context, text, duration);
					   toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
					   toast.show();
				}
				else
				{
				new commentPost().execute();
				}
				
			}
		});
		arrow_right=(ImageButton)findViewById(R.id.btn_nxt);
		arrow_left=(ImageButton)findViewById(R.id.btn_previous);
		arrow_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				// Example: with SIZE=5 and ID=3, ID becomes 4 and "4" is returned as a String
				// extra with code 666. At ID=4 the "last content" toast shows instead. ID is
				// changed in place before the activity finishes.
				if(ID <(SIZE-1))
				{
					String str=Integer.toString(++ID);
					Intent newIntent= new Intent();
					newIntent.putExtra("id", str);
			    	setResult(666, newIntent);
			    	finish();
				}
				else
				{
					   Context context = getApplicationContext();
					   CharSequence text = "This is the last content.";
					   int duration = Toast.LENGTH_SHORT;

					   Toast toast = Toast.makeText(context, text, duration);
					   toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
					   toast.show();
				}
			}
		});
		arrow_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Mirror of the next-arrow check: at ID=0 the toast shows; otherwise the
				// decremented position is returned with code 666.
				if(ID >0)
				{
					String str=Integer.toString(--ID);
					Intent newIntent= new Intent();
					newIntent.putExtra("id", str);
			    	setResult(666, newIntent);
			    	finish();				
				}
				else
				{
					   Context context = getApplicationContext();
					   CharSequence text = "This is the first content.";
					   int duration = Toast.LENGTH_SHORT;

					   Toast toast = Toast.makeText(context, text, duration);
					   toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
					   toast.show();
				}
				
			}
		});
		
		try
		{
			final TextView heading=(TextView)findViewById(R.id.heading);
			// Capitalises the first letter, so "sports" becomes "Sports". An empty or missing
			// topName throws here, and the heading keeps its layout text.
			String a=topName.substring(0, 1).toUpperCase() + topName.substring(1);
			heading.setTypeface(tf);
			heading.setText(a);
		}
		catch(Exception e)
		{
			
		}
		img_back=(ImageView)findViewById(R.id.img_back);
		img_back.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				finish();
				
			}
		});
		
		final LinearLayout lin_dropdown =(LinearLayout)findViewById(R.id.lin_dropdown);
		ImageView img_setting=(ImageView)findViewById(R.id.img_setting);
		img_setting.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// 8 and 0 are the values of View.GONE and View.VISIBLE, so this toggles the
				// dropdown. An INVISIBLE dropdown is left as it is.
				if(lin_dropdown.getVisibility()==8)
					lin_dropdown.setVisibility(View.VISIBLE);
				else if(lin_dropdown.getVisibility()==0)
					lin_dropdown.setVisibility(View.GONE);
			}
		});
		
		TextView txt_setting=(TextView)findViewById(R.id.txt_setting);
		txt_setting.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				lin_dropdown.setVisibility(View.GONE);
				Intent i = new Intent(NewsDetails.this,SettingsMenu.class);
				startActivityForResult(i,100);		
			}
		});
		TextView txt_refresh=(TextView)findViewById(R.id.txt_refresh);
		txt_refresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				lin_dropdown.setVisibility(View.GONE);
				// Refresh reuses the load task. Its onPostExecute clears the comments panel before
				// refilling it, so repeated refreshes do not stack entries.
				new DataProvider_NewsDetails().execute();

				
			}
		});

		TextView txt_favorite=(TextView)findViewById(R.id.txt_favorite);
		txt_favorite.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				lin_dropdown.setVisibility(View.GONE);
				Intent i = new Intent(NewsDetails.this,Favourites.class);
				startActivityForResult(i,100);	
				
			}
		});

		TextView txt_playlist=(TextView)findViewById(R.id.txt_playlist);
		txt_playlist.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				lin_dropdown.setVisibility(View.GONE);
				Intent i = new Intent(NewsDetails.this,Playlist.class);
				startActivityForResult(i,100);	
				
			}
		});

		TextView btn_home=(TextView)findViewById(R.id.btn_home);
		TextView btn_videos=(TextView)findViewById(R.id.btn_videos);
		TextView btn_sections=(TextView)findViewById(R.id.btn_sections);
		TextView btn_livetv=(TextView)findViewById(R.id.btn_livetv);
		TextView btn_photos=(TextView)findViewById(R.id.btn_photos);
		btn_photos.setTypeface(tf);
		btn_home.setTypeface(tf);
		btn_videos.setTypeface(tf);
		btn_sections.setTypeface(tf);
		btn_livetv.setTypeface(tf);
		// Only the word "Live" is coloured yellow; Html.fromHtml turns the font tag into styled
		// text.
		String html ="<font color=\"yellow\">Live</font> TV";
		btn_livetv.setText(Html.fromHtml(html));
		// Each bottom-bar button finishes with 222 and a TAB number: home 1, live TV 2, photos 3,
		// videos 4 and sections 5. The logo also sends 1. These are the same numbers
		// onActivityResult forwards.
		btn_home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent newIntent= new Intent();
		    	newIntent.putExtra("TAB", "1");
		    	setResult(222, newIntent);
		    	finish();
			}
		});
		btn_livetv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent newIntent= new Intent();
		    	newIntent.putExtra("TAB", "2");
		    	setResult(222, newIntent);
		    	finish();
			}
		});
		btn_videos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent newIntent= new Intent();
		    	newIntent.putExtra("TAB", "4");
		    	setResult(222, newIntent);
		    	finish();
			}
		});
		btn_sections.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent newIntent= new Intent();
		    	newIntent.putExtra("TAB", "5");
		    	setResult(222, newIntent);
		    	finish();
			}
		});
		btn_photos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent newIntent= new Intent();
		    	newIntent.putExtra("TAB", "3");
		    	setResult(222, newIntent);
		    	finish();
			}
		});
		ImageView img_logo =(ImageView) findViewById(R.id.img_topImage);
		img_logo.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
				Intent newIntent= new Intent();
		    	newIntent.putExtra("TAB", "1");
		    	setResult(222, newIntent);
		    	finish();
			}
		});
		// Highlights the tab that opened this screen. Tab names other than these two leave the bar
		// unhighlighted.
		if(tab.equalsIgnoreCase("Sections"))
		{
			btn_sections.setBackgroundResource(R.drawable.bar_nav_above);
		}
		else if(tab.equalsIgnoreCase("Home"))
		{
			btn_home.setBackgroundResource(R.drawable.bar_nav_above);
		}
		
		try 
		
		{
			if(indexList!=null)
			{
				Log.w(TAG, "title-> " + titleList +"  index->" + indexList + " imgUrl->" + imgUrlList);
			    index_size=indexList.size();
			    for(int i=0;i<index_size;i++)
			    {
			    	// Each related item becomes one inflated row. The favourite icon is hidden and
			    	// the thumbnail is loaded through the second ImageLoader.
			    	View nxt_vi = new View(this);
			    	ViewHolderNxt nxt_holder = new ViewHolderNxt();
				    nxt_vi =myInflater.inflate(R.layout.section_newslist_inflate, null,false);
				    nxt_holder.txt_title=(TextView) nxt_vi.findViewById(R.id.txt_title);
				    nxt_holder.img_nxt=(ImageView)nxt_vi.findViewById(R.id.img_program);
				    nxt_holder.img_fav=(ImageView)nxt_vi.findViewById(R.id.img_fav);
				    nxt_holder.img_fav.setVisibility(View.GONE);
				    nxt_holder.txt_title.setTypeface(tf);
				    nxt_holder.txt_title.setText(titleList.get(i));				
					nxt_holder.img_nxt.setTag(imgUrlList.get(i));
					imageLoader2.DisplayImage(imgUrlList.get(i), this, nxt_holder.img_nxt,false);
					// The row position is stored as a String tag. On click it is parsed back and
					// indexList at that position, not the position itself, is returned as "id"
					// with 666; tapping the second row returns indexList.get(1).
					nxt_vi.setTag(i+"");
					nxt_vi.setOnClickListener(new View.OnClickListener() {			
						@Override
						public void onClick(View v) {
							int id=Integer.parseInt((String) v.getTag());
							Intent newIntent= new Intent();
					    	newIntent.putExtra("id", indexList.get(id));
					    	setResult(666, newIntent);
					    	finish();
							
						}
					});
					list_nxt.addView(nxt_vi, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.FILL_PARENT));	

			    }
			    
			    
			}
	    }
	    catch(Exception e)
	    {
	    	// If building a row fails, for example because titleList is shorter than indexList,
	    	// the error is logged and the rows added so far stay in place.
	    	Log.e(TAG,"nxtlist" +e);
	    }
		// Loading starts only after every handler above is wired.
		new DataProvider_NewsDetails().execute();

	}
	class ViewHolderNxt
    {
    	TextView txt_title;
    	ImageView img_nxt;
    	ImageView img_fav;
    }
	/**
	 * Dismisses the dialog from the latest ProgressShow. Both background tasks call ProgressShow
	 * in onPreExecute and this method in onPostExecute.
	 */
	public void ProgressCancel()
	{
		 progressDialog.dismiss(); 
	}
	
	public void ProgressShow(String title,String msg)
	{
		 // The message is msg followed by "Please wait...", so an empty msg shows only that text.
		 // The dialog is cancelable, so Back hides it while the task keeps running.
		 progressDialog = ProgressDialog.show(this, title, msg+"Please wait...");  
		 progressDialog.setCancelable(true);
	}	
	
	class DataProvider_NewsDetails extends AsyncTask<Void, Void, Void>
	{

		@Override
		protected Void doInBackground(Void... params)
		{
			// Runs on a worker thread. The parser's result replaces the list and may be null,
			// which is why onPostExecute checks for both null and empty.
			newsDetailsList = new ArrayList<message>();
			FeedParserFactory f = new FeedParserFactory(url);
			FeedParser parser = f.getParser(ParserType.XML_HOMEPAGE);
			newsDetailsList = parser.parse(true);
			return null;
		}
		@Override
		protected void onPostExecute(Void result) 
		{
			scroll=(ScrollView)findViewById(R.id.scroll);
			// Scrolls back to the top so a refreshed story starts at its beginning.
			scroll.scrollTo(0, 0);
			if(newsDetailsList!=null && newsDetailsList .size()>0)
			{
			final TextView title=(TextView) findViewById(R.id.news_txt_title);
			final TextView titleDate=(TextView) findViewById(R.id.news_txt_titleDate);
			body=(WebView) findViewById(R.id.news_txt_body);
			final ImageView image=(ImageView) findViewById(R.id.news_image);
			// id, sectionid and the credit parts come from static fields of XmlParser_HomePage,
			// not from the returned list, and are read after the parse has finished.
			id=XmlParser_HomePage.id.trim();
			sectionid=XmlParser_HomePage.sectionid;
			credit="";
			// Example: credit parts "A","B","","D" give "A|B,D", and "A","B","C","D" give
			// "A|B,C|D". An empty part is skipped together with its separator.
			if(!"".equals(XmlParser_HomePage.credit[0]))
			{
				credit=XmlParser_HomePage.credit[0]+"|";
			}
			
			if(!"".equals(XmlParser_HomePage.credit[1]))
			{
				credit=credit+ XmlParser_HomePage.credit[1]+",";
			}
			if(!"".equals(XmlParser_HomePage.credit[2]) &&!"".equals(XmlParser_HomePage.credit[3]))
			{
				credit=credit+ XmlParser_HomePage.credit[2]+"|"+XmlParser_HomePage.credit[3];
			}
			if("".equals(XmlParser_HomePage.credit[2]) &&!"".equals(XmlParser_HomePage.credit[3]))
			{
				
				credit=credit+ XmlParser_HomePage.credit[3];
			}
			
			title.setTypeface(tf);
			title.setText(Html.fromHtml(newsDetailsList.get(0).gettitle()));
			titleDate.setTypeface(tf);
			titleDate.setText(credit );

			// The first render always uses font size 3, whatever the slider shows; moving the
			// slider re-renders the page at the chosen size.
			String s="<HTML><HEAD><LINK href=\"style.css\" type=\"text/css\" rel=\"stylesheet\"/></HEAD><body><font size=3>";
			String longdescription=newsDetailsList.get(0).getLongdescription();
			
			body.loadDataWithBaseURL("file:///android_asset/",s+longdescription+"</font></body>"+"</HTML>","text/html","utf-8",null);
			
			// The large image is loaded only when its URL is non-empty; otherwise the ImageView
			// keeps its layout content.
			if(!"".equals(newsDetailsList.get(0).getLargeimage()))
			{
				String imageURL=newsDetailsList.get(0).getLargeimage();
				image.setTag(imageURL);
				imageLoader.DisplayImage(imageURL, NewsDetails.this, image,true);
			}
			initShare();
			final ImageButton share_fav=(ImageButton)findViewById(R.id.share_fav);
			db.open();
			// Favourite state comes from counting rows in HLT with this story_id, and any count
			// above zero shows the added icon. The database is opened and closed around each use.
			Long count=db.singleValueQuery("select count(*) from HLT where story_id="+Integer.parseInt(id)).simpleQueryForLong();
			Log.e(TAG, "FAV outside---------"+count);
			if(count>0)
			share_fav.setBackgroundResource(R.drawable.btn_fav_added);
			db.close();
			share_fav.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					db.open();
					Long count=db.singleValueQuery("select count(*) from HLT where story_id="+Integer.parseInt(id)).simpleQueryForLong();
					// If no row exists, one is inserted with the title, feed URL, type "stories"
					// and the thumbnail; otherwise rows for the story id are deleted. The icon and
					// the toast follow whichever branch ran.
					if(count<=0)
					{
						// This local ID shadows the position field, so saving a favourite leaves
						// the arrow navigation state unchanged.
						int ID=Integer.parseInt(id);
						db.insertFeed(ID,newsDetailsList.get(0).gettitle(), url, "stories",
								newsDetailsList.get(0).getthumbimage());
						share_fav.setBackgroundResource(R.drawable.btn_fav_added);
						Context context = getApplicationContext();
						   CharSequence text = "Added to favorites";
						   int duration = Toast.LENGTH_SHORT;

						   Toast toast = Toast.makeText(context, text, duration);
						   toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
						   toast.show();
						Log.e(TAG, "AddED from FAV");
					}
					else
					{
						db.deleteFeed(Integer.parseInt(id));
						share_fav.setBackgroundResource(R.drawable.btn_fav_add);
						Context context = getApplicationContext();
						   CharSequence text = "Removed from favorites";
						   int duration = Toast.LENGTH_SHORT;

						   Toast toast = Toast.makeText(context, text, duration);
						   toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
						   toast.show();
						Log.e(TAG, "DELETED from FAV");
					}
					db.close();
				}
			});

			try
			{
				// Clears comments from the previous load before refilling the panel.
				comments.removeAllViews();
				int comment_size=newsDetailsList.get(0).getComments().size();
				// Each comment's text is carried in its getid() value and wrapped in a page styled
				// by style_comment.css. If the first comment's text is empty, a single "No
				// comments are available" row is shown instead. An empty comments list makes
				// get(0) throw; the catch below logs it and leaves the panel empty.
				if(!"".equals(((message) newsDetailsList.get(0).getComments().get(0)).getid()))
				{
					for(int j=0;j<comment_size;j++)
				{
					View vi = new View(NewsDetails.this);
					final ViewHolderComment holder = new ViewHolderComment();
					vi = myInflater.inflate(R.layout.comment_inflate_news, null,false);
					holder.comment_web=(WebView)vi.findViewById(R.id.txt_comment);
					holder.name=(TextView)vi.findViewById(R.id.txt_name);
					StringBuilder sb_comment=new StringBuilder();
					sb_comment.append("<HTML><HEAD><LINK href=\"style_comment.css\" type=\"text/css\" rel=\"stylesheet\"/></HEAD><body>");
					sb_comment.append(((message) newsDetailsList.get(0).getComments().get(j)).getid());
					sb_comment.append("</body>"+"</HTML>");
					holder.comment_web.loadDataWithBaseURL("file:///android_asset/",sb_comment.toString(),"text/html","utf-8",null);
					holder.name.setTypeface(tf);
					// The caption reads "name,date", taken from the same comment entry.
					holder.name.setText(((message) newsDetailsList.get(0).getComments().get(j)).getname()+","+((message) newsDetailsList.get(0).getComments().get(j)).getcreateddate());
					comments.addView(vi,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.FILL_PARENT));	
				}
				}
				else
				{
					View vi = new View(NewsDetails.this);
					final ViewHolderComment holder = new ViewHolderComment();
					vi = myInflater.inflate(R.layout.comment_inflate_news, null,false);
					holder.comment_web=(WebView)vi.findViewById(R.id.txt_comment);
					StringBuilder sb_comment=new StringBuilder();
					sb_comment.append("<HTML><HEAD><LINK href=\"style_comment.css\" type=\"text/css\" rel=\"stylesheet\"/></HEAD><body>");
					sb_comment.append("No comments are available");
					sb_comment.append("</body>"+"</HTML>");
					holder.comment_web.loadDataWithBaseURL("file:///android_asset/",sb_comment.toString(),"text/html","utf-8",null);
					comments.addView(vi,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.FILL_PARENT));	
				
				}
			}
			catch(Exception error)
			{
				Log.e(TAG,"Data provider news Details ",error);
			}
			// The dialog is dismissed in both branches, so it closes even when nothing was loaded.
			ProgressCancel();

			}
			else{
				ProgressCancel();
				Log.e(TAG,"No Data");
			}
			super.onPostExecute(result);
		}
		@Override
		protected void onPreExecute() 
		{
			Log.e(TAG,"onPreExecute");
			ProgressShow("Loading....","");
		}

	}
	class ViewHolderComment
    {
    	WebView comment_web;
    	TextView comment;
    	TextView name;
    }
	class commentPost extends AsyncTask<Void, Void, String>
	{
		protected String doInBackground(Void... params)
		{
			// Runs on a worker thread. It sends the story id, comment, name, contentType, source
			// and email, in that order, using the values captured at click time.
			Comment_post post=new Comment_post();

			String status=post.postData(id,post_comment,post_name,contentType,source,post_email);
			return status;
		}

		protected void onPostExecute(String msg)
		{
			ProgressCancel(); 
			// Any non-null status counts as success and shows a long toast (1 is
			// Toast.LENGTH_LONG). The form is cleared whether or not the post succeeded.
			if(msg!=null){
				Toast.makeText(getApplicationContext(),"Posted successfully",1).show();}
			name.setText("");
			email.setText("");
			comment.setText("");
			super.onPostExecute(msg);
		}
		 
		/**
		 * Shows the "Posting...." dialog before the worker starts; onPostExecute dismisses it
		 * through ProgressCancel.
		 */
		protected void onPreExecute() {
			Log.e(TAG,"onPreExecute"); 
			ProgressShow("Posting....","");

		}
	}
}
