/*
 * When run, sets the row 1 layout's background to the row 1 drawable, and leaves the background
 * unchanged when that drawable is null.
 */
package unnamed;

import com.garvavex.sprat.SpRepeatBoxNew;

public final class PanelOneBackgroundRefreshTask implements Runnable {
    final SpRepeatBoxNew repeatBox;

    public PanelOneBackgroundRefreshTask(SpRepeatBoxNew repeatBox) {
        this.repeatBox = repeatBox;
    }

    @Override
    public final void run() {
        if (SpRepeatBoxNew.getRowDrawableFor(repeatBox, 1) != null)
            SpRepeatBoxNew.getRow1Layout(repeatBox).setBackgroundDrawable(SpRepeatBoxNew.getRowDrawableFor(repeatBox, 1));
    }
}
