package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.garvavex.sprat.AndroidUI;
import com.garvavex.sprat.SpDatePicker;
import com.garvavex.sprat.SpratAndroidActivity;

/**
 * Puts the date field's image behind its label, with the given opacity and alignment. No image,
 * or one that fails to load, clears it.
 */
public final class ImagesTask implements Runnable {
    final SpDatePicker picker;
    private final String image;
    private final float opacity;
    private final int align;

    public ImagesTask(SpDatePicker picker, String image, float opacity, int align) {
        this.picker = picker;
        this.image = image;
        this.opacity = opacity;
        this.align = align;
    }

    @Override
    public final void run() {
        SpratAndroidActivity activity = SpDatePicker.getActivity(picker);
        Bitmap bitmap = (image == null || image.length() == 0) ? null : activity.loadBitmap(image);
        BitmapDrawable drawable = AndroidUI.createBitmapDrawable(activity.getResources(), opacity, 0, align, bitmap);
        SpDatePicker.getImageView(picker).setBackgroundDrawable(drawable);
    }
}
