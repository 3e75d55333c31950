/* Stand-in for the Tapsell ad SDK's banner callbacks, which no registry serves. */
package ir.tapsell.sdk.bannerads;

public interface TapsellBannerViewEventListener {
    void onError(String zoneId);

    void onNoNetwork();

    void onNoAdAvailable();

    void onRequestFilled();

    void onHideBannerView();
}
