/*
 * Deferred step posted by ViewReadyWaiter. When run, it calls the waiter activity's showDialog__N
 * with the stored view, x, y and size.
 */
package unnamed;

import android.view.View;

final class DialogShowRunnable implements Runnable {
    final ViewReadyWaiter owner;
    private final View view;
    private final int xPos;
    private final int yPos;
    private final int size;

    DialogShowRunnable(ViewReadyWaiter owner, View view, int xPos, int yPos, int size) {
        this.owner = owner;
        this.view = view;
        this.xPos = xPos;
        this.yPos = yPos;
        this.size = size;
    }

    @Override
    public final void run() {
        this.owner.activity.showDialog__N(this.view, this.xPos, this.yPos, this.size);
    }
}
