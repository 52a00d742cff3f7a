// Stand-in for the Google Mobile Ads SDK (no registry here serves it): see README.md.
// This class holds what the stand-in's ads share in place of the ad service: answers posted to the
// main looper, the no-fill switch, and the one full-screen placeholder that may be up at a time.
package com.google.android.gms.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public final class AdService {
    public static final String DOMAIN = "com.google.android.gms.ads";
    private static boolean sNoFill = false;
    private static Dialog sShowing = null;

    private AdService() {
    }

    /**
     * Makes every later load fail with a no-fill error while on. Off by default; only tests set it.
     */
    public static void setNoFill(boolean noFill) {
        sNoFill = noFill;
    }

    /**
     * The error a load answers with, or null when it fills.
     */
    public static LoadAdError loadError() {
        return sNoFill ? new LoadAdError(3, "No fill.", DOMAIN) : null;
    }

    public static AdError showError() {
        return new AdError(0, "The ad is not loaded, already shown, or another ad is up.", DOMAIN);
    }

    /**
     * Answers on the main looper, never inside the caller's call.
     */
    public static void answer(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    /**
     * Shows a full-screen placeholder with the word "Ad" over the activity. A back key cancels it.
     * Returns false, showing nothing, while another placeholder is up on that activity.
     */
    public static boolean show(Activity activity, int colour, final Runnable onShown, final Runnable onClosed) {
        if (sShowing != null && sShowing.isShowing() && sShowing.getOwnerActivity() == activity) {
            return false;
        }
        TextView text = new TextView(activity);
        text.setText("Ad");
        text.setTextSize(48);
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(colour);
        text.setGravity(Gravity.CENTER);
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setOwnerActivity(activity);
        dialog.setContentView(text);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                onShown.run();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                onClosed.run();
            }
        });
        dialog.show();
        sShowing = dialog;
        return true;
    }
}
