package unnamed;

import com.garvavex.sprat.SpPicture;

/**
 * A Runnable that fades a SpPicture instance to the given alpha.
 * @param picture the instance
 * @param alpha desired end alpha value
 */
public final class FadeInRunnable implements Runnable {
	final SpPicture picture;
	private final float alpha;
	
	public FadeInRunnable(SpPicture picture, float alpha) {
		this.picture = picture;
		this.alpha = alpha;
	}
	
	@Override
	public final void run() {
		// Animates from the current alpha over 500 ms. A target below the current alpha fades out.
		picture.animate().alpha(alpha).setDuration(500).start();
	}
}
