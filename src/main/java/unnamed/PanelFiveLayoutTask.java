/*
 * Lays out the footer panel, which uses row style 5, and then rebuilds its content.
 * RepeatBoxRedrawTask posts it to the main thread. The task first marks the footer as reloaded, so
 * a later redraw sees the flag and does not post it again. The outer footer container and its
 * inner frame are each set to half the view height and pinned to the top. The content layout and
 * both background views then take the row 5 style height before the row is rebuilt.
 */
package unnamed;

import android.view.Gravity;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;

import com.garvavex.sprat.SpRepeatBoxNew;

final class PanelFiveLayoutTask implements Runnable {
    final RepeatBoxRedrawTask owner;

    PanelFiveLayoutTask(RepeatBoxRedrawTask owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // The flag is set before any layout work, so it is already set even if a later step
        // throws.
        SpRepeatBoxNew.markFooterReloaded(owner.repeatBox);
        // The footer frame's first child must be a FrameLayout, or this cast fails.
        FrameLayout container = (FrameLayout)SpRepeatBoxNew.getPanelHost(owner.repeatBox).getFooterFrame().getChildAt(0);
        container.setPadding(0, 0, 0, 0);
        FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams)container.getLayoutParams();

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)SpRepeatBoxNew.getFooterContainer(owner.repeatBox).getLayoutParams();
        lp.height = SpRepeatBoxNew.getRowStyles(owner.repeatBox)[5].height*5 + SpRepeatBoxNew.getViewHeight(owner.repeatBox);
        lp.height = SpRepeatBoxNew.getViewHeight(owner.repeatBox)/2;
        // The inner frame takes half the view height, with integer division: a view height of 801
        // gives 400.
        layoutParams2.height = SpRepeatBoxNew.getViewHeight(owner.repeatBox)/2;
        // The inner frame is pinned to the top with no margins, matching the outer container set
        // up below.
        layoutParams2.gravity = Gravity.TOP;
        layoutParams2.width = FrameLayout.LayoutParams.FILL_PARENT;
        layoutParams2.bottomMargin = 0;
        layoutParams2.topMargin = 0;
        layoutParams2.leftMargin = 0;
        layoutParams2.rightMargin = 0;
        container.setLayoutParams(layoutParams2);

        lp.height = SpRepeatBoxNew.getViewHeight(owner.repeatBox)/2;
        lp.gravity = Gravity.TOP;
        lp.width = FrameLayout.LayoutParams.FILL_PARENT;
        lp.bottomMargin = 0;
        lp.topMargin = 0;
        lp.leftMargin = 0;
        lp.rightMargin = 0;
        SpRepeatBoxNew.getFooterContainer(owner.repeatBox).setLayoutParams(lp);

        // The content layout sits in an AbsoluteLayout, and only its height changes here, so its x
        // and y are kept.
        AbsoluteLayout.LayoutParams layoutParams1 = (AbsoluteLayout.LayoutParams)SpRepeatBoxNew.getFooterContentLayout(owner.repeatBox).getLayoutParams();
        layoutParams1.height = SpRepeatBoxNew.getRowStyles(owner.repeatBox)[5].height;
        SpRepeatBoxNew.getFooterContentLayout(owner.repeatBox).setLayoutParams(layoutParams1);

        // The background frame's child and the FooterLayout itself both take the content height,
        // so the background is exactly as tall as the row 5 content.
        FrameLayout bg = (FrameLayout)SpRepeatBoxNew.getPanelHost(owner.repeatBox).getFooterBackground().getChildAt(0);
        bg.setPadding(0, 0, 0, 0);
        FrameLayout.LayoutParams ltp = (FrameLayout.LayoutParams) bg.getLayoutParams();
        ltp.height = layoutParams1.height;
        ltp.width = FrameLayout.LayoutParams.FILL_PARENT;
        bg.setLayoutParams(ltp);

        FooterLayout blayout = SpRepeatBoxNew.getPanelHost(owner.repeatBox).getFooterBackground();
        FrameLayout.LayoutParams lp1 = (FrameLayout.LayoutParams)blayout.getLayoutParams();
        lp1.height = layoutParams1.height;
        blayout.setLayoutParams(lp1);

        // Old row views are removed before constructRow adds new ones for row 5, so views do not
        // pile up across reloads.
        SpRepeatBoxNew.getFooterContentLayout(owner.repeatBox).removeAllViews();
        SpRepeatBoxNew.constructRow(SpRepeatBoxNew.getNativeHandle(owner.repeatBox), 0, 5, -1, null, null, null);
    }
}
