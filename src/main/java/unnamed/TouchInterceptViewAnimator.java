/*
 * A ViewAnimator that writes the raw screen position of each touch passing through it into the
 * activity, before the touch reaches any child.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ViewAnimator;

import com.garvavex.sprat.SpratAndroidActivity;

public final class TouchInterceptViewAnimator
    extends ViewAnimator
{
    final SpratAndroidActivity activity;

    public TouchInterceptViewAnimator(SpratAndroidActivity activity, Context context)
    {
        super(context);
        this.activity = activity;
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent motionevent)
    {
        SpratAndroidActivity.setTouchX(activity, (int)motionevent.getRawX());
        SpratAndroidActivity.setTouchY(activity, (int)motionevent.getRawY());
        // It returns the superclass decision, so recording the position does not change which view
        // receives the touch.
        return super.onInterceptTouchEvent(motionevent);
    }
}
