/*
 * Sizes the header container and the first child of the list wrapper's header frame to half the
 * view height. Both are anchored to the bottom with zero margins and padding. The header content
 * layout, the header content's first child and the header content itself are then set to the
 * height of row style 4. The content layout's y is set so that row sits flush with the bottom of
 * the container. Last, the content layout is emptied and row type 4 is constructed through the
 * box's native handle.
 */
package unnamed;

import android.view.Gravity;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;

import com.garvavex.sprat.SpRepeatBoxNew;

/**
 * Runnable which lays out the header container and its content row (row type 4) at the bottom of their area.
 */
public final class BottomPanelLayoutTask implements Runnable {

    final SpRepeatBoxNew box;

    public BottomPanelLayoutTask(final SpRepeatBoxNew repeatBox) {
        this.box = repeatBox;
    }

    @Override
    public final void run() {
        final SpRepeatBoxNew self = this.box;
        SpRepeatBoxNew.markHeaderReloaded(self);
        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) SpRepeatBoxNew.getHeaderContainer(self)
                .getLayoutParams();
        final FrameLayout panelView = (FrameLayout) SpRepeatBoxNew.getListWrapper(self).getHeaderFrame()
                .getChildAt(0);
        panelView.setPadding(0, 0, 0, 0);
        final FrameLayout.LayoutParams panelParams = (FrameLayout.LayoutParams) panelView.getLayoutParams();
        // Integer division halves the view height, so an odd height such as 801 gives 400 for both
        // the container and the panel.
        params.height = SpRepeatBoxNew.getViewHeight(self) / 2;
        panelParams.height = SpRepeatBoxNew.getViewHeight(self) / 2;
        panelParams.gravity = Gravity.BOTTOM;
        panelParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
        panelParams.bottomMargin = 0;
        panelParams.topMargin = 0;
        panelParams.leftMargin = 0;
        panelParams.rightMargin = 0;
        panelView.setLayoutParams(panelParams);
        params.height = SpRepeatBoxNew.getViewHeight(self) / 2;
        params.gravity = Gravity.BOTTOM;
        params.width = AbsoluteLayout.LayoutParams.MATCH_PARENT;
        params.bottomMargin = 0;
        params.topMargin = 0;
        params.leftMargin = 0;
        params.rightMargin = 0;
        SpRepeatBoxNew.getHeaderContainer(self).setLayoutParams(params);
        final AbsoluteLayout.LayoutParams params2Abs = (AbsoluteLayout.LayoutParams) SpRepeatBoxNew
                .getHeaderContentLayout(self).getLayoutParams();
        params2Abs.height = SpRepeatBoxNew.getRowStyles(self)[4].height;
        // Places the content layout at the bottom of the container: with a view height of 800 the
        // container is 400 tall, and a row-4 height of 60 gives y = 340.
        params2Abs.y = params.height - SpRepeatBoxNew.getRowStyles(self)[4].height;
        SpRepeatBoxNew.getHeaderContentLayout(self).setLayoutParams(params2Abs);
        final FrameLayout panelView2 = (FrameLayout) SpRepeatBoxNew.getListWrapper(self).getHeaderContent()
                .getChildAt(0);
        panelView2.setPadding(0, 0, 0, 0);
        final FrameLayout.LayoutParams panelParams2 = (FrameLayout.LayoutParams) panelView2.getLayoutParams();
        // The panel child and the header content copy the content layout's height, so all three
        // match row style 4.
        panelParams2.height = params2Abs.height;
        panelParams2.width = AbsoluteLayout.LayoutParams.MATCH_PARENT;
        panelView2.setLayoutParams(panelParams2);
        final FooterLayout footerView = SpRepeatBoxNew.getListWrapper(self).getHeaderContent();
        final FrameLayout.LayoutParams footerParams = (FrameLayout.LayoutParams) footerView.getLayoutParams();
        footerParams.height = params2Abs.height;
        footerView.setLayoutParams(footerParams);
        // Existing children are dropped first; constructRow is then asked for row type 4 with the
        // box's native handle.
        SpRepeatBoxNew.getHeaderContentLayout(self).removeAllViews();
        SpRepeatBoxNew.constructRow(SpRepeatBoxNew.getNativeHandle(self), 0, 4, -1, null, null, null);
    }

}
