/*
 * Applies a view's stored position and size as absolute layout params. UiThreadPoster posts it to
 * the UI thread.
 */
package unnamed;

import android.widget.AbsoluteLayout;

final class LayoutParamsUpdater implements Runnable {
	private final OverlayLayout view;
	final UiThreadPoster parent;
	
	LayoutParamsUpdater(UiThreadPoster parent, OverlayLayout view) { this.parent = parent; this.view = view; }
	
	@Override
	public final void run()
	{
		AbsoluteLayout.LayoutParams param = new AbsoluteLayout.LayoutParams(view.getPosWidth(),view.getPosHeight(),
				view.posLeft,view.posTop);
		
		// x and y come from the getters, while the constructor read posLeft and posTop directly.
		param.x = view.getPosLeft();
		param.y = view.getPosTop();
		view.setLayoutParams(param);
	}
}
