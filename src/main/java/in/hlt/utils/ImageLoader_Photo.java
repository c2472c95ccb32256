package in.hlt.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

/**
 * Loads a gallery picture full size, showing the progress bar until it is set. The picture and the
 * bar are changed only while their tags still name the url.
 */
public class ImageLoader_Photo {

	public ImageLoader_Photo(Context context) {
	}

	public void DisplayImage(final String url, final Activity activity, final ImageView imageView,
			final ProgressBar progress) {
		// Shown before the download is queued. Only this load's result hides it again.
		progress.setVisibility(View.VISIBLE);
		ImageLoader.executor.execute(new Runnable() {
			public void run() {
				// With large set, the picture is never scaled down.
				final Bitmap bitmap = ImageLoader.download(url, true);
				activity.runOnUiThread(new Runnable() {
					public void run() {
						if (url.equals(progress.getTag())) {
							// Hidden even when the download failed, as long as the bar's tag still
							// names this url.
							progress.setVisibility(View.GONE);
						}
						if (bitmap != null && url.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}
}
