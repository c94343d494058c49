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

    public ActivityLongEventRunnable(SpratAndroidActivity spratandroidactivity, long l, long l1, boolean flag, int i)
    {
        activity = spratandroidactivity;
        startValue = l;
        endValue = l1;
        keepFocus = flag;
        mode = i;
    }

    @Override
    public final void run()
    {
        // Passes the captured values unchanged to the activity's long-event dispatch.
        SpratAndroidActivity.dispatchLongEvent(activity, startValue, endValue, keepFocus, mode);
    }
}
