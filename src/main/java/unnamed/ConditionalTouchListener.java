/*
 * Consumes every touch by returning true, except when target is set and its parentAccessible flag
 * is on; then it returns false so the touch goes on to normal handling.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

final class ConditionalTouchListener implements View.OnTouchListener
{
	final OverlayLayout container;
	private OverlayLayout target;

	ConditionalTouchListener(OverlayLayout container, OverlayLayout target)
	{
		this.container = container;
		this.target = target;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent motionEvent)
	{
		if (this.target != null && this.target.parentAccessible)
		{
			return false;
		}
		return true;
	}
}
