/*
 * Runs the container's hideChildren on the container itself with false as the second argument.
 */
package unnamed;

final class ResetTask implements Runnable
{
	final OverlayLayout container;

	ResetTask(OverlayLayout container)
	{
		this.container = container;
	}

	@Override
	public final void run()
	{
		this.container.hideChildren(this.container, false);
	}
}
