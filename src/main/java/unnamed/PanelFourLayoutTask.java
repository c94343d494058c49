/*
 * Lays out the header panel, which uses row style 4, and then rebuilds its content.
 * RepeatBoxRedrawTask posts it to the main thread. The task marks the header as reloaded first, so
 * later redraws do not post it again. The header container and its inner frame are each set to
 * half the view height and pinned to the bottom. The content layout takes the row 4 style height
 * and is placed at the bottom of that half. The background views are then matched to the content
 * height, and the row is rebuilt.
 */
package unnamed;

import android.view.Gravity;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;

import com.garvavex.sprat.SpRepeatBoxNew;

final class PanelFourLayoutTask implements Runnable {
    final RepeatBoxRedrawTask owner;

    PanelFourLayoutTask(RepeatBoxRedrawTask owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // The flag is set before the layout work, so later redraws skip the header even if a step
        // below throws.
        SpRepeatBoxNew.markHeaderReloaded(owner.repeatBox);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) SpRepeatBoxNew.getHeaderContainer(owner.repeatBox).getLayoutParams();
        FrameLayout container = (FrameLayout)SpRepeatBoxNew.getPanelHost(owner.repeatBox).getHeaderFrame().getChildAt(0);
        container.setPadding(0, 0, 0, 0);

        FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams)container.getLayoutParams();
        // Half the view height, with integer division, sizes both the outer header container and
        // its inner frame.
        lp.height = SpRepeatBoxNew.getViewHeight(owner.repeatBox) / 2;
        layoutParams2.height = SpRepeatBoxNew.getViewHeight(owner.repeatBox) / 2;
        // The inner frame is pinned to the bottom with no margins, matching the outer container.
        layoutParams2.gravity = Gravity.BOTTOM;
        layoutParams2.width = FrameLayout.LayoutParams.FILL_PARENT;
        layoutParams2.bottomMargin = 0;
        layoutParams2.topMargin = 0;
        layoutParams2.leftMargin = 0;
        layoutParams2.rightMargin = 0;
        container.setLayoutParams(layoutParams2);

        lp.height = SpRepeatBoxNew.getViewHeight(owner.repeatBox) / 2;
        lp.gravity = Gravity.BOTTOM;
        lp.width = FrameLayout.LayoutParams.FILL_PARENT;
        lp.bottomMargin = 0;
        lp.topMargin = 0;
        lp.leftMargin = 0;
        lp.rightMargin = 0;
        SpRepeatBoxNew.getHeaderContainer(owner.repeatBox).setLayoutParams(lp);

        AbsoluteLayout.LayoutParams layoutParams1 = (AbsoluteLayout.LayoutParams)SpRepeatBoxNew.getHeaderContentLayout(owner.repeatBox).getLayoutParams();
        layoutParams1.height = SpRepeatBoxNew.getRowStyles(owner.repeatBox)[4].height;
        // The y offset places the content at the bottom of the half-height area. For example, a
        // view height of 800 and a style height of 120 give a height of 400 and a y of 280.
        layoutParams1.y = lp.height-SpRepeatBoxNew.getRowStyles(owner.repeatBox)[4].height;
        SpRepeatBoxNew.getHeaderContentLayout(owner.repeatBox).setLayoutParams(layoutParams1);

        // The background frame's child and the FooterLayout both take the content height, so the
        // background covers exactly the row 4 content.
        FrameLayout bg = (FrameLayout)SpRepeatBoxNew.getPanelHost(owner.repeatBox).getHeaderBackground().getChildAt(0);
        bg.setPadding(0, 0, 0, 0);
        FrameLayout.LayoutParams ltp = (FrameLayout.LayoutParams) bg.getLayoutParams();
        ltp.height = layoutParams1.height;
        ltp.width = FrameLayout.LayoutParams.FILL_PARENT;
        bg.setLayoutParams(ltp);

        FooterLayout blayout = SpRepeatBoxNew.getPanelHost(owner.repeatBox).getHeaderBackground();
        FrameLayout.LayoutParams lp1 = (FrameLayout.LayoutParams)blayout.getLayoutParams();
        lp1.height = layoutParams1.height;
        blayout.setLayoutParams(lp1);

        // Old views are cleared before constructRow adds new ones for row 4, so repeated reloads
        // do not stack views.
        SpRepeatBoxNew.getHeaderContentLayout(owner.repeatBox).removeAllViews();
        SpRepeatBoxNew.constructRow(SpRepeatBoxNew.getNativeHandle(owner.repeatBox), 0, 4, -1, null, null, null);
    }
}
