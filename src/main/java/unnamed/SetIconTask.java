/*
 * Sets the icon of the MenuItem that an SpActionMenuItem wraps when run, so the change can be
 * posted to another thread.
 */
package unnamed;

import android.graphics.drawable.BitmapDrawable;

import com.garvavex.sprat.SpActionMenuItem;

public final class SetIconTask implements Runnable {
    final SpActionMenuItem item;
    private final BitmapDrawable icon;

    public SetIconTask(SpActionMenuItem item, BitmapDrawable icon) {
        this.item = item;
        this.icon = icon;
    }

    @Override
    public final void run() {
        SpActionMenuItem.getMenuItem(item).setIcon(icon);
    }
}
