/*
 * Polls the window's visible frame every 300 ms on whatever thread runs it. It posts a
 * keyboardState event to the ad page on the UI thread only when the state flips, and the first
 * pass always posts. stop() ends the loop after at most one more sleep.
 */
package com.dranevia.mobilesdk.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.webkit.WebView;

/**
 * Watches, while it runs, whether the soft keyboard covers part of the activity, and tells the ad
 * page through an ormmaview keyboardState change event.
 */
public class KeyboardListener implements Runnable {
	private Activity mActivity;
	private WebView mWebView;
	private volatile boolean mIsListening;

	public KeyboardListener(Activity activity, WebView webView) {
		mActivity = activity;
		mWebView = webView;
	}

	public boolean isListening() {
		return mIsListening;
	}

	public void stop() {
		mIsListening = false;
	}

	public void run() {
		mIsListening = true;
		Boolean shown = null;
		while (mIsListening) {
			View root = mActivity.getWindow().getDecorView();
			Rect visible = new Rect();
			root.getWindowVisibleDisplayFrame(visible);
			// The keyboard counts as shown when more than a quarter of the root is hidden. For
			// example, a root 1920 px tall with its visible bottom at 1100 hides 820 px, which is
			// more than 480, so this is true.
			final boolean keyboard = root.getHeight() - visible.bottom > root.getHeight() / 4;
			if (shown == null || shown != keyboard) {
				shown = keyboard;
				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						mWebView.loadUrl("javascript: ormmaview.fireChangeEvent({\"keyboardState\":" + keyboard + "})");
					}
				});
			}
			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
			}
		}
	}
}
