/*
 * Sets how the MenuItem wrapped by an SpActionMenuItem shows in the action bar when run, so the
 * change can be posted elsewhere.
 */
package unnamed;

import com.garvavex.sprat.SpActionMenuItem;

public final class SetShowAsActionTask implements Runnable {
    final SpActionMenuItem item;
    private final int showAsAction;

    public SetShowAsActionTask(SpActionMenuItem item, int showAsAction) {
        this.item = item;
        this.showAsAction = showAsAction;
    }

    @Override
    public final void run() {
        SpActionMenuItem.getMenuItem(item).setShowAsAction(showAsAction);
    }
}
