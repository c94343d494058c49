/*
 * Mirror of the down move: it passes true to moveRow, and if the moved row was active, shifts the
 * active row up with it. Caches are cleared before the saved scroll position is restored.
 */
package unnamed;

import android.view.View;

import com.garvavex.sprat.SpRepeatBoxNew;

/**
 * Click listener which moves a row up by one, then adjusts the active row if necessary.
 */
public final class MoveRowUpClickListener implements View.OnClickListener {

    final SpRepeatBoxNew box;
    private final int rowIndex;

    public MoveRowUpClickListener(final SpRepeatBoxNew repeatBox, final int row) {
        this.box = repeatBox;
        this.rowIndex = row;
    }

    @Override
    public final void onClick(final View v) {
        final SpRepeatBoxNew self = this.box;
        self.saveScrollPosition__N();
        SpRepeatBoxNew.moveRow(SpRepeatBoxNew.getNativeHandle(self), this.rowIndex, true);

        // Row 0 cannot go higher, so an active row 0 stays 0, while an active row 3 becomes 2.
        if (SpRepeatBoxNew.getActiveRowIndex(self) == this.rowIndex && this.rowIndex > 0) {
            self.setActiveRow__N(this.rowIndex - 1);
        }

        self.clearCaches__N();
        self.restoreScrollPosition__N(false);
    }

}
