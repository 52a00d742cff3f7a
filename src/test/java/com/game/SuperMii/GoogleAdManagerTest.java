/*
 * Drives GoogleAdManager the way the native side does, with showAd, preloadAd and hideAd by ad
 * type (1 banner, 3 rewarded, 4 app-open, 5, 6 and 9 interstitial). Each test checks the reports
 * that ShadowUtilityHelper logs under the UtilityHelper tag, together with the dialogs and banner
 * view that appear. AdService's no-fill switch makes loads fail. idleFor moves the main looper's
 * clock forward to reach retry and auto-close delays. Most tests begin with launch(), and
 * resetStatics runs after each one so that no singleton or no-fill setting carries over.
 */
package com.game.SuperMii;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdService;
import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Each job as the game's native side asks for it, read from the reports that reach the game.
 */
@RunWith(RobolectricTestRunner.class)
public class GoogleAdManagerTest {
    private SuperMii mActivity;
    private GoogleAdManager mAds;

    /**
     * setup() takes the activity through create and resume, so SuperMii.onCreate has run init
     * before mAds is fetched, and mAds is the same singleton.
     */
    private void launch() {
        mActivity = Robolectric.buildActivity(SuperMii.class).setup().get();
        mAds = GoogleAdManager.getInstance();
    }

