/*
 * Feeds a list of video items from messageList_mixed into a list view and puts one ad row at
 * position 2 when there are at least two items. The constructor derives a story id from each
 * item's url into news_id, which stays index-aligned with the list. getView maps each row position
 * to an item, shifting by one after the ad row, and marks the favourite icon when HLT already
 * holds that id. The shared favClickHandler toggles that HLT row. size counts rows including the
 * ad, and drops back to the item count if the ad fails to load.
 */
package in.hlt.headlines;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import in.hlt.parser.message;
import in.hlt.utils.DivumSQLite;
import in.hlt.utils.ImageLoader;
import in.hlt.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class VideoAdapter extends BaseAdapter {
	String TAG = "VideoAdapter";

	/**
	 * Same order as messageList_mixed; each entry is the url with spaces and the words video,
	 * story and .xml removed, so "video 123.xml" becomes "123", which is later parsed as a number.
	 */
	List<String> news_id = new ArrayList<String>();
	/**
	 * Row count; when it exceeds messageList_mixed.size() the ad row is counted, and every
	 * position check below relies on that comparison.
	 */
	int size = 0;

	DivumSQLite db;
	
	Typeface tf;
	private Activity a;
	private List<message> messageList_mixed;
ImageLoader imageLoader;
	 /**
	  * Created once on the first request for position 2 and handed back on later requests, so the
	  * ad request is made only once per adapter.
	  */
	 private PublisherAdView adView1;
	public VideoAdapter(Activity a, List<message> messageList_mixed) {
		this.messageList_mixed = messageList_mixed;
		this.a = a;
		tf = Typeface.createFromAsset(a.getAssets(), "fonts/swiscnb.TTF");
		db = new DivumSQLite(a);		
		inflater = (LayoutInflater) a
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		imageLoader = new ImageLoader(a.getApplicationContext());
		size = messageList_mixed.size();
		
		
		for (int i = 0; i < size; i++) {
			news_id.add(messageList_mixed.get(i).geturl().replace(" ", "").replace("video", "").replace("story", "").replace(".xml", ""));
		}

		// one extra row for the ad at position 2, when two items come before it
		if (size >= 2)
			size = size + 1;
	}

	@Override
	public int getCount() {
		return size;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Static, so it is shared by every instance and reassigned by each constructor.
	 */
	private static LayoutInflater inflater = null;

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {

		// Every branch below replaces convertView with a newly inflated view or the ad view, so it
		// is returned as is only if an exception fires before assignment.
		View vi = convertView;
		final ViewHolder holder = new ViewHolder();

		try {
			// Only while the ad row is still counted; after a failed load, position 2 falls to the
			// plain item branch.
			if(pos==2 && size>messageList_mixed.size())
			{
				   if (adView1 == null && (size>messageList_mixed.size())) 
				   {
					   adView1 = new PublisherAdView(a);
				         adView1.setAdUnitId("/0000000/AD_UNIT_ID");
				         adView1.setAdSizes( AdSize.SMART_BANNER);
				         adView1.setAdListener(new AdListener() {
				             @Override
				             public void onAdLoaded() 
				             {
				            	 Log.e("DFP","loaded");
				             }
				             @Override
				             public void onAdFailedToLoad(int error){
				            	 // Removing the ad row shortens the list, and every position
				            	 // then maps straight to its item.
				            	 size=messageList_mixed.size();
				            	 notifyDataSetChanged();
				            	 Log.e("DFP", "Failedloaded");
				             }
				             @Override
				             public void onAdOpened() 
				             {
				            	 Log.e("DFP", "Opened");
				             }
				             @Override
				             public void onAdClosed() 
				             {
				            	 Log.e("DFP", "Closed");
				             }
				             @Override
				             public void onAdLeftApplication() 
				             {
				            	 Log.e("DFP", "LeftApplication");
				             }
				         });
				         PublisherAdRequest adReq = new PublisherAdRequest.Builder().build();
				         adView1.loadAd(adReq);
				   }
				   vi=adView1;
			}
			else if(pos == 0||pos==1 || size<=messageList_mixed.size()) {
				vi = inflater.inflate(R.layout.programlist_inflate, null);
				holder.txt_title = (TextView) vi.findViewById(R.id.txt_title);
				holder.img_video = (ImageView) vi.findViewById(R.id.img_program);

				holder.txt_title.setTypeface(tf);

				holder.txt_title.setText(messageList_mixed.get(pos).gettitle());

				holder.img_fav = (ImageView) vi.findViewById(R.id.img_fav);
				holder.img_fav.setBackgroundResource(R.drawable.img_fav);

				holder.img_fav.setTag("" + pos);

				// The database is opened and closed around the single count query for each row
				// drawn.
				db.open();
				if (Long.valueOf(db.singleValueQuery(
						"select count(*) from HLT where story_id="
								+ Long.parseLong(news_id.get(pos))).simpleQueryForLong()) > 0) {
					holder.img_fav
							.setBackgroundResource(R.drawable.img_fav_rd);
				}
				db.close();

				holder.img_fav.setOnClickListener(favClickHandler);

				holder.img_video.setTag(messageList_mixed.get(pos).getthumbimage());

				imageLoader.DisplayImage(messageList_mixed.get(pos).getthumbimage(), a,
						holder.img_video,false);

			} else {
				
				
						vi = inflater.inflate(R.layout.programlist_inflate, null);
						holder.txt_title = (TextView) vi.findViewById(R.id.txt_title);
						holder.img_video = (ImageView) vi.findViewById(R.id.img_program);
			
						holder.txt_title.setTypeface(tf);
			
						holder.txt_title.setText(messageList_mixed.get(pos-1).gettitle());
			
						holder.img_fav = (ImageView) vi.findViewById(R.id.img_fav);
						holder.img_fav.setBackgroundResource(R.drawable.img_fav);
			
						// The tag holds the item index, not the row index, so the click handler
						// can index news_id and the list directly.
						holder.img_fav.setTag("" + (pos - 1));
			
						db.open();
						if (Long.valueOf(db.singleValueQuery(
								"select count(*) from HLT where story_id="
										+ Long.parseLong(news_id.get(pos - 1))).simpleQueryForLong()) > 0) {
							holder.img_fav
									.setBackgroundResource(R.drawable.img_fav_rd);
						}
						db.close();
			
						holder.img_fav.setOnClickListener(favClickHandler);
			
						holder.img_video.setTag(messageList_mixed.get(pos - 1).getthumbimage());
			
						imageLoader.DisplayImage(messageList_mixed.get(pos - 1).getthumbimage(), a,
								holder.img_video,false);
			}

					
		} catch (Exception e) {
			Log.e(TAG, "error in videoAdapter" + e);
		}

		return vi;
	}

	public static class ViewHolder {
		TextView txt_title;

		ImageView img_video;
		ImageView img_fav;
	}

	
	 /**
	  * Toggles a favourite: inserts the item into HLT if no row has its story id, otherwise
	  * deletes it, and swaps the icon to match.
	  */
	 View.OnClickListener favClickHandler = new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				int pos = Integer.parseInt("" + v.getTag());
				Log.e(TAG, "pos -> " + pos);

				ImageView favBtn = (ImageView) v;

				// Parsed as int here, so a story id must fit the int range for the toggle to work.
				int fav_id_news = Integer.parseInt(news_id.get(pos));
				db.open();
				if (Long.valueOf(db.singleValueQuery(
						"select count(*) from HLT where story_id="
								+ fav_id_news).simpleQueryForLong()) <= 0) {

					// The stored url is the fixed feed prefix followed by the item's raw url, and
					// the item is saved with the type "videos".
					String fav_url_news = "http://feeds.newsfeed.example/apps/videos/"+messageList_mixed.get(pos).geturl();

					db.insertFeed(fav_id_news,
							messageList_mixed.get(pos).gettitle(), fav_url_news,
							"videos", messageList_mixed.get(pos).getthumbimage());
					favBtn.setBackgroundResource(R.drawable.img_fav_rd);
					Toast.makeText(a, "Added to playlist", Toast.LENGTH_SHORT).show();
					Log.e(TAG, "AddED from FAV");
				} else {
					db.deleteFeed(fav_id_news);
					favBtn.setBackgroundResource(R.drawable.img_fav);
					Toast.makeText(a, "Removed from playlist", Toast.LENGTH_SHORT).show();
					Log.e(TAG, "DELETED from FAV");
				}

				db.close();
			}

		};

}
