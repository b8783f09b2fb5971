// Stand-in for the ad network, which can't be had here: it shows no ads.
// It reports a banner's size, so that the screens leave room for one, and prints when it "shows" an interstitial.
package com.brivoria.yugipedia.desktop;

import com.badlogic.gdx.math.Vector2;
import com.brivoria.yugipedia.AdController;

public class StubAdController implements AdController {
    private static final Vector2 BANNER_SIZE = new Vector2(320, 50);

    public void initAds() {}
    public void initBanners() {}
    public void showBanner() {}
    public void hideBanner() {}
    public Vector2 getBannerSize() { return BANNER_SIZE; }
    public void startMediation() {}
    public void stopMediation() {}
    public void pauseMediation() {}
    public void resumeMediation() {}
    public void initInterstitial() {}
    public void loadInterstitial() {}
    public void showInterstitial() { System.out.println("[ad stand-in] interstitial shown"); }
    public boolean isInterstitialLoaded() { return true; }
    public boolean isInterstitialFailed() { return false; }
    public boolean isInterstitialShowing() { return false; }
    public boolean isUIViewLoaded() { return false; }
}
