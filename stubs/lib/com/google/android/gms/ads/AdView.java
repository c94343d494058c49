package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the ads library's banner view; the ad network is a service these machines lack.
 * Its size and unit id can each be set once, and both before an ad loads. Loading shows a plain
 * placeholder of the banner's size (grey; orange for a test request) in place of an ad.
 */
public class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize size) {
        if (adSize != null)
            throw new IllegalStateException("The ad size can only be set once on AdView.");
        adSize = size;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdUnitId(String unitId) {
        if (adUnitId != null)
            throw new IllegalStateException("The ad unit ID can only be set once on AdView.");
        adUnitId = unitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    /** Loads an ad: the placeholder replaces the shown one, on the UI thread. */
    public void loadAd(final AdRequest request) {
        if (adSize == null || adUnitId == null)
            throw new IllegalStateException("The ad size and ad unit ID must be set before loadAd is called.");
        final float density = getResources().getDisplayMetrics().density;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                View placeholder = new View(getContext());
                placeholder.setBackgroundColor(request.testDevices.isEmpty() ? Color.GRAY : Color.rgb(255, 140, 0));
                removeAllViews();
                addView(placeholder, new LayoutParams(Math.round(adSize.getWidth() * density),
                        Math.round(adSize.getHeight() * density), Gravity.CENTER));
            }
        });
    }
}
