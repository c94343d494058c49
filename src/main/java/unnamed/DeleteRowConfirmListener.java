/*
 * Runs when the dialog button is pressed. It reads the row index stored on the view's index tag
 * and deletes that row through the native handle. It then reduces the row count by one and pulls
 * the active row back inside range. Last, it clears caches and restores the scroll position saved
 * at the start.
 */
package unnamed;

import com.garvavex.sprat.R;

import android.content.DialogInterface;
import android.view.View;

import com.garvavex.sprat.SpRepeatBoxNew;

/**
 * Dialog listener which deletes the row of the given view once the dialog is confirmed.
 */
public final class DeleteRowConfirmListener implements DialogInterface.OnClickListener {

    final SpRepeatBoxNew box;
    private final View rowView;

    public DeleteRowConfirmListener(final SpRepeatBoxNew repeatBox, final View view) {
        this.box = repeatBox;
        this.rowView = view;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        final SpRepeatBoxNew self = this.box;
        self.saveScrollPosition__N();
        // The index is read from the tag at confirm time, not when the listener is built; a
        // missing tag throws NullPointerException on unboxing.
        final int position = (Integer) this.rowView.getTag(R.id.index_for_view);
        SpRepeatBoxNew.deleteRow(SpRepeatBoxNew.getNativeHandle(self), position);
        self.setRowCount__N(SpRepeatBoxNew.getVisibleRowCount(self) - 1);

        // Same clamp as for click deletion: with a count of 3, an active row of 3 becomes 2.
        if (self.getActiveRow__N() == SpRepeatBoxNew.getVisibleRowCount(self)) {
            self.setActiveRow__N(SpRepeatBoxNew.getVisibleRowCount(self) - 1);
        }

        self.clearCaches__N();
        self.restoreScrollPosition__N(false);
    }

}
