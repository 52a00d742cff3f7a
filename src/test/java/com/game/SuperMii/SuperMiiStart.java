package com.game.SuperMii;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * The start: Robolectric creates the app from the manifest and launches SuperMii; this plays the
 * game's native side only, asking for each kind of ad, and prints the log.
 * Run with: mvn -q test -Dtest=SuperMiiStart
 */
@RunWith(RobolectricTestRunner.class)
public class SuperMiiStart {
    @Test
    public void run() throws InterruptedException {
        ShadowLog.stream = System.out;
        Robolectric.buildActivity(SuperMii.class).setup();
        GoogleAdManager ads = GoogleAdManager.getInstance();
        ads.showAd(1);
        play(1000);
        System.out.println("banner height: " + ads.getAdBannerHeight() + " px");
        // The type-9 interstitial and the app-open ad close by themselves (a back key after 5 s, 6 s).
        ads.showAd(9);
        play(6000);
        awaitClose();
        ads.showAd(3);
        play(1000);
        // The player closes the rewarded ad with the back key.
        SuperMiiApplication.getApplication().postBackEvent();
        play(1000);
        awaitClose();
        ads.showAd(4);
        play(7000);
        awaitClose();
        System.out.println("app-open ad available after its close: " + ads.isAppOpenAdAvailable());
    }

    /** Runs the main looper and its clock, leaving time for back keys sent from other threads. */
    private static void play(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
    }

    /** Waits in real time, up to 5 s, for a back key sent from another thread to close the ad. */
    private static void awaitClose() throws InterruptedException {
        for (int i = 0; i < 500 && ShadowDialog.getLatestDialog().isShowing(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
    }
}
