/*
 * Shows a Google Mobile Ads banner in an absolute-layout container that the sprat UI layer drives
 * through its __N methods. The AdView fills the container, so placing the container places the ad.
 * setBannerSize__N only stores the size code and unit id, and setPosition__N hands them to the
 * AdView the first time it runs, so the size must be set first. Touch and event calls go through
 * AndroidUI, and each one replaces the stored TouchHandler with the one AndroidUI returns.
 */
package unnamed;

import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

import com.garvavex.sprat.AndroidUI;
import com.garvavex.sprat.AndroidUI.WithAnimatable;
import com.garvavex.sprat.AndroidUI.WithEvents;
import com.garvavex.sprat.AndroidUI.WithGeometry;
import com.garvavex.sprat.SpratAndroidActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public final class AdBannerView extends AbsoluteLayout implements AndroidUI.WithAnimatable, AndroidUI.WithEvents,
        AndroidUI.WithGeometry {
    boolean enabled;
    /**
     * Holds the last ref passed to enableEvent__N, including -1.
     */
    long nativeObjectRef;
    int bannerSize;
    String adUnitId;
    SpratAndroidActivity activity;
    boolean touchable;
    boolean gestureEnabled;
    AdView adView;
    private TouchHandler eventHandler;

    public AdBannerView(final SpratAndroidActivity activity) {
        super(activity);

        this.adView = new AdView(activity);
        this.activity = activity;
        this.enabled = true;

        // MATCH_PARENT at offset 0,0 makes the AdView cover the whole container, whatever size
        // setPosition__N later gives it.
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0, 0);
        this.adView.setLayoutParams(params);

        addView(this.adView);
    }

    @Override
    public final void animate__N(long id, String property, String easing, int duration, int delay, long callback) {
        AndroidUI.queueColorUpdate(this, id, property, easing, duration, delay, callback);
    }

    @Override
    public final void enableEvent__N(long ref, int eventType) {
        this.nativeObjectRef = ref;
        // A ref of -1 is still stored above but attaches no event handler.
        if (ref != -1) {
            this.eventHandler = AndroidUI.handleTouch(activity, this, eventHandler, ref, eventType);
        }
    }

    @Override
    public final void enableTouch__N(boolean touch, boolean gestures) {
        this.gestureEnabled = gestures;
        this.touchable = touch;
        // The handler is enabled only when both touch and gestures are on, and the returned
        // handler replaces the stored one.
        this.eventHandler = AndroidUI.setupTouchHandler(this, eventHandler, touchable && gestureEnabled);
    }

    public final void setBannerSize__N(int bannerSize, String adUnitId) {
        this.bannerSize = bannerSize;
        this.adUnitId = adUnitId;
    }

    /**
     * Layout params are applied on the main thread. Each call also loads a new ad; the first one
     * sets the size and unit id.
     */
    @Override
    public final void setPosition__N(int x, int y, int width, int height, int parentWidth, int parentHeight) {
        LayoutParams params = new LayoutParams(width, height, x, y);
        // Only the layout change is posted; the ad request below is built and loaded on the
        // calling thread without waiting for it.
        SpratAndroidActivity.runOnMainThread(new LayoutParamsApplier(this, this, params));

        // The emulator is registered as a test device, so runs there get test ads.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .build();

        // Sizes 0 to 3 map to BANNER, MEDIUM_RECTANGLE, FULL_BANNER and LEADERBOARD. Any other
        // value leaves the ad size unchanged. An AdView takes its size and unit id once, so a later
        // call only loads a new ad.
        if (adView.getAdSize() != null) {
        } else if (bannerSize == 0) {
            adView.setAdSize(AdSize.BANNER);
        } else if (bannerSize == 1) {
            adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        } else if (bannerSize == 2) {
            adView.setAdSize(AdSize.FULL_BANNER);
        } else if (bannerSize == 3) {
            adView.setAdSize(AdSize.LEADERBOARD);
        }
        if (adView.getAdUnitId() == null)
            adView.setAdUnitId( adUnitId );

        // Every call starts a new ad load, including calls that only move the banner.
        adView.loadAd(adRequest);
    }

    @Override
    public final void setVisible__N(boolean visible, boolean enabled, boolean animate) {
        AndroidUI.setEnabledState(this, visible, enabled, animate);
    }

}
