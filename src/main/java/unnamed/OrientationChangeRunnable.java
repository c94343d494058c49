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
        int smallerDim = this.activity.getScreenWidth();
        int biggerDim = this.activity.getScreenHeight();
        // In landscape, swap the stored dimensions when width is still the smaller one
        if ((this.activity.orientation == 2) && (smallerDim < biggerDim)) {
            this.activity.setScreenHeight(smallerDim);
            this.activity.setScreenWidth(biggerDim);
        }
        // While the splash is up there is no page container to set and refresh: the engine
        // only learns the new size.
        if (this.activity.viewAnimator.getParent() == null) {
            this.activity.orientationHasChanged();
            return;
        }
        // Metrics are refreshed and swapped before the content view is reset. This way the layout
        // and the overlay refresh both see the new width and height.
        this.activity.setContentView(this.activity.viewAnimator);
        this.activity.orientationHasChanged();
        this.activity.viewAnimator.requestLayout();
        this.activity.currentPage.refreshPages();
    }
}
