/*
 * Shows a platform progress bar that the sprat UI layer positions, shows, animates and wires for
 * touch through its __N methods, handing each request to AndroidUI. Each event or touch call
 * replaces the stored TouchHandler with whatever AndroidUI returns.
 */
package unnamed;

import android.view.MotionEvent;
import android.widget.ProgressBar;

import com.garvavex.sprat.AndroidUI;
import com.garvavex.sprat.AndroidUI.WithAnimatable;
import com.garvavex.sprat.AndroidUI.WithEvents;
import com.garvavex.sprat.AndroidUI.WithGeometry;
import com.garvavex.sprat.SpratAndroidActivity;

public final class ProgressBarView extends ProgressBar implements AndroidUI.WithAnimatable, AndroidUI.WithEvents, AndroidUI.WithGeometry {
    /**
     * Starts at 0 and changes only through setNativeObjectRef__N.
     */
    private long nativeObjectRef;
    private SpratAndroidActivity activity;
    private boolean touchable;
    private boolean gestureEnabled;
    private TouchHandler eventHandler;

    public ProgressBarView(final SpratAndroidActivity activity) {
        super(activity);

        this.nativeObjectRef = 0;
        this.activity = activity;
    }

    @Override
    public final void animate__N(long id, String property, String easing, int duration, int delay, long callback) {
        AndroidUI.queueColorUpdate(this, id, property, easing, duration, delay, callback);
    }

    @Override
    public final void enableEvent__N(long ref, int eventType) {
        // Unlike AdBannerView, this passes every ref, -1 included, to AndroidUI.handleTouch.
        eventHandler = AndroidUI.handleTouch(activity, this, eventHandler, ref, eventType);
    }

    @Override
    public final void enableTouch__N(boolean touch, boolean gestures) {
        gestureEnabled = gestures;
        touchable = touch;
        eventHandler = AndroidUI.setupTouchHandler(this, eventHandler, touchable && gestureEnabled);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Touches reach the progress bar's own handling only when both touch and gestures are
        // enabled.
        if (!touchable || !gestureEnabled) {
            return false;
        }
        return super.onTouchEvent(event);
    }

    public final void setNativeObjectRef__N(long ref) {
        nativeObjectRef = ref;
    }

    @Override
    public final void setPosition__N(int x, int y, int width, int height, int parentWidth, int parentHeight) {
        AndroidUI.setAbsolutePosition(this, x, y, width, height);
    }

    public final void setStyle__N(int style) {
    }

    @Override
    public final void setVisible__N(boolean visible, boolean enabled, boolean animate) {
        AndroidUI.setEnabledState(this, visible, enabled, animate);
    }

}
