/*
 * Chooses between two ways of showing a view, using the activity of its KeyboardHideRunnable
 * owner. A non-null view that is not yet active goes to showOverlay through a ViewShowAction
 * posted on the view animator 10 ms later. Otherwise, if a current page exists, the page switches
 * to the view at once and a NoOpRunnable is queued 100 ms later. If neither holds, nothing
 * happens.
 */
package unnamed;

import android.view.View;

final class ViewShowRunnable implements Runnable {
    final KeyboardHideRunnable owner;
    private final View view;
    private final boolean animated;
    private final int xPos;
    private final int yPos;
    private final int size;
    private final boolean flag;

    ViewShowRunnable(KeyboardHideRunnable owner, View view, boolean animated, int xPos, int yPos, int size, boolean flag) {
        this.owner = owner;
        this.view = view;
        this.animated = animated;
        this.xPos = xPos;
        this.yPos = yPos;
        this.size = size;
        this.flag = flag;
    }

    @Override
    public final void run() {
        // Retry through the activity until the overlay is attached, otherwise show it directly
        if ((this.view != null) && (!((OverlayLayout)this.view).active)) {
            // The cast expects every non-null view here to be an OverlayLayout; any other type
            // throws ClassCastException.
            this.owner.activity.viewAnimator.postDelayed(new ViewShowAction(this, this.animated, this.view, this.xPos, this.yPos, this.size, this.flag), 10L);
        } else if (this.owner.activity.currentPage != null) {
            this.owner.activity.currentPage.postSwitchPage(this.animated, this.view, this.xPos, this.yPos, this.size, this.flag);
            this.owner.activity.currentPage.postDelayed(new NoOpRunnable(this), 100L);
        }
    }
}
