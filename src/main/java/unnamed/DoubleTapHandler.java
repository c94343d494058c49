/*
 * Turns a double tap on the container into event 60 when the container has a positive event id and
 * a gesture of type "tap". Every callback returns false, so the gesture detector never counts the
 * tap as consumed.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

import org.json.JSONException;
import org.json.JSONObject;

final class DoubleTapHandler implements GestureDetector.OnDoubleTapListener
{
	final GestureSetupTask task;

	DoubleTapHandler(GestureSetupTask task)
	{
		this.task = task;
	}

	@Override
	public final boolean onDoubleTap(MotionEvent event)
	{
		if (this.task.container.eventId <= 0L)
		{
			return false;
		}
		// Only the first "tap" gesture in the list is reported; the loop returns after sending it,
		// and with no such gesture nothing is sent.
		for (int index = 0; index < this.task.container.gestures.size(); ++index)
		{
			if (this.task.container.gestures.get(index).type.contentEquals("tap"))
			{
				JSONObject json = new JSONObject();
				try
				{
					json.put("tap", this.task.container.gestures.get(index).toString());
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				this.task.container.activity.sendEvent(60, json.toString(), this.task.container.eventId);
				this.task.container.lastEventTime = event.getEventTime();
				return false;
			}
		}
		return false;
	}

	@Override
	public final boolean onDoubleTapEvent(MotionEvent event)
	{
		return false;
	}

	@Override
	public final boolean onSingleTapConfirmed(MotionEvent event)
	{
		return false;
	}
}
