package unnamed;

import com.garvavex.sprat.SpRepeatBoxNew;

/**
 * Runnable which clears both view caches and invalidates all visible list view rows.
 */
public final class InvalidateViewsTask implements Runnable {

    final SpRepeatBoxNew box;

    public InvalidateViewsTask(final SpRepeatBoxNew repeatBox) {
        this.box = repeatBox;
    }

    @Override
    public final void run() {
        final SpRepeatBoxNew self = this.box;
        // Both caches are cleared before invalidating, so redrawn rows are not taken from them.
        SpRepeatBoxNew.getRowViewMap(self).clear();
        SpRepeatBoxNew.getDetailRowMap(self).clear();
        SpRepeatBoxNew.getListView(self).invalidateViews();
    }

}
