package in.hlt.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads pictures off the UI thread and keeps them in memory. A picture is set on its view only
 * while the view's tag still names its url (or the view has no tag), because list cells are
 * reused for other rows.
 */
public class ImageLoader {

	/**
	 * Static, so every ImageLoader shares one cache. Entries are never removed.
	 */
	private static final Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	/**
	 * At most three downloads run at once. ImageLoader_Photo queues on this same pool.
	 */
	static final ExecutorService executor = Executors.newFixedThreadPool(3);

	public ImageLoader(Context context) {
	}

	/**
	 * @param large a full-width picture; otherwise a thumbnail, decoded at a quarter of its size
	 *              when it is wider than 300 pixels
	 */
	public void DisplayImage(final String url, final Activity activity, final ImageView imageView,
			final boolean large) {
		if (url == null || url.length() == 0) {
			return;
		}
		Bitmap bitmap = cache.get(url + large);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		executor.execute(new Runnable() {
			public void run() {
				final Bitmap bitmap = download(url, large);
				// A failed download is not cached, so the next call for the url tries again.
				if (bitmap == null) {
					return;
				}
				cache.put(url + large, bitmap);
				activity.runOnUiThread(new Runnable() {
					public void run() {
						Object tag = imageView.getTag();
						if (tag == null || url.equals(tag)) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	static Bitmap download(String url, boolean large) {
		try {
			InputStream in = new URL(url).openStream();
			try {
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				// A thumbnail of 800x600 becomes 200x150. One 300 pixels wide or less keeps its
				// size.
				if (bitmap != null && !large && bitmap.getWidth() > 300) {
					bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 4, bitmap.getHeight() / 4, true);
				}
				return bitmap;
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Log.e("ImageLoader", "" + e);
			return null;
		}
	}
}
