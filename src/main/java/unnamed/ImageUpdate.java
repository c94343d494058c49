package unnamed;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.garvavex.sprat.SpSlider;
import com.garvavex.sprat.SpratAndroidActivity;

/**
 * Loads the slider's images: the thumb, the bar left of it and the bar right of it. A missing
 * image leaves the painted shape in its place. The images are drawn with the tint's opacity, and
 * the engine is told the height the tallest image needs.
 */
public final class ImageUpdate implements Runnable {
    final SpSlider slider;
    private final int tint;
    private final String thumbPath;
    private final String leftPath;
    private final String rightPath;

    public ImageUpdate(SpSlider slider, int tint, String thumbPath, String leftPath, String rightPath) {
        this.slider = slider;
        this.tint = tint;
        this.thumbPath = thumbPath;
        this.leftPath = leftPath;
        this.rightPath = rightPath;
    }

    private static Bitmap load(SpratAndroidActivity activity, String path) {
        return (path == null || path.length() == 0) ? null : activity.loadBitmap(path);
    }

    private static Rect bounds(Bitmap bitmap) {
        return bitmap == null ? null : new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    @Override
    public final void run() {
        SpratAndroidActivity activity = SpSlider.getActivity(slider);
        Bitmap thumb = load(activity, thumbPath);
        Bitmap left = load(activity, leftPath);
        Bitmap right = load(activity, rightPath);

        SpSlider.setThumbImage(slider, thumb);
        SpSlider.setThumbSrc(slider, bounds(thumb));
        SpSlider.setThumbDst(slider, bounds(thumb));
        SpSlider.setLeftImage(slider, left);
        SpSlider.setLeftSrc(slider, bounds(left));
        SpSlider.setLeftDst(slider, bounds(left));
        SpSlider.setRightImage(slider, right);
        SpSlider.setRightSrc(slider, bounds(right));
        SpSlider.setRightDst(slider, bounds(right));
        SpSlider.getBitmapPaint(slider).setAlpha(tint >>> 24);

        int height = 0;
        for (Bitmap b : new Bitmap[] { thumb, left, right }) {
            if (b != null) {
                height = Math.max(height, b.getHeight());
            }
        }
        if (height > 0) {
            slider.notifyHeight(SpSlider.getNativeRef(slider), height);
        }
        slider.invalidate();
    }
}
