/*
 * Bridges a mediation custom-event banner request to a RippleAdView. requestBannerAd stores the
 * listener and at once hands back a new RippleAdView as the received ad. The listener callbacks
 * this class also implements pass dismiss, failure, leave-application and received-ad events on to
 * that stored listener, so requestBannerAd must have run before any of them.
 */
package in.hlt.utils;

import android.app.Activity;
import android.view.View;

import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventBannerListener;
import com.google.ads.mediation.customevent.CustomEventListener;

public class CustomEventRippleAdView implements CustomEventBanner, CustomEventListener, CustomEventBannerListener {
    private CustomEventBannerListener bannerListener;

    @Override
    public void requestBannerAd(CustomEventBannerListener listener, Activity
            activity, String label, String serverParameter, AdSize adSize, MediationAdRequest
                                        request, Object customEventExtra) {
        // Save the listener for calling methods on it.
        bannerListener = listener;
        // The ad is reported as received right away, before RippleAdView's own banner has loaded
        // anything, and no failure is ever reported from here.
        bannerListener.onReceivedAd(new RippleAdView(activity));
    }

    @Override
    public void destroy() {
    }

    @Override
    public void onDismissScreen() {
        bannerListener.onDismissScreen();
    }

    @Override
    public void onFailedToReceiveAd() {
        bannerListener.onFailedToReceiveAd();
    }

    @Override
    public void onLeaveApplication() {
        bannerListener.onLeaveApplication();
    }

    /**
     * Screen presentation and clicks are not passed on to the banner listener.
     */
    @Override
    public void onPresentScreen() {
    }

    @Override
    public void onClick() {
    }

    @Override
    public void onReceivedAd(View arg0) {
        bannerListener.onReceivedAd(arg0);
    }
}