    @After
    public void resetStatics() throws Exception {
        // Clearing the private singleton by reflection makes the next test's getInstance build a
        // fresh manager with no queued or loaded ads.
        Field instance = GoogleAdManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        AdService.setNoFill(false);
    }

    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        // Messages come back in the order they were logged, so tests can compare whole sequences
        // or positions.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    private static List<String> reports() {
        return logs("UtilityHelper");
    }

    /**
     * Runs every task posted to the main looper that falls due within ms of its clock; idleFor(0)
     * runs only those already due, such as the load answers.
     */
    private static void idleFor(long ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static Dialog shownAd() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog that was cancelled stays the latest one, so it counts only while it is still
        // showing.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private AdView banner() {
        ViewGroup content = mActivity.findViewById(android.R.id.content);
        // This relies on the view order: the content's first child is the manager's overlay, and
        // the overlay's first child is the banner.
        return (AdView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    /** The back key comes from another thread: idles the main looper until the report arrives. */
    private static void awaitReport(String report) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about 5 s of real time; it returns quietly on timeout and
        // leaves the failure to the caller's asserts.
        for (int i = 0; i < 500 && !reports().contains(report); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
    }

    @Test
    public void startQueuesAnAdAskedForBeforeTheSdkIsReady() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof SuperMiiApplication);
        // The ad is asked for before any activity exists, so it must wait with no report at all.
        GoogleAdManager.getInstance().showAd(5);
        assertEquals(List.of(), reports());
        launch();
        // No idleFor comes before this, so the queued ad must be loaded and shown within launch()
        // itself.
        assertNotNull(shownAd());
        assertEquals(Arrays.asList("nativeThirdAdStartLoad(0, 5)", "nativeThirdAdReceived(0, 5)",
                "nativeThirdAdShow(0, 5)"), reports());
    }

    @Test
    public void bannerShowsAtTheBottomCentreAndHides() {
        launch();
        mAds.showAd(1);
        idleFor(0);
        AdView banner = banner();
        View overlay = (View) banner.getParent();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) banner.getLayoutParams();
        assertEquals(RelativeLayout.TRUE, params.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
        assertEquals(RelativeLayout.TRUE, params.getRule(RelativeLayout.CENTER_HORIZONTAL));
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The banner's bottom edge matches the overlay's height, which puts it flush with the
        // bottom.
        assertEquals(overlay.getHeight(), banner.getBottom());
        assertEquals(mAds.getAdBannerHeight(), banner.getHeight());
        // A banner reports only its load start, never received or show.
        assertEquals(List.of("nativeThirdAdStartLoad(0, 1)"), reports());
        mAds.hideAd(1);
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void preloadedBannerIsCreatedHidden() {
        launch();
        mAds.preloadAd(1);
        idleFor(0);
        assertEquals(View.GONE, banner().getVisibility());
        assertEquals(List.of("nativeThirdAdStartLoad(0, 1)"), reports());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void bannerHeightIsTheSmartBannerHeightInPixels() {
        launch();
        assertEquals(100, mAds.getAdBannerHeight());
    }

    @Test
    public void interstitialShowsAndItsCloseIsReported() {
        launch();
        mAds.showAd(5);
        idleFor(0);
        assertEquals(Arrays.asList("nativeThirdAdStartLoad(0, 5)", "nativeThirdAdReceived(0, 5)",
                "nativeThirdAdShow(0, 5)"), reports());
        // Cancelling dismisses the dialog, and the dismiss listener gives the close report, fourth
        // in order.
        shownAd().cancel();
        idleFor(0);
        assertEquals("nativeThirdAdClose(0, 5)", reports().get(3));
    }

    @Test
    public void preloadedInterstitialOnlyReportsReadyThenShowsAtOnce() {
        launch();
        mAds.preloadAd(6);
        idleFor(0);
        assertNull(shownAd());
        assertTrue(reports().contains("nativeThirdAdReceived(0, 6)"));
        assertFalse(reports().contains("nativeThirdAdShow(0, 6)"));
        mAds.showAd(6);
        // The ad is already loaded, so showAd brings it up at once. Its show report only follows
        // the idle, because the dialog's show listener runs from the looper.
        assertNotNull(shownAd());
        idleFor(0);
        assertTrue(reports().contains("nativeThirdAdShow(0, 6)"));
    }

    @Test
    public void interstitialHiddenBeforeItsLoadEndsIsNotShown() {
        launch();
        mAds.showAd(5);
        // The hide comes before the load's answer runs, so the ad that loads afterwards must not
        // be shown.
        mAds.hideAd(5);
        idleFor(0);
        assertNull(shownAd());
        assertFalse(reports().contains("nativeThirdAdShow(0, 5)"));
    }

    @Test
    public void failedInterstitialLoadIsRetriedTwoSecondsLater() {
        launch();
        AdService.setNoFill(true);
        mAds.showAd(5);
        idleFor(0);
        AdService.setNoFill(false);
        // The retry is due exactly 2000 ms after the failure: at 1999 ms nothing is up, and one
        // more ms brings the ad.
        idleFor(1999);
        assertNull(shownAd());
        idleFor(1);
        assertNotNull(shownAd());
    }

    @Test
    public void automaticRetriesStopAfterFifty() {
        launch();
        AdService.setNoFill(true);
        mAds.showAd(5);
        // 200 s of looper time reaches well past 50 retries spaced 2 s apart.
        idleFor(200000);
        long failures = logs("GoogleAdManager").stream().filter(m -> m.startsWith("插页广告加载失败:5")).count();
        // 51 failures: the first load plus 50 retries.
        assertEquals(51, failures);
        AdService.setNoFill(false);
        // With fill restored, nothing shows, because no further load is requested once retries
        // stop.
        idleFor(10000);
        assertNull(shownAd());
    }

    @Test
    public void typeNineInterstitialIsClosedByABackKeyFiveSecondsAfterItOpened() throws Exception {
        launch();
        mAds.showAd(9);
        idleFor(0);
        // At 4999 ms after opening, the ad is still up. The 5000th ms makes the manager post a
        // back key from another thread.
        idleFor(4999);
        assertNotNull(shownAd());
        idleFor(1);
        awaitReport("nativeThirdAdClose(0, 9)");
        assertNull(shownAd());
        assertTrue(reports().contains("nativeThirdAdClose(0, 9)"));
    }

    @Test
    public void rewardedShowsOneAdAndReportsItsRewardAndClose() {
        launch();
        mAds.showAd(3);
        idleFor(0);
        // Three load starts but one dialog: type 3 loads three slots at once and shows only one of
        // them.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(3, reports().stream().filter("nativeThirdAdStartLoad(0, 3)"::equals).count());
        int shown = reports().indexOf("nativeThirdAdShow(0, 3)");
        // The reward, with an empty string, is reported right after the show and before any close.
        assertEquals(shown + 1, reports().indexOf("nativeThirdAdReward(0, 3, \"\")"));
        assertFalse(reports().contains("nativeThirdAdClose(0, 3)"));
        shownAd().cancel();
        idleFor(0);
        assertEquals(1, reports().stream().filter("nativeThirdAdClose(0, 3)"::equals).count());
        // A loaded rewarded ad that fails to show, here under an interstitial, is reported closed.
        mAds.showAd(5);
        idleFor(0);
        // The interstitial is still up, so the rewarded show fails, and that failure gives a
        // second close report.
        mAds.showAd(3);
        idleFor(0);
        assertEquals(2, reports().stream().filter("nativeThirdAdClose(0, 3)"::equals).count());
    }

    @Test
    public void preloadedRewardedSlotsAreRetriedAndReportedReady() {
        launch();
        AdService.setNoFill(true);
        mAds.preloadAd(3);
        idleFor(0);
        AdService.setNoFill(false);
        // Within 5000 ms each of the three failed slots has been reloaded and reported ready, with
        // nothing shown.
        idleFor(5000);
        assertNull(shownAd());
        assertEquals(3, reports().stream().filter("nativeThirdAdReceived(0, 3)"::equals).count());
    }

    @Test
    public void preloadedAppOpenAdIsAvailableThenShownAndClosed() {
        launch();
        mAds.preloadAd(4);
        idleFor(0);
        assertTrue(mAds.isAppOpenAdAvailable());
        assertNull(shownAd());
        assertEquals(Arrays.asList("nativeThirdAdStartLoad(0, 4)", "nativeThirdAdReceived(0, 4)"), reports());
        mAds.showAd(4);
        idleFor(0);
        assertEquals("nativeThirdAdShow(0, 4)", reports().get(2));
        shownAd().cancel();
        idleFor(0);
        assertEquals("nativeThirdAdClose(0, 4)", reports().get(3));
        // An app-open ad serves one show; once it closes, none is available until another load.
        assertFalse(mAds.isAppOpenAdAvailable());
    }

    @Test
    public void appOpenAdIsClosedByABackKeySixSecondsAfterItShowed() throws Exception {
        launch();
        mAds.showAd(4);
        idleFor(0);
        // At 5999 ms after showing, the ad is up. The back key is posted from another thread at
        // 6000 ms.
        idleFor(5999);
        assertNotNull(shownAd());
        idleFor(1);
        awaitReport("nativeThirdAdClose(0, 4)");
        assertNull(shownAd());
        assertTrue(reports().contains("nativeThirdAdClose(0, 4)"));
    }

    @Test
    public void failedAppOpenLoadIsRetried() {
        launch();
        AdService.setNoFill(true);
        mAds.showAd(4);
        idleFor(0);
        assertFalse(mAds.isAppOpenAdAvailable());
        AdService.setNoFill(false);
        // The retried load has to show the ad within 4500 ms; the exact delay is not pinned here.
        idleFor(4500);
        assertNotNull(shownAd());
    }
}
