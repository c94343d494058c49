/*
 * Sizes the row 1 layout to full width and the row 1 style height, placed at 0,0. It then rebuilds
 * that style's key. When the old key was null or differs from the rebuilt one, the style's visible
 * flag is cleared and its drawable set to null. Last, the row 1 drawable is applied if one is
 * available.
 */
package unnamed;

import android.widget.AbsoluteLayout;

import com.garvavex.sprat.SpRepeatBoxNew;

public final class PanelOneLayoutTask implements Runnable {
    final SpRepeatBoxNew repeatBox;

    public PanelOneLayoutTask(SpRepeatBoxNew repeatBox) {
        this.repeatBox = repeatBox;
    }

    @Override
    public final void run() {
        AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.FILL_PARENT, SpRepeatBoxNew.getRowStyles(repeatBox)[1].height, 0, 0);
        SpRepeatBoxNew.getRow1Layout(repeatBox).setLayoutParams(lp);

        // The key is read before buildKey so it can be compared with the rebuilt one.
        String oldFormat = SpRepeatBoxNew.getRowStyles(repeatBox)[1].key;
        SpRepeatBoxNew.getRowStyles(repeatBox)[1].buildKey();

        String newFormat = SpRepeatBoxNew.getRowStyles(repeatBox)[1].key;
        if ((oldFormat == null || !oldFormat.equals(newFormat))) {
            SpRepeatBoxNew.getRowStyles(repeatBox)[1].visible = false;
            SpRepeatBoxNew.getRowStyles(repeatBox)[1].drawable = null;
        }

        // This check runs after the reset above, so a cleared style drawable is already in effect
        // when the row 1 drawable is looked up.
        if (SpRepeatBoxNew.getRowDrawableFor(repeatBox, 1) != null)
            SpRepeatBoxNew.getRow1Layout(repeatBox).setBackgroundDrawable(SpRepeatBoxNew.getRowDrawableFor(repeatBox, 1));
    }
}
