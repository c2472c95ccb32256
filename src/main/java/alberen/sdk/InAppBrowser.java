/*
 * Opens the ad's click url in a WebView that fills the height below a close button. Back walks the
 * page history first, and leaving either way goes through close.
 */
package alberen.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Shows an ad's click page. Closed after a launch splash, it opens the app's first screen.
 */
public class InAppBrowser extends Activity
{
	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		Button close = new Button(this);
		close.setText("Close");
		close.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				close();
			}
		});
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient makes followed links load in this view instead of an outside
		// browser.
		webView.setWebViewClient(new WebViewClient());
		layout.addView(close);
		layout.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		setContentView(layout);
		webView.loadUrl(getIntent().getStringExtra("strCurrentClickURL"));
	}

	@Override
	public void onBackPressed()
	{
		if (webView.canGoBack())
			webView.goBack();
		else
			close();
	}

	void close()
	{
		String strNextActivity = getIntent().getStringExtra("strNextActivity");
		// Starts strNextActivity, a class name in this app's package, only when it is set and the
		// boolSplashEnd extra is false or absent.
		if (strNextActivity != null && strNextActivity.length() > 0 && !getIntent().getBooleanExtra("boolSplashEnd", false))
			startActivity(new Intent().setClassName(this, strNextActivity));
		finish();
	}
}
