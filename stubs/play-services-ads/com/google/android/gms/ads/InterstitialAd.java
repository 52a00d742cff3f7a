// Stand-in for the Google Mobile Ads SDK (no registry here serves it): see README.md.
package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Context;

public class InterstitialAd {
    private final Context mContext;
    private String mAdUnitId;
    private AdListener mAdListener = new AdListener() {
    };
    private boolean mLoading = false;
    private boolean mLoaded = false;

    public InterstitialAd(Context context) {
        mContext = context;
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public boolean isLoading() {
        return mLoading;
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    /**
     * The request and ad unit id are ignored: the result follows AdService's no-fill switch,
     * unlike the SDK, which requests an ad over the network.
     */
    public void loadAd(AdRequest request) {
        mLoading = true;
        AdService.answer(new Runnable() {
            @Override
            public void run() {
                mLoading = false;
                LoadAdError error = AdService.loadError();
                if (error != null) {
                    mAdListener.onAdFailedToLoad(error);
                } else {
                    mLoaded = true;
                    mAdListener.onAdLoaded();
                }
            }
        });
    }

    /**
     * Shows the loaded ad once; does nothing when it is not loaded or another ad is up.
     */
    public void show() {
        if (mLoaded && AdService.show((Activity) mContext, 0xFF1565C0, new Runnable() {
            @Override
            public void run() {
                mAdListener.onAdOpened();
            }
        }, new Runnable() {
            @Override
            public void run() {
                mAdListener.onAdClosed();
            }
        })) {
            mLoaded = false;
        }
    }
}
