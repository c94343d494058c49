package unnamed;

import com.garvavex.sprat.R;

import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;

import com.garvavex.sprat.SpRepeatBoxNew;

/**
 * Moves the selection to targetRow, where -1 means no row. It first swaps views in the visible
 * list children: the child for the target row gets its active row view, and any other child in
 * state 0 goes back to its selected view. It then works out a base adapter position, scrolls or
 * selects the list, saves the scroll state, and records the row as active.
 */
public final class RowSelectionTask implements Runnable {
    final SpRepeatBoxNew repeatBox;
    private final int targetRow;

    public RowSelectionTask(SpRepeatBoxNew repeatBox, int targetRow) {
        this.repeatBox = repeatBox;
        this.targetRow = targetRow;
    }

    @Override
    public final void run() {
        int row = targetRow;

        for (int i = 0; i < SpRepeatBoxNew.getListView(repeatBox).getChildCount(); i++) {
            // Children without an item_type tag are skipped, and so are those whose state is
            // neither 0 nor 1.
            if (SpRepeatBoxNew.getListView(repeatBox).getChildAt(i).getTag(R.id.item_type) != null) {
                int state = (Integer) SpRepeatBoxNew.getListView(repeatBox).getChildAt(i).getTag(R.id.item_type);
                if (state == 0 || state == 1) {
                    AbsoluteLayout container = (AbsoluteLayout)SpRepeatBoxNew.getListView(repeatBox).getChildAt(i);
                    // As a tap does: only when active items are enabled the target goes to state 0
                    // with its active view, else it is left as it is; other children in state 0
                    // move to state 1 with their selected view. Each row takes its view's height.
                    AbsListView.LayoutParams params = (AbsListView.LayoutParams) container.getLayoutParams();
                    // Each container carries its row index in the index_for_view tag. This tag
                    // must be present, or the cast to Integer fails.
                    if (row == (Integer)container.getTag(R.id.index_for_view)) {
                        AbsoluteLayout newActiveRow = (AbsoluteLayout)container.getTag(R.id.row_view_layout);
                        if (SpRepeatBoxNew.isActiveItemEnabled(repeatBox) && newActiveRow != null) {
                            container.removeAllViews();
                            container.setTag(R.id.item_type, 0);
                            // A view can have only one parent, so it is detached from any current
                            // parent before addView. Otherwise addView throws
                            // IllegalStateException.
                            if (newActiveRow.getParent() != null)
                                ((ViewGroup) newActiveRow.getParent()).removeView(newActiveRow);
                            container.addView(newActiveRow);
                            // The list item's height follows the inserted view's height, so the
                            // active row can be taller or shorter than the row it replaces.
                            params.height = newActiveRow.getLayoutParams().height;
                            container.setLayoutParams(params);
                        }
                    } else if (state == 0) {
                        container.removeAllViews();
                        container.setTag(R.id.item_type, 1);
                        AbsoluteLayout newSelectedRow = (AbsoluteLayout)container.getTag(R.id.row_view_background_layout);
                        if (newSelectedRow.getParent() != null)
                            ((ViewGroup) newSelectedRow.getParent()).removeView(newSelectedRow);
                        container.addView(newSelectedRow);
                        params.height = newSelectedRow.getLayoutParams().height;
                        container.setLayoutParams(params);
                    }
                }
            }
        }

        // Start index near the middle of the adapter, aligned to the row count
        int newRow;
        if (SpRepeatBoxNew.isUseCustomAdapter(repeatBox) && SpRepeatBoxNew.getVisibleRowCount(repeatBox) > 0) {
            int middleRow = (SpRepeatBoxNew.getViewportHeight(repeatBox) / 2);
            // The half value is rounded down to a multiple of the visible row count, and then 1 is
            // added. For example, a value of 1000 and 3 rows give 500, then 500 minus 2 is 498,
            // and adding 1 gives 499.
            int addRows = (middleRow - (middleRow % SpRepeatBoxNew.getVisibleRowCount(repeatBox))) + 1;
            newRow = addRows;
        }
        else {
            newRow = 0;
        }

        // With no row chosen, the list is only scrolled to the base position in custom adapter
        // mode. Otherwise it stays where it is and is simply marked as not selected.
        if (row == -1) {
            if (SpRepeatBoxNew.isUseCustomAdapter(repeatBox) && SpRepeatBoxNew.getVisibleRowCount(repeatBox) > 0) {
                SpRepeatBoxNew.getListView(repeatBox).setSelectionFromTop(newRow, 0);
                SpRepeatBoxNew.setSavedFirstVisible(repeatBox, newRow);
                SpRepeatBoxNew.setSavedScrollOffset(repeatBox, 0);
            }
            SpRepeatBoxNew.getListView(repeatBox).setSelected(false);
        }
        else {
            SpRepeatBoxNew.getListView(repeatBox).setSelected(true);
            // The target is offset by the base position. With a base of 499 and row 2, the list
            // selects position 501, and in custom adapter mode it also saves 501 with an offset of
            // 0.
            SpRepeatBoxNew.getListView(repeatBox).setSelection(newRow + row);
            if (SpRepeatBoxNew.isUseCustomAdapter(repeatBox) && SpRepeatBoxNew.getVisibleRowCount(repeatBox) > 0) {
                SpRepeatBoxNew.setSavedFirstVisible(repeatBox, newRow + row);
                SpRepeatBoxNew.setSavedScrollOffset(repeatBox, 0);
            }
        }

        // The row itself is stored, not its adapter position, as selectItem does.
        SpRepeatBoxNew.setActiveRow(repeatBox, row);
    }
}
