/*
 * Builds a fresh full-width absolute layout at row style 2's height and queues its background from
 * that style's type. It then asks for row type 2 to be constructed and applies the drawable the
 * box holds for row 2. The new layout replaces everything in the overlay layout. The list wrapper
 * is shifted down and shortened by the same height so the two do not overlap.
 */
package unnamed;

import com.garvavex.sprat.R;

import android.graphics.drawable.Drawable;
import android.widget.AbsoluteLayout;

import com.garvavex.sprat.AndroidUI;
import com.garvavex.sprat.SpRepeatBoxNew;

/**
 * Runnable which builds the section row (row type 2) in the overlay layout and places the list wrapper below it.
 */
public final class CreateBottomRowTask implements Runnable {

    final SpRepeatBoxNew box;

    public CreateBottomRowTask(final SpRepeatBoxNew repeatBox) {
        this.box = repeatBox;
    }

    @Override
    public final void run() {
        final SpRepeatBoxNew self = this.box;
        SpRepeatBoxNew.setSectionLayout(self, new AbsoluteLayout(SpRepeatBoxNew.getActivity(self)));
        final AbsoluteLayout.LayoutParams p = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT,
                SpRepeatBoxNew.getRowStyles(self)[2].height, 0, 0);
        SpRepeatBoxNew.getSectionLayout(self).setLayoutParams(p);
        AndroidUI.queueBackground(SpRepeatBoxNew.getSectionLayout(self), SpRepeatBoxNew.getRowStyles(self)[2].type,
                0, false, 1.0F, 0.0F, 0.0F, 0, 0);
        SpRepeatBoxNew.constructRow(SpRepeatBoxNew.getNativeHandle(self), -1, 2, -1, null, null, null);
        final Drawable drawable = SpRepeatBoxNew.getRowDrawableFor(self, 2);
        SpRepeatBoxNew.getSectionLayout(self).setBackgroundDrawable(drawable);
        final int rowType = 2;
        // The type tag lets code that reads the item type tag, such as the row touch handling,
        // tell this section row apart from other rows.
        SpRepeatBoxNew.getSectionLayout(self).setTag(R.id.item_type, rowType);
        SpRepeatBoxNew.getOverlayLayout(self).removeAllViews();
        SpRepeatBoxNew.getOverlayLayout(self).addView(SpRepeatBoxNew.getSectionLayout(self));
        final AbsoluteLayout.LayoutParams p2 = (AbsoluteLayout.LayoutParams) SpRepeatBoxNew.getListWrapper(self)
                .getLayoutParams();
        // With a view height of 800 and a row-2 height of 50, the wrapper starts at y = 50 and is
        // 750 tall, so it ends at the bottom of the view.
        p2.y = SpRepeatBoxNew.getRowStyles(self)[2].height;
        p2.height = SpRepeatBoxNew.getViewHeight(self) - SpRepeatBoxNew.getRowStyles(self)[2].height;
        SpRepeatBoxNew.getListWrapper(self).setLayoutParams(p2);
    }

}
