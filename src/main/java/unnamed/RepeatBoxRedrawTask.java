/*
 * Applies a change of delta to the visible row count and refreshes the list. Circular mode and
 * interactive rows are switched off and the panel host's layout is reset if either was on. Every
 * SpPicture attached to a visible child is told to skip its next fade, and then the adapter is
 * notified. The header and footer layout tasks are posted to the main thread only if their row is
 * visible and has not yet been reloaded; those tasks set the reloaded flag themselves.
 */
package unnamed;

import com.garvavex.sprat.R;

import com.garvavex.sprat.SpPicture;
import com.garvavex.sprat.SpRepeatBoxNew;
import com.garvavex.sprat.SpratAndroidActivity;

import java.util.Vector;

public final class RepeatBoxRedrawTask implements Runnable {
    final SpRepeatBoxNew repeatBox;
    private final int delta;

    public RepeatBoxRedrawTask(SpRepeatBoxNew repeatBox, int delta) {
        this.repeatBox = repeatBox;
        this.delta = delta;
    }

    @Override
    public final void run() {
        // The delta is added to the current count. A negative delta lowers the count.
        SpRepeatBoxNew.setVisibleRowCount(repeatBox, SpRepeatBoxNew.getVisibleRowCount(repeatBox) + delta);
        if (SpRepeatBoxNew.isCircular(repeatBox) || SpRepeatBoxNew.isRowsInteractive(repeatBox)) {
            // Both flags are cleared together, and resetLayout is called only when at least one of
            // them was set.
            SpRepeatBoxNew.setCircular(repeatBox, false);
            SpRepeatBoxNew.setRowsInteractive(repeatBox, false);
            SpRepeatBoxNew.getPanelHost(repeatBox).resetLayout();
        }

        for (int i = 0; i < SpRepeatBoxNew.getListView(repeatBox).getChildCount(); i++) {
            // Children without a picture_children tag give null and are skipped.
            Vector<SpPicture> pix = (Vector<SpPicture>) SpRepeatBoxNew.getListView(repeatBox).getChildAt(i).getTag(R.id.picture_children);
            if (pix != null)
                for (int z = 0; z < pix.size(); z++)
                    pix.get(z).skipNextFade();
        }

        // The fades are skipped before this notification, so the pictures that are rebound do not
        // fade in again.
        SpRepeatBoxNew.getAdapter(repeatBox).notifyDataSetChanged();

        // Update the panels one by one
        if (SpRepeatBoxNew.isRow4Visible(repeatBox) && !SpRepeatBoxNew.isHeaderReloaded(repeatBox)) {
            SpratAndroidActivity.runOnMainThread(new PanelFourLayoutTask(RepeatBoxRedrawTask.this));
        }

        if (SpRepeatBoxNew.isRow5Visible(repeatBox) && !SpRepeatBoxNew.isFooterReloaded(repeatBox)) {
            SpratAndroidActivity.runOnMainThread(new PanelFiveLayoutTask(RepeatBoxRedrawTask.this));
        }
    }
}
