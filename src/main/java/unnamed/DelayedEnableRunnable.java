/*
 * When run, schedules an EnableFlagRunnable on the view 1500 ms later.
 */
package unnamed;

final class DelayedEnableRunnable implements Runnable
{
	final OverlayLayout view;

	DelayedEnableRunnable(OverlayLayout view) { this.view = view; }
	
	@Override
	public final void run() {
		view.postDelayed(new EnableFlagRunnable(this), 1500);
	}
}
