package com.dranevia.mobilesdk.view;

import android.content.Context;
import android.os.Message;
import android.view.View;

/**
 * An ad that stays hidden while it loads and is shown, where the app placed the view, once its
 * page is ready.
 */
public class InterstitialView extends RippleBaseView {
	private static final int AD_TYPE_INTERSTITIAL = 2;

	public InterstitialView(Context context) {
		super(context, AD_TYPE_INTERSTITIAL);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case MESSAGE_INIT:
				// No watcher is started, so an interstitial loads a single ad.
				addView(mWebView);
				return true;
			case MESSAGE_SHOW_INTERSTITIAL:
				loadInterstitial();
				return true;
			default:
				return super.handleMessage(msg);
		}
	}

	/** Called off the UI thread when the ad page is ready. */
	@Override
	public void onAdsReady() {
		// Handed to the UI thread through the handler, as views may only be changed there.
		mHandler.sendEmptyMessage(MESSAGE_SHOW_INTERSTITIAL);
	}

	protected void loadInterstitial() {
		mWebView.setVisibility(View.VISIBLE);
		show();
	}
}
