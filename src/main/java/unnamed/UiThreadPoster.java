/*
 * Forwards a LayoutParamsUpdater for the view to the owner activity's UI thread.
 */
package unnamed;

final class UiThreadPoster implements Runnable {
	private final OverlayLayout view;
	final OverlayLayout owner;
	
	UiThreadPoster(OverlayLayout owner, OverlayLayout view) { this.owner = owner; this.view = view; }
	
	@Override
	public final void run()
	{
		owner.activity.runOnUiThread(new LayoutParamsUpdater(this, view));
	}
}
