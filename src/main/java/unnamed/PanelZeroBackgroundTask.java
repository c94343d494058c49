/*
 * When run, sets the row 0 drawable as the row 0 layout's background. A null drawable leaves the
 * layout's background unchanged.
 */
package unnamed;

import com.garvavex.sprat.SpRepeatBoxNew;

public final class PanelZeroBackgroundTask implements Runnable {
    final SpRepeatBoxNew repeatBox;

    public PanelZeroBackgroundTask(SpRepeatBoxNew repeatBox) {
        this.repeatBox = repeatBox;
    }

    @Override
    public final void run() {
        if (SpRepeatBoxNew.getRowDrawableFor(repeatBox, 0) != null)
            SpRepeatBoxNew.getRow0Layout(repeatBox).setBackgroundDrawable(SpRepeatBoxNew.getRowDrawableFor(repeatBox, 0));
    }
}
