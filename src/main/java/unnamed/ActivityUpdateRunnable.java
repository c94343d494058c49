/*
 * Defers one activity update. The event type, payload and four flags are captured at construction
 * and passed unchanged to applyUpdate when the task runs.
 */
package unnamed;

import com.garvavex.sprat.SpratAndroidActivity;

public final class ActivityUpdateRunnable
    implements Runnable
{
    final SpratAndroidActivity activity;
    private final int eventType;
    private final String payload;
    private final boolean keepFocus;
    private final boolean animate;
    private final boolean hasFlag;
    private final boolean forceRefresh;

    public ActivityUpdateRunnable(SpratAndroidActivity activity, int eventType, String payload, boolean keepFocus, boolean animate, boolean hasFlag, boolean forceRefresh)
    {
        this.activity = activity;
        this.eventType = eventType;
        this.payload = payload;
        this.keepFocus = keepFocus;
        this.animate = animate;
        this.hasFlag = hasFlag;
        this.forceRefresh = forceRefresh;
    }

    @Override
    public final void run()
    {
        // A RuntimeException from applyUpdate is printed and swallowed, so a failed update does
        // not propagate to the thread or looper running this task.
        try
        {
            activity.applyUpdate(eventType, payload, keepFocus, animate, hasFlag, forceRefresh);
            return;
        }
        catch (RuntimeException runtimeexception)
        {
            runtimeexception.printStackTrace();
        }
    }
}
