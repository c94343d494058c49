/*
 * Switches the activity's view animator to a new page on the UI thread. It makes the view the
 * current page and drops the splash once no content is pending. It lets the page on screen remove
 * its pages, and stops there if that page is the target. Otherwise it sets a transition, adds the
 * view and flips to it; when no animations are set, it removes all older children. If the activity
 * has started, it posts the pending event and URL deliveries, then tells the activity an overlay
 * was shown.
 */
package unnamed;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.garvavex.sprat.R;
import com.garvavex.sprat.SpratAndroidActivity;

final class ViewTransitionRunnable
    implements Runnable
{
    final ViewTransitionThread parent;
    private final int index;
    private final boolean animated;
    private final int posX;
    private final int posY;
    private final int duration;
    private View view;

    ViewTransitionRunnable(ViewTransitionThread parent, View view, int index, boolean animated, int posX, int posY, 
            int duration)
    {
        this.parent = parent;
        this.index = index;
        this.animated = animated;
        this.posX = posX;
        this.posY = posY;
        this.duration = duration;
        this.view = view;
    }

    @Override
    public final void run()
    {
        // The page id tag is optional, and only views that carry one update the current page tag.
        // The tag must be a Long or the cast throws.
        if (view.getTag(R.id.pageIdTag) != null)
        {
            long pageTag = ((Long)view.getTag(R.id.pageIdTag)).longValue();
            SpratAndroidActivity.setCurrentPageTag(parent.activity, pageTag);
        }
        // The view must be an OverlayLayout; any other view throws ClassCastException here.
        parent.activity.currentPage = (OverlayLayout)view;
        // The splash is swapped for the animator only when no content is pending. Otherwise
        // splashView stays set and the check repeats on the next transition.
        if (parent.activity.splashView != null && SpratAndroidActivity.getPendingContent(parent.activity) == null)
        {
            parent.activity.setContentView(parent.activity.viewAnimator);
            parent.activity.splashView = null;
        }
        OverlayLayout overlaylayout;
        // With an empty animator there is no outgoing page, so every step that needs one is
        // skipped.
        if (parent.activity.viewAnimator.getChildCount() > 0)
        {
            overlaylayout = (OverlayLayout)parent.activity.viewAnimator.getCurrentView();
        } else
        {
            overlaylayout = null;
        }
        if (overlaylayout != null && overlaylayout.hasPages())
        {
            overlaylayout.removePage(true, null, 0, 0, index, animated);
        }
        // Showing the page that is already on screen ends here, after its pages are removed. The
        // field is nulled so the task keeps no reference to the view.
        if (view == overlaylayout)
        {
            view = null;
            return;
        }
        // The first page added to an empty animator gets no transition set here.
        if (parent.activity.viewAnimator.getChildCount() > 0)
        {
            SpratAndroidActivity.setTransitionAnimation(parent.activity, posX, posY, duration, animated);
        }
        // The outgoing page lets its videos and native views go; the incoming one takes its own.
        if (overlaylayout != null)
        {
            OverlayLayout.stopNestedAnimations(overlaylayout);
        }
        parent.activity.currentPage.attachChildren(parent.activity.currentPage);
        // A view that still has a parent is detached first, because addView throws
        // IllegalStateException for a child that already has one.
        if (view.getParent() != null)
        {
            ((ViewGroup)view.getParent()).removeView(view);
        }
        if (view instanceof OverlayLayout)
        {
            parent.activity.currentMenu = ((OverlayLayout)view).getMenu();
        }
        parent.activity.viewAnimator.addView(view);
        // showNext moves one child forward. This reaches the appended view when the child shown
        // before was the last one.
        parent.activity.viewAnimator.showNext();
        // Without transition animations the previous views can be dropped right away
        if (parent.activity.viewAnimator.getInAnimation() == null && parent.activity.viewAnimator.getOutAnimation() == null)
        {
            ((OverlayLayout)view).hideChildren((OverlayLayout)view, false);
            // Only the last child, the new view, is kept. For example, three children lose the
            // first two.
            while (parent.activity.viewAnimator.getChildCount() > 1) 
            {
                parent.activity.viewAnimator.removeViewAt(0);
            }
        }
        view = null;
        // Both deliveries need the activity to be started and run 200 ms after the switch. Each
        // new Handler binds to this UI thread's looper.
        if (SpratAndroidActivity.isStarted(parent.activity) && SpratAndroidActivity.hasPendingEvent(parent.activity))
        {
            (new Handler()).postDelayed(new ActivityEventRunnable(parent.activity), 200L);
        }
        if (SpratAndroidActivity.isStarted(parent.activity) && SpratAndroidActivity.hasPendingUrl(parent.activity))
        {
            (new Handler()).postDelayed(new JsonEventRunnable(this), 200L);
        }
        SpratAndroidActivity.onOverlayShown(parent.activity);
    }
}
