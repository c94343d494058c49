/*
 * Delivers a pending URL to the activity as a JSON event once a page transition has posted this
 * task with a delay. It reads the URL and its data from the activity, fires them with the
 * activity's event id, then clears the pending URL.
 */
package unnamed;

import com.garvavex.sprat.SpratAndroidActivity;

import org.json.JSONException;
import org.json.JSONObject;

final class JsonEventRunnable
    implements Runnable
{
    final ViewTransitionRunnable task;

    JsonEventRunnable(ViewTransitionRunnable viewtransitionrunnable)
    {
        task = viewtransitionrunnable;
    }

    @Override
    public final void run()
    {
        // Two pages shown within 200 ms post this twice: the first one delivers the URL.
        if (!SpratAndroidActivity.hasPendingUrl(task.parent.activity))
        {
            return;
        }
        JSONObject jsonobject = new JSONObject();
        try
        {
            jsonobject.put("data", SpratAndroidActivity.getPendingUrlData(task.parent.activity));
            jsonobject.put("url", SpratAndroidActivity.getPendingUrl(task.parent.activity));
            jsonobject.put("eventType", 0);
            jsonobject.put("result", -1);
        }
        catch (JSONException jsonexception)
        {
            // A JSON failure is only printed, and the event still fires with whatever fields were
            // added before the failure.
            jsonexception.printStackTrace();
        }
        task.parent.activity.fireEventWithData(110, jsonobject.toString(), task.parent.activity.eventId);
        SpratAndroidActivity.clearPendingUrl(task.parent.activity);
    }
}
