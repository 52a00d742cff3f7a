// Stand-in for the Google Mobile Ads SDK (no registry here serves it): see README.md.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdService;
import com.google.android.gms.ads.LoadAdError;

public class RewardedAd {
    private final String mAdUnitId;
    private boolean mLoaded = false;

    public RewardedAd(Context context, String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    /**
     * The request is ignored and nothing is fetched: the result follows AdService's no-fill
     * switch, unlike the SDK, which requests an ad over the network.
     */
    public void loadAd(AdRequest request, final RewardedAdLoadCallback loadCallback) {
        AdService.answer(new Runnable() {
            @Override
            public void run() {
                LoadAdError error = AdService.loadError();
                if (error != null) {
                    loadCallback.onRewardedAdFailedToLoad(error);
                } else {
                    mLoaded = true;
                    loadCallback.onRewardedAdLoaded();
                }
            }
        });
    }

    /**
     * Shows the loaded ad once. The reward is granted as soon as it is shown, before its close.
     */
    public void show(Activity activity, final RewardedAdCallback callback) {
        if (!mLoaded || !AdService.show(activity, 0xFF2E7D32, new Runnable() {
            @Override
            public void run() {
                callback.onRewardedAdOpened();
                callback.onUserEarnedReward(new RewardItem() {
                });
            }
        }, new Runnable() {
            @Override
            public void run() {
                callback.onRewardedAdClosed();
            }
        })) {
            callback.onRewardedAdFailedToShow(AdService.showError());
            return;
        }
        mLoaded = false;
    }
}
