/*
 * Shows interstitial ads through AdWallActivity. It keeps the targeting settings and the last ad
 * response in private files so that a new instance can pick them up. The constructor restores both
 * files and replays any stored response. loadAd saves the settings, launches the activity once the
 * bridge reports a height above 1, and then requests a fresh ad. Responses that arrive while the
 * activity is up are only stored. They are replayed when the static onAdWallDismissed reaches the
 * last constructed instance.
 */
package com.dranevia.mobilesdk.view;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.dranevia.mobilesdk.activity.AdWallActivity;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Enumeration;
import java.util.Iterator;

import org.json.JSONObject;

public class AdWall extends InterstitialView {

    /**
     * The last AdWall constructed; the static methods act only on this one, so an older wall stops
     * receiving dismissals.
     */
    private static AdWall instance;

    /**
     * handleMessage answers this code by running InterstitialView's loadAd directly, skipping the
     * settings file and the activity launch done here.
     */
    private static final int MESSAGE_LOAD_AD = 99;

    /**
     * Set when AdWallActivity is launched and cleared by onDismiss; while set, responses are
     * stored but not handed to the parent view.
     */
    private boolean mIsShowActivity;
    /**
     * Raw text of the latest successful response, mirrored in adwall_response.txt; empty means no
     * response is pending.
     */
    private String mLastReceivedAds;

    /**
     * Creates new object with the specified context
     *
     * @param context Context that Ads belong to.
     */
    public AdWall(Context context) {
        super(context);

        instance = this;
        mIsShowActivity = false;
        mLastReceivedAds = "";

        // Overwrites alias, IDs, key-values and the cached response with what an earlier instance
        // saved.
        readAdWallSetting();

        if (mLastReceivedAds.length() > 0) {
            // Goes straight to the parent so the override here does not rewrite the file it was
            // just read from.
            super.onHttpFinish(true, mLastReceivedAds, "");
        }
    }

