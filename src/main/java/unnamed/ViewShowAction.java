/*
 * Deferred step posted by ViewShowRunnable. When run, it calls the activity's static showOverlay
 * with the animated value, view, x, y, size and flag, reaching the activity through
 * ViewShowRunnable's KeyboardHideRunnable owner.
 */
package unnamed;

import android.view.View;

import com.garvavex.sprat.SpratAndroidActivity;

final class ViewShowAction implements Runnable {
    final ViewShowRunnable owner;
    private final boolean animated;
    private final View view;
    private final int xPos;
    private final int yPos;
    private final int size;
    private final boolean flag;

    ViewShowAction(ViewShowRunnable owner, boolean animated, View v, int xPos, int yPos, int size, boolean flag) {
        this.owner = owner;
        this.animated = animated;
        this.view = v;
        this.xPos = xPos;
        this.yPos = yPos;
        this.size = size;
        this.flag = flag;

    }

    @Override
    public final void run() {
        SpratAndroidActivity.showOverlay(this.owner.owner.activity, this.animated, this.view, this.xPos, this.yPos, this.size, this.flag);
    }

}
