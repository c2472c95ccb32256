package com.dranevia.mobilesdk.view;

import android.app.Activity;
import android.content.Context;

import com.dranevia.mobilesdk.util.Util;

/**
 * Watcher for view.
 */
class AdsWatcher extends Thread {

    /**
     * Polls once a second to reload the banner on its refresh interval and stops when its Activity
     * finishes.
     */
    private Context mContext;
    private BannerView mBannerView;

    /**
     * Volatile so stopWatcher, called from another thread, is seen by the loop.
     */
    private volatile boolean mIsRunning;

    /**
     * Creates new object for watching ads with Context of view.
     *
     * @param context Context of ads view that would be watched.
     * @param bannerView View that would be watched to refresh content.
     */
    public AdsWatcher(Context context, BannerView bannerView) {
        super();

        mContext = context;
        mBannerView = bannerView;

        mIsRunning = true;
    }

    public void run() {
        // Counts qualifying one-second ticks. With a refresh interval of 30, the reload fires on
        // the 31st. Ticks in the background are not counted, but the count is not reset.
        int sleepInterval = 0;

        while (mIsRunning) {
            /////////////////////////////////////////////////////////////////////////////////////////
            // Sleep a second between checks
            /////////////////////////////////////////////////////////////////////////////////////////
            try {
                sleep(1000);
            } catch (Exception ex) {
            }

            /////////////////////////////////////////////////////////////////////////////////////////
            // Check whether it is in lifecycle of context.
            // Clear resources if it is need so.
            /////////////////////////////////////////////////////////////////////////////////////////
            if (mContext instanceof Activity) {
                // Cleans up bridge listeners and ends the thread once the Activity is finishing.
                if (((Activity)mContext).isFinishing()) {
                    try {
                        RippleBridge.cleanupListeners(mContext);
                    } catch (Exception ex) {
                    }

                    break;
                }
            }

            /////////////////////////////////////////////////////////////////////////////////////////
            // Check the state and interval
            /////////////////////////////////////////////////////////////////////////////////////////
            if (Util.isAppInForeground(mContext) &&
                    mBannerView.getState() == 0) {
                sleepInterval++;

                if (sleepInterval > mBannerView.getRefreshInterval() &&
                        mBannerView.getState() != 1) {
                    sleepInterval = 0;
                    mBannerView.loadAd();
                }
            }
        }
    }

    /**
     * Stop watcher.
     */
    public void stopWatcher() {
        // The loop exits after the current sleep, within about one second.
        mIsRunning = false;
    }

}
