package unnamed;

import android.view.animation.Animation;

final class RestartMarqueeListener implements Animation.AnimationListener {
	final GestureTextLayout owner;

	RestartMarqueeListener(GestureTextLayout owner) {
		this.owner = owner;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		// When the fade-out ends, apply the new text and restart the marquee
		owner.applyPendingText();
		// The order matters: the new text and duration must be in place before startMarquee reads
		// scrollDuration.
		owner.startMarquee();
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}
}
