// Stand-in for the mediation host's banner listener (the host can't be had here).
package com.google.ads.mediation.customevent;

import android.view.View;

public interface CustomEventBannerListener extends CustomEventListener {
	void onReceivedAd(View view);

	void onClick();
}
