// Stand-in for the mediation host's custom-event listener (the host can't be had here).
package com.google.ads.mediation.customevent;

public interface CustomEventListener {
	void onFailedToReceiveAd();

	void onPresentScreen();

	void onDismissScreen();

	void onLeaveApplication();
}
