/*
 * Animation set that ignores reset requests once started, so a running marquee is not put back to
 * its beginning.
 */
package unnamed;

import android.view.animation.AnimationSet;

final class ResettableAnimationSet extends AnimationSet {
	final GestureTextLayout owner;

	ResettableAnimationSet(GestureTextLayout owner) {
		super(false);
		this.owner = owner;
	}

	@Override
	public final void reset() {
		// Ignore resets once the animation has started
		if (hasStarted() == false) {
			super.reset();
		}
	}
}
