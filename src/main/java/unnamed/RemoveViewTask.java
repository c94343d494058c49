/*
 * Cleans up after a page's removal animation: readies the page, detaches it from the overlay
 * container, prunes tagged overlay children whose tag matches no page on the stack, and removes
 * the overlay container itself once it is empty.
 */
package unnamed;

import android.view.View;

import com.garvavex.sprat.R;

final class RemoveViewTask implements Runnable
{
	final RemoveViewAnimationListener listener;

	RemoveViewTask(RemoveViewAnimationListener listener)
	{
		this.listener = listener;
	}

	@Override
	public final void run()
	{
		((OverlayLayout) listener.layout).setParentAccessible__N(true);
		listener.container.releaseRepeatBoxes(listener.layout);
		listener.container.endAnimations(listener.layout);
		if (listener.container.overlayContainer != null)
		{
			listener.container.overlayContainer.removeView(listener.layout);
			// Drop tagged overlay children that no longer belong to any page on the stack.
			for (int child = 0; child < listener.container.overlayContainer.getChildCount(); ++child)
			{
				View childView = listener.container.overlayContainer.getChildAt(child);
				// Untagged children are kept here; tags are compared by int value.
				if (childView.getTag(R.id.parentTag) != null)
				{
					Integer tag = (Integer) childView.getTag(R.id.parentTag);
					boolean found = false;

					for (int pageIndex = 0; pageIndex < listener.container.pageStack.size(); ++pageIndex)
					{
						OverlayLayout page = listener.container.pageStack.get(pageIndex);
						if (page.getTag(R.id.parentTag) != null && ((Integer) page.getTag(R.id.parentTag)).intValue() == tag.intValue())
						{
							found = true;
							break;
						}
					}

					if (!found)
					{
						listener.container.overlayContainer.removeView(childView);
						// Steps back because removal shifts later children down: removing B from
						// A, B, C at 1 makes the next pass read C at 1.
						--child;
					}
				}
			}
		}
		if (listener.container.pageStack.size() == 0 && listener.container.overlayContainer != null)
		{
			// An empty stack clears even untagged children.
			listener.container.overlayContainer.removeAllViews();
		}

		if (listener.container.overlayContainer != null && listener.container.overlayContainer.getChildCount() == 0)
		{
			listener.container.removeView(listener.container.overlayContainer);
			listener.container.notifyLayoutChanged();
		}
		listener.layout = null;
	}
}
