/*
 * Shows a list of stories or photo galleries, each row with a title, a thumbnail and a favorite
 * toggle, and puts one banner ad row at position 2 when there are at least two items. The
 * constructor derives a numeric story id from each item's url and adds one to the row count for
 * the ad slot. getView maps each row to its item and subtracts one for rows after the ad. Favorite
 * state is read from the local HLT table by story id when a row is drawn and is toggled there when
 * its icon is tapped. If the ad fails to load, the count falls back to the item count and the list
 * is redrawn without the ad row.
 */
package in.hlt.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import in.hlt.headlines.R;
import in.hlt.parser.message;
import in.hlt.utils.DivumSQLite;
import in.hlt.utils.ImageLoader;
import in.hlt.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class NewsAdapter extends BaseAdapter {

	String TAG = "NewsAdapter";
	private static LayoutInflater inflater = null;
	private final Activity activity;
	/**
	 * The items in the order given; index i here matches index i in news_id.
	 */
	private final List<message> messageList_mixed;
	/**
	 * When set, rows show the type icon and favorites are saved under the photos path with
	 * category "photos"; otherwise they are saved as "stories".
	 */
	boolean Photo_flag;
	ImageLoader imageLoader;
	List<String> news_id = new ArrayList<String>();
	/**
	 * One more than the item count while the ad slot is in use, equal to it otherwise.
	 */
	int size = 0;
	Typeface tf;
	/**
	 * Created on the first request for row 2 and reused for every later draw of that row.
	 */
	private PublisherAdView adView1;

	public NewsAdapter(Activity activity, List<message> messageList_mixed,
			boolean Photo_flag) {
		this.Photo_flag = Photo_flag;
		this.messageList_mixed = messageList_mixed;
		this.activity = activity;
		tf = Typeface.createFromAsset(activity.getAssets(),
				"fonts/swiscnb.TTF");
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(activity.getApplicationContext());

		size = messageList_mixed.size();

		for (int i = 0; i < size; i++) {
			// The id is the url with spaces and the words "video", "story", "photo" and ".xml"
			// removed; for example "story 12345.xml" becomes "12345". It is later passed to
			// Integer.parseInt, so any other text left in it makes that call throw.
			news_id.add(messageList_mixed.get(i).geturl().replace(" ", "")
					.replace("video", "").replace("story", "")
					.replace("photo", "").replace(".xml", ""));
		}
		// one extra row for the ad slot at position 2, when two items come before it
		if (size >= 2)
			size = size + 1;
	}

	public int getCount() {
		return size;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Every row, the ad row included, can be clicked.
	 */
	public boolean isEnabled(int position) {
		return true;
	}

	public View getView(final int pos, View convertView, final ViewGroup parent) {
		View vi = convertView;
		// A fresh holder is made on each call and is never stored as a tag, and each item row is
		// inflated anew rather than built from convertView.
		ViewHolder holder = new ViewHolder();

		// Any exception while building a row is logged and ignored; whatever vi holds at that
		// moment is returned, which can still be convertView.
		try {
			// Row 2 is the ad only while size is greater than the item count; once a failed ad has
			// reset size, row 2 shows item 2.
			if (pos == 2 && size > messageList_mixed.size()) {

				if (adView1 == null) {
					adView1 = new PublisherAdView(activity);
					adView1.setAdUnitId("YOUR_AD_UNIT_ID");
					adView1.setAdSizes(AdSize.SMART_BANNER);

					// The ad stays hidden until onAdLoaded makes it visible, so it takes no space
					// before then.
					adView1.setVisibility(View.GONE);
					adView1.setAdListener(new AdListener() {

						@Override
						public void onAdLoaded() {
							adView1.setVisibility(View.VISIBLE);
							Log.e("DFP", "loaded");
						}

						@Override
						public void onAdFailedToLoad(int errorCode) {
							// drop the ad slot
							size = messageList_mixed.size();
							// Redrawing makes the list pick up the smaller count, and later rows
							// stop being shifted by one.
							notifyDataSetChanged();
							Log.e("DFP", "Failedloaded" + errorCode);
						}

						@Override
						public void onAdOpened() {
							Log.e("DFP", "Opened");
						}

						@Override
						public void onAdClosed() {
							Log.e("DFP", "Closed");
						}

						@Override
						public void onAdLeftApplication() {
							Log.e("DFP", "LeftApplication");
						}

					});

					PublisherAdRequest adReq = new PublisherAdRequest.Builder()
							.build();
					adView1.loadAd(adReq);

				}
				vi = adView1;
			} else {

				// Rows 0 and 1 come before the ad, and without an ad slot every row maps straight
				// to the item with the same index.
				if (pos == 0 || pos == 1 || size <= messageList_mixed.size()) {

					vi = inflater.inflate(
							R.layout.section_newslist_inflate, null);
					holder.txt_title = (TextView) vi
							.findViewById(R.id.txt_title);
					holder.img_video = (ImageView) vi
							.findViewById(R.id.img_program);
					holder.txt_title.setTypeface(tf);

					holder.txt_title.setText(messageList_mixed.get(pos)
							.gettitle());
					holder.img_fav = (ImageView) vi.findViewById(R.id.img_fav);
					// The tag holds the item index as a string; favClickHandler parses it back.
					holder.img_fav.setTag("" + pos);
					if (Photo_flag) {
						holder.icon_type = (ImageView) vi
								.findViewById(R.id.icon_type);
						holder.icon_type.setVisibility(View.VISIBLE);
					}
					/******* set fav button ***************/

					DivumSQLite db = new DivumSQLite(activity);
					db.open();
					// If the HLT table already has this story id, the icon shows as added;
					// otherwise it keeps the layout's default background.
					long rowcount = db
							.singleValueQuery("select count(*) from HLT where story_id="
									+ Integer.parseInt(news_id.get(pos))).simpleQueryForLong();
					if (rowcount > 0) {
						holder.img_fav
								.setBackgroundResource(R.drawable.btn_fav_added_small);
					}
					db.close();
					holder.img_fav.setOnClickListener(favClickHandler);
					holder.img_video.setTag(messageList_mixed.get(pos)
							.getthumbimage());
					imageLoader.DisplayImage(
							messageList_mixed.get(pos).getthumbimage(),
							activity, holder.img_video, false);
				} else {

					// rows after the ad slot are shifted by one
					vi = inflater.inflate(
							R.layout.section_newslist_inflate, null);
					holder.txt_title = (TextView) vi
							.findViewById(R.id.txt_title);
					holder.img_video = (ImageView) vi
							.findViewById(R.id.img_program);
					holder.txt_title.setTypeface(tf);

					holder.txt_title.setText(messageList_mixed.get(pos - 1)
							.gettitle());
					holder.img_fav = (ImageView) vi.findViewById(R.id.img_fav);
					// After the ad row, both the text and the tag use pos - 1; with 10 items there
					// are 11 rows, and row 10 shows item 9.
					holder.img_fav.setTag("" + (pos - 1));
					if (Photo_flag) {
						holder.icon_type = (ImageView) vi
								.findViewById(R.id.icon_type);
						holder.icon_type.setVisibility(View.VISIBLE);
					}
					/******* set fav button ***************/

					DivumSQLite db = new DivumSQLite(activity);
					db.open();
					long rowcount = db
							.singleValueQuery("select count(*) from HLT where story_id="
									+ Integer.parseInt(news_id.get(pos - 1))).simpleQueryForLong();
					if (rowcount > 0) {
						holder.img_fav
								.setBackgroundResource(R.drawable.btn_fav_added_small);
					}
					db.close();
					holder.img_fav.setOnClickListener(favClickHandler);
					holder.img_video.setTag(messageList_mixed.get(pos - 1)
							.getthumbimage());
					imageLoader.DisplayImage(messageList_mixed.get(pos - 1)
							.getthumbimage(), activity, holder.img_video, false);

				}

			}
		} catch (Exception e) {
			Log.e(TAG, "error in videoAdapter" + e);
		}

		return vi;

	}

	public static class ViewHolder {
		TextView txt_title;
		ImageView img_video, img_fav, icon_type;
	}

	OnClickListener favClickHandler = new OnClickListener() {
		public void onClick(View v) {
			// This is the item index that getView stored in the tag, already corrected for the ad
			// row.
			int pos = Integer.parseInt("" + v.getTag());
			Log.e(TAG, "pos -> " + pos);
			ImageView favBtn = (ImageView) v;
			int fav_id_news = Integer.parseInt(news_id.get(pos));

			DivumSQLite db = new DivumSQLite(activity);
			db.open();
			long rowcount = db
					.singleValueQuery("select count(*) from HLT where story_id="
							+ fav_id_news).simpleQueryForLong();
			// This toggles the favorite: a story id with no saved row is inserted, and one with a
			// saved row is deleted.
			if (rowcount <= 0) {
				if (Photo_flag) {
					// The saved link is a fixed photos base path followed by the item's raw url.
					String fav_url_photos = "http://feeds.publisher.example/hltapps/photos/"
							+ messageList_mixed.get(pos).geturl();
					db.insertFeed(
							fav_id_news,
							messageList_mixed.get(pos).gettitle(),
							fav_url_photos,
							"photos",
							messageList_mixed.get(pos).getthumbimage());
				} else {

					String fav_url_news = "http://feeds.publisher.example/hltapps/stories/"
							+ messageList_mixed.get(pos).geturl();
					db.insertFeed(
							fav_id_news,
							messageList_mixed.get(pos).gettitle(),
							fav_url_news,
							"stories",
							messageList_mixed.get(pos).getthumbimage());
				}
				// The icon is changed here directly because the list is not redrawn after the
				// toggle.
				favBtn.setBackgroundResource(R.drawable.btn_fav_added_small);
				Toast.makeText(activity, "Added to favorites",
						Toast.LENGTH_SHORT).show();
				Log.e(TAG, "AddED from FAV");
			} else {
				db.deleteFeed(fav_id_news);
				favBtn.setBackgroundResource(R.drawable.favorite);
				Toast.makeText(activity, "Removed from favorites",
						Toast.LENGTH_SHORT).show();
				Log.e(TAG, "DELETED from FAV");
			}
			db.close();
		}
	};

}
