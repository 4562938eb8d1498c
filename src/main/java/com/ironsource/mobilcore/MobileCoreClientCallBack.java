package com.ironsource.mobilcore;

/**
 * App callbacks passed to init. onPromotionUnlocked is invoked directly when the user has already
 * unlocked.
 */
public interface MobileCoreClientCallBack {

    public void onBannerAdHeightChanged(int offsetPx);

    public void onPromotionClose();

    public void onPromotionShow();

    public void onPromotionUnlocked();

}
