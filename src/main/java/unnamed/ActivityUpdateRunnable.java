package unnamed;

import com.garvavex.sprat.SpratAndroidActivity;

/**
 * Applies one update to the activity using the values captured at construction.
 */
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

    public ActivityUpdateRunnable(SpratAndroidActivity spratandroidactivity, int i, String s, boolean flag, boolean flag1, boolean flag2, boolean flag3)
    {
        activity = spratandroidactivity;
        eventType = i;
        payload = s;
        keepFocus = flag;
        animate = flag1;
        hasFlag = flag2;
        forceRefresh = flag3;
    }

    @Override
    public final void run()
    {
        try
        {
            activity.applyUpdate(eventType, payload, keepFocus, animate, hasFlag, forceRefresh);
            return;
        }
        catch (RuntimeException runtimeexception)
        {
            // A RuntimeException is printed and swallowed; any other throwable still propagates.
            runtimeexception.printStackTrace();
        }
    }
}
