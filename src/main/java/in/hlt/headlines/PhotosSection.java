/*
 * Shows a photo-section screen: a horizontal strip of section names loaded from a feed, with a
 * list of photo items for the selected section. onCreate wires the navigation bar, menu and ads,
 * then calls Home_updateData. That runs Dataprovider_Homepage_TopName, whose onPostExecute builds
 * the name strip, sets home_url from the first entry and calls UpdateMixedView, which runs
 * Dataprovider_MixedView to fill the ListView. Tapping a name sets home_url and repeats only the
 * list load. Tab switches go back to the caller as result code 222 with a "TAB" string extra, and
 * StripAddAsyn separately loads a strip ad.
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import in.hlt.adapter.NewsAdapter;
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

public class PhotosSection extends DivumActivity {

	final String TAG = "PhotosSection";
	/**
	 * Static, so every instance shares it; each onCreate reassigns it before any task can inflate
	 * rows.
	 */
	static private LayoutInflater myInflater = null;
	Typeface tf;
	ViewHolderTopname holderTopname;
	ViewHolderPhotos holderPhotos;
	TextView btn_home, btn_videos, btn_livetv, btn_sections, btn_photos;
	ProgressDialog progressDialog;

	LinearLayout home_top_title;
	ImageLoader imageLoader;
	ImageView img_back, img_strip_add_photosec;

	/**
	 * Both lists are replaced wholesale by the background tasks rather than filled in place, so
	 * readers on the UI thread see the old or the new list.
	 */
	List<message> messageList_title = new ArrayList<message>();
	List<message> messageList_mixed = new ArrayList<message>();

	int top_size = 0;
	int mixed_size = 0;

	/**
	 * Top_NameClicked and Top_urlClicked hold the two halves of the tapped name's "name<>url" tag.
	 */
	String Top_NameClicked = "", Top_urlClicked = "";

	/**
	 * previous_clicked tracks the last tapped name so its highlight can be undone, and
	 * first_highlighted is the entry selected on load.
	 */
	View txt_vi = null, check_first = null, first_highlighted = null,
			previous_clicked = null;
	String capTopname = "";
	/**
	 * While true, the next strip build highlights its first name and then sets it false; refresh
	 * sets it true again.
	 */
	boolean Check_Flag = true;
	/**
	 * home_url is the list feed of the selected section: a fixed prefix plus the section's url,
	 * set after the strip loads and again on each tap.
	 */
	String home_url = "", Name_url = "http://feeds.news.example/apps/photos/sectionslist.xml";
	View vi_photos;
	private LinearLayout dfpLayoutTop;
	private LinearLayout dfpLayoutBottom;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{  
	   

	    // Code 222 is the tab-switch protocol: the child's "TAB" value is parsed as an int, and
	    // values 1, 2, 4 and 5 are returned unchanged to this activity's caller before finishing,
	    // so the switch travels up the stack.
	    if(resultCode == 222){
	         int value= Integer.parseInt(data.getStringExtra("TAB"));
	         // Value 3 is this screen's own tab, so it only logs and the activity stays open.
	         if(value==3){
	        	 Log.e(TAG, "in PHOTO ------------");
	         }
	         else if(value==1){
	        	  Intent newIntent= new Intent();
	              newIntent.putExtra("TAB", "1");
	              setResult(222, newIntent);
	              finish();
	         }
	         else if(value==2){
	        	  Intent newIntent= new Intent();
	              newIntent.putExtra("TAB", "2");
	              setResult(222, newIntent);
	              finish();
	         }
	         else if(value==3){
	        	  Intent newIntent= new Intent();
	              newIntent.putExtra("TAB", "3");
	              setResult(222, newIntent);
	              finish();
	         } else if(value==4){
	        	  Intent newIntent= new Intent();
	              newIntent.putExtra("TAB", "4");
	              setResult(222, newIntent);
	              finish();
	         } else if(value==5){
	        	  Intent newIntent= new Intent();
	              newIntent.putExtra("TAB", "5");
	              setResult(222, newIntent);
	              finish();
	         }
	    }

	    // The superclass call runs for every result, including 222.
	    super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photos_section);
		// The asset font is applied to the nav buttons and heading, and to each section name as
		// the strip is built.
		tf = Typeface.createFromAsset(getAssets(), "fonts/swiscnb.TTF");
		myInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(getApplicationContext());

		txt_vi = new View(this);
		holderTopname = new ViewHolderTopname();
		vi_photos = new View(this);
		holderPhotos = new ViewHolderPhotos();
		home_top_title = (LinearLayout) findViewById(R.id.home_top_title);

		img_strip_add_photosec = (ImageView) findViewById(R.id.img_strip_add_photosec);
		
		btn_home = (TextView) findViewById(R.id.btn_home);
		btn_videos = (TextView) findViewById(R.id.btn_videos);
		btn_sections = (TextView) findViewById(R.id.btn_sections);
		btn_livetv = (TextView) findViewById(R.id.btn_livetv);
		btn_photos = (TextView) findViewById(R.id.btn_photos);
		btn_photos.setTypeface(tf);
		btn_home.setTypeface(tf);
		btn_videos.setTypeface(tf);
		btn_sections.setTypeface(tf);
		btn_livetv.setTypeface(tf);
		btn_livetv.setText(Html
				.fromHtml("<font color=\"yellow\">Live</font> TV"));

		// The ad link is read at click time from index 2 of url_Dis_call; a missing entry or a bad
		// URI throws, and the catch only logs it.
		img_strip_add_photosec.setOnClickListener(new View.OnClickListener() {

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
		btn_home.setBackgroundResource(R.drawable.bar_nav_above);
		btn_photos.setBackgroundResource(R.drawable.selected_item);
		btn_videos.setBackgroundResource(R.drawable.bar_nav_above);
		btn_sections.setBackgroundResource(R.drawable.bar_nav_above);
		btn_livetv.setBackgroundResource(R.drawable.bar_nav_above);
		// Adding ads
		dfpLayoutTop = (LinearLayout) findViewById(R.id.dfp_list_top);
		dfpLayoutBottom = (LinearLayout) findViewById(R.id.dfp_list_bottom);
		// The ads are set up before the feeds load.
		DFPConstant.initAd(this, dfpLayoutTop, "YOUR_DFP_TOP_AD_UNIT_ID");
		DFPConstant.initAd(this, dfpLayoutBottom, "YOUR_DFP_BOTTOM_AD_UNIT_ID");
		// Home finishes without setting a result, unlike the logo, which returns TAB "1" with code
		// 222.
		btn_home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btn_livetv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Each tab button uses the same protocol as onActivityResult: code 222 with the
				// tab number as a string, then finish.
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
		// home icon
		ImageView img_logo = (ImageView) findViewById(R.id.img_topImage);
		img_logo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Intent newIntent= new Intent();
	             newIntent.putExtra("TAB", "1");
	             setResult(222, newIntent);
	             finish();
			}
		});
		
		// The strip-ad fetch runs on its own task, in parallel with the section loads.
		new StripAddAsyn().execute();

		

		TextView heading = (TextView) findViewById(R.id.heading);
		heading.setTypeface(tf);
		heading.setText("Photos");
		final LinearLayout lin_dropdown = (LinearLayout) findViewById(R.id.lin_dropdown);
		final ImageView img_setting = (ImageView) findViewById(R.id.img_setting);
		img_setting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles the dropdown menu; each menu item below hides it again before acting.
				if (lin_dropdown.getVisibility() == View.GONE)
					lin_dropdown.setVisibility(View.VISIBLE);
				else if (lin_dropdown.getVisibility() == View.VISIBLE)
					lin_dropdown.setVisibility(View.GONE);
			}
		});
		TextView txt_setting = (TextView) findViewById(R.id.txt_setting);
		txt_setting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				lin_dropdown.setVisibility(View.GONE);
				Intent i = new Intent(PhotosSection.this, SettingsMenu.class);
				startActivityForResult(i, 100);

			}
		});
		TextView txt_refresh = (TextView) findViewById(R.id.txt_refresh);
		txt_refresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				lin_dropdown.setVisibility(View.GONE);
				// Refresh resets Check_Flag so the rebuilt strip highlights its first name again.
				Check_Flag = true;
				Home_updateData();
			}
		});
		TextView txt_favorite = (TextView) findViewById(R.id.txt_favorite);
		txt_favorite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				lin_dropdown.setVisibility(View.GONE);
				Intent i = new Intent(PhotosSection.this, Favourites.class);
				startActivityForResult(i, 100);

			}
		});
		TextView txt_playlist = (TextView) findViewById(R.id.txt_playlist);
		txt_playlist.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				lin_dropdown.setVisibility(View.GONE);
				Intent i = new Intent(PhotosSection.this, Playlist.class);
				startActivityForResult(i, 100);

			}
		});

		// The initial load runs last, after all views and listeners exist, since its callbacks
		// touch them.
		Home_updateData();
	}

	/**
	 * Starts the top-name load on the first network in CONNECTED state and returns; if none is
	 * connected, or there is no connectivity service, the retry alert is shown instead.
	 */
	private void Home_updateData() {
		ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						ProgressShow();
						new Dataprovider_Homepage_TopName()
								.execute(ParserType.XML_TOPNAME);
						return;
					}

				}

			}
			// Reached only after the loop finds no connected network; Retry calls this method
			// again.
			showRetryAlert();
		} else {
			showRetryAlert();
		}

	}

	/**
	 * A failed dismiss, such as calling it before any dialog was shown, when progressDialog is
	 * still null, is caught and logged.
	 */
	public void ProgressCancel() {
		try {
			progressDialog.dismiss();
		} catch (Exception ex) {
			Log.e("EatOut", "Error in DialogDismiss -" + ex);

		}
	}

	/**
	 * Each call creates a new dialog and overwrites the field, so only the latest one can be
	 * dismissed through ProgressCancel.
	 */
	public void ProgressShow() {

		progressDialog = ProgressDialog.show(this, "Loading...",
				"Please wait...");
		// Cancelable, so the user can close the spinner with Back while the task keeps running.
		progressDialog.setCancelable(true);
	}

	/**
	 * Shown when the section feed returns an empty list; it closes the spinner first.
	 */
	void showNoDataAlert() {
		try {
			ProgressCancel();
		} catch (Exception e) {
		}

		AlertDialog.Builder noData = new AlertDialog.Builder(this);

		noData.setMessage("No Data Found");
		noData.setPositiveButton("Ok",
				new DialogInterface.OnClickListener() {
					@Override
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
	 * Same alert as showRetryAlert, but Retry reloads only the photo list for the current
	 * home_url, not the section names.
	 */
	private void showRetryHomeSectionAlert() {

		AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
		alertbox.setIcon(android.R.drawable.ic_dialog_alert);
		alertbox.setMessage("Please connect to the Internet to continue");
		alertbox.setPositiveButton("Retry",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						UpdateMixedView();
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

	private final View.OnClickListener txt_clicked = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Removes the highlight from the previously tapped name before the new one is marked.
			if (previous_clicked != null) {
				previous_clicked
						.setBackgroundResource(R.drawable.topname_bg);
				((TextView) previous_clicked).setTextColor(Color.BLACK);
				Top_NameClicked = "";
				
			}

			// first_highlighted is the first name marked selected on load; it stays set, so it is
			// cleared on every click alongside previous_clicked.
			first_highlighted.setBackgroundResource(R.drawable.topname_bg);
			((TextView) first_highlighted).setTextColor(Color.BLACK);
			// The tapped view gets the selected background and white text, and becomes
			// previous_clicked for the next tap.
			v.setBackgroundResource(R.drawable.topnameseleted_bg);
			((TextView) v).setTextColor(Color.WHITE);
			previous_clicked = v;
			// The tag was built as title + "<>" + url in the strip builder; a title or url that
			// itself contains "<>" would split into the wrong parts.
			String[] split_value = ((String) v.getTag()).split("<>");
			Top_NameClicked = split_value[0];
			Top_urlClicked = split_value[1];

			// Only the photo list reloads for the new section; the name strip is unchanged.
			home_url = "http://feeds.news.example/apps/photos/" + Top_urlClicked;

			UpdateMixedView();
		}
	};

	/* ************************************************TOP_NameView************************************************ */
	class Dataprovider_Homepage_TopName extends
			AsyncTask<ParserType, Void, Void> {
		@Override
		protected Void doInBackground(ParserType... params) {

			// Assigned on the background thread and read in onPostExecute, which AsyncTask runs
			// after doInBackground finishes.
			messageList_title = new ArrayList<message>();

			FeedParserFactory f = new FeedParserFactory(Name_url);
			FeedParser parser = f.getParser(params[0]);
			// The parser type comes from the execute argument, ParserType.XML_TOPNAME in
			// Home_updateData.
			messageList_title = parser.parse();
			return null;
		}

		@Override
		protected void onPostExecute(Void res) {

			try {
				// Clearing the strip first keeps a refresh from appending a second copy of the
				// names.
				home_top_title.removeAllViews();
				ProgressCancel();

				if (messageList_title != null) {
					top_size = messageList_title.size();
					if (top_size > 0) {
						Log.w(TAG, "top_size -> " + top_size);
						for (int i = 0; i < top_size; i++) {
							// Capitalises the first letter, e.g. "sports" becomes "Sports"; an
							// empty title throws here, and the catch below stops the loop with the
							// strip only partly built.
							capTopname = messageList_title.get(i).gettitle()
									.substring(0, 1).toUpperCase()
									+ messageList_title.get(i).gettitle()
											.substring(1);
							txt_vi = myInflater.inflate(
									R.layout.home_textview, null, false);
							// The single holderTopname is reused, so it refers only to the row
							// being built in this pass.
							holderTopname.txt_top_name = (TextView) txt_vi
									.findViewById(R.id.txt_topView);
							holderTopname.txt_top_name.setTypeface(tf);
							holderTopname.txt_top_name.setText(capTopname);
							holderTopname.txt_top_name
									.setTag(messageList_title.get(i).gettitle()
											+ "<>"
											+ messageList_title.get(i).geturl());

							// The inflated row's first child is cast to TextView and is the view
							// that gets the initial highlight.
							check_first = ((ViewGroup) txt_vi).getChildAt(0);
							// Check_Flag is true only for the first row after launch or refresh,
							// so exactly one name starts highlighted.
							if (Check_Flag == true) {
								first_highlighted = check_first;
								check_first
										.setBackgroundResource(R.drawable.topnameseleted_bg);
								((TextView) check_first)
										.setTextColor(Color.WHITE);
								Check_Flag = false;
							}

							holderTopname.txt_top_name
									.setOnClickListener(txt_clicked);

							// Rows are added in feed order, each as wide as its text and filling
							// the strip's height.
							home_top_title.addView(txt_vi,
									new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
											ViewGroup.LayoutParams.FILL_PARENT));
						}

						// The list always opens on the first section, matching the highlighted
						// first name.
						home_url = "http://feeds.news.example/apps/photos/"
								+ messageList_title.get(0).geturl();
						UpdateMixedView();


					} else {
						showNoDataAlert();

					}
				} else {
					Log.e("PhotosSection", "messageList is NULL");
				}

			} catch (Exception e) {
				ProgressCancel();
				Log.e("PhotosSection", "error in Dataprovider_Homepage_TopName "
						+ e);
			}

			super.onPostExecute(res);
		}
	}

	/* ************************************************UpdateMixedViewList************************************************ */
	protected void UpdateMixedView() {
		// Dismisses any spinner still open, such as the top-name one, before this load opens its
		// own.
		try {
			ProgressCancel();

		} catch (Exception e) {
		}
		// The list loads only when a network is CONNECTED; when the service exists but no network
		// is connected, no task is started and no alert is shown.
		ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						ProgressShow();
						new Dataprovider_MixedView()
								.execute();
						break;
					}
				}
			}
		} else {
			showRetryHomeSectionAlert();
		}

	}

	/**
	 * Runs with no execute arguments; the feed URL is read from home_url when the task runs.
	 */
	class Dataprovider_MixedView extends AsyncTask<ParserType, Void, Void> {
		@Override
		protected Void doInBackground(ParserType... params) {
			FeedParserFactory f = new FeedParserFactory(home_url);
			FeedParser parser = f.getParser(ParserType.XML_HOMEPAGE);
			// Uses the XML_HOMEPAGE parser and calls parse(false), unlike the top-name task, which
			// calls parse().
			messageList_mixed = parser.parse(false);
			return null;
		}

		@Override
		protected void onPostExecute(Void res1) {
			try {
				ProgressCancel();

				if (messageList_mixed != null) {

					ListView list_program = (ListView) findViewById(R.id.list_program);
					// A new adapter and click listener are set on each load, replacing those from
					// the previous section.
					NewsAdapter adapter = new NewsAdapter(PhotosSection.this,
							messageList_mixed, true);
					list_program.setAdapter(adapter);

					list_program
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(
										AdapterView<?> parent, View v,
										int position, long id) {
									String url;
									// Rows 0 and 1 map directly to list entries, row 2 does
									// nothing, and later rows map to position - 1; e.g. tapping
									// row 5 opens entry 4.
									if (position == 2) {

									} else if (position == 0 || position == 1) {
										url = "http://feeds.news.example/apps/photos/"
												+ messageList_mixed
														.get(position)
														.geturl();
										// The gallery is given the item's full URL, start index 0
										// and the "Photos" tab label; request code 101 sends its
										// 222 result back through onActivityResult.
										Intent i = new Intent();
										Bundle b = new Bundle();
										b.putString("URL", url);
										b.putInt("pos", 0);
										b.putString("tab", "Photos");
										i.putExtras(b);
										i.setClass(PhotosSection.this,
												PhotoGalleryMod.class);
										startActivityForResult(i, 101);

									} else {
										url = "http://feeds.news.example/apps/photos/"
												+ messageList_mixed
														.get(position - 1)
														.geturl();
										Intent i = new Intent();
										Bundle b = new Bundle();
										b.putString("URL", url);
										b.putInt("pos", 0);
										b.putString("tab", "Photos");
										i.putExtras(b);
										i.setClass(PhotosSection.this,
												PhotoGalleryMod.class);
										startActivityForResult(i, 101);
									}
								}
							});
				}
			} catch (Exception e) {
				Log.e("PhotosSection", "mixed", e);
			}
		}
	}

	/**
	 * Holders with one reusable field set; ViewHolderPhotos is created in onCreate, but none of
	 * the code here reads its fields.
	 */
	class ViewHolderTopname {
		TextView txt_top_name;
	}

	class ViewHolderPhotos {
		TextView txt_title;
		ImageView img_program;
	}
	/**
	 * Strip-ad data by index: 0 is the show flag, 1 is the image URL and 2 is the click-through
	 * link.
	 */
	private List<String> url_Dis_call = new ArrayList<String>();
	private class StripAddAsyn extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				BaseParserStripAdd parser = new BaseParserStripAdd(
						"http://feeds.news.example/tv/ads/ad-strip.xml");
				InputStream is = parser.GetInputStream();
				// Any fetch or parse failure is swallowed, leaving the previous, initially empty,
				// list in place.
				url_Dis_call = new XmlParseStripAdd().parse(is);

			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				// An empty list throws at get(0) and is caught below, so the strip keeps its
				// layout state.
				if (url_Dis_call.get(0).equalsIgnoreCase("0")) {
					img_strip_add_photosec.setVisibility(View.GONE);
				} else if (url_Dis_call.get(0).equalsIgnoreCase("1")) {
					img_strip_add_photosec.setTag(url_Dis_call.get(1));
					// A flag of "1" loads the image from index 1 and also keeps that URL as the
					// view's tag; any other flag leaves the strip unchanged.
					imageLoader.DisplayImage(url_Dis_call.get(1),
							PhotosSection.this, img_strip_add_photosec, false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}

	}

}
