/*
 * Holds ad unit ID constants and one helper, initAd, which puts a smart-banner PublisherAdView
 * into a given LinearLayout and starts loading it. The container is hidden first, shown only when
 * the listener reports a successful load, and hidden again on failure. Logging goes through this
 * package's Log class, so nothing is written while its LOG flag is false.
 */
package in.hlt.utils;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

public class DFPConstant {
    /**
     * String constants meant to be passed as initAd's adUnitId; nothing in this class reads them.
     */
    public static final String VIDEO_TOP_AD_UNIT_ID = "YOUR_VIDEO_TOP_AD_UNIT_ID";
    public static final String VIDEO_MID_AD_UNIT_ID = "YOUR_VIDEO_MID_AD_UNIT_ID";
    public static final String LIVETV_BOTTOM_AD_UNIT_ID = "YOUR_LIVETV_BOTTOM_AD_UNIT_ID";
    public static final String LP_TOP_AD_UNIT_ID = "YOUR_LP_TOP_AD_UNIT_ID";
    public static final String LP_MID_AD_UNIT_ID = "YOUR_LP_MID_AD_UNIT_ID";
    public static final String LP_BOTTOM_AD_UNIT_ID = "YOUR_LP_BOTTOM_AD_UNIT_ID";
    public static final String HP_TOP_AD_UNIT_ID = "YOUR_HP_TOP_AD_UNIT_ID";
    public static final String HP_BOTTOM_AD_UNIT_ID = "YOUR_HP_BOTTOM_AD_UNIT_ID";
    public static final String ND_TOP_AD_UNIT_ID = "YOUR_ND_TOP_AD_UNIT_ID";
    public static final String ND_MID_AD_UNIT_ID = "YOUR_ND_MID_AD_UNIT_ID";

    /**
     * Each call adds a new PublisherAdView to dfpLayoutTop, so calling it twice on the same layout
     * leaves two ad views inside it.
     */
    public static void initAd(Activity activity, LinearLayout dfpLayoutTop, String adUnitId) {
        // Hidden up front so an empty slot takes no space until onAdLoaded makes it visible.
        dfpLayoutTop.setVisibility(View.GONE);

        // Create the adView
        final PublisherAdView adView1 = new PublisherAdView(activity);

        adView1.setAdUnitId(adUnitId);
        // SMART_BANNER lets the ad server size the banner to the screen width.
        adView1.setAdSizes(AdSize.SMART_BANNER);

        // The callbacks arrive after loadAd, once the background request finishes, and they only
        // toggle the container's visibility and log.
        adView1.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                dfpLayoutTop.setVisibility(View.VISIBLE);
                // This Log is in.hlt.utils.Log from the same package, not android.util.Log.
                Log.e("DFP", "loaded");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Hiding on failure also covers a reload that fails after an earlier success had
                // made the container visible.
                dfpLayoutTop.setVisibility(View.GONE);
                Log.e("DFP", "Failedloaded" + errorCode);
            }

            @Override
            public void onAdOpened() {
                Log.e("DFP", "Opened");
            }

            /**
             * Called when an expanded ad is closing to return to the application.
             */
            public void onAdClosed() {
                Log.e("DFP", "Closed");
            }

            /**
             * Called when a user is about to return to the application after
             * clicking on an ad.
             */
            public void onAdLeftApplication() {
                Log.e("DFP", "LeftApplication");
            }
        });

        // Add the AdView to the view hierarchy.
        dfpLayoutTop.addView(adView1);

        // Create an ad request.
        PublisherAdRequest adReq = new PublisherAdRequest.Builder().build();

        // Start loading the ad in the background.
        adView1.loadAd(adReq);
    }
}
