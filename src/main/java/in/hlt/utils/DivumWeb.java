/*
 * Activity that shows the page named in the "url" intent extra in a WebView, with JavaScript on
 * and links followed inside the same view. A WebChromeClient drives a horizontal and a title
 * progress bar, hiding both at full progress. A load error replaces the page with a plain message
 * and shows an alert whose Ok button closes the activity. The back key and the btn_webback button
 * also close it, so history is never stepped back through.
 */
package in.hlt.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import in.hlt.headlines.R;

public class DivumWeb extends Activity implements OnClickListener {
    WebView mWebView;
    Button backto;
    String URL = "";
    String type = "";
    ProgressBar loadingProgressBar;
    ProgressBar loadingTitle;

    public void onClick(View v) {
        // btn_webback is the only id handled; clicks from any other view do nothing.
        switch (v.getId()) {
            case R.id.btn_webback: {
                finish();
            }
            break;

        }
    }


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weblayout);


        // The launching intent must carry a "url" string extra, because getExtras returns null for
        // an intent without extras.
        URL = getIntent().getExtras().getString("url");
        backto = (Button) findViewById(R.id.btn_webback);
        backto.setOnClickListener(this);
        mWebView = (WebView) findViewById(R.id.webview);
        mWebView.setBackgroundColor(Color.WHITE);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setFocusableInTouchMode(true);
        mWebView.loadUrl(URL);
        mWebView.setWebViewClient(new HelloWebViewClient());

        loadingProgressBar = (ProgressBar) findViewById(R.id.progressbar_Horizontal);
        loadingTitle = (ProgressBar) findViewById(R.id.progressbar_title);
        mWebView.setWebChromeClient(new WebChromeClient() {

            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                loadingProgressBar.setProgress(progress);
                // Progress runs from 0 to 100; at 100 the horizontal bar is removed from the
                // layout while the title bar keeps its space but turns invisible.
                if (progress == 100) {
                    loadingProgressBar.setVisibility(ProgressBar.GONE);
                    loadingTitle.setVisibility(ProgressBar.INVISIBLE);
                } else {
                    loadingProgressBar.setVisibility(ProgressBar.VISIBLE);
                    loadingTitle.setVisibility(ProgressBar.VISIBLE);
                }
            }

        });
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always finishes the activity, and super.onKeyDown still runs afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    private class HelloWebViewClient extends WebViewClient {
        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            // The failed page is replaced by this text, and the alert below lets the user close
            // the activity.
            mWebView.loadData("Unable to connect Server. Plaese try again later", "text/html", "utf-8");

            AlertDialog.Builder alertbox = new AlertDialog.Builder(
                    DivumWeb.this);

            alertbox.setTitle("Error");
            alertbox.setIcon(android.R.drawable.ic_dialog_alert);


            alertbox.setMessage(description);
            alertbox.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface arg0, int arg1) {
                    finish();
                }
            });

            alertbox.show();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the url here and returning true keeps every link inside this WebView instead
            // of handing it to another app.
            view.loadUrl(url);
            return true;
        }

    }
}
