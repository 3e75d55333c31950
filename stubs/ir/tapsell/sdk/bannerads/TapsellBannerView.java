/*
 * Stand-in for the Tapsell ad SDK's banner view, which no registry serves. It reaches no ad
 * network and serves no ad: the banner stays hidden until showBannerView().
 */
package ir.tapsell.sdk.bannerads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TapsellBannerView extends FrameLayout {

    private TapsellBannerViewEventListener listener;

    public TapsellBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public void loadAd(Context context, String zoneId, TapsellBannerType type) {
    }

    public void setEventListener(TapsellBannerViewEventListener listener) {
        this.listener = listener;
    }

    public void showBannerView() {
        setVisibility(VISIBLE);
    }
}
