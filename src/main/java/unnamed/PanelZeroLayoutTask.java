/*
 * Sizes the row 0 layout to full width and the row 0 style height, at position 0,0. It then
 * rebuilds the style's key. A null or changed key clears the style's visible flag and drawable,
 * and an unchanged key keeps both. The row 0 drawable is then applied when it is not null.
 */
package unnamed;

import android.widget.AbsoluteLayout;

import com.garvavex.sprat.SpRepeatBoxNew;

public final class PanelZeroLayoutTask implements Runnable {
    final SpRepeatBoxNew repeatBox;

    public PanelZeroLayoutTask(SpRepeatBoxNew repeatBox) {
        this.repeatBox = repeatBox;
    }

    @Override
    public final void run() {
        AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.FILL_PARENT, SpRepeatBoxNew.getRowStyles(repeatBox)[0].height, 0, 0);
        SpRepeatBoxNew.getRow0Layout(repeatBox).setLayoutParams(lp);

        String oldFormat = SpRepeatBoxNew.getRowStyles(repeatBox)[0].key;
        SpRepeatBoxNew.getRowStyles(repeatBox)[0].buildKey();

        String newFormat = SpRepeatBoxNew.getRowStyles(repeatBox)[0].key;
        // A null old key always counts as a change, so the first build always resets visible and
        // drawable.
        if ((oldFormat == null || !oldFormat.equals(newFormat))) {
            SpRepeatBoxNew.getRowStyles(repeatBox)[0].visible = false;
            SpRepeatBoxNew.getRowStyles(repeatBox)[0].drawable = null;
        }

        if (SpRepeatBoxNew.getRowDrawableFor(repeatBox, 0) != null)
            SpRepeatBoxNew.getRow0Layout(repeatBox).setBackgroundDrawable(SpRepeatBoxNew.getRowDrawableFor(repeatBox, 0));
    }
}
