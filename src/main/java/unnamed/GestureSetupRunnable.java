/*
 * Creates a picture's scale and tap gesture detectors and stores them on it, with the picture as
 * the listener for both.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.ScaleGestureDetector;

import com.garvavex.sprat.SpPicture;
import com.garvavex.sprat.SpratAndroidActivity;

public final class GestureSetupRunnable implements Runnable {
	private final SpratAndroidActivity activity;
	final SpPicture picture;
	
	public GestureSetupRunnable(SpPicture picture, SpratAndroidActivity activity) { this.picture = picture; this.activity = activity; }
	
	@Override
	public final void run() {
		SpPicture.setScaleDetector(picture, new ScaleGestureDetector(activity, picture));
		SpPicture.setTapDetector(picture, new GestureDetector(picture));
		// getTapDetector returns the detector stored on the line above, so this line must come
		// after it. The double-tap listener reaches the picture through this runnable.
		SpPicture.getTapDetector(picture).setOnDoubleTapListener(new PictureDoubleTapListener(this, activity));
	}
}
