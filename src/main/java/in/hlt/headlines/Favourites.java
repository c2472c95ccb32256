/*
 * Builds a grid of favourite stories and photo galleries from the HLT table, and reloads it on
 * every resume and after each removal. LoadList fills parallel lists indexed by grid position,
 * plus a list of the positions that hold stories; the adapter and the click handlers read those
 * lists. Stories open in NewsDetails with neighbours drawn from the story list only. Result code
 * 666 from a child screen opens another story, and code 222 passes a tab switch up and closes this
 * screen.
 */
package in.hlt.headlines;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import in.hlt.utils.DivumActivity;
import in.hlt.utils.DivumSQLite;
import in.hlt.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the stored items of type "stories" and "photos" in a grid; tapping a story opens
 * NewsDetails, tapping a gallery opens PhotoGalleryMod, and each cell's heart removes the item.
 */
public class Favourites extends DivumActivity {

	private LayoutInflater myInflater;
	DivumSQLite db;
	ImageLoader imageLoader;
	Typeface tf;
	TextView txt_alert;
	/**
	 * These five lists are parallel: index i of each describes grid cell i, and LoadList clears
	 * and refills them together.
	 */
	List<Integer> story_id = new ArrayList<Integer>();
	List<String> title = new ArrayList<String>();
	List<String> url = new ArrayList<String>();
	List<String> type = new ArrayList<String>();
	List<String> thumbnail = new ArrayList<String>();
	/** Grid positions of the stories, in order; next and previous in NewsDetails walk these. */
	List<Integer> stories = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.playlist);
		myInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		tf = Typeface.createFromAsset(getAssets(), "fonts/swiscnb.TTF");
		db = new DivumSQLite(this);
		imageLoader = new ImageLoader(getApplicationContext());
		txt_alert = (TextView) findViewById(R.id.txt_alert);
		TextView heading = (TextView) findViewById(R.id.heading);
		heading.setTypeface(tf);
		heading.setText("Favourites");
		findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		final LinearLayout lin_dropdown = (LinearLayout) findViewById(R.id.lin_dropdown);
		findViewById(R.id.img_setting).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				lin_dropdown.setVisibility(lin_dropdown.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
			}
		});
		findViewById(R.id.txt_setting).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				lin_dropdown.setVisibility(View.GONE);
				// Every child screen is started with request code 100, which onActivityResult
				// checks before handling code 666.
				startActivityForResult(new Intent(Favourites.this, SettingsMenu.class), 100);
			}
		});
		findViewById(R.id.txt_refresh).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				lin_dropdown.setVisibility(View.GONE);
				LoadList();
			}
		});
		findViewById(R.id.txt_favorite).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				lin_dropdown.setVisibility(View.GONE);
			}
		});
		findViewById(R.id.txt_playlist).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				lin_dropdown.setVisibility(View.GONE);
				startActivityForResult(new Intent(Favourites.this, Playlist.class), 100);
			}
		});
		findViewById(R.id.img_topImage).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent newIntent = new Intent();
				newIntent.putExtra("TAB", "1");
				// Code 222 with TAB "1" tells the caller to switch to that tab, and this screen
				// closes.
				setResult(222, newIntent);
				finish();
			}
		});
		GridView gridview = (GridView) findViewById(R.id.hori1);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				if (type.get(position).equalsIgnoreCase("photos")) {
					Intent i = new Intent(Favourites.this, PhotoGalleryMod.class);
					i.putExtra("URL", url.get(position));
					i.putExtra("pos", 0);
					i.putExtra("tab", "");
					startActivityForResult(i, 100);
				} else {
					// The tap gives a grid position. Its index in stories is the story number that
					// NewsDetails walks, so story navigation skips the galleries in between.
					startNewsDetails(stories.indexOf(position));
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		LoadList();
	}

	private void LoadList() {
		story_id.clear();
		title.clear();
		url.clear();
		type.clear();
		thumbnail.clear();
		stories.clear();
		db.open();
		// Columns are read by index: 0 id, 1 title, 2 url, 3 type, 4 thumbnail. Rows of any other
		// type are left out.
		Cursor sqlResult = db.multiValueQuery("select * from HLT");
		db.close();
		if (sqlResult.moveToFirst()) {
			do {
				String rowType = sqlResult.getString(3);
				if (rowType.equalsIgnoreCase("stories") || rowType.equalsIgnoreCase("photos")) {
					if (rowType.equalsIgnoreCase("stories")) {
						// Records the position this row is about to take: rows of type photos,
						// stories, stories give stories = [1, 2].
						stories.add(story_id.size());
					}
					story_id.add(sqlResult.getInt(0));
					title.add(sqlResult.getString(1));
					url.add(sqlResult.getString(2));
					type.add(rowType);
					thumbnail.add(sqlResult.getString(4));
				}
			} while (sqlResult.moveToNext());
		}
		sqlResult.close();
		txt_alert.setTypeface(tf);
		txt_alert.setText("No favourites available");
		// The message shows only when no row matched.
		txt_alert.setVisibility(story_id.isEmpty() ? View.VISIBLE : View.GONE);
		((GridView) findViewById(R.id.hori1)).setAdapter(new FavouritesAdapter());
	}

	/**
	 * Opens the n-th story with the 3 stories after it (wrapping) as its neighbours.
	 */
	private void startNewsDetails(int n) {
		ArrayList<String> imgUrl = new ArrayList<String>();
		ArrayList<String> title_nxt = new ArrayList<String>();
		ArrayList<String> index = new ArrayList<String>();
		// j steps forward from n and wraps to 0 after the last story. With 2 stories and n = 1, j
		// goes 0, 1, 0, so a short list repeats neighbours and can include the opened story
		// itself.
		int j = n, size = stories.size();
		for (int count = 0; count < 3; count++) {
			j = (j < size - 1) ? j + 1 : 0;
			imgUrl.add(thumbnail.get(stories.get(j)));
			title_nxt.add(title.get(stories.get(j)));
			// Neighbour indexes are story numbers, not grid positions, matching the id sent back
			// with code 666.
			index.add("" + j);
		}
		Bundle b = new Bundle();
		b.putStringArrayList("imgUrl", imgUrl);
		b.putStringArrayList("title", title_nxt);
		b.putStringArrayList("index", index);
		b.putString("URL", url.get(stories.get(n)));
		// id is the story number; the URL is looked up through stories to reach the grid position.
		b.putInt("id", n);
		b.putInt("size", size);
		b.putString("topName", "Favourites");
		b.putString("tab", "");
		Intent i = new Intent(this, NewsDetails.class);
		i.putExtras(b);
		startActivityForResult(i, 100);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 100 && resultCode == 666) {
			// The returned id is a story number; an id at or past the end of the story list is
			// ignored.
			int id = Integer.parseInt(data.getStringExtra("id"));
			if (id < stories.size()) {
				startNewsDetails(id);
			}
		}
		// Code 222 from any child is forwarded with the child's TAB, and this screen closes too.
		if (resultCode == 222) {
			Intent newIntent = new Intent();
			newIntent.putExtra("TAB", data.getStringExtra("TAB"));
			setResult(222, newIntent);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	class FavouritesAdapter extends BaseAdapter {
		public int getCount() {
			// One cell per kept row, stories and galleries alike.
			return story_id.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View vi = myInflater.inflate(R.layout.grid, null);
			TextView txt_title = (TextView) vi.findViewById(R.id.txt_title);
			ImageView img = (ImageView) vi.findViewById(R.id.img);
			ImageView img_fav = (ImageView) vi.findViewById(R.id.img_fav);
			txt_title.setTypeface(tf);
			txt_title.setText(title.get(position));
			img.setTag(thumbnail.get(position));
			imageLoader.DisplayImage(thumbnail.get(position), Favourites.this, img, false);
			// Only galleries get the photo badge. A fresh view is inflated for each cell, so no
			// badge carries over from another cell.
			if (type.get(position).equalsIgnoreCase("photos")) {
				ImageView img_type = (ImageView) vi.findViewById(R.id.img_type);
				img_type.setBackgroundResource(R.drawable.icon_photo);
				img_type.setVisibility(View.VISIBLE);
			}
			img_fav.setBackgroundResource(R.drawable.img_fav_rd);
			// The cell's grid position is stored as text in the tag, for the heart's click
			// handler.
			img_fav.setTag(position + "");
			img_fav.setOnClickListener(favClickHandler);
			return vi;
		}

		View.OnClickListener favClickHandler = new View.OnClickListener() {
			public void onClick(View v) {
				int pos = Integer.parseInt("" + v.getTag());
				db.open();
				// Deletes by the row's stored id. LoadList then rebuilds every list and sets a new
				// adapter, so positions shift after a removal.
				db.deleteFeed(story_id.get(pos));
				db.close();
				v.setBackgroundResource(R.drawable.img_fav);
				Toast toast = Toast.makeText(getApplicationContext(), "Removed from favorites", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
				toast.show();
				LoadList();
			}
		};
	}
}
