/*
 * Sets the title of an SpActionMenuItem's wrapped MenuItem when run, so the change can be handed
 * to another thread.
 */
package unnamed;

import com.garvavex.sprat.SpActionMenuItem;

public final class SetTitleTask implements Runnable {
    final SpActionMenuItem item;
    private final String title;

    public SetTitleTask(SpActionMenuItem item, String title) {
        this.item = item;
        this.title = title;
    }

    @Override
    public final void run() {
        SpActionMenuItem.getMenuItem(item).setTitle(title);
    }
}
