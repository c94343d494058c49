/*
 * Hosts an OpenGL surface that an SpAnimationRenderer draws, inside a frame layout that the sprat
 * UI layer places and animates through its __N methods. The constructor builds the GLSurfaceView
 * but does not add it. showGlView posts a ShowGlViewTask to the UI thread, which adds the view and
 * makes it visible, rebuilding it first if hideGlView has dropped it. glView, renderer and
 * activity are package-visible because that task reads and writes them. The one renderer is handed
 * to every GLSurfaceView built, so the native ref set on it survives hide and show.
 */
package unnamed;

import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garvavex.sprat.AndroidUI;
import com.garvavex.sprat.AndroidUI.WithAnimatable;
import com.garvavex.sprat.AndroidUI.WithEvents;
import com.garvavex.sprat.AndroidUI.WithGeometry;
import com.garvavex.sprat.SpAnimationRenderer;
import com.garvavex.sprat.SpratAndroidActivity;

public final class GlSurfaceContainerView extends FrameLayout implements SurfaceHolder.Callback, AndroidUI.WithAnimatable,
        AndroidUI.WithEvents, AndroidUI.WithGeometry {
    GLSurfaceView glView;
    SpAnimationRenderer renderer;
    SpratAndroidActivity activity;
    private boolean touchable;
    private boolean gestureEnabled;
    private TouchHandler eventHandler;

    public GlSurfaceContainerView(final SpratAndroidActivity activity) {
        super(activity);

        this.activity = activity;
        this.renderer = new SpAnimationRenderer();

        // Black fills whatever the centered, WRAP_CONTENT GL view leaves uncovered, and the whole
        // area while that view is hidden.
        this.setBackgroundColor(Color.BLACK);

        if (this.glView == null) {
            this.glView = new GLSurfaceView(this.activity);
            this.glView.setRenderer(this.renderer);

            // The container is registered for surface callbacks, whose handlers here do nothing.
            this.glView.getHolder().addCallback(this);
            this.glView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

            FrameLayout.LayoutParams glViewParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER);
            this.glView.setLayoutParams(glViewParams);
        }
    }

    /**
     * Acts on the calling thread, unlike showGlView. Clearing glView makes the next show build a
     * new GLSurfaceView, since ShowGlViewTask rebuilds the view only when glView is null.
     */
    public final void hideGlView() {
        if (this.glView != null) {
            this.glView.setVisibility(View.GONE);
            if (this.glView.getParent() != null) {
                this.removeView(this.glView);
            }
        }
        this.glView = null;
    }

    @Override
    public final void animate__N(long id, String property, String easing, int duration, int delay, long callback) {
        AndroidUI.queueColorUpdate(this, id, property, easing, duration, delay, callback);
    }

    public final void showGlView() {
        activity.runOnUiThread(new ShowGlViewTask(this));
    }

    /** OverlayLayout: the container joined a shown page. */
    public final void attach() {
        showGlView();
    }

    /** OverlayLayout: its page is on screen again, so the frame is drawn anew. */
    public final void onPageShown() {
        if (this.glView != null) {
            this.glView.requestRender();
        }
    }

    @Override
    public final void enableEvent__N(long ref, int eventType) {
        this.eventHandler = AndroidUI.handleTouch(activity, this, this.eventHandler, ref, eventType);
    }

    @Override
    public final void enableTouch__N(boolean touch, boolean gestures) {
        this.gestureEnabled = gestures;
        this.touchable = touch;
        this.eventHandler = AndroidUI.setupTouchHandler(this, eventHandler, touchable && gestureEnabled);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Touches reach the frame layout's own handling only when both touch and gestures are
        // enabled; otherwise they are refused.
        if (!touchable || !gestureEnabled) {
            return false;
        }
        return super.onTouchEvent(event);
    }

    public final void setNativeObjectRef__N(long ref) {
        if (this.renderer != null) {
            this.renderer.setNativeObjectRef__N(ref);
        }
    }

    @Override
    public final void setPosition__N(int x, int y, int width, int height, int parentWidth, int parentHeight) {
        AndroidUI.setAbsolutePosition(this, x, y, width, height);
    }

    @Override
    public final void setVisible__N(boolean visible, boolean enabled, boolean animate) {
        AndroidUI.setEnabledState(this, visible, enabled, animate);
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {

    }

}
