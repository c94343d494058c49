/*
 * When run, makes the activity's current page attach its children. The page is read when the task
 * runs, not when it is built.
 */
package unnamed;

import com.garvavex.sprat.SpratAndroidActivity;

public final class ActivityQueueRunnable
    implements Runnable
{
    final SpratAndroidActivity activity;

    public ActivityQueueRunnable(SpratAndroidActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        activity.currentPage.attachChildren(activity.currentPage);
    }
}
