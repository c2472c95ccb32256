package com.dranevia.mobilesdk.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.dranevia.mobilesdk.util.Http;
import com.dranevia.mobilesdk.util.HttpListener;
import com.dranevia.mobilesdk.util.Util;

import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Base class for View that sub class must implemented. All those basic properties and
 * methods are defined here.<br>
 * <br>
 * Class defines:<br>
 * <li>log
 * <li>initialing a WebView
 */
class RippleBaseView extends RelativeLayout implements HttpListener, Handler.Callback {

    /**
     * Namespace for the XML attributes alias, networkId, subnetworkId and loadAdOnCreate.
     */
    static protected final String ripplens = "http://schemas.android.com/apk/lib/com.dranevia.ads";

    /**
     * Only MESSAGE_LOAD_URL is handled here; subclasses handle the rest.
     */
    static protected final int MESSAGE_INIT = 1;
    static protected final int MESSAGE_LOAD_URL = 2;
    static protected final int MESSAGE_SHOW_BANNER = 3;
    static protected final int MESSAGE_SHOW_INTERSTITIAL = 4;

    protected Context mContext;
    protected WebView mWebView;
    protected String mAlias;
    protected int mNetworkID;
    protected int mSubnetworkID;
    protected Hashtable mKeyValue;
    protected RippleBridge mRippleBridge;
    protected Handler mHandler;

    /**
     * Each $placeholder is replaced in loadAd. Values are URL-encoded first, so a '$' in a value
     * becomes %24 and cannot match a later placeholder.
     */
    private String AdtechBaseUrl = "https://a.mobile.adserver.example/addyn/3.0/$networkid.$subnetworkid/0/0/-1/ADTECH;kvappn=$appname;appguid=$deviceid;key=rld-$manufacture;kvmcarrier=$carrier;kvmos=$os;alias=$alias;grp=0";

    private boolean mIsPaused;
    private boolean mIsFirstLoad;
    private AdListener mCallback;
    private int mAdType;

    /**
     * Constructor with simple parameters.
     *
     * @param context Context used by this view.
     * @param adType Type of ads.
     */
    public RippleBaseView(Context context, int adType) {
        super(context);
        mAdType = adType;
        init(context, null);
    }

    /**
     * Constructor with attributeset.
     *
     * @param context
     * @param attrs
     */
    public RippleBaseView(Context context, AttributeSet attrs, int adType) {
        super(context, attrs);
        mAdType = adType;
        init(context, attrs);
    }

    /**
     * Constructor with attributeset and base style.
     *
     * @param context
     * @param attrs
     * @param defStyle
     */
    public RippleBaseView(Context context, AttributeSet attrs, int defStyle, int adType) {
        super(context, attrs, defStyle);
        mAdType = adType;
        init(context, attrs);
    }

