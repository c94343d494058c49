package unnamed;

import android.graphics.drawable.Drawable;

/** One row of an ActionSheet or ListPopup; callbackId is the handle its click goes to. */
public final class PopupItem
{
    final int index;
    final String title;
    final Drawable icon;
    long callbackId;

    public PopupItem(int index, String title, Drawable icon)
    {
        this.index = index;
        this.title = title;
        this.icon = icon;
    }
}
