package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.garvavex.sprat.SpCanvas;

/**
 * The canvas's current bitmap (the one drawBitmap__N just loaded, taken now, so later loads do not
 * change this op) scaled from src (the whole bitmap when null) into dst.
 */
public final class BitmapOp extends DrawOp {
	private final Bitmap bitmap;
	private final Rect src, dst;
	private final Paint paint;

	public BitmapOp(SpCanvas owner, Rect src, Rect dst, Paint paint) {
		this.bitmap = SpCanvas.getCachedBitmap(owner);
		this.src = src;
		this.dst = dst;
		this.paint = paint;
	}

	@Override
	public void draw(Canvas canvas) {
		if (bitmap != null)
			canvas.drawBitmap(bitmap, src, dst, paint);
	}
}
