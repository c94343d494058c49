/*
 * Positions a picture and, only when its size changed, stores the new size and refits the image
 * matrix with the current fit and align modes. It then resets the swipe and fling thresholds from
 * the new size.
 */
package unnamed;

import com.garvavex.sprat.AndroidUI;
import com.garvavex.sprat.SpPicture;

public final class PictureResizeRunnable implements Runnable {
	final SpPicture picture;
	private final int x, y, width, height, scrollX, scrollY;
	
	public PictureResizeRunnable(SpPicture picture, int x, int y, int width, int height, int scrollX, int scrollY) {
		this.picture = picture;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.scrollX = scrollX;
		this.scrollY = scrollY;
	}
	
	@Override
	public final void run() {
		AndroidUI.setAbsolutePosition(picture, x, y, width, height);
		
		// refit the image when the view size has changed
		if (SpPicture.getViewHeight(picture) != height || SpPicture.getViewWidth(picture) != width) {
			SpPicture.setViewHeight(picture, height);
			SpPicture.setViewWidth(picture, width);
			SpPicture.fitMatrixFor(picture, SpPicture.getFitMode(picture), SpPicture.getAlignMode(picture));
		}
		
		// Thresholds scale with the view. For a 500 by 300 view, the minimum swipe is 100 by 60 px
		// and the fling limits are 550 by 330 px.
		SpPicture.setSwipeMinDistX(picture, (int) (width * 0.2));
		SpPicture.setSwipeMinDistY(picture, (int) (height * 0.2));
		SpPicture.setFlingXLimit(picture, (int) (width * 1.1));
		SpPicture.setFlingYLimit(picture, (int) (height * 1.1));
	}
}
