/*
 * Runs container.removePage once with the view and options captured at construction, passed
 * through unchanged, then drops its reference to the view.
 */
package unnamed;

import android.view.View;

final class DeferredViewTask implements Runnable
{
	final OverlayLayout container;
	private final boolean animated;
	private final int transition;
	private final int duration;
	private final int delay;
	private final boolean release;
	/**
	 * Not final so run can clear it after the removal has been requested.
	 */
	private View view;

	DeferredViewTask(OverlayLayout container, View view, boolean animated, int transition, int duration, int delay, boolean release)
	{
		this.container = container;
		this.animated = animated;
		this.transition = transition;
		this.duration = duration;
		this.delay = delay;
		this.release = release;
		this.view = view;
	}

	@Override
	public final void run()
	{
		this.container.removePage(this.animated, this.view, this.transition, this.duration, this.delay, this.release);
		this.view = null;
	}
}
