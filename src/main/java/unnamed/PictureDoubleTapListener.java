package unnamed;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.garvavex.sprat.SpPicture;
import com.garvavex.sprat.SpratAndroidActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
* @brief Double tap listener for SpPicture.
*/
final class PictureDoubleTapListener extends Object implements GestureDetector.OnDoubleTapListener
{
	private final SpratAndroidActivity activity;
	final GestureSetupRunnable parent;
	
	PictureDoubleTapListener(GestureSetupRunnable parent, SpratAndroidActivity activity) { this.parent = parent; this.activity = activity; }

	/**
	 * Called when a double tap is done on this View.
	 * Check if double Tap gestures required for this View.
	 * Check if this View has double tap gesture.
	 * Check if View is in a features enabled state.
	 * Send the tap gesture event.
	 * @param event Information about the event.
	 * @return false To continue the event handling (send the events to parent view as well).
	 */	
	@Override
	public final boolean onDoubleTap(MotionEvent event)
	{
		// an ImageView with no tap registered and no zooming or scrolling, or without touch enabled,
		// should not process gestures
		
		if ((SpPicture.getGestures(parent.picture).size() == 0 && (SpPicture.isZoomEnabled(parent.picture) == false && SpPicture.isScrollEnabled(parent.picture) == false)) ||
				SpPicture.isTouchAllowed(parent.picture) == false ||
				SpPicture.isTouchRequested(parent.picture) == false ||
				SpPicture.isInRepeatBox(parent.picture))
		{
			// Not handled when the picture has no gestures and neither zoom nor scroll is enabled.
			// Also not handled when touch is not allowed or not requested, or when the picture is
			// in a repeat box.
			return false;
		}

		// interpreting doubletap as zooming
		if (SpPicture.isZoomEnabled(parent.picture) || SpPicture.isScrollEnabled(parent.picture))
		{
			// Works on a copy of the image view's current matrix so its scale and translation can
			// be read.
			parent.picture.matrix.reset();
			parent.picture.matrix.set(SpPicture.getImageView(parent.picture).getImageMatrix());
			
			float[] mValues = new float[9];
			
			float[] origin = new float[9];
			Matrix mInverse = new Matrix();
			parent.picture.matrix.getValues(mValues);
			parent.picture.matrix.invert(mInverse);
			
			// Start translation, measured relative to the picture's stored trans values.
			float sx = -SpPicture.getTransX(parent.picture) + mValues[Matrix.MTRANS_X];
			float sy = -SpPicture.getTransY(parent.picture) + mValues[Matrix.MTRANS_Y];
			
			origin[0] = sx;
			origin[1] = sy;
			
			// Maps the start translation back into image coordinates through the inverse matrix.
			// Each frame translates by its negation before scaling.
			mInverse.mapPoints(origin);
			
			float startScale = mValues[Matrix.MSCALE_X];
			float endX = sx;
			float endY = sy;
			// The target is always the base scale, so the branch below always runs and centres the
			// image.
			float endScale = SpPicture.getBaseScaleX(parent.picture);
			
			if (endScale <= SpPicture.getBaseScaleX(parent.picture)) {
				/** center the image at the target scale */
				RectF mapped = new RectF(SpPicture.getImageView(parent.picture).getDrawable().getBounds());
				parent.picture.matrix.reset();
				parent.picture.matrix.postTranslate(-origin[0], -origin[1]);
				parent.picture.matrix.postScale(endScale, endScale);
				parent.picture.matrix.mapRect(mapped);
				
				// Centring offset. For example, a view 1000 wide and a mapped image 600 wide at
				// left 50 give (1000-600)/2-50 = 150.
				endX = (SpPicture.getImageView(parent.picture).getWidth() - mapped.width()) / 2 - mapped.left;
				endY = (SpPicture.getImageView(parent.picture).getHeight() - mapped.height()) / 2 - mapped.top;
			}
			
			// params for the animation
			AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
			long startTime = System.currentTimeMillis();
			// the duration should be proportional to the scale delta
			float zoomLevel = startScale >= SpPicture.getBaseScaleX(parent.picture) ? startScale / SpPicture.getBaseScaleX(parent.picture) : SpPicture.getBaseScaleX(parent.picture) / startScale;
			long duration = (long)(100 * zoomLevel);
			SpPicture.getImageView(parent.picture).post(new ZoomAnimator(this, startTime, duration,
					interpolator, startScale, endScale, sx, endX, sy, endY, origin));
			
			// Native zoom is reset when the animation is posted, not when it finishes.
			SpPicture.resetNativeZoom(SpPicture.getNativeRef(parent.picture));
			
		}
		// Process gestures.
		if (parent.picture.eventRef > 0)
		{
			// checks if the Gesture tap is required.
			for (int i = 0; i < SpPicture.getGestures(parent.picture).size(); i++) {
				// Only the first tap gesture in the list is reported.
				if (SpPicture.getGestures(parent.picture).get(i).type.contentEquals("tap")) {
					JSONObject gestureObject = new JSONObject();
					try {
						gestureObject.put("tap", SpPicture.getGestures(parent.picture).get(i).toString());
					} catch (JSONException e) {e.printStackTrace(); }
					// send the tap event.
					activity.sendEvent(60, gestureObject.toString(), parent.picture.eventRef);
					// set gesture last event time.
					parent.picture.lastEventTime = event.getEventTime();
					break;
				}
			}
			// Every path returns false, so the event is never consumed here.
			return false;
		}

		return false;
	}

	@Override
	public final boolean onDoubleTapEvent(MotionEvent e) {
		// All actions fall through to false; double taps are handled only in onDoubleTap.
		switch (e.getAction()) {
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_MOVE:
				break;
			case MotionEvent.ACTION_UP:
				break;
		}
		
		return false;
	}

	@Override
	public final boolean onSingleTapConfirmed(MotionEvent event) { return false; }
}
