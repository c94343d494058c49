/*
 * When run, puts the row 1 drawable on the row 1 layout as its background, but only when the
 * drawable is not null.
 */
package unnamed;

import com.garvavex.sprat.SpRepeatBoxNew;

public final class PanelOneBackgroundTask implements Runnable {
    final SpRepeatBoxNew repeatBox;

    public PanelOneBackgroundTask(SpRepeatBoxNew repeatBox) {
        this.repeatBox = repeatBox;
    }

    @Override
    public final void run() {
        if (SpRepeatBoxNew.getRowDrawableFor(repeatBox, 1) != null)
            SpRepeatBoxNew.getRow1Layout(repeatBox).setBackgroundDrawable(SpRepeatBoxNew.getRowDrawableFor(repeatBox, 1));
    }
}
