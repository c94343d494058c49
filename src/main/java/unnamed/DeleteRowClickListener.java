/*
 * Deletes one row, fixed when the listener is built, through the native handle and lowers the row
 * count by one. It keeps the active row in range before clearing caches and restoring the saved
 * scroll position.
 */
package unnamed;

import android.view.View;

import com.garvavex.sprat.SpRepeatBoxNew;

/**
 * Click listener which deletes the given row and updates the row count and active row.
 */
public final class DeleteRowClickListener implements View.OnClickListener {

    final SpRepeatBoxNew box;
    private final int rowIndex;

    public DeleteRowClickListener(final SpRepeatBoxNew repeatBox, final int row) {
        this.box = repeatBox;
        this.rowIndex = row;
    }

    @Override
    public final void onClick(final View v) {
        final SpRepeatBoxNew self = this.box;
        // Scroll position is saved before the delete so the restore call at the end can return the
        // list near the same place.
        self.saveScrollPosition__N();
        SpRepeatBoxNew.deleteRow(SpRepeatBoxNew.getNativeHandle(self), this.rowIndex);
        self.setRowCount__N(SpRepeatBoxNew.getVisibleRowCount(self) - 1);

        // An active row equal to the visible row count lies one past the last index, so it is
        // stepped back: with a count of 4, active row 4 becomes 3.
        if (self.getActiveRow__N() == SpRepeatBoxNew.getVisibleRowCount(self)) {
            self.setActiveRow__N(SpRepeatBoxNew.getVisibleRowCount(self) - 1);
        }

        self.clearCaches__N();
        self.restoreScrollPosition__N(false);
    }

}
