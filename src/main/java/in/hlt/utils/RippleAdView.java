/*
 * RelativeLayout that, from any of its constructors, inflates ripple_ad_view into itself, finds
 * the BannerView in it, attaches a listener and starts loading an ad. Load and switch events make
 * the banner visible on the UI thread, and the other events are ignored. The two XML constructors
 * cast the context to Activity, so inflating this view from any other context throws
 * ClassCastException.
 */
package in.hlt.utils;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.dranevia.mobilesdk.view.AdListener;
import com.dranevia.mobilesdk.view.BannerView;

import in.hlt.headlines.R;

public class RippleAdView extends RelativeLayout {
    private LayoutInflater inflater;
    private BannerView banner;

    public RippleAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        showAdView((Activity) context);
    }

    public RippleAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        showAdView((Activity) context);
    }

    public RippleAdView(Activity context) {
        super(context);
        showAdView(context);
    }

    private void showAdView(final Activity activity) {
        System.out.println("ad loading------");
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // With this as root the inflated layout is attached here and inflate returns this view
        // itself, which is why the cast to RelativeLayout holds.
        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.ripple_ad_view, this);
        banner = (BannerView) layout.findViewById(R.id.banner);
        // Show the banner once an ad loads or switches.
        banner.setAdListener(new AdListener() {

            @Override
            public void onNoAds() {
            }

            @Override
            public void onAdsSwitch() {
                setBannerVisible(activity, View.VISIBLE);
            }

            @Override
            public void onAdsResume() {

            }

            @Override
            public void onAdsPause() {

            }

            @Override
            public void onAdsLoad() {
                setBannerVisible(activity, View.VISIBLE);
            }

            @Override
            public void onAdsFail() {

            }
        });
        // Load the ad now
        banner.loadAd();
    }

    /**
     * runOnUiThread applies the change at once when already on the UI thread and posts it
     * otherwise, so the ad callbacks may call this from any thread.
     */
    protected void setBannerVisible(Activity context, final int visible) {
        if (banner != null) {
            context.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    banner.setVisibility(visible);
                }
            });
        }
    }
}
