/*
 * Binds a list of message items to rows that show a thumbnail, a title and a short description.
 * The row count is the list size taken when the adapter is built. Row views are inflated once and
 * reused through a ViewHolder kept as the view's tag. Every getView call rewrites both texts and
 * starts the image load again for the current position, so a reused row never shows stale content.
 */
package in.hlt.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import in.hlt.headlines.R;
import in.hlt.parser.message;
import in.hlt.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HomePage_News extends BaseAdapter {
	LayoutInflater myInflater;
	private final Activity activity;
	List<message> newslist = new ArrayList<message>();
	int size = 0;
	ImageLoader imageLoader;

	public HomePage_News(Activity a, List<message> newslist) {
		activity = a;
		myInflater = LayoutInflater.from(a);
		this.newslist = newslist;
		size = this.newslist.size();
		imageLoader = new ImageLoader(activity.getApplicationContext());
	}

	public int getCount() {
		return size;
	}

	/**
	 * This returns the position itself and not the message, so callers that need the item must
	 * index the list they passed in.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View vi, ViewGroup parent) {
		ViewHolder holder;
		if (vi == null) {
			holder = new ViewHolder();
			vi = myInflater.inflate(R.layout.home_linearadapter, null, false);
			holder.img_titleImage = (ImageView) vi
					.findViewById(R.id.img_titleImage);
			holder.txt_title = (TextView) vi.findViewById(R.id.txt_title);
			holder.txt_des = (TextView) vi.findViewById(R.id.txt_description);
			holder.btn_favorite = (Button) vi.findViewById(R.id.btn_favorite);
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}
		holder.txt_title.setText(newslist.get(position).gettitle());
		holder.txt_des.setText(newslist.get(position).getshortdescription());
		// Tagging the image view with its thumbnail URL pairs the view with the URL that
		// DisplayImage loads next.
		holder.img_titleImage.setTag(newslist.get(position).getthumbimage());
		imageLoader.DisplayImage(newslist.get(position).getthumbimage(),
				activity, holder.img_titleImage, false);
		return vi;
	}

	class ViewHolder {
		ImageView img_titleImage;
		TextView txt_title, txt_des;
		Button btn_favorite;
	}

}
