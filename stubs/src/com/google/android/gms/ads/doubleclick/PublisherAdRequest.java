// Stand-in for the Google Mobile Ads request (the ad service can't be had here): it carries nothing.
package com.google.android.gms.ads.doubleclick;

public final class PublisherAdRequest {
	private PublisherAdRequest() {
	}

	public static final class Builder {
		public Builder() {
		}

		public PublisherAdRequest build() {
			return new PublisherAdRequest();
		}
	}
}
