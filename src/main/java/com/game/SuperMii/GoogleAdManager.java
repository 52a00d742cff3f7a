/*
 * Drives Google Mobile Ads for the game by ad type number: 1 is a bottom banner, 3 is rewarded
 * video spread over three slots, 4 is an app-open ad, and 5, 6 and 9 are interstitials, while
 * other numbers are only recorded. Callers use the singleton in order: initAds starts the SDK with
 * the application, init supplies the activity whose UI thread loadAd posts to, and then showAd,
 * preloadAd and hideAd set the per-type mAdMustShow flag and call loadAd. loadAd either reuses a
 * cached ad or builds one, and the SDK callbacks later show it if the flag is still set. Each load
 * start, receipt, show, close and reward is reported through UtilityHelper, always with 0 as the
 * first argument.
 */
package com.game.SuperMii;

import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.ArrayList;
import java.util.Date;

public class GoogleAdManager {
    private static GoogleAdManager sInstance = null;
    /**
     * Set only by the SDK initialization callback; until then loadAd queues types in
     * waitLoadAdList instead of touching the SDK.
     */
    private boolean mIsInitSuccess = false;
    /**
     * Indexed by ad type 0–9; true means show the ad as soon as it is ready, false means load or
     * announce only. It is cleared when an ad closes or fails to show.
     */
    private boolean[] mAdMustShow;
    /**
     * One retry budget shared by interstitial, app-open and rewarded load failures; each retry
     * increments it, and retries stop once it reaches 50 across all types together.
     */
    private int mAdAutoCount;
    private boolean mIsLogable;
    /**
     * Indexed by ad type, like mAdMustShow; rewarded units are read from mGoogleRewardedAdUnitIds
     * instead.
     */
    private String[] mGoogleAdUnitIds;
    private String[] mGoogleRewardedAdUnitIds;
    private AdView mAdBanner;
    /**
     * Indexed by ad type, so only slots 5, 6 and 9 get filled; each InterstitialAd is created once
     * and then reloaded in place.
     */
    private InterstitialAd[] mInterstitialAds;
    /**
     * Three independent rewarded slots, each paired with the unit id at the same index; a slot
     * returns to null after its ad closes, fails to show or fails to load.
     */
    private RewardedAd[] mRewardedAds;
    private AppOpenAd mAppOpenAd;
    /**
     * Time the current app-open load began, or 0 when none is in flight; createAppOpenAd uses it
     * to ignore repeat requests within 10 seconds.
     */
    private long mAppOpenAdLoadingStartTime;
    /**
     * When mAppOpenAd arrived; isAppOpenAdAvailable treats the ad as stale 4 hours later.
     */
    private long mAppOpenAdLoadTime;
    private RelativeLayout mAdLayout;
    private SuperMii mActInstance;
    private SuperMiiApplication mAppInstance;
    /**
     * Types requested before SDK initialization finished, replayed in order by the initialization
     * callback.
     */
    private ArrayList<Integer> waitLoadAdList;

    static GoogleAdManager getInstance() {
        if (sInstance == null) {
            sInstance = new GoogleAdManager();
        }
        return sInstance;
    }

    private void log(String str) {
        if (mIsLogable) {
            Log.i("GoogleAdManager", str);
        }
    }

