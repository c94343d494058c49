package unnamed;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.ImageView;

import com.garvavex.sprat.AndroidUI;
import com.garvavex.sprat.R;
import com.garvavex.sprat.SpPicture;
import com.garvavex.sprat.SpratAndroidActivity;

import java.lang.ref.WeakReference;

/**
 * @brief Async loading of images
 * @class ImageLoadTask
 * @param String...     URL of the file to be loaded. Only one URL is executed at the time.
 */

@SuppressLint("NewApi")
public final class ImageLoadTask extends AsyncTask<String, Object, Object> {
	private Bitmap bitmap;
	private SpratAndroidActivity activity;
	private int reqWidth;
	private int reqHeight;
	private String url;
	private String currentUrl;
	private int fitMode;
	private int alignMode;
	private long loadStamp;
	private float opacity;
	final SpPicture picture;
	private final WeakReference<SpPicture> pictureRef;

	/**
	 * @brief Constructor
	 * @param picture Instance of the picture to modify
	 * @param reference Instance to base the other parameters on
	 */
	public ImageLoadTask(SpPicture picture, SpPicture reference) {
		// Copies the reference's state now, so the background thread reads only these fields.
		super();
		this.picture = picture;
		currentUrl = SpPicture.getImagePath(reference);
		bitmap = SpPicture.getBitmap(reference);
		activity = SpPicture.getActivity(reference);
		reqWidth = SpPicture.getViewWidth(reference);
		reqHeight = SpPicture.getViewHeight(reference);
		fitMode = SpPicture.getFitMode(reference);
		alignMode = SpPicture.getAlignMode(reference);
		// The native ref is a stamp: a result is applied only while the picture still has the same
		// ref.
		loadStamp = SpPicture.getNativeRef(reference);
		// The opacity showImage stored under the fadeIn tag.
		opacity = ((Float)reference.getTag(R.id.fadeIn)).floatValue();
		this.pictureRef = new WeakReference<SpPicture>(picture);
	}
	
	/** An AsyncTask method to execute the loading of images in the background. */
	@Override
	protected final Object doInBackground(String... params) {
		// A task cancelled before it starts returns null, which onPostExecute ignores.
		if (isCancelled()) {
			return null;
		}
		
		this.url = params[0];

		// if an image is being loaded, try to use the cached one if available
		if (!SpPicture.equalStrings(currentUrl, this.url))
		{
			bitmap = activity.loadBitmap(this.url, reqWidth, reqHeight);
			currentUrl = this.url;
		}
		return AndroidUI.createBitmapDrawable(activity.getResources(), opacity, fitMode, alignMode, bitmap);
	}
	
	/** An AsyncTask method that is invoked when the background task has completed. */
	@Override
	protected final void onPostExecute(Object value) {
		BitmapDrawable result = (BitmapDrawable)value;
		// A result is applied only if the task is not cancelled, the picture is still reachable,
		// this is still its task and the ref is unchanged. Any stale result is dropped.
		if (this.isCancelled() == false && pictureRef != null && result != null) {
			SpPicture picture = pictureRef.get();
			if (picture != null && SpPicture.getImageTask(picture) == this && SpPicture.getNativeRef(picture) == loadStamp) {
				// EXIF is applied before the drawable from API 11 on, and as a matrix after it
				// below 11.
				if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					SpPicture.applyExif(SpPicture.getImageView(this.picture), url);
				}
				
				SpPicture.getImageView(picture).setImageDrawable(result);
				
				if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
					SpPicture.applyExifMatrix(SpPicture.getImageView(this.picture), url);
				}
				
				SpPicture.setImagePath(picture, url);
				SpPicture.setBitmap(picture, bitmap);
				
				// Zoom, scroll or a non-FIT_XY mode each need fresh matrices and a refit;
				// otherwise the view just uses FIT_XY.
				if (SpPicture.isZoomEnabled(picture) == true || SpPicture.isScrollEnabled(picture) == true || !SpPicture.isFitXy(picture)) {
					picture.matrix = new Matrix();
					picture.savedMatrix = new Matrix();
					
					SpPicture.fitMatrixFor(picture, fitMode, alignMode);
				} else {
					SpPicture.getImageView(picture).setScaleType(ImageView.ScaleType.FIT_XY);
				}
				
				SpPicture.triggerFadeIn(picture);
				// Cleared last, after the picture has its new image.
				SpPicture.clearImageTask(picture);
			}
		}
	}
}
