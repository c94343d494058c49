/*
 * When run, styles the footer panel with row style 5. The row 5 drawable, if not null, becomes the
 * content layout's background. The footer frame's first child and the footer container get the
 * style's type value as their colour, or transparent colour 0 when wrap-around is on.
 */
package unnamed;

import android.widget.FrameLayout;

import com.garvavex.sprat.SpRepeatBoxNew;

public final class PanelFiveStyleRefreshTask implements Runnable {
    final SpRepeatBoxNew repeatBox;

    public PanelFiveStyleRefreshTask(SpRepeatBoxNew repeatBox) {
        this.repeatBox = repeatBox;
    }

    @Override
    public final void run() {
        if (SpRepeatBoxNew.getRowDrawableFor(repeatBox, 5) != null)
            SpRepeatBoxNew.getFooterContentLayout(repeatBox).setBackgroundDrawable(SpRepeatBoxNew.getRowDrawableFor(repeatBox, 5));

        FrameLayout container = (FrameLayout) SpRepeatBoxNew.getPanelHost(repeatBox).getFooterFrame().getChildAt(0);

        // Both the frame and the container always end with the same colour, whichever branch runs.
        if (!SpRepeatBoxNew.isWrapAround(repeatBox)) {
            container.setBackgroundColor(SpRepeatBoxNew.getRowStyles(repeatBox)[5].type);
            SpRepeatBoxNew.getFooterContainer(repeatBox).setBackgroundColor(SpRepeatBoxNew.getRowStyles(repeatBox)[5].type);
        }
        else {
            container.setBackgroundColor(0);
            SpRepeatBoxNew.getFooterContainer(repeatBox).setBackgroundColor(0);
        }
    }
}
