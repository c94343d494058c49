package unnamed;

import com.garvavex.sprat.SpratAndroidActivity;

/**
 * Re-applies layout after an orientation change.
 */
public final class OrientationChangeRunnable implements Runnable {
    final SpratAndroidActivity activity;

    public OrientationChangeRunnable(SpratAndroidActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.updateDisplayMetrics();
        int smallerDim = SpratAndroidActivity.getScreenWidth();
        int biggerDim = SpratAndroidActivity.getScreenHeight();
        // In landscape, swap the stored dimensions when width is still the smaller one
        if ((this.activity.orientation == 2) && (smallerDim < biggerDim)) {
            SpratAndroidActivity.setScreenHeight(smallerDim);
            SpratAndroidActivity.setScreenWidth(biggerDim);
        }
        // Metrics are refreshed and swapped before the content view is reset. This way the layout
        // and the overlay refresh both see the new width and height.
        this.activity.setContentView(this.activity.viewFlipper);
        this.activity.orientationHasChanged();
        this.activity.viewFlipper.requestLayout();
        this.activity.overlayContainer.refresh();
    }
}