    /**
     * This is called for layout generation and also initialization.
     *
     * @param context
     * @param attrs
     */
    public void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
    }

    /**
     * Request Ads content.
     */
    public void loadAd() {
        // keep settings into file
        saveAdWallSetting();

        // With a cached response, a height of 1 passes this test but not the launch test below, so
        // only a new request is made; a height of 2 or more also launches the wall.
        if (mLastReceivedAds.length() > 0) {
            if (mRippleBridge.getAdHeight() >= 1) {
                // launch activity
                if (!mIsShowActivity && mRippleBridge.getAdHeight() > 1) {
                    // The cache is emptied before launch, and saveReceivedAds then writes the
                    // empty file, so neither onDismiss nor the next constructor replays this
                    // response.
                    mLastReceivedAds = "";
                    mIsShowActivity = true;

                    Intent intent = new Intent(getContext(), AdWallActivity.class);

                    if (mRippleBridge.getAdWidth() > 0) {
                        intent.putExtra("width", mRippleBridge.getAdWidth());
                    }

                    if (mRippleBridge.getAdHeight() > 0) {
                        intent.putExtra("height", mRippleBridge.getAdHeight());
                    }

                    getContext().startActivity(intent);
                    saveReceivedAds();
                }

                // A fresh ad is requested only with a non-empty alias and both IDs positive; for
                // example, networkId 0 skips the request.
                if (mAlias.length() > 0
                        && mNetworkID > 0
                        && mSubnetworkID > 0) {
                    super.loadAd();
                }
            }
            else {
                // The ad size is not known yet, so a background thread checks once a second, at
                // most three times; if the height is still below 1 after the third check, nothing
                // is launched or requested.
                Thread t = new Thread() {
                    public void run() {
                        for (int i = 0; i < 3; i++) {
                            // wait a second for the ad size to become available, up to three times
                            try {
                                sleep(1000);
                            } catch (Exception ex) {
                            }

                            if (mRippleBridge.getAdHeight() < 1) {
                                continue;
                            }

                            if (!mIsShowActivity && mRippleBridge.getAdHeight() > 1) {
                                mLastReceivedAds = "";
                                mIsShowActivity = true;

                                Intent intent = new Intent(getContext(), AdWallActivity.class);

                                if (mRippleBridge.getAdWidth() > 0) {
                                    intent.putExtra("width", mRippleBridge.getAdWidth());
                                }

                                if (mRippleBridge.getAdHeight() > 0) {
                                    intent.putExtra("height", mRippleBridge.getAdHeight());
                                }

                                getContext().startActivity(intent);
                                saveReceivedAds();
                            }

                            if (mAlias.length() > 0
                                    && mNetworkID > 0
                                    && mSubnetworkID > 0) {
                                AdWall.super.loadAd();
                            }

                            break;
                        }
                    }
                };

                t.start();
            }
        }
        else {
            if (mAlias.length() > 0
                    && mNetworkID > 0
                    && mSubnetworkID > 0) {
                super.loadAd();
            }
        }
    }

    /**
     * On success the result is stored as a string and is passed on only while the wall activity is
     * not showing. A failure is never passed to the parent, and the save below then rewrites the
     * unchanged cache.
     */
    public void onHttpFinish(boolean aState, Object aResult, Object aTag) {
        if (aState) {
            mLastReceivedAds = "" + aResult;

            if (!mIsShowActivity) {
                super.onHttpFinish(aState, aResult, aTag);
            }
        }

        // keep result into file
        saveReceivedAds();
    }

    /**
     * Overridden to do nothing in this class.
     */
    protected void loadInterstitial() {
    }

    /**
     * Any exception is swallowed and reported as unhandled (false).
     */
    public boolean handleMessage(Message msg) {
        boolean isExit = false;

        try {
            switch (msg.what) {
                case MESSAGE_LOAD_AD:
                    super.loadAd();
                    isExit = true;
                    break;

                default:
                    isExit = super.handleMessage(msg);
                    break;
            }
        } catch (Exception ex) {
        }

        return isExit;
    }

    /**
     * Replays a response that arrived while the wall was on screen, now that the flag no longer
     * blocks it.
     */
    private void onDismiss() {
        mIsShowActivity = false;

        if (mLastReceivedAds.length() > 0) {
            super.onHttpFinish(true, mLastReceivedAds, "");
        }
    }

    /**
     * Does nothing until an AdWall has been constructed.
     */
    static public void onAdWallDismissed() {
        if (instance != null) {
            instance.onDismiss();
        }
    }

    /**
     * Returns null until an AdWall exists.
     */
    static public WebView getWebView() {
        return (instance != null) ? instance.mWebView : null;
    }

    /**
     * Replaces adwall.txt with JSON holding alias, networkId, subnetworkId and a keyValue object;
     * if opening fails, fos stays null and the NullPointerException from close is caught.
     */
    private void saveAdWallSetting() {
        FileOutputStream fos = null;

        try {
            fos = getContext().openFileOutput("adwall.txt", Context.MODE_PRIVATE);

            JSONObject json = new JSONObject();

            json.put("alias", mAlias);
            json.put("networkId", mNetworkID);
            json.put("subnetworkId", mSubnetworkID);

            JSONObject kv = new JSONObject();
            Enumeration<?> en = mKeyValue.keys();

            while (en.hasMoreElements()) {
                String key = (String)en.nextElement();
                kv.put(key, mKeyValue.get(key));
            }

            json.put("keyValue", kv);

            fos.write(json.toString().getBytes());
        } catch (Exception ex) {
        } finally {
            try {
                fos.close();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Overwrites adwall_response.txt with the current cache; an empty cache gives an empty file,
     * which reads back as no pending ad.
     */
    private void saveReceivedAds() {
        FileOutputStream fos = null;

        try {
            fos = getContext().openFileOutput("adwall_response.txt", Context.MODE_PRIVATE);
            fos.write(mLastReceivedAds.getBytes());
        } catch (Exception ex) {
        } finally {
            try {
                fos.close();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * The fields are reset first, so a missing or unparsable file leaves an empty alias and zero
     * IDs; mKeyValue is cleared only after parsing succeeds, so the key-values set by init survive
     * a missing file.
     */
    private void readAdWallSetting() {
        FileInputStream fis = null;

        try {
            mAlias = "";
            mNetworkID = 0;
            mSubnetworkID = 0;

            fis = getContext().openFileInput("adwall.txt");

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int len = 0;
            byte[] temp = new byte[1024 * 10];

            // Reads in 10 KB chunks until read returns -1.
            while (len != -1) {
                len = fis.read(temp);

                if (len != -1) {
                    baos.write(temp, 0, len);
                }
            }

            JSONObject json = new JSONObject(new String(baos.toByteArray()));
            mAlias = json.optString("alias", "");
            mNetworkID = json.optInt("networkId", 0);
            mSubnetworkID = json.optInt("subnetworkId", 0);

            mKeyValue.clear();

            // getJSONObject throws if keyValue is absent; alias and IDs are already set by then
            // and stay set.
            JSONObject kv = json.getJSONObject("keyValue");
            Iterator<?> iter = kv.keys();

            while (iter.hasNext()) {
                String key = (String)iter.next();
                mKeyValue.put(key, kv.get(key));
            }

            baos.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                fis.close();
            } catch (Exception ex) {
            }
        }

        // Runs separately from the block above, so a missing response file leaves mLastReceivedAds
        // as the empty string set in the constructor.
        try {
            fis = getContext().openFileInput("adwall_response.txt");

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int len = 0;
            byte[] temp = new byte[1024 * 10];

            while (len != -1) {
                len = fis.read(temp);

                if (len != -1) {
                    baos.write(temp, 0, len);
                }
            }

            mLastReceivedAds = new String(baos.toByteArray());

            baos.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                fis.close();
            } catch (Exception ex) {
            }
        }
    }

}
