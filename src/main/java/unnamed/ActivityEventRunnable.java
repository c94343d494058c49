package unnamed;

import com.garvavex.sprat.SpratAndroidActivity;

final class ActivityEventRunnable
    implements Runnable
{
    final ViewTransitionRunnable task;

    ActivityEventRunnable(ViewTransitionRunnable viewtransitionrunnable)
    {
        task = viewtransitionrunnable;
    }

    @Override
    public final void run()
    {
        // Two pages shown within 200 ms post this twice: the first one delivers the event.
        if (!SpratAndroidActivity.hasPendingEvent(task.parent.activity))
        {
            return;
        }
        // With a pending event id of 0, the stored data is reset to an empty string.
        if (SpratAndroidActivity.getPendingEventId(task.parent.activity) == 0L)
        {
            SpratAndroidActivity.setPendingEventData(task.parent.activity, "");
        }
        SpratAndroidActivity.storePendingEvent(SpratAndroidActivity.getPendingEventData(task.parent.activity), SpratAndroidActivity.getPendingEventId(task.parent.activity));
        // Event 93 fires after the event is stored and before it is cleared.
        task.parent.activity.fireEvent(93, task.parent.activity.eventId);
        SpratAndroidActivity.clearPendingEvent(task.parent.activity);
    }
}