    /**
     * The per-type arrays have 10 entries, so adnum must be 0–9; a larger value throws
     * ArrayIndexOutOfBoundsException in showAd, hideAd or preloadAd.
     */
    public GoogleAdManager() {
        mInterstitialAds = new InterstitialAd[10];
        mRewardedAds = new RewardedAd[3];
        mAppOpenAd = null;
        mAppOpenAdLoadingStartTime = 0;
        mAppOpenAdLoadTime = 0;
        mAdLayout = null;
        mAdMustShow = new boolean[10];
        mAdAutoCount = 0;
        mIsLogable = false;
        waitLoadAdList = new ArrayList<Integer>();
        // 广告id
        mGoogleAdUnitIds = new String[10];
        mGoogleAdUnitIds[0] = "";
        // banner
        mGoogleAdUnitIds[1] = "ca-app-pub-0000000000000000/0000000001";
        mGoogleAdUnitIds[2] = "";
        mGoogleAdUnitIds[3] = "ca-app-pub-0000000000000000/0000000002";
        // 开屏广告
        mGoogleAdUnitIds[4] = "ca-app-pub-0000000000000000/0000000003";
        // 插页广告
        mGoogleAdUnitIds[5] = "ca-app-pub-0000000000000000/0000000004";
        // 插页广告
        mGoogleAdUnitIds[6] = "ca-app-pub-0000000000000000/0000000005";
        mGoogleAdUnitIds[7] = "";
        mGoogleAdUnitIds[8] = "";
        // 插页广告-开屏
        mGoogleAdUnitIds[9] = "ca-app-pub-0000000000000000/0000000006";
        mGoogleRewardedAdUnitIds = new String[3];
        mGoogleRewardedAdUnitIds[0] = "ca-app-pub-0000000000000000/0000000002";
        mGoogleRewardedAdUnitIds[1] = "ca-app-pub-0000000000000000/0000000007";
        mGoogleRewardedAdUnitIds[2] = "ca-app-pub-0000000000000000/0000000008";
    }

