/*
 * Opens the activity's options menu when run. Activity.openOptionsMenu expects the UI thread, so
 * run this task there.
 */
package unnamed;

import com.garvavex.sprat.SpratAndroidActivity;

public final class OpenOptionsMenuRunnable
    implements Runnable
{
    final SpratAndroidActivity activity;

    public OpenOptionsMenuRunnable(SpratAndroidActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        activity.openOptionsMenu();
    }
}
