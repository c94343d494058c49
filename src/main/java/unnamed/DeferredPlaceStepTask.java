/*
 * Second step of DeferredPlaceTask: hands the parent's target to container.postShowPage with the
 * stored transition, duration and delay.
 */
package unnamed;

final class DeferredPlaceStepTask implements Runnable
{
	final DeferredPlaceTask parent;
	private final int transition;
	private final int duration;
	private final int delay;

	DeferredPlaceStepTask(DeferredPlaceTask parent, int transition, int duration, int delay)
	{
		this.parent = parent;
		this.transition = transition;
		this.duration = duration;
		this.delay = delay;
	}

	@Override
	public final void run()
	{
		this.parent.container.postShowPage(this.parent.target, this.transition, this.duration, this.delay);
		// Cleared so the parent no longer holds the view once it is handed over.
		this.parent.target = null;
	}
}
