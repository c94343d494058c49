/*
 * Handles a long press on a row view. It acts only when touch scrolling and touch are both
 * enabled. It then shows a delete alert if deleting is allowed, or otherwise selects the row with
 * the flags false, true, false.
 */
package unnamed;

import android.view.View;

import com.garvavex.sprat.SpRepeatBoxNew;

public final class RepeatBoxLongClickListener implements View.OnLongClickListener {
    final SpRepeatBoxNew repeatBox;

    public RepeatBoxLongClickListener(SpRepeatBoxNew repeatBox) {
        this.repeatBox = repeatBox;
    }

    @Override
    public final boolean onLongClick(View v) {
        if (SpRepeatBoxNew.isTouchScrollAllowed(repeatBox) && SpRepeatBoxNew.isTouchEnabled(repeatBox)) {
            if (SpRepeatBoxNew.isDeletingAllowed(repeatBox)) {
                SpRepeatBoxNew.showDeleteAlert(repeatBox, v);
            } else {
                SpRepeatBoxNew.selectRow(repeatBox, v, false, true, false);
            }
            // Returning true consumes the long press, so Android does not also deliver a click.
            // Returning false in the else branch lets the event go on as normal.
            return true;
        }
        else {
            return false;
        }
    }
}
