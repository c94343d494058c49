/*
 * When run, passes the activity and the id captured at construction to the activity's static
 * openById, on the executing thread.
 */
package unnamed;

import com.garvavex.sprat.SpratAndroidActivity;

public final class ActivityOpenRunnable
    implements Runnable
{
    final SpratAndroidActivity activity;
    private final long id;

    public ActivityOpenRunnable(SpratAndroidActivity activity, long id)
    {
        this.activity = activity;
        this.id = id;
    }

    @Override
    public final void run()
    {
        SpratAndroidActivity.openById(activity, id);
    }
}
