package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.garvavex.sprat.AndroidUI;

/**
 * Animates a view's background colour to the target over duration ms on the UI thread
 * (AndroidUI.queueColorUpdate, the widgets' animate__N), then tells the engine the animation ended
 * (notifyAnimateChange with the request's data, id and hash). Ease 0 runs linearly, any other ease
 * speeds up and slows down. A duration of 0 or less sets the colour at once.
 */
public final class SetColorRunnable implements Runnable {
    private final int hash;
    private final String id;
    private final View view;
    private final int ease;
    private final int color;
    private final long duration;
    private final long data;

    public SetColorRunnable(int hash, String id, View view, int ease, int color, long duration, long data) {
        this.hash = hash;
        this.id = id;
        this.view = view;
        this.ease = ease;
        this.color = color;
        this.duration = duration;
        this.data = data;
    }

    @Override
    public void run() {
        if (duration <= 0) {
            view.setBackgroundColor(color);
            AndroidUI.notifyAnimateChange(data, id, hash);
            return;
        }
        Drawable background = view.getBackground();
        int from = background instanceof ColorDrawable ? ((ColorDrawable) background).getColor() : 0;
        ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(), from, color);
        animator.setDuration(duration);
        animator.setInterpolator(ease == 0 ? new LinearInterpolator() : new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setBackgroundColor((Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                AndroidUI.notifyAnimateChange(data, id, hash);
            }
        });
        animator.start();
    }
}
