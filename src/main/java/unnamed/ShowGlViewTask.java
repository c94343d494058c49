/*
 * Makes a container's GL view present and visible on whichever thread runs it, which is the UI
 * thread when GlSurfaceContainerView.showGlView posts it.
 */
package unnamed;

import android.opengl.GLSurfaceView;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

final class ShowGlViewTask implements Runnable {
    final GlSurfaceContainerView container;

    ShowGlViewTask(GlSurfaceContainerView container) {
        this.container = container;
    }

    @Override
    public final void run() {
        // After hideGlView the field is null, so a GLSurfaceView is built the same way the
        // constructor builds one, reusing the container's renderer.
        if (this.container.glView == null) {
            this.container.glView = new GLSurfaceView(this.container.activity);
            this.container.glView.setRenderer(this.container.renderer);

            this.container.glView.getHolder().addCallback(this.container);
            this.container.glView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

            FrameLayout.LayoutParams glViewParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            this.container.glView.setLayoutParams(glViewParams);
        }

        // The parent check keeps a second run from adding the view twice, which addView rejects.
        if (this.container.glView.getParent() == null) {
            this.container.addView(this.container.glView);
        }
        // VISIBLE undoes the GONE that hideGlView sets.
        this.container.glView.setVisibility(View.VISIBLE);
    }
}
