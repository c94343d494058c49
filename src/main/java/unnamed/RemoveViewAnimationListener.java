/*
 * When a page's removal animation ends, posts a RemoveViewTask to the container, so cleanup runs
 * on a later pass of its queue rather than inside the animation callback.
 */
package unnamed;

import android.view.animation.Animation;
import android.widget.AbsoluteLayout;

final class RemoveViewAnimationListener implements Animation.AnimationListener
{
	final OverlayLayout container;
	/**
	 * Not final because the task sets it to null when done.
	 */
	AbsoluteLayout layout;

	RemoveViewAnimationListener(OverlayLayout container, AbsoluteLayout layout)
	{
		this.container = container;
		this.layout = layout;
	}

	@Override
	public final void onAnimationEnd(Animation animation)
	{
		this.container.post(new RemoveViewTask(this));
	}

	@Override
	public final void onAnimationRepeat(Animation animation)
	{
	}

	@Override
	public final void onAnimationStart(Animation animation)
	{
	}
}
