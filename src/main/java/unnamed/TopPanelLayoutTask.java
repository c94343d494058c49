/*
 * Anchors row type 5 to the top. It marks the footer reloaded and sizes the footer frame's first
 * child and the footer container to half the view height, with top gravity and zero margins and
 * padding. The footer content layout, the footer content's first child and the footer content get
 * row style 5's height. The content layout's y is left unchanged. Last, the content layout is
 * emptied and row type 5 is constructed through the native handle.
 */
package unnamed;

import android.view.Gravity;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;

import com.garvavex.sprat.SpRepeatBoxNew;

/**
 * Runnable which lays out the footer container and its content row (row type 5) at the top of their area.
 */
public final class TopPanelLayoutTask implements Runnable {

    final SpRepeatBoxNew box;

    public TopPanelLayoutTask(final SpRepeatBoxNew repeatBox) {
        this.box = repeatBox;
    }

    @Override
    public final void run() {
        final SpRepeatBoxNew self = this.box;
        SpRepeatBoxNew.markFooterReloaded(self);
        final FrameLayout panelView = (FrameLayout) SpRepeatBoxNew.getListWrapper(self).getFooterFrame()
                .getChildAt(0);
        panelView.setPadding(0, 0, 0, 0);
        final FrameLayout.LayoutParams panelParams = (FrameLayout.LayoutParams) panelView.getLayoutParams();
        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) SpRepeatBoxNew.getFooterContainer(self)
                .getLayoutParams();
        params.height = SpRepeatBoxNew.getRowStyles(self)[5].height * 5 + SpRepeatBoxNew.getViewHeight(self);
        // With a view height of 900, both the container and the panel become 450 tall; an odd
        // height loses its half pixel to integer division.
        params.height = SpRepeatBoxNew.getViewHeight(self) / 2;
        panelParams.height = SpRepeatBoxNew.getViewHeight(self) / 2;
        panelParams.gravity = Gravity.TOP;
        panelParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
        panelParams.bottomMargin = 0;
        panelParams.topMargin = 0;
        panelParams.leftMargin = 0;
        panelParams.rightMargin = 0;
        panelView.setLayoutParams(panelParams);
        params.height = SpRepeatBoxNew.getViewHeight(self) / 2;
        params.gravity = Gravity.TOP;
        params.width = AbsoluteLayout.LayoutParams.MATCH_PARENT;
        params.bottomMargin = 0;
        params.topMargin = 0;
        params.leftMargin = 0;
        params.rightMargin = 0;
        SpRepeatBoxNew.getFooterContainer(self).setLayoutParams(params);
        final AbsoluteLayout.LayoutParams params2 = (AbsoluteLayout.LayoutParams) SpRepeatBoxNew
                .getFooterContentLayout(self).getLayoutParams();
        // Unlike the bottom layout, y is not changed, so with a row-5 height of 60 the content
        // spans 60 px from its existing y.
        params2.height = SpRepeatBoxNew.getRowStyles(self)[5].height;
        SpRepeatBoxNew.getFooterContentLayout(self).setLayoutParams(params2);
        final FrameLayout panelView2 = (FrameLayout) SpRepeatBoxNew.getListWrapper(self).getFooterContent()
                .getChildAt(0);
        panelView2.setPadding(0, 0, 0, 0);
        final FrameLayout.LayoutParams panelParams2 = (FrameLayout.LayoutParams) panelView2.getLayoutParams();
        // The panel child and the footer content copy the content layout's height, so all three
        // match row style 5.
        panelParams2.height = params2.height;
        panelParams2.width = AbsoluteLayout.LayoutParams.MATCH_PARENT;
        panelView2.setLayoutParams(panelParams2);
        final FooterLayout footerView = SpRepeatBoxNew.getListWrapper(self).getFooterContent();
        final FrameLayout.LayoutParams footerParams = (FrameLayout.LayoutParams) footerView.getLayoutParams();
        footerParams.height = params2.height;
        footerView.setLayoutParams(footerParams);
        // Existing children are removed before row type 5 is constructed with the box's native
        // handle.
        SpRepeatBoxNew.getFooterContentLayout(self).removeAllViews();
        SpRepeatBoxNew.constructRow(SpRepeatBoxNew.getNativeHandle(self), 0, 5, -1, null, null, null);
    }

}
