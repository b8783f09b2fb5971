/*
 * Declares what a platform layer must provide for ads: banner and interstitial setup, visibility,
 * mediation lifecycle, and load-state checks.
 */
package com.brivoria.yugipedia;

import com.badlogic.gdx.math.Vector2;

public interface AdController {
    void initAds();
    void initBanners();
    void showBanner();
    void hideBanner();
    Vector2 getBannerSize();
    void startMediation();
    void stopMediation();
    void pauseMediation();
    void resumeMediation();
    void initInterstitial();
    void loadInterstitial();
    void showInterstitial();
    boolean isInterstitialLoaded();
    boolean isInterstitialFailed();
    boolean isInterstitialShowing();
    boolean isUIViewLoaded();
}
