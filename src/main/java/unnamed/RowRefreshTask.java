package unnamed;

import com.garvavex.sprat.SpRepeatBoxNew;

/**
 * Runnable which applies a new row count and clears the row caches. When the count grows while the list wrapper is
 * in its circular state, that state is ended first.
 */
public final class RowRefreshTask implements Runnable {

    final SpRepeatBoxNew box;
    private final int targetRow;

    public RowRefreshTask(final SpRepeatBoxNew repeatBox, final int row) {
        this.box = repeatBox;
        this.targetRow = row;
    }

    @Override
    public final void run() {
        final SpRepeatBoxNew self = this.box;

        // The state changes only when the new count exceeds the visible count. An interactive
        // state alone is left running; only the circular state is ended here.
        if ((SpRepeatBoxNew.isCircular(self) || SpRepeatBoxNew.isRowsInteractive(self))
                && SpRepeatBoxNew.getVisibleRowCount(self) < this.targetRow) {
            if (SpRepeatBoxNew.isCircular(self)) {
                SpRepeatBoxNew.setCircular(self, false);
                SpRepeatBoxNew.setRowsInteractive(self, false);
                SpRepeatBoxNew.getListWrapper(self).completeRefresh();
            }
        }

        if (SpRepeatBoxNew.isUseCustomAdapter(self)) {
            // Each row gets 500 units of viewport height. For example, 12 rows give 6000.
            SpRepeatBoxNew.setViewportHeight(self, 500 * this.targetRow);
        }

        // All row caches are emptied before the adapter is notified, so rebuilt rows never reuse
        // stale entries.
        SpRepeatBoxNew.getVisibleRowsMap(self).clear();
        SpRepeatBoxNew.setVisibleRowCount(self, this.targetRow);
        // -1 clears the row position recorded on touch down.
        SpRepeatBoxNew.setTouchStartX(self, -1);
        SpRepeatBoxNew.getRowViewMap(self).clear();
        SpRepeatBoxNew.getDetailRowMap(self).clear();
        SpRepeatBoxNew.getAdapter(self).notifyDataSetChanged();
    }

}
