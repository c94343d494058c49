/*
 * When run, passes the activity and the id captured at construction to the activity's static
 * closeById, on the thread that executes this Runnable.
 */
package unnamed;

import com.garvavex.sprat.SpratAndroidActivity;

public final class ActivityCloseRunnable
    implements Runnable
{
    final SpratAndroidActivity activity;
    private final long id;

    public ActivityCloseRunnable(SpratAndroidActivity activity, long id)
    {
        this.activity = activity;
        this.id = id;
    }

    @Override
    public final void run()
    {
        SpratAndroidActivity.closeById(activity, id);
    }
}
