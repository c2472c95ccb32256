/*
 * Shows a non-linear VAST creative as an overlay with a close button at the top right. The owner
 * supplies the NonLinearAds and TrackingEvents, then a URL or HTML string. Static non-GIF images
 * are downloaded with Http and shown in an ImageView; everything else renders in a WebView. After
 * loading, taps are reported to NonLinearViewListener and opened in WebActivity or another app,
 * creativeView and close tracking URLs are fired, and detaching from the window reports onDismiss.
 */
package com.dranevia.mobilesdk.vast;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.StateSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dranevia.mobilesdk.activity.WebActivity;
import com.dranevia.mobilesdk.util.Http;
import com.dranevia.mobilesdk.util.HttpListener;

import java.io.InputStream;

public class NonLinearView extends RelativeLayout implements View.OnClickListener, HttpListener, Handler.Callback {

    /**
     * Message codes passed from the download callback to handleMessage.
     */
    private final int MESSAGE_SHOW_IMAGE = 1;
    private final int MESSAGE_DISMISS = 2;

    private WebView mWebView;
    private ImageView mImgClose;
    private ImageView mImg;

    private NonLinearViewListener mListener;
    private NonLinearAds mNonLinearAds;
    private TrackingEvents mTrackingEvents;
    /**
     * False until the WebView's first page finishes; it separates the creative's own loading from
     * later navigations caused by taps.
     */
    private boolean mFinishLoading;
    private Handler mHandler;

    public NonLinearView(Context context) {
        super(context);
        init(null);
    }

