/*
 * Carries one event with two long values to the activity. The values, the focus flag and the mode
 * are captured at construction and handed unchanged to the activity's static dispatchLongEvent on
 * whichever thread runs this Runnable.
 */
package unnamed;

import com.garvavex.sprat.SpratAndroidActivity;

public final class ActivityLongEventRunnable
    implements Runnable
{
    final SpratAndroidActivity activity;
    private final long startValue;
    private final long endValue;
    private final boolean keepFocus;
    private final int mode;

    public ActivityLongEventRunnable(SpratAndroidActivity activity, long startValue, long endValue, boolean keepFocus, int mode)
    {
        this.activity = activity;
        this.startValue = startValue;
        this.endValue = endValue;
        this.keepFocus = keepFocus;
        this.mode = mode;
    }

    @Override
    public final void run()
    {
        SpratAndroidActivity.dispatchLongEvent(activity, startValue, endValue, keepFocus, mode);
    }
}
