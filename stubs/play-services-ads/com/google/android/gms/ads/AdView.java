// Stand-in for the Google Mobile Ads SDK (no registry here serves it): see README.md.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A banner: as wide as it may be and as tall as its size, filled with a plain colour once loaded.
 */
public class AdView extends FrameLayout {
    private String mAdUnitId;
    private AdSize mAdSize;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        mAdSize = adSize;
    }

    public void loadAd(AdRequest request) {
        AdService.answer(new Runnable() {
            @Override
            public void run() {
                if (AdService.loadError() == null) {
                    setBackgroundColor(0xFFEF6C00);
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mAdSize.getHeightInPixels(getContext()));
    }
}
