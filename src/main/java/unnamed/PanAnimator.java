package unnamed;

import android.view.animation.Interpolator;

import com.garvavex.sprat.SpPicture;

/**
* Creates a loop animation to move and zoom out effect.
* @param picture                          The picture to use.
* @param interpolator                     The interpolator to use for the animation.
* @param origin                  float array holding the origin point.
* @param startTime                        Value indicating the start time.
* @param duration                         Sets duration of the animation.
* @param startScale                     The scale factor the image is currently at.
* @param endScale                     The target scale factor the image.
*/
public final class PanAnimator implements Runnable
{
	private final Interpolator interpolator;
	private final long startTime;
	private final long duration;
	private final float startScale;
	private final float endScale;
	private final float[] origin;
	final SpPicture picture;
	
	public PanAnimator(SpPicture picture, long startTime, long duration, Interpolator interpolator, float startScale, float endScale, float[] origin)
	{
		this.picture = picture;
		this.startTime = startTime;
		this.duration = duration;
		this.interpolator = interpolator;
		this.startScale = startScale;
		this.endScale = endScale;
		this.origin = origin;

	}

	@Override
	public final void run()
	{
		// Same timing as ZoomAnimator: clamped to 1 so the last frame reaches endScale exactly.
		float progress = (float)(System.currentTimeMillis() - startTime) / duration;
		if (progress > 1) progress = 1;
		float t = interpolator.getInterpolation(progress);
		
		float nextScale = startScale + (endScale - startScale) * t;
		
		picture.matrix.reset();
		
		// The view's top-left point of the image stays put; each negated origin value is clamped at
		// 0, so the image only ever shifts left or up and leaves no gap at the top or left.
		// Unlike ZoomAnimator, no translation follows the scale.
		picture.matrix.postTranslate( -origin[0] < 0 ? -origin[0] : 0, -origin[1] < 0 ? -origin[1] : 0);
		picture.matrix.postScale(nextScale, nextScale);
		
		SpPicture.getImageView(picture).setImageMatrix(picture.matrix);
		
		// Reposts itself on the image view until progress reaches 1.
		if (progress < 1f) { SpPicture.getImageView(picture).post(this); }
	}
}
