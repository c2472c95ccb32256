// Stand-in for the mediation host's custom-event banner type (the host can't be had here): the
// host loads an implementation by class name and calls requestBannerAd.
package com.google.ads.mediation.customevent;

import android.app.Activity;

import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;

public interface CustomEventBanner {
	void requestBannerAd(CustomEventBannerListener listener, Activity activity, String label,
			String serverParameter, AdSize adSize, MediationAdRequest request, Object customEventExtra);

	void destroy();
}
