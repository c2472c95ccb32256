// Stand-in for the Google Mobile Ads banner view (the ad service can't be had here): it shows a
// plain placeholder with the word "Ad", and loadAd reports onAdLoaded on the main thread.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;

public class PublisherAdView extends FrameLayout {
	private AdListener listener;

	public PublisherAdView(Context context) {
		super(context);
		TextView placeholder = new TextView(context);
		placeholder.setText("Ad");
		placeholder.setTextColor(Color.BLACK);
		placeholder.setBackgroundColor(Color.rgb(255, 213, 79));
		placeholder.setGravity(Gravity.CENTER);
		addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT, 100));
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSizes(AdSize... adSizes) {
	}

	public void setAdListener(AdListener adListener) {
		listener = adListener;
	}

	/**
	 * Always reports loaded and never checks unit ID or sizes, unlike the real view.
	 */
	public void loadAd(PublisherAdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onAdLoaded();
				}
			}
		});
	}
}
