/*
 * Records whichever thread executes this task as the activity's main thread, so it must be run on
 * the thread that should be recorded.
 */
package unnamed;

import com.garvavex.sprat.SpratAndroidActivity;

public final class ActivityThreadSetter
    implements Runnable
{
    final SpratAndroidActivity activity;

    public ActivityThreadSetter(SpratAndroidActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        SpratAndroidActivity.setMainThread(activity, Thread.currentThread());
    }
}