    /**
     * This is called for layout generation and also initialization.
     *
     * @param context
     * @param attrs
     */
    public void init(Context context, AttributeSet attrs) {
        mContext = context;
        mIsPaused = false;
        mIsFirstLoad = true;
        mKeyValue = new Hashtable();
        // Handler(this) binds to the constructing thread's Looper; that thread must have one, and
        // handleMessage runs there.
        mHandler = new Handler(this);

        mWebView = new WebView(context);
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mWebView.setLayoutParams(layoutParams);
        mWebView.getSettings().setPluginsEnabled(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.setWebChromeClient(new WebChromeClient() {
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Util.writeLog(consoleMessage.message());
                return true;
            }

            public void onConsoleMessage(String message, int lineNumber, String sourceID) {
                Util.writeLog(message);
            }

        });

        mRippleBridge = new RippleBridge(mContext, mWebView, this);
        // The page script reaches the bridge under the name "RippleBridge".
        mWebView.addJavascriptInterface(mRippleBridge, "RippleBridge");

        // A banner takes no layout space until shown; other types keep their space while hidden.
        if (this instanceof BannerView) {
            mWebView.setVisibility(View.GONE);
        }
        else {
            mWebView.setVisibility(View.INVISIBLE);
        }

        Util.checkAsset(context);

        // getAttributeValue returns null when the attribute is absent, so mAlias may be null;
        // loadAd substitutes "" for it.
        mAlias = "";
        mNetworkID = 0;
        mSubnetworkID = 0;

        if (attrs != null) {
            // read string
            mAlias = attrs.getAttributeValue(ripplens, "alias");

            // read int
            mNetworkID = attrs.getAttributeIntValue(ripplens, "networkId", 0);
            mSubnetworkID = attrs.getAttributeIntValue(ripplens, "subnetworkId", 0);

            // read boolean
            boolean loadAdOnCreate = attrs.getAttributeBooleanValue(ripplens, "loadAdOnCreate", false);

            // This fetch runs before the odin and openudid key-values are added below, so the
            // first request lacks them.
            if (loadAdOnCreate) {
                loadAd();
            }
        }

        mHandler.sendEmptyMessage(MESSAGE_INIT);

        addKeyValueParameter("odin", Util.getODIN(mContext));

        String openUdid = Util.getOpenUDID(mContext);

        if (openUdid != null && openUdid.length() > 0) {
            addKeyValueParameter("openudid", openUdid);
        }
    }

    /**
     * Add key-value pair.
     *
     * @param key Key name, must not be null nor empty.
     * @param value Value, must not be null nor empty.
     */
    public void addKeyValueParameter(String key, String value) {
        // Both parts are stored already encoded. A repeated key prepends the new value: adding "a"
        // then "b" stores "b:a".
        key = URLEncoder.encode(key);
        value = URLEncoder.encode(value);

        if (mKeyValue.containsKey(key)) {
            String val = (String)mKeyValue.get(key);
            mKeyValue.put(key, value + ':' + val);
        }
        else {
            mKeyValue.put(key, value);
        }
    }

    /**
     * Remove all key-value pair.
     *
     */
    public void clearKeyValueParameter() {
        mKeyValue.clear();
    }

    /**
     * Set alias of media.<br>
     *
     * @param alias Alias
     */
    public void setAlias(String alias) {
        mAlias = alias;
    }

    /**
     * Set Network ID by developer.<br>
     *
     * @param networkId Network ID
     */
    public void setNetworkID(int networkId) {
        mNetworkID = networkId;
    }

    /**
     * Set sub-network ID by developer.<br>
     *
     * @param subnetworkId
     */
    public void setSubnetworkID(int subnetworkId) {
        mSubnetworkID = subnetworkId;
    }

    /**
     * Set listener for Ads events.
     *
     * @param callback Listener to be notified.
     */
    public void setAdListener(AdListener callback) {
        // Also given to the bridge so events from the page reach the same listener.
        mCallback = callback;
        mRippleBridge.setCallback(mCallback);
    }

    /**
     * Request Ads content.
     */
    public void loadAd() {
        // A request made while paused is dropped, not deferred.
        if (mIsPaused) {
            return;
        }

        // The timestamp makes every request URL distinct.
        String url = AdtechBaseUrl + ";random=" + System.currentTimeMillis();

        ////////////////////////////////////////////
        // Append app name
        ////////////////////////////////////////////
        url = url.replace("$appname", URLEncoder.encode(mContext.getPackageName()));

        ////////////////////////////////////////////
        // Append unique device ID
        ////////////////////////////////////////////
        url = url.replace("$deviceid", URLEncoder.encode(Util.getDeviceId(mContext)));

        ////////////////////////////////////////////
        // Append device manufacture
        ////////////////////////////////////////////
        url = url.replace("$manufacture", URLEncoder.encode("ANDROID_" + Build.MANUFACTURER));

        ////////////////////////////////////////////
        // Append network id
        ////////////////////////////////////////////
        url = url.replace("$networkid", URLEncoder.encode("" + mNetworkID));

        ////////////////////////////////////////////
        // Append sub-network id
        ////////////////////////////////////////////
        url = url.replace("$subnetworkid", URLEncoder.encode("" + mSubnetworkID));

        ////////////////////////////////////////////
        // Append alias
        ////////////////////////////////////////////
        url = url.replace("$alias", URLEncoder.encode(mAlias != null ? mAlias : ""));

        ////////////////////////////////////////////
        // Append carrier
        ////////////////////////////////////////////
        TelephonyManager manager = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);

