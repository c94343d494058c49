/*
 * When an animation ends, moves the target view to its stored position and size, then clears its
 * animation and calls hideChildren with false. The start and repeat callbacks do nothing.
 */
package unnamed;

import android.view.animation.Animation;
import android.widget.AbsoluteLayout;

final class AnimationEndListener implements Animation.AnimationListener {
	private OverlayLayout target;
	final OverlayLayout view;
	
	AnimationEndListener(OverlayLayout view, OverlayLayout target) { this.view = view; this.target = target; }

	@Override
	public final void onAnimationEnd(Animation animation) {
		// Width, height, left and top all come from the target's pos fields, so the view ends up
		// at its stored geometry.
		AbsoluteLayout.LayoutParams param = new AbsoluteLayout.LayoutParams(target.posWidth,target.posHeight,
				target.posLeft,target.posTop);
		
		param.x = target.posLeft;
		param.y = target.posTop;
		
		 target.setLayoutParams(param);
		 target.clearAnimation();
		 target.hideChildren(target, false);
		 target = null;
	}

	@Override public final void onAnimationRepeat(Animation animation) {}
	@Override public final void onAnimationStart(Animation animation) {}
}
