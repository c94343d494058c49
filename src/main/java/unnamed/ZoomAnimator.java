package unnamed;

import android.view.animation.Interpolator;

import com.garvavex.sprat.SpPicture;

/**
* @brief Creates a loop animation to move and zoom out effect.
* @param interpolator                     The interpolator to use for the animation.
* @param nextTransX                      Float value of the nextTransX.
* @param endX                      Float value of the endX.
* @param nextTransY                      Float value of the nextTransY.
* @param endY                      Float value of the endY.
* @param origin                  float array holding the origin point.
* @param startTime                        Value indicating the start time.
* @param duration                         Sets duration of the animation.
* @param startScale                     The scale factor the image is currently at.
* @param endScale                     The target scale factor the image.
*/
final class ZoomAnimator implements Runnable
{
	private final Interpolator interpolator;
	private final long startTime;
	private final long duration;
	private final float startScale;
	private final float endScale;
	private final float startX;
	private final float endX;
	private final float startY;
	private final float endY;
	private final float[] origin;
	final PictureDoubleTapListener parent;
	
	/**
	 * nextTransX and nextTransY are the start translations. origin is the caller's array, kept
	 * without a copy.
	 */
	ZoomAnimator(PictureDoubleTapListener parent, long startTime, long duration, Interpolator interpolator, float startScale, float endScale, float nextTransX, float endX, float nextTransY, float endY, float[] origin)
	{
		this.parent = parent;
		this.startTime = startTime;
		this.duration = duration;
		this.interpolator = interpolator;
		this.startScale = startScale;
		this.endScale = endScale;
		this.startX = nextTransX;
		this.endX = endX;
		this.startY = nextTransY;
		this.endY = endY;
		this.origin = origin;
	}

	@Override
	public final void run()
	{
		// Progress comes from wall-clock time and is clamped to 1, so the last frame lands exactly
		// on the end values.
		float progress = (float)(System.currentTimeMillis() - startTime) / duration;
		if (progress > 1) progress = 1;
		float t = interpolator.getInterpolation(progress);
		
		// For example, start 3, end 1.5 and t 0.5 give 2.25.
		float nextScale = startScale + (endScale - startScale) * t;
		float nextTransX = startX + (endX - startX) * t;
		float nextTransY = startY + (endY - startY) * t;
		
		// The matrix is rebuilt each frame in a fixed order: move the origin to zero, scale, then
		// translate. Order matters because postScale also scales any earlier translation.
		parent.parent.picture.matrix.reset();
		parent.parent.picture.matrix.postTranslate(-origin[0], -origin[1]);
		parent.parent.picture.matrix.postScale(nextScale, nextScale);
		parent.parent.picture.matrix.postTranslate(nextTransX, nextTransY);
		
		SpPicture.getImageView(parent.parent.picture).setImageMatrix(parent.parent.picture.matrix);
		
		// Reposts itself on the view every frame. Nothing here stops it before progress reaches 1.
		if (progress < 1f) { SpPicture.getImageView(parent.parent.picture).post(this); }
	}
}