        // No operator name is reported as carrier WIFI.
        if (manager.getNetworkOperatorName() == null ||
                manager.getNetworkOperatorName().length() == 0) {
            url = url.replace("$carrier", "WIFI");
        }
        else {
            url = url.replace("$carrier", URLEncoder.encode("" + manager.getNetworkOperatorName()));
        }

        ////////////////////////////////////////////
        // Append OS
        ////////////////////////////////////////////
        String platformVer = "android:android_" + Build.VERSION.RELEASE.replace('.', '_');
        // For example, release "4.0.3" becomes "android:android_4_0_3", sent as
        // "android%3Aandroid_4_0_3".
        url = url.replace("$os", URLEncoder.encode(platformVer));

        ////////////////////////////////////////////
        // Fill key-value parameter
        ////////////////////////////////////////////
        Enumeration<?> en = mKeyValue.keys();

        while (en.hasMoreElements()) {
            String key = (String)en.nextElement();
            // The key is used as stored; the value is encoded a second time, so a stored "a+b" is
            // sent as "a%2Bb". Hashtable order is unspecified.
            url += ";kv" + key + "=" + URLEncoder.encode("" + mKeyValue.get(key));
        }

        Http http = new Http(url, "", this);
        // The result comes back through onHttpFinish on this view.
        http.startOnQueue();
    }

    /**
     * Pause Ads loading for a while, call resumeAd to recover.
     */
    public void pauseAd() {
        mIsPaused = true;

        if (mCallback != null) {
            mCallback.onAdsPause();
        }
    }

    /**
     * Resume Ads loading, call pauseAd to prevent reloading again.
     */
    public void resumeAd() {
        mIsPaused = false;

        if (mCallback != null) {
            mCallback.onAdsResume();
        }
    }

    /**
     * Callback when http request is finished.
     *
     * @param aState Whether this request is processed OK.
     * @param aResult Result.
     * @param aTag Tag on original http object.
     */
    public void onHttpFinish(boolean aState, Object aResult, Object aTag) {
        // Every success after the first reports onAdsSwitch. The old cache is cleared and the
        // response is written to a new file named by the current time, and loading goes through
        // the handler's thread.
        if (aState) {
            if (!mIsFirstLoad && mCallback != null) {
                mCallback.onAdsSwitch();
            }

            mIsFirstLoad = false;

            Util.clearCache(mContext);

            String serverPath = "file://" + Util.createAdFromTemplate(mContext, System.currentTimeMillis() + ".html", aResult + "");

            Message msg = new Message();
            msg.what = MESSAGE_LOAD_URL;
            msg.obj = serverPath;

            mHandler.sendMessage(msg);
        }
        else {
            if (mCallback != null) {
                mCallback.onAdsFail();
            }
        }
    }

    /**
     * Returns the current state of the view.
     *
     * @return The current state of the view
     */
    public int getState() {
        // State comes from the bridge; AdsWatcher reloads only while it is 0.
        return mRippleBridge.getState();
    }

    public boolean handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case MESSAGE_LOAD_URL:
                    mWebView.loadUrl(msg.obj + "");
                    break;

                default:
                    break;
            }
        } catch (Exception ex) {
        }

        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }

    /**
     * Event handler.
     */
    public void onAdsReady() {
    }

    /**
     * Show the view.
     */
    protected void show() {
        // Changes the visibility of this layout, not the WebView inside it.
        this.setVisibility(View.VISIBLE);
    }

    /**
     * Hide the view.
     */
    protected void hide() {
        this.setVisibility(View.GONE);
    }

}