    public NonLinearView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public NonLinearView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    @SuppressWarnings("deprecation")
    private void init(AttributeSet attrs) {
        // The web view, image view and close button are added in that order, so the close button
        // is drawn above both.
        mFinishLoading = false;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        mWebView = new WebView(getContext());
        mWebView.getSettings().setPluginsEnabled(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean bRet = false;

                // Before the first page finishes, navigation goes to the default client so
                // redirects during the initial load stay in the WebView. Afterwards every
                // navigation counts as a click, and returning true stops the WebView from loading
                // it.
                if (mFinishLoading) {
                    if (mListener != null) {
                        mListener.onCreativeClicked();
                    }
                    // http and https links open in WebActivity with the address in the "url"
                    // extra; if that start throws, an ACTION_VIEW intent is tried instead.
                    if (url.startsWith("http")) {
                        try {
                            Intent localIntent = new Intent(getContext(), WebActivity.class);
                            localIntent.putExtra("url", url);
                            getContext().startActivity(localIntent);
                        } catch (Exception e) {
                            Intent localIntent = new Intent(Intent.ACTION_VIEW);
                            localIntent.setData(Uri.parse(url));
                            getContext().startActivity(localIntent);
                        }
                    } else {
                        // Other schemes go to whichever app handles ACTION_VIEW; a missing handler
                        // is ignored.
                        Intent localIntent = new Intent(Intent.ACTION_VIEW);
                        localIntent.setData(Uri.parse(url));
                        try {
                            getContext().startActivity(localIntent);
                        } catch (ActivityNotFoundException e) {
                            // No app handles this link.
                        }
                    }
                    bRet = true;
                } else {
                    bRet = super.shouldOverrideUrlLoading(view, url);
                }
                return bRet;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Color 0 is fully transparent, so content beneath shows wherever the page draws
                // no background.
                mWebView.setBackgroundColor(0);

                // Testing the flag before setting it limits creativeView tracking to the first
                // finished page.
                if (!mFinishLoading && mTrackingEvents != null) {
                    VASTTracker.fireTrackingURLS(mTrackingEvents.getCreativeView());
                }
                mFinishLoading = true;
            }

        });
        addView(mWebView, layoutParams);

        mImg = new ImageView(getContext());
        mImg.setScaleType(ImageView.ScaleType.FIT_XY);
        mImg.setVisibility(View.GONE);
        mImg.setOnClickListener(this);
        addView(mImg, layoutParams);

        InputStream inActive = null;
        InputStream inInactive = null;
        mImgClose = new ImageView(getContext());
        mImgClose.setClickable(true);
        mImgClose.setOnClickListener(this);
        try {
            StateListDrawable mSelector = new StateListDrawable();
            inActive = getContext().getAssets().open("images/close_active.png");
            Bitmap mBitmapActive = BitmapFactory.decodeStream(inActive);
            // A StateListDrawable uses the first state set that matches, so the active image needs
            // both selected and pressed, and the wildcard added last catches every other state.
            // Because the button is marked selected below, pressing it shows the active image.
            mSelector.addState(new int[]{android.R.attr.state_selected,
                            android.R.attr.state_pressed},
                    new BitmapDrawable(getContext().getResources(), mBitmapActive));
            inInactive = getContext().getAssets().open("images/close_inactive.png");
            Bitmap mBitmapInactive = BitmapFactory.decodeStream(inInactive);
            mSelector.addState(StateSet.WILD_CARD,
                    new BitmapDrawable(getContext().getResources(), mBitmapInactive));

            mImgClose.setImageDrawable(mSelector);
            mImgClose.setSelected(true);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                inActive.close();
            } catch (Exception e) {
            }
            try {
                inInactive.close();
            } catch (Exception e) {
            }
        }
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // The close button is sized to its image and pinned to the right edge; with no vertical
        // rule it sits at the top.
        layoutParams1.addRule(ALIGN_PARENT_RIGHT);
        addView(mImgClose, layoutParams1);

        // Handler(this) binds to the looper of the thread building the view and routes messages to
        // handleMessage.
        mHandler = new Handler(this);
    }

    public void setURL(String url) {
        // setNonLinearAds must be called first. Without it, or for GIF and non-image creative
        // types, the URL goes to the WebView; other image/ types are fetched with Http and arrive
        // in onHttpFinish.
        if (mNonLinearAds != null && mNonLinearAds.getCreativeType().startsWith("image/") && !mNonLinearAds.getCreativeType().equals("image/gif")) {
            Http http = new Http(url, "", this);
            http.start();
        } else {
            mWebView.loadUrl(url);
        }
    }

    public void setHtmlString(String str) {
        // HTML always renders in the WebView, whatever the creative type.
        mWebView.loadData(str, "text/html", "UTF-8");
    }

    public void setListener(NonLinearViewListener listener) {
        mListener = listener;
    }

    /**
     * Removing the view from its parent triggers onDetachedFromWindow, which notifies the
     * listener; without a RelativeLayout parent the exception is swallowed.
     */
    public void dismiss() {
        try {
            ((RelativeLayout) getParent()).removeView(this);
        } catch (Exception e) {
        }
    }

    public void setTrackingEvents(TrackingEvents events) {
        mTrackingEvents = events;
    }

    public void setNonLinearAds(NonLinearAds nonLinearAds) {
        mNonLinearAds = nonLinearAds;
    }

    @Override
    public void onClick(View v) {
        // The view is removed before the close tracking URLs fire.
        if (v == mImgClose) {
            ((RelativeLayout) getParent()).removeView(this);
            if (mTrackingEvents != null) {
                VASTTracker.fireTrackingURLS(mTrackingEvents.getClose());
            }
        } else if (v == mImg) {
            // Image taps do nothing unless the creative has a non-empty click-through URL.
            if (mNonLinearAds != null && mNonLinearAds.getClickThrough().length() > 0) {
                if (mListener != null) {
                    mListener.onCreativeClicked();
                }
                String url = mNonLinearAds.getClickThrough();
                if (url.startsWith("http")) {
                    Intent localIntent = new Intent(getContext(), WebActivity.class);
                    localIntent.putExtra("url", url);
                    getContext().startActivity(localIntent);
                } else {
                    Intent localIntent = new Intent(Intent.ACTION_VIEW);
                    localIntent.setData(Uri.parse(url));
                    try {
                        getContext().startActivity(localIntent);
                    } catch (ActivityNotFoundException e) {
                        // No app handles this link.
                    }
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mListener != null) {
            mListener.onDismiss();
        }
    }

    @Override
    public void onHttpFinish(boolean aState, Object aResult, Object aTag) {
        // The result is posted instead of handled here, so view changes run on the handler's
        // thread; a failed download dismisses the overlay.
        if (aState) {
            Message localMessage = new Message();
            localMessage.what = MESSAGE_SHOW_IMAGE;
            localMessage.obj = aResult;
            mHandler.sendMessage(localMessage);
        } else {
            mHandler.sendEmptyMessage(MESSAGE_DISMISS);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case MESSAGE_SHOW_IMAGE:
                    // The WebView is hidden and the bitmap shown in its place; creativeView fires
                    // here because no page load occurs on this path.
                    mWebView.setVisibility(View.GONE);
                    // the image body arrives as a Latin-1 string; recover the raw bytes
                    byte[] data = ((String) msg.obj).getBytes("ISO-8859-1");
                    System.out.println("data=" + data.length);
                    mImg.setVisibility(View.VISIBLE);
                    mImg.setImageBitmap(BitmapFactory.decodeByteArray(data, 0, data.length));
                    if (mTrackingEvents != null) {
                        VASTTracker.fireTrackingURLS(mTrackingEvents.getCreativeView());
                    }
                    break;
                case MESSAGE_DISMISS:
                    dismiss();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
        }
        // Exceptions during decoding or display are dropped. Returning false lets the Handler also
        // run its own handleMessage.
        return false;
    }
}
