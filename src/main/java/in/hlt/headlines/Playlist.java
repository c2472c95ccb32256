/*
 * Shows the videos stored in the local SQLite table HLT as a grid, and opens VideoList for a
 * chosen item. Each resume runs first, which wires the header and dropdown controls and then calls
 * LoadList to refill five parallel lists that the grid adapter reads by position. Results from
 * child activities either start a video by its list position or, with result code 222, pass a TAB
 * value back to this activity's caller and finish. Tapping an item's icon deletes its row and
 * reruns first to rebuild the grid.
 */
package in.hlt.headlines;

import android.app.ProgressDialog;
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
import in.hlt.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class Playlist extends DivumActivity {

	String TAG = "Playlist";
	/**
	 * Static and assigned in first, so it must be set before the adapter's getView runs.
	 */
	private static LayoutInflater myInflater = null;
	ProgressDialog progressDialog;
	DivumSQLite db;
	/**
	 * The lists title, thumbnail, story_id, type and url are parallel: index i in each describes
	 * the same row, so they are cleared and appended together.
	 */
	List<String> title = new ArrayList<String>();
	List<String> thumbnail = new ArrayList<String>();
	List<Integer> story_id = new ArrayList<Integer>();
	List<String> type = new ArrayList<String>();
	ImageLoader imageLoader;
	List<String> url = new ArrayList<String>();
	TextView txt_alert, txt_stories;
	Typeface tf;
	int size = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.playlist);
		txt_alert = (TextView) findViewById(R.id.txt_alert);
		tf = Typeface.createFromAsset(getAssets(), "fonts/swiscnb.TTF");
		db = new DivumSQLite(this);
	}

	@Override
	protected void onResume() {
		// Runs on every resume, so the grid reloads after returning from settings, favourites or
		// VideoList.
		first();
		super.onResume();
	}

	public void first() {
		myInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new loader is built on each call to first.
		imageLoader = new ImageLoader(getApplicationContext());
		TextView heading = (TextView) findViewById(R.id.heading);
		heading.setTypeface(tf);
		heading.setText("Playlist");
		// back button
		ImageView img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// setting button
		final LinearLayout lin_dropdown = (LinearLayout) findViewById(R.id.lin_dropdown);
		ImageView img_setting = (ImageView) findViewById(R.id.img_setting);
		img_setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the dropdown; a view that is INVISIBLE is left unchanged.
				if (lin_dropdown.getVisibility() == View.GONE) {
					lin_dropdown.setVisibility(View.VISIBLE);
				} else if (lin_dropdown.getVisibility() == View.VISIBLE) {
					lin_dropdown.setVisibility(View.GONE);
				}
			}
		});
		// setting
		TextView txt_setting = (TextView) findViewById(R.id.txt_setting);
		txt_setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lin_dropdown.setVisibility(View.GONE);
				Intent i = new Intent(Playlist.this, SettingsMenu.class);
				// Request code 100 is used for every child activity, so onActivityResult treats
				// all their results alike.
				startActivityForResult(i, 100);
			}
		});
		// refresh
		TextView txt_refresh = (TextView) findViewById(R.id.txt_refresh);
		txt_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lin_dropdown.setVisibility(View.GONE);
				LoadList();
			}
		});

		// Favorites
		TextView txt_favorite = (TextView) findViewById(R.id.txt_favorite);
		txt_favorite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lin_dropdown.setVisibility(View.GONE);
				Intent i = new Intent(Playlist.this, Favourites.class);
				startActivityForResult(i, 100);
			}
		});
		// Playlist
		TextView txt_playlist = (TextView) findViewById(R.id.txt_playlist);
		txt_playlist.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lin_dropdown.setVisibility(View.GONE);
			}
		});

		ImageView img_latest_played = (ImageView) findViewById(R.id.img_topImage);
		img_latest_played.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Result code 222 with TAB "1" hands control back to the caller, which picks the
				// tab from that value.
				Intent newIntent = new Intent();
				newIntent.putExtra("TAB", "1");
				setResult(222, newIntent);
				finish();
			}
		});
		LoadList();
	}

	private void LoadList() {
		// Clearing first keeps repeated calls from first or refresh from duplicating entries.
		story_id.clear();
		title.clear();
		thumbnail.clear();
		type.clear();
		url.clear();
		try {
			ProgressShow();
			db.open();
			Cursor sqlResult = db.multiValueQuery("select * from HLT");
			db.close();
			if (sqlResult.moveToFirst()) {
				do {
					// Columns are read as 0 id, 1 title, 2 url, 3 type, 4 thumbnail. Only rows
					// whose type equals "videos", ignoring case, are kept, so list positions count
					// kept rows only.
					if (sqlResult.getString(3).equalsIgnoreCase("videos")) {
						story_id.add(sqlResult.getInt(0));
						title.add(sqlResult.getString(1));
						thumbnail.add(sqlResult.getString(4));
						type.add(sqlResult.getString(3));
						url.add(sqlResult.getString(2));
					}
				} while (sqlResult.moveToNext());
			}
			sqlResult.close();
		} catch (Exception e) {
			// Any failure while reading closes the activity.
			finish();
		}

		try {
			if (story_id != null) {
				size = story_id.size();
				// With no kept rows the alert is shown, but the grid still gets an adapter with
				// zero items.
				if (size <= 0) {
					txt_alert.setTypeface(tf);
					txt_alert.setVisibility(View.VISIBLE);
					txt_alert.setText("No playlist items available");
				}

				GridView gridview = (GridView) findViewById(R.id.hori1);
				gridview.setAdapter(new ImageAdapter(this)); // Adding Adapter
				gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
						startVideoListActivity(position);
					}
				});
			}
			ProgressCancel();
		} catch (Exception e) {
			Log.e(TAG, "nxtlist" + e);
		}
	}

	public void ProgressShow() {
		progressDialog = ProgressDialog.show(this, "Loading...", "Please wait...");
		// The user may dismiss the dialog with back.
		progressDialog.setCancelable(true);
	}

	public void ProgressCancel() {
		try {
			progressDialog.dismiss();
		} catch (Exception e) {
			Log.e("EatOut", "Error in DialogDismiss -" + e);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A child returning 555 supplies a list position as the "id" string; it is started only if
		// below the list size, so with 3 items an id of "4" is ignored.
		if (requestCode == 100 && resultCode == 555) {
			int id = Integer.parseInt(data.getStringExtra("id"));
			if (id < url.size()) {
				startVideoListActivity(id);
			}
		}

		// Checked for any request code. TAB values 1 to 5 are echoed to this activity's caller
		// with 222 and the activity finishes; any other value leaves it open.
		if (resultCode == 222) {
			int id = Integer.parseInt(data.getStringExtra("TAB"));
			if (id == 2) {
				Intent newIntent = new Intent();
				newIntent.putExtra("TAB", "2");
				setResult(222, newIntent);
				finish();
			} else if (id == 1) {
				Intent newIntent = new Intent();
				newIntent.putExtra("TAB", "1");
				setResult(222, newIntent);
				finish();
			} else if (id == 3) {
				Intent newIntent = new Intent();
				newIntent.putExtra("TAB", "3");
				setResult(222, newIntent);
				finish();
			} else if (id == 4) {
				Intent newIntent = new Intent();
				newIntent.putExtra("TAB", "4");
				setResult(222, newIntent);
				finish();
			} else if (id == 5) {
				Intent newIntent = new Intent();
				newIntent.putExtra("TAB", "5");
				setResult(222, newIntent);
				finish();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Displays video list activity with 3 number of next videos.
	 * */
	private void startVideoListActivity(int id) {

		String URL = url.get(id);
		ArrayList<String> imgUrl = new ArrayList<String>();
		ArrayList<String> title_nxt = new ArrayList<String>();
		ArrayList<String> index = new ArrayList<String>();
		// j starts at the clicked position and steps forward from it.
		int j = id, videoSize = url.size();

		/**
		 * Adding 3 number of next videos to the list.
		 * */
		for (int count = 0; count < 3; count++) {
			// Wraps to 0 after the last item. With 5 videos and position 3 clicked, the indexes
			// added are 4, 0, 1; with 2 videos and position 0, they are 1, 0, 1, so entries can
			// repeat and include the clicked item.
			if (j < (videoSize - 1)) {
				j = j + 1;
			} else {
				j = 0;
			}
			imgUrl.add(thumbnail.get(j));
			title_nxt.add(title.get(j));
			index.add("" + j);
		}

		/**
		 * Creating the intent to the next activity and passing clicked video
		 * url to the next activity.
		 * */

		Intent i = new Intent();
		Bundle b = new Bundle();
		b.putStringArrayList("imgUrl", imgUrl);
		b.putStringArrayList("title", title_nxt);
		b.putStringArrayList("index", index);
		b.putString("URL", URL);
		// The clicked position and the total count let VideoList place the video within this list.
		b.putInt("id", id);
		b.putInt("size", videoSize);
		b.putString("tab", "");
		i.putExtras(b);
		i.setClass(this, VideoList.class);
		(Playlist.this).startActivityForResult(i, 100);
	}

	public class ImageAdapter extends BaseAdapter {
		private Context mContext;

		public ImageAdapter(Context c) {
			mContext = c;
		}

		public int getCount() {
			// The item count follows story_id, which stays the same length as the other lists.
			return story_id.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new view is inflated on each call; convertView is not reused.
			ViewHolderNxt holder = new ViewHolderNxt();
			View vi = myInflater.inflate(R.layout.grid, null);
			holder.txt_title = (TextView) vi.findViewById(R.id.txt_title);
			holder.img_nxt = (ImageView) vi.findViewById(R.id.img);
			holder.video_play = (ImageView) vi.findViewById(R.id.img_video_play);
			holder.img_fav = (ImageView) vi.findViewById(R.id.img_fav);

			holder.txt_title.setTypeface(tf);
			holder.txt_title.setText(title.get(position));

			holder.img_nxt.setTag(thumbnail.get(position));
			imageLoader.DisplayImage(thumbnail.get(position), Playlist.this, holder.img_nxt, false);

			holder.video_play.setBackgroundResource(R.drawable.icon_video_small);
			holder.img_fav.setBackgroundResource(R.drawable.img_fav_rd);
			// The position is stored as a string tag so the shared click handler knows which row
			// was tapped.
			holder.img_fav.setTag(position + "");
			holder.img_fav.setOnClickListener(favClickHandler);
			return vi;
		}
		View.OnClickListener favClickHandler = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Turns the tag back into a position within story_id.
				int pos = Integer.parseInt("" + v.getTag());
				Log.e(TAG, "pos -> " + pos);
				ImageView favBtn = (ImageView) v;
				db.open();
				// Deletes by the row's stored id, not by its grid position.
				db.deleteFeed(story_id.get(pos));
				favBtn.setBackgroundResource(R.drawable.img_fav);
				Toast toast = Toast.makeText(getApplicationContext(), "Removed from playlist", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
				toast.show();
				Log.e(TAG, "DELETED from FAV");
				db.close();
				// Rebuilding through first reloads the lists, so the removed item leaves the grid.
				first();
			}
		};
	}

	/**
	 * Groups one grid cell's views; getView fills a fresh holder each call without attaching it to
	 * the view.
	 */
	class ViewHolderNxt {
		TextView txt_title;
		ImageView img_nxt;
		ImageView video_play;
		ImageView img_fav;
	}
}
