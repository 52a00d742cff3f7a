// Stand-in for the Google Mobile Ads SDK (no registry here serves it): see README.md.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdService;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class AppOpenAd {
    public static final int APP_OPEN_AD_ORIENTATION_PORTRAIT = 1;
    private boolean mShown = false;

    private AppOpenAd() {
    }

    /**
     * The context, ad unit id, request and orientation are all ignored: success or no-fill comes
     * from AdService's switch, whereas the SDK requests an ad from its servers.
     */
    public static void load(Context context, String adUnitId, AdRequest request, int orientation,
                            final AppOpenAdLoadCallback loadCallback) {
        AdService.answer(new Runnable() {
            @Override
            public void run() {
                LoadAdError error = AdService.loadError();
                if (error != null) {
                    loadCallback.onAppOpenAdFailedToLoad(error);
                } else {
                    loadCallback.onAppOpenAdLoaded(new AppOpenAd());
                }
            }
        });
    }

    public void show(Activity activity, final FullScreenContentCallback callback) {
        if (mShown || !AdService.show(activity, 0xFF6A1B9A, new Runnable() {
            @Override
            public void run() {
                callback.onAdShowedFullScreenContent();
            }
        }, new Runnable() {
            @Override
            public void run() {
                callback.onAdDismissedFullScreenContent();
            }
        })) {
            callback.onAdFailedToShowFullScreenContent(AdService.showError());
            return;
        }
        mShown = true;
    }

    public abstract static class AppOpenAdLoadCallback {
        public void onAppOpenAdLoaded(AppOpenAd ad) {
        }

        public void onAppOpenAdFailedToLoad(LoadAdError loadAdError) {
        }
    }
}
