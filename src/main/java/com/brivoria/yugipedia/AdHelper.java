package com.brivoria.yugipedia;

// Answers the screens' questions about ads through the AdController the launcher hands to DeckBuilder
public class AdHelper {
    // The least time between two interstitials
    private static final long INTERSTITIAL_INTERVAL = 3 * 60 * 1000;

    public static boolean isShowAds() {
        return DeckBuilder.adController != null;
    }

    public static float getBannerHeight() {
        return DeckBuilder.adController.getBannerSize().y;
    }

    public static boolean isInterstitialLoaded() {
        return DeckBuilder.adController.isInterstitialLoaded()
                && System.currentTimeMillis() - DeckBuilder.interstitialTime >= INTERSTITIAL_INTERVAL;
    }

    public static boolean isInterstitialFailed() {
        return DeckBuilder.adController.isInterstitialFailed();
    }

    public static void showInterstitial() {
        DeckBuilder.adController.showInterstitial();
    }
}
