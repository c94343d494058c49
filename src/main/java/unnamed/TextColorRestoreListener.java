/*
 * Restores the marquee text color when its translate animation starts, by posting a restore task
 * to the text view 10 ms later; end and repeat events are ignored.
 */
package unnamed;

import android.view.animation.Animation;

final class TextColorRestoreListener implements Animation.AnimationListener {
	final GestureTextLayout owner;

	TextColorRestoreListener(GestureTextLayout owner) {
		this.owner = owner;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {

	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
		// Restore the text color shortly after the animation starts
		owner.getTextView().postDelayed(new TextColorRestoreTask(this), 10);
	}
}
