/*
 * Last step of DelayedEnableRunnable: sets active on its view once the delay has passed.
 */
package unnamed;

final class EnableFlagRunnable implements Runnable
{
	final DelayedEnableRunnable parent;
	
	EnableFlagRunnable(DelayedEnableRunnable parent) { this.parent = parent; }
	
	@Override
	public final void run() {
		// Mark the view active.
		parent.view.active = true;
	}
}
