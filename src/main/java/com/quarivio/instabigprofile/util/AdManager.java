/*
 * Builds two interstitial ads from ad unit IDs in string resources and starts loading them as soon
 * as the manager is constructed. The photo ad is always built; the main ad is built only when
 * AppConfig.adsEnabled is set. The photo ad requests a fresh ad each time one is closed, and the
 * main ad shows itself as soon as it finishes loading. The photo ad is handed out through
 * getPhotoInterstitial.
 */
package com.quarivio.instabigprofile.util;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.quarivio.instabigprofile.R;
import com.quarivio.instabigprofile.config.AppConfig;

public class AdManager {

    private Context context;
    public InterstitialAd photoInterstitial;
    /**
     * Stays null when AppConfig.adsEnabled is false at construction, so every use is guarded by
     * the same flag.
     */
    public InterstitialAd mainInterstitial;
    /**
     * One request object is built in initAds and reused for every load, including each reload
     * after a close.
     */
    private AdRequest adRequest;

    public AdManager(Context context) {
        this.context = context;
        // initAds must run first, because loadAds dereferences the ad objects and the shared
        // request that it creates.
        initAds();
        loadAds();
    }

    private void loadAds() {
        photoInterstitial.loadAd(adRequest);
        // Uses the same guard as initAds, so the main ad is loaded only when it was actually
        // created.
        if (AppConfig.adsEnabled) {
            mainInterstitial.loadAd(adRequest);
        }
    }

    private void initAds() {
        photoInterstitial = new InterstitialAd(context);
        photoInterstitial.setAdUnitId(context.getString(R.string.interstitial_photo_screen));
        adRequest = new AdRequest.Builder().build();

        photoInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Loads the next photo ad right after the current one is dismissed, so another one
                // can be ready.
                reloadPhotoAd();
            }
        });

        if (AppConfig.adsEnabled) {
            mainInterstitial = new InterstitialAd(context);
            mainInterstitial.setAdUnitId(context.getString(R.string.interstitial_main));
            adRequest = new AdRequest.Builder().build();
            mainInterstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // Showing from the load callback puts this ad on screen as soon as it arrives,
                    // without any caller asking.
                    mainInterstitial.show();
                }
            });
        }
    }

    private void reloadPhotoAd() {
        photoInterstitial.loadAd(adRequest);
    }

    public InterstitialAd getPhotoInterstitial() {
        return photoInterstitial;
    }
}
