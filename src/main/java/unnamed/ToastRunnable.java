/*
 * Shows a toast with the stored message and duration on the thread that runs this task.
 * Toast.makeText needs a thread with a Looper.
 */
package unnamed;

import android.widget.Toast;

import com.garvavex.sprat.SpratAndroidActivity;

public final class ToastRunnable
    implements Runnable
{
    final SpratAndroidActivity activity;
    private final String message;
    private final int duration;

    public ToastRunnable(SpratAndroidActivity activity, String message, int duration)
    {
        this.activity = activity;
        this.message = message;
        this.duration = duration;
    }

    @Override
    public final void run()
    {
        Toast.makeText(activity, message, duration).show();
    }
}
