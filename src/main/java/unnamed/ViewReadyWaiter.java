/*
 * Reposts itself until the activity's view animator has a current view, then chooses how to show
 * the view. It first records the view's pageIdTag as the activity's pending view id. If the
 * current page's parentTag matches activeTag, it posts a DialogShowRunnable 10 ms later. Otherwise
 * it hides the soft keyboard and asks the current page to show the pending view.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.garvavex.sprat.R;
import com.garvavex.sprat.SpratAndroidActivity;

public final class ViewReadyWaiter implements Runnable {
    final SpratAndroidActivity activity;
    private final View view;
    private final int xPos;
    private final int yPos;
    private final int size;
    private View pendingView;

    public ViewReadyWaiter(SpratAndroidActivity activity, View view, int xPos, int yPos, int size) {
        this.activity = activity;
        this.view = view;
        this.xPos = xPos;
        this.yPos = yPos;
        this.size = size;
        this.pendingView = view;
    }

    @Override
    public final void run() {
        // Wait until the flipper has a current view
        if ((OverlayLayout)this.activity.viewAnimator.getCurrentView() == null) {
            // Retries every 100 ms with no limit. Each retry builds a new Handler, which needs a
            // Looper on the thread that runs this.
            new Handler().postDelayed(this, 100L);
        } else {

            // The current page must carry a parentTag, or toString throws here.
            String containerTag = this.activity.currentPage.getTag(R.id.parentTag).toString();
            String activeTag = String.valueOf(this.activity.activeTag);
            // The view must carry a Long under pageIdTag; a missing tag fails the unboxing with a
            // NullPointerException.
            long viewId = (Long)this.view.getTag(R.id.pageIdTag);
            SpratAndroidActivity.setPendingViewId(this.activity, viewId);
            // Both tags are compared as strings, which is why activeTag goes through
            // String.valueOf first.
            if (containerTag.contentEquals(activeTag)) {
                new Handler().postDelayed(new DialogShowRunnable(this, this.view, this.xPos, this.yPos, this.size), 10L);
            } else {
                ((InputMethodManager)this.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.activity.currentPage.getWindowToken(), 0);
                this.activity.currentPage.postShowPage(this.pendingView, this.xPos, this.yPos, this.size);
                // pendingView is cleared after it is handed off, so a later run of this instance
                // would pass null to postShowPage.
                this.pendingView = null;
            }
        }

    }
}
