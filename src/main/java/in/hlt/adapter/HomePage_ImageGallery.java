/*
 * Turns a list of message items into rows that each show one thumbnail image. The row count is
 * read from the list once, in the constructor, so items added or removed later do not change
 * getCount. Each row's layout is inflated once and its ImageView is kept in a ViewHolder stored as
 * the view's tag, so a reused row skips the lookup. The thumbnail URL of the current item goes to
 * an ImageLoader shared by all rows.
 */
package in.hlt.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import in.hlt.headlines.R;
import in.hlt.parser.message;
import in.hlt.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HomePage_ImageGallery extends BaseAdapter {
	LayoutInflater myInflater;
	private final Activity activity;
	List<message> urlList = new ArrayList<message>();
	int size = 0;
	boolean programFlag = false;

	ImageLoader imageLoader;

	public HomePage_ImageGallery(Activity a, List<message> urlList,
			boolean programFlag) {
		activity = a;
		myInflater = LayoutInflater.from(a);
		this.urlList = urlList;
		this.programFlag = programFlag;
		size = this.urlList.size();
		imageLoader = new ImageLoader(activity.getApplicationContext());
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

	public View getView(int position, View vi, ViewGroup parent) {
		final ViewHolder holder;
		if (vi == null) {
			holder = new ViewHolder();
			vi = myInflater.inflate(R.layout.home_videos, null, false);

			holder.img = (ImageView) vi.findViewById(R.id.img_videos);
			// The 70 by 70 size is set only when a row is first inflated, so a reused row keeps
			// the size it was built with.
			if (programFlag) {
				holder.img.getLayoutParams().height = 70;
				holder.img.getLayoutParams().width = 70;
			}
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}
		// The view is tagged with the same URL that is handed to the loader on the next line.
		holder.img.setTag(urlList.get(position).getthumbimage());
		imageLoader.DisplayImage(urlList.get(position).getthumbimage(),
				activity, holder.img, false);
		return vi;
	}

	static class ViewHolder {
		ImageView img;
	}
}
