/*
 * Shows or hides the MenuItem that an SpActionMenuItem wraps when run, letting the change be
 * posted to another thread.
 */
package unnamed;

import com.garvavex.sprat.SpActionMenuItem;

public final class SetVisibleTask implements Runnable {
    final SpActionMenuItem item;
    private final boolean visible;

    public SetVisibleTask(SpActionMenuItem item, boolean visible) {
        this.item = item;
        this.visible = visible;
    }

    @Override
    public final void run() {
        SpActionMenuItem.getMenuItem(item).setVisible(visible);
    }
}
