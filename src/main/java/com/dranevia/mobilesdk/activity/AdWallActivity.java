package com.dranevia.mobilesdk.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.dranevia.mobilesdk.view.AdWall;

/**
 * Shows the ad wall's page full screen, centred at the ad's size (extras "width" and "height", in
 * CSS pixels), with a close button; on leaving it hands the page back and dismisses the wall.
 */
public class AdWallActivity extends Activity {
	private WebView mWebView;
	private ViewGroup mWallParent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RelativeLayout layout = new RelativeLayout(this);
		layout.setBackgroundColor(Color.BLACK);
		// Borrows the wall's own WebView so the loaded page keeps its state. The view must leave
		// its old parent first, because a view can have only one parent.
		mWebView = AdWall.getWebView();
		if (mWebView != null) {
			// The old parent is kept so that onDestroy can put the view back.
			mWallParent = (ViewGroup) mWebView.getParent();
			if (mWallParent != null) {
				mWallParent.removeView(mWebView);
			}
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					px(getIntent().getIntExtra("width", 0)), px(getIntent().getIntExtra("height", 0)));
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			mWebView.setVisibility(View.VISIBLE);
			layout.addView(mWebView, params);
		}
		Button close = new Button(this);
		close.setText("Close");
		close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layout.addView(close, closeParams);
		setContentView(layout);
	}

	/** A CSS size in device pixels; 0 fills the screen. */
	private int px(int css) {
		// For example, 320 CSS pixels at density 2.0 give 640 device pixels. The cast truncates
		// any fraction.
		return css > 0 ? (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, css, getResources().getDisplayMetrics())
				: RelativeLayout.LayoutParams.MATCH_PARENT;
	}

	@Override
	protected void onDestroy() {
		if (mWebView != null) {
			((ViewGroup) mWebView.getParent()).removeView(mWebView);
			mWebView.setVisibility(View.INVISIBLE);
			if (mWallParent != null) {
				mWallParent.addView(mWebView);
			}
		}
		// Runs even when there was no WebView, so the wall is always told it was dismissed.
		AdWall.onAdWallDismissed();
		super.onDestroy();
	}
}
