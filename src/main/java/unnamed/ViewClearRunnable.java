/*
 * Removes every overlay the activity holds. With transition animations cleared, it empties the
 * overlay stack from the front, stripping each overlay's children and detaching the overlay from
 * the view animator.
 */
package unnamed;

import com.garvavex.sprat.SpratAndroidActivity;

public final class ViewClearRunnable
    implements Runnable
{
    final SpratAndroidActivity activity;

    public ViewClearRunnable(SpratAndroidActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        // The stack's own lock is held for the whole loop, so other code that synchronizes on the
        // stack never sees it half cleared.
        synchronized (SpratAndroidActivity.getOverlayStack(activity))
        {
            // Animations are removed first so the removals below happen without transitions.
            activity.viewAnimator.setAnimation(null);
            activity.viewAnimator.setInAnimation(null);
            activity.viewAnimator.setOutAnimation(null);
            // Empty the overlay stack and detach every overlay from the animator
            while (SpratAndroidActivity.getOverlayStack(activity).size() > 0)
            {
                // The oldest entry is taken each time. Its children are removed before the overlay
                // itself leaves the animator.
                OverlayLayout overlaylayout = SpratAndroidActivity.getOverlayStack(activity).firstElement();
                overlaylayout.removeAllViews();
                SpratAndroidActivity.getOverlayStack(activity).remove(0);
                activity.viewAnimator.removeView(overlaylayout);
            }
            return;
        }
    }
}