    /**
     * Keeps the application for app-open loads and starts the SDK. Queued types are replayed on
     * completion only if init has already supplied an activity.
     */
    void initAds(SuperMiiApplication application) {
        mAppInstance = application;
        MobileAds.initialize(application, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                mIsInitSuccess = true;
                if (mActInstance != null) {
                    for (int i = 0; i < waitLoadAdList.size(); i++) {
                        loadAd(waitLoadAdList.get(i));
                    }
                }
            }
        });
    }

    /**
     * Must run before any load reaches the SDK, because loadAd calls runOnUiThread on
     * mActInstance.
     */
    void init(SuperMii activity, boolean is_log) {
        mActInstance = activity;
        mIsLogable = is_log;
    }

    /**
     * If the ad is already cached, loadAd shows it at once; otherwise the load callback shows it
     * when it arrives, as long as the flag is still set.
     */
    public void showAd(int adnum) {
        log("showAd:" + adnum);
        mAdMustShow[adnum] = true;
        loadAd(adnum);
    }

    /**
     * All view and SDK work is posted to the UI thread. Per type it either starts a load and
     * reports nativeThirdAdStartLoad, or, for an ad already loaded, shows it if flagged or reports
     * nativeThirdAdReceived.
     */
    private void loadAd(final int type) {
        if (!mIsInitSuccess) {
            log("广告sdk还没初始完成，缓存广告类型：" + type);
            waitLoadAdList.add(type);
            return;
        }
        log("创建广告类型：" + type);
        mActInstance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (type == 1) {
                    // The banner and its overlay are built once; later calls only toggle
                    // visibility from the flag, so preloadAd(1) builds it hidden and showAd(1)
                    // reveals it.
                    if (mAdBanner == null) {
                        UtilityHelper.nativeThirdAdStartLoad(0, type);
                        if (mAdLayout == null) {
                            mAdLayout = new RelativeLayout(mActInstance);
                            // The overlay fills the content area above the game's view, and the
                            // banner is pinned to its bottom centre.
                            mActInstance.addContentView(mAdLayout, new RelativeLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        }
                        mAdBanner = new AdView(mActInstance);
                        mAdBanner.setAdUnitId(mGoogleAdUnitIds[type]);
                        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        lp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                        lp1.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                        mAdBanner.setLayoutParams(lp1);
                        mAdBanner.setAdSize(AdSize.SMART_BANNER);
                        mAdLayout.addView(mAdBanner);
                        mAdBanner.loadAd(createAdRequest());
                    }
                    mAdBanner.setVisibility(mAdMustShow[type] ? View.VISIBLE : View.GONE);
                } else if (type == 3) {
                    // Empty slots start a load, loaded slots are shown or announced, and slots
                    // still loading are left alone. With the flag set, the first loaded slot is
                    // shown and the return skips the remaining slots in this pass.
                    for (int idx = 0; idx < 3; idx++) {
                        if (mRewardedAds[idx] == null) {
                            UtilityHelper.nativeThirdAdStartLoad(0, type);
                            mRewardedAds[idx] = createRewardedVideoAd(idx, mGoogleRewardedAdUnitIds[idx]);
                        } else if (mRewardedAds[idx].isLoaded()) {
                            if (mAdMustShow[type]) {
                                log("激励广告预加载好，直接显示：" + idx);
                                showRewardedAd(idx);
                                return;
                            } else {
                                UtilityHelper.nativeThirdAdReceived(0, type);
                                log("激励广告预加载好，通知C++：" + idx);
                            }
                        }
                    }
                } else if (type == 4) {
                    // A held ad under four hours old is shown only when flagged; otherwise a new
                    // load starts, subject to the 10-second throttle in createAppOpenAd.
                    if (isAppOpenAdAvailable()) {
                        log("开屏广告可用，是否显示：" + mAdMustShow[type]);
                        if (mAdMustShow[type]) {
                            showAppOpenAd();
                        }
                    } else {
                        UtilityHelper.nativeThirdAdStartLoad(0, type);
                        createAppOpenAd();
                    }
                } else if (type == 6 || type == 5 || type == 9) {
                    // Three cases: no ad object yet (create, load, attach listener), a loaded ad
                    // (show or report ready), or an idle unloaded ad (reload). An ad that is still
                    // loading is left to its listener.
                    InterstitialAd interstitialAd = mInterstitialAds[type];
                    if (interstitialAd == null) {
                        UtilityHelper.nativeThirdAdStartLoad(0, type);
                        interstitialAd = new InterstitialAd(mActInstance);
                        interstitialAd.setAdUnitId(mGoogleAdUnitIds[type]);
                        interstitialAd.loadAd(createAdRequest());
                        mInterstitialAds[type] = interstitialAd;
                        log("加载插页广告：" + type + ",id:" + mGoogleAdUnitIds[type]);
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                log("插页广告加载失败:" + type + ",errorCode:" + loadAdError);
                                // Retries the same InterstitialAd after 2 seconds while the shared
                                // budget lasts; new Handler() binds to the calling thread's
                                // looper.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mAdAutoCount++ < 50) {
                                            mInterstitialAds[type].loadAd(createAdRequest());
                                        }
                                    }
                                }, 2000);
                            }

                            @Override
                            public void onAdLoaded() {
                                log("插页广告加载成功：" + type);
                                UtilityHelper.nativeThirdAdReceived(0, type);
                                // Shows at once only if a showAd is still pending; after a preload
                                // it just reports readiness.
                                if (mAdMustShow[type]) {
                                    mInterstitialAds[type].show();
                                }
                            }

                            @Override
                            public void onAdOpened() {
                                UtilityHelper.nativeThirdAdShow(0, type);
                                // Type 9 starts a 5-second timer that posts a back event through
                                // the application if the ad is still flagged.
                                if (type == 9) {
                                    scheduleAutoCloseInterLaunchAd(5000);
                                }
                            }

                            @Override
                            public void onAdClosed() {
                                // With the flag cleared, the next reload through loadAd only
                                // reports readiness unless showAd is called again.
                                mAdMustShow[type] = false;
                                UtilityHelper.nativeThirdAdClose(0, type);
                            }
                        });
                    } else if (interstitialAd.isLoaded()) {
                        if (mAdMustShow[type]) {
                            log("插页广告加载好直接显示：" + type);
                            interstitialAd.show();
                        } else {
                            UtilityHelper.nativeThirdAdReceived(0, type);
                        }
                    } else if (!interstitialAd.isLoading()) {
                        // A used or failed interstitial is reloaded on the same object, and the
                        // listener attached at creation handles the result.
                        interstitialAd.loadAd(createAdRequest());
                        log("加载插页广告：" + type + ",id:" + mGoogleAdUnitIds[type]);
                    }
                }
            }
        });
    }

    private AdRequest createAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * Only the banner can be hidden here; for other types clearing the flag just stops a pending
     * show when their load completes.
     */
    public void hideAd(int adnum) {
        mAdMustShow[adnum] = false;
        log("hideGoogleAd:" + adnum);
        if (adnum == 1 && mAdBanner != null) {
            mActInstance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAdBanner.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Clearing the flag first makes loadAd fetch or announce the ad without showing it, and also
     * cancels an earlier showAd for that type.
     */
    public void preloadAd(int adnum) {
        mAdMustShow[adnum] = false;
        loadAd(adnum);
        log("preloadGoogleAd:" + adnum);
    }

    private void createAppOpenAd() {
        long dateMs = new Date().getTime();
        // Throttle: with a load started at t=0, a call at t=4,000 ms gives 4,000 < 10,000 and
        // returns. Both load callbacks reset the start time to 0, which reopens loading at once.
        if (dateMs - mAppOpenAdLoadingStartTime < 10000) {
            log("开屏广告创建中，跳过！");
            return;
        }
        mAppOpenAdLoadingStartTime = dateMs;
        log("加载开屏广告:" + mGoogleAdUnitIds[4]);
        AppOpenAd.AppOpenAdLoadCallback loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAppOpenAdLoaded(AppOpenAd ad) {
                        super.onAppOpenAdLoaded(ad);
                        UtilityHelper.nativeThirdAdReceived(0, 4);
                        mAppOpenAdLoadingStartTime = 0;
                        log("开屏广告加载完成.");
                        mAppOpenAd = ad;
                        mAppOpenAdLoadTime = (new Date()).getTime();
                        // 是否需要显示开屏广告
                        if (mAdMustShow[4]) {
                            showAppOpenAd();
                        }
                    }

                    @Override
                    public void onAppOpenAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAppOpenAdFailedToLoad(loadAdError);
                        mAppOpenAdLoadingStartTime = 0;
                        log("开屏广告加载失败：" + loadAdError);
                        // Retries after a random delay in [500, 4,500) ms while the shared budget
                        // allows; the start time is already 0, so the retry passes the throttle.
                        if (mAdAutoCount++ < 50) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    log("定时重新加载开屏广告.");
                                    createAppOpenAd();
                                }
                            }, (long) (Math.random() * 4000 + 500));
                        }
                    }
                };
        // Loads with the application context rather than the activity, in portrait orientation.
        AppOpenAd.load(
                mAppInstance,
                mGoogleAdUnitIds[4],
                createAdRequest(),
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                loadCallback
        );
    }

    /**
     * Every path ends the same way unless the ad opens: mAppOpenAd becomes null, flag 4 is cleared
     * and a close is sent. After a successful open the same happens on dismissal.
     */
    private void showAppOpenAd() {
        if (isAppOpenAdAvailable()) {
            log("开始显示开屏广告！");
            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            log("开屏广告显示完成！");
                            mAppOpenAd = null;
                            mAdMustShow[4] = false;
                            UtilityHelper.nativeThirdAdClose(0, 4);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            log("开屏广告显示失败！");
                            mAppOpenAd = null;
                            mAdMustShow[4] = false;
                            UtilityHelper.nativeThirdAdClose(0, 4);
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            log("开屏广告显示成功！");
                            UtilityHelper.nativeThirdAdShow(0, 4);
                            // A 6-second timer posts a back event if the ad is still flagged and
                            // held by then.
                            scheduleAutoCloseLaunchAd(6000);
                        }
                    };
            mAppOpenAd.show(mActInstance, fullScreenContentCallback);
        } else {
            log("Can not show open ad.");
            // Dropping an expired ad here makes the next loadAd(4) fetch a fresh one.
            mAppOpenAd = null;
            mAdMustShow[4] = false;
            UtilityHelper.nativeThirdAdClose(0, 4);
        }
    }

    /**
     * Starts one slot's load and returns the ad at once; the caller stores it in
     * mRewardedAds[idx], where loadAd later checks isLoaded on it.
     */
    private RewardedAd createRewardedVideoAd(final int idx, String adUnitId) {
        RewardedAd ad = new RewardedAd(mActInstance, adUnitId);
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            int adType = 3;

            @Override
            public void onRewardedAdLoaded() {
                if (mAdMustShow[adType]) {
                    // Cleared first, so the other slots of the same request report readiness and
                    // do not try a second show, whose failure would send an early close.
                    mAdMustShow[adType] = false;
                    showRewardedAd(idx);
                    log("激励广告加载完成直接显示：" + idx);
                } else {
                    UtilityHelper.nativeThirdAdReceived(0, adType);
                    log("激励广告加载完成通知C++：" + idx);
                }
            }

            @Override
            public void onRewardedAdFailedToLoad(LoadAdError adError) {
                mRewardedAds[idx] = null;
                log("激励广告加载失败：" + idx + ",errorCode:" + adError);
                // Retries after a random delay in [1,000, 5,000) ms while the shared budget
                // allows, putting a new RewardedAd into this slot.
                if (mAdAutoCount++ < 50) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mRewardedAds[idx] = createRewardedVideoAd(idx, adUnitId);
                            log("定时重新加载激励广告：" + idx);
                        }
                    }, (long) (Math.random() * 4000 + 1000));
                }
            }
        };
        ad.loadAd(createAdRequest(), adLoadCallback);
        return ad;
    }

    private void showRewardedAd(final int idx) {
        // An empty or unloaded slot only logs, so no show, close or reward event is sent to native
        // code.
        if (mRewardedAds[idx] != null && mRewardedAds[idx].isLoaded()) {
            RewardedAdCallback adCallback = new RewardedAdCallback() {
                int adType = 3;

                @Override
                public void onRewardedAdOpened() {
                    UtilityHelper.nativeThirdAdShow(0, adType);
                }

                @Override
                public void onRewardedAdClosed() {
                    mAdMustShow[adType] = false;
                    // The slot is emptied so the next loadAd(3) creates a new ad in it.
                    mRewardedAds[idx] = null;
                    log("激励广告关闭：" + idx);
                    UtilityHelper.nativeThirdAdClose(0, adType);
                }

                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    // The reward item's type and amount are not passed on; native code receives an
                    // empty string.
                    UtilityHelper.nativeThirdAdReward(0, adType, "");
                    log("激励广告完成，获得奖励：" + idx);
                }

                @Override
                public void onRewardedAdFailedToShow(AdError adError) {
                    log("激励广告显示失败：" + idx + ",errorCode:" + adError);
                    // On a show failure the slot is cleared, and native code gets a close event so
                    // a caller waiting on the rewarded ad is not left hanging.
                    mAdMustShow[adType] = false;
                    mRewardedAds[idx] = null;
                    UtilityHelper.nativeThirdAdClose(0, adType);
                }
            };
            mRewardedAds[idx].show(mActInstance, adCallback);
        } else {
            log("激励广告还没创建或者还没加载完成");
        }
    }

    /**
     * @param numHours 小时
     */
    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        long dateMs = (new Date()).getTime();
        long dateMsDiff = dateMs - mAppOpenAdLoadTime;
        long numMilliSecondsPerHour = 3600000;
        // With numHours = 4, the ad counts as fresh while under 4 × 3,600,000 = 14,400,000 ms have
        // passed since it loaded.
        return (dateMsDiff < (numHours * numMilliSecondsPerHour));
    }

    public boolean isAppOpenAdAvailable() {
        // True only for an ad that is held and was loaded less than 4 hours ago.
        return mAppOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
    }

    public int getAdBannerHeight() {
        // Computed from the SMART_BANNER size for the activity, whether or not the banner exists
        // or is visible.
        return AdSize.SMART_BANNER.getHeightInPixels(mActInstance);
    }

    private void scheduleAutoCloseLaunchAd(long delay) {
        // new Handler() binds to the calling thread's looper, so this must be called from a thread
        // that has one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mAdMustShow[4] && mAppOpenAd != null) {
                    SuperMiiApplication.getApplication().postBackEvent();
                }
            }
        }, delay);
    }

    private void scheduleAutoCloseInterLaunchAd(long delay) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Fires only if the type 9 interstitial is still flagged, meaning onAdClosed has
                // not run yet.
                if (mAdMustShow[9] && mInterstitialAds[9] != null) {
                    SuperMiiApplication.getApplication().postBackEvent();
                }
            }
        }, delay);
    }
}
