/*
 * Calls showImage on a picture with the stored scale, position, tag and animation flag. The call
 * happens only if generation is -1 or still equals the picture's getRepeatBoxRow value when run
 * executes.
 */
package unnamed;

import com.garvavex.sprat.SpPicture;

public final class DeferredPageLoader implements Runnable {
	private final boolean animated;
	private final float scale;
	private final int generation, x, y;
	private final String tag;
	final SpPicture picture;
	
	public DeferredPageLoader(SpPicture picture, int generation, float scale, int x, int y, String tag, boolean animated) {
		this.picture = picture;
		this.generation = generation;
		this.scale = scale;
		this.x = x;
		this.y = y;
		this.tag = tag;
		this.animated = animated;
	}
	
	@Override
	public final void run() {
		if (generation == -1) {
			picture.showImage(scale, x, y, tag, animated, generation);
		} else if (generation == SpPicture.getRepeatBoxRow(picture)) {
			picture.showImage(scale, x, y, tag, animated, generation);
		}
	}
}
