/*
 * Shows one bitmap stretched to fill the view, inside a GestureLayout whose touch handling is
 * gated by two flags set through enableTouch__N. Events are registered with AndroidUI by
 * enableEvent__N, and setImages__N loads the picture from its path argument alone.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garvavex.sprat.AndroidUI;
import com.garvavex.sprat.SpratAndroidActivity;

public final class ImageOverlayView extends GestureLayout implements AndroidUI.WithBitmap, AndroidUI.WithEvents
{
	private SpratAndroidActivity activity2;
	private ImageView imageView;

	public ImageOverlayView(SpratAndroidActivity activity)
	{
		super(activity);
		this.eventId = 0L;
		this.activity2 = activity;
		this.imageView = new ImageView(this.activity2);
		this.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// FIT_XY stretches the bitmap to fill the view and ignores its aspect ratio.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		this.addView(this.imageView, params);
	}

	@Override
	public final void enableEvent__N(long eventHandle, int eventType)
	{
		// Stored even when it is -1; only other values register touch handling, and the returned
		// handle replaces eventHandle.
		this.eventId = eventHandle;
		if (this.eventId != -1L)
		{
			this.eventHandle = AndroidUI.handleTouch(this.activity2, this, this.eventHandle, eventHandle, eventType);
		}
	}

	@Override
	public final void enableTouch__N(boolean hasDescendentWithListener, boolean touchEnabled)
	{
		// The field gestureEnabled takes the touchEnabled argument and the field touchEnabled
		// takes hasDescendentWithListener; the AndroidUI handler is switched on only when both
		// arguments are true.
		this.gestureEnabled = touchEnabled;
		this.touchEnabled = hasDescendentWithListener;
		this.eventHandle = AndroidUI.setupTouchHandler(this, this.eventHandle, hasDescendentWithListener && touchEnabled);
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent event)
	{
		if (!this.touchEnabled)
		{
			return super.onInterceptTouchEvent(event);
		}
		// Stops ancestors from intercepting the rest of this gesture whenever the touchEnabled
		// field is set; the superclass still decides the return value.
		this.getParent().requestDisallowInterceptTouchEvent(true);
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event)
	{
		// Short-circuits: unless both flags are set the superclass never sees the event and false
		// is returned.
		return this.touchEnabled && this.gestureEnabled && super.onTouchEvent(event);
	}

	@Override
	public final void setImages__N(float scale, int width, int height, String path, String altPath1, String altPath2, String altPath3, boolean option, int mode)
	{
		// Loaded with 0, 0 as the last two arguments; scale, size and the other paths don't reach
		// the loader.
		Bitmap bitmap = this.activity2.loadScaledBitmap(path, 0, 0);
		this.imageView.setImageBitmap(bitmap);
	}

	@Override
	public final void setPosition__N(int x, int y, int width, int height, int minWidth, int minHeight)
	{
		super.setPosition__N(x, y, width, height, minWidth, minHeight);
	}

	@Override
	public final void setVisible__N(boolean enabled, boolean immediate, boolean userInteraction)
	{
		AndroidUI.setEnabledState(this, enabled, immediate, userInteraction);
	}
}
