/*
 * Runs the activity's post-splash initialization. A RuntimeException thrown there is printed and
 * swallowed, so it does not reach the thread or looper running this task.
 */
package unnamed;

import com.garvavex.sprat.SpratAndroidActivity;

public final class InitializeAfterSplashRunnable
    implements Runnable
{
    final SpratAndroidActivity activity;

    public InitializeAfterSplashRunnable(SpratAndroidActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        try
        {
            activity.initializeAfterSplash();
            return;
        }
        catch (RuntimeException runtimeexception)
        {
            runtimeexception.printStackTrace();
        }
    }

}
