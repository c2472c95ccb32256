package com.dranevia.mobilesdk.view;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

/**
 * An ad banner: it shows its ad page once the page is ready, and loads a new ad every
 * refresh interval while the app is in front.
 */
public class BannerView extends RippleBaseView {
	private static final int AD_TYPE_BANNER = 1;
	/** Seconds between two ads. */
	private static final int REFRESH_INTERVAL = 30;

	private AdsWatcher mWatcher;

	public BannerView(Context context, AttributeSet attrs) {
		super(context, attrs, AD_TYPE_BANNER);
	}

	public int getRefreshInterval() {
		return REFRESH_INTERVAL;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case MESSAGE_INIT:
				// The web view is added and the watcher is started only once the init message
				// arrives.
				addView(mWebView);
				mWatcher = new AdsWatcher(getContext(), this);
				mWatcher.start();
				return true;
			case MESSAGE_SHOW_BANNER:
				mWebView.setVisibility(View.VISIBLE);
				show();
				return true;
			default:
				return super.handleMessage(msg);
		}
	}

	/** Called off the UI thread when the ad page is ready. */
	@Override
	public void onAdsReady() {
		// The handler moves the work to the UI thread, where the view may be changed.
		mHandler.sendEmptyMessage(MESSAGE_SHOW_BANNER);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops loading ads once the banner has left the window.
		mWatcher.stopWatcher();
	}
}
