package com.dranevia.mobilesdk.view;

/**
 * Callbacks for one ad view. onAdsSwitch fires only on successful loads after the first; pause and
 * resume come from pauseAd and resumeAd.
 */
public interface AdListener {

    /**
     * Called when Ads request failed.
     */
    public void onAdsFail();

    /**
     * Called when Ads request success and finish loading.
     */
    public void onAdsLoad();

    /**
     * Called when Ads is paused by developer.
     */
    public void onAdsPause();

    /**
     * Called when Ads is resumed by developer.
     */
    public void onAdsResume();

    /**
     * Called when Ads request success but there is no ads available.
     */
    public void onNoAds();

    /**
     * Called when Ads are switched by server.
     */
    public void onAdsSwitch();

}
