package unnamed;

import com.garvavex.sprat.SpratAndroidActivity;

/** Hands the engine the pending event (a tapped notification): after a page change, or at once. */
public final class ActivityEventRunnable
    implements Runnable
{
    final SpratAndroidActivity activity;

    public ActivityEventRunnable(SpratAndroidActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        // Two pages shown within 200 ms post this twice: the first one delivers the event.
        if (!SpratAndroidActivity.hasPendingEvent(activity))
        {
            return;
        }
        // With a pending event id of 0, the stored data is reset to an empty string.
        if (SpratAndroidActivity.getPendingEventId(activity) == 0L)
        {
            SpratAndroidActivity.setPendingEventData(activity, "");
        }
        SpratAndroidActivity.storePendingEvent(SpratAndroidActivity.getPendingEventData(activity), SpratAndroidActivity.getPendingEventId(activity));
        // Event 93 fires after the event is stored and before it is cleared.
        activity.fireEvent(93, activity.eventId);
        SpratAndroidActivity.clearPendingEvent(activity);
    }
}
