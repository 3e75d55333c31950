/* Stand-in for the Tapsell ad SDK's banner sizes, which no registry serves. */
package ir.tapsell.sdk.bannerads;

public enum TapsellBannerType {
    BANNER_320x50
}
