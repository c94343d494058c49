/*
 * Wraps one call to the activity's static performOnMainThreadAsync with the two long values and
 * the callback, so the call can be handed to another thread or queue.
 */
package unnamed;

import android.util.Log;

import com.garvavex.sprat.SpratAndroidActivity;

public final class MainThreadPerformer
    implements Runnable
{
    final SpratAndroidActivity activity;
    private final long startValue;
    private final long endValue;
    private final ActivityCallback callback;

    public MainThreadPerformer(SpratAndroidActivity activity, long startValue, long endValue, ActivityCallback callback)
    {
        this.activity = activity;
        this.startValue = startValue;
        this.endValue = endValue;
        this.callback = callback;
    }

    @Override
    public final void run()
    {
        // A RuntimeException is logged under the SpratAndroidActivity tag and swallowed, and
        // nothing else is notified from here.
        try
        {
            SpratAndroidActivity.performOnMainThreadAsync(activity, startValue, endValue, callback);
            return;
        }
        catch (RuntimeException runtimeexception)
        {
            Log.e("SpratAndroidActivity", "performOnMainThread unexpected async exception", runtimeexception);
        }
    }
}
