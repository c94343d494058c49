/*
 * When run, styles the header panel with row style 4. The content layout takes the row 4 drawable
 * if one exists. The header frame's first child and the header container both get the style's type
 * value as their colour, or transparent colour 0 in wrap-around mode.
 */
package unnamed;

import android.widget.FrameLayout;

import com.garvavex.sprat.SpRepeatBoxNew;

public final class PanelFourStyleTask implements Runnable {
    final SpRepeatBoxNew repeatBox;

    public PanelFourStyleTask(SpRepeatBoxNew repeatBox) {
        this.repeatBox = repeatBox;
    }

    @Override
    public final void run() {
        if (SpRepeatBoxNew.getRowDrawableFor(repeatBox, 4) != null)
            SpRepeatBoxNew.getHeaderContentLayout(repeatBox).setBackgroundDrawable(SpRepeatBoxNew.getRowDrawableFor(repeatBox, 4));

        // This cast needs the header frame's first child to be a FrameLayout.
        FrameLayout container = (FrameLayout) SpRepeatBoxNew.getPanelHost(repeatBox).getHeaderFrame().getChildAt(0);

        if (!SpRepeatBoxNew.isWrapAround(repeatBox)) {
            container.setBackgroundColor(SpRepeatBoxNew.getRowStyles(repeatBox)[4].type);
            SpRepeatBoxNew.getHeaderContainer(repeatBox).setBackgroundColor(SpRepeatBoxNew.getRowStyles(repeatBox)[4].type);
        }
        else {
            container.setBackgroundColor(0);
            SpRepeatBoxNew.getHeaderContainer(repeatBox).setBackgroundColor(0);
        }
    }
}
