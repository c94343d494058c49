/*
 * Turns a view about its vertical axis around the pivot (centerX, centerY), using a Camera made in
 * initialize, which the animation framework calls before applyTransformation. The turn takes one
 * half of the duration and the view rests for the other half: forward turns and then holds
 * toDegrees, while reverse holds fromDegrees and then turns.
 */
package unnamed;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Flip animation for the contents of a UI element.
 */
public final class FlipAnimation extends Animation {
    private float fromDegrees;
    private float toDegrees;
    private float centerX;
    private float centerY;
    private Camera camera;
    private boolean reverse;

    public FlipAnimation(
        final float cx,
        final float cy,
        final float fromDeg,
        final float toDeg,
        final boolean shouldReverse) {
        this.fromDegrees = fromDeg;
        this.toDegrees = toDeg;
        this.centerX = cx;
        this.centerY = cy;
        this.reverse = shouldReverse;
    }

    @Override
    protected final void applyTransformation(final float interpolatedTime, final Transformation t) {
        final float toDeg;

        if (!reverse) {
            if (interpolatedTime < 0.5) {
                // Doubling the time spreads the whole turn over the first half; with 0 to 90
                // degrees, time 0.25 gives 45.
                toDeg = fromDegrees + ((toDegrees - fromDegrees) * interpolatedTime * 2.0f);
            } else {
                toDeg = toDegrees;
            }
        } else {
            if (interpolatedTime < 0.5) {
                toDeg = fromDegrees;
            } else {
                // Subtracting 0.5 restarts the turn at the midpoint; with 0 to 90 degrees, time
                // 0.75 gives 45.
                toDeg = (float) (fromDegrees + ((toDegrees - fromDegrees) * (interpolatedTime - 0.5) * 2.0));
            }
        }

        final float degrees = toDeg;
        final float cx = centerX;
        final float cy = centerY;
        final Camera camera = this.camera;

        final Matrix matrix = t.getMatrix();

        // save and restore keep the rotation from building up across frames.
        camera.save();
        camera.rotateY(degrees);
        camera.getMatrix(matrix);
        camera.restore();

        // Translating before and after moves the pivot from the origin to the center.
        matrix.preTranslate(-cx, -cy);
        matrix.postTranslate(cx, cy);
    }

    @Override
    public final void initialize(
        final int width,
        final int height,
        final int parentWidth,
        final int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        camera = new Camera();
    }
}
