/*
 * First step of a two-step deferral: running it only posts a DeferredPlaceStepTask to the
 * container's queue with zero delay, so the page is shown on a later pass rather than inline.
 */
package unnamed;

import android.view.View;

final class DeferredPlaceTask implements Runnable
{
	final OverlayLayout container;
	private final int transition;
	private final int duration;
	private final int delay;
	/**
	 * Not final because the step task reads it and then sets it to null.
	 */
	View target;

	DeferredPlaceTask(OverlayLayout container, View target, int transition, int duration, int delay)
	{
		this.container = container;
		this.transition = transition;
		this.duration = duration;
		this.delay = delay;
		this.target = target;
	}

	@Override
	public final void run()
	{
		DeferredPlaceStepTask runnable = new DeferredPlaceStepTask(this, this.transition, this.duration, this.delay);
		this.container.postDelayed(runnable, 0L);
	}
}
