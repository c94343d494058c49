/*
 * Wraps a RowAdapter so the list can ask for more positions than there are rows. The count comes
 * from the owner's viewport height, and each position is mapped onto a real row by taking it
 * modulo the owner's row count. Every position-based call checks for a row count of zero first and
 * returns null, -1, the ignore type or false instead of dividing by zero. Queries about the whole
 * list and change notices go straight to the wrapped adapter.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.garvavex.sprat.SpRepeatBoxNew;

public final class CyclicAdapter extends BaseAdapter {
	final SpRepeatBoxNew owner;
    private RowAdapter adapter;

    public CyclicAdapter(SpRepeatBoxNew owner, RowAdapter adapter) {
    	this.owner = owner;        
    	
        // A null adapter is rejected here because every other method dereferences it without a
        // check.
        if (adapter == null) {
           throw new IllegalArgumentException("listAdapter cannot be null.");
        }
        
        this.adapter = adapter;
    }

    @Override
    public final boolean areAllItemsEnabled() {
        return adapter.areAllItemsEnabled();
    }

    @Override
    public final int getCount() {
        // The count is not the row count, so positions past the last row repeat. For example, with
        // 3 rows, position 7 maps to row 7 % 3 = 1.
        return SpRepeatBoxNew.getViewportHeight(this.owner);
    }

    @Override
    public final View getDropDownView(int position, View convertView, ViewGroup parent) {
        return SpRepeatBoxNew.getRowCount(this.owner) == 0 ? null : adapter.getDropDownView(position % SpRepeatBoxNew.getRowCount(this.owner), convertView, parent);
    }

    @Override
    public final Object getItem(int position) {
        return SpRepeatBoxNew.getRowCount(this.owner) == 0 ? null : adapter.getItem(position % SpRepeatBoxNew.getRowCount(this.owner));
    }

    @Override
    public final long getItemId(int position) {
        return SpRepeatBoxNew.getRowCount(this.owner) == 0 ? -1 : adapter.getItemId(position % SpRepeatBoxNew.getRowCount(this.owner));
    }

    @Override
    public final int getItemViewType(int position) {
        // The list recycles no view of type ITEM_VIEW_TYPE_IGNORE.
        return SpRepeatBoxNew.getRowCount(this.owner) == 0 ? AdapterView.ITEM_VIEW_TYPE_IGNORE : adapter.getItemViewType(position % SpRepeatBoxNew.getRowCount(this.owner));
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        return SpRepeatBoxNew.getRowCount(this.owner) == 0 ? null : adapter.getView(position % SpRepeatBoxNew.getRowCount(this.owner), convertView, parent);
    }

    @Override
    public final int getViewTypeCount() {
        return adapter.getViewTypeCount();
    }

    @Override
    public final boolean hasStableIds() {
        return adapter.hasStableIds();
    }

    @Override
    public final boolean isEmpty() {
        return adapter.isEmpty();
    }

    @Override
    public final boolean isEnabled(int position) {
        return SpRepeatBoxNew.getRowCount(this.owner) == 0 ? false : adapter.isEnabled(position % SpRepeatBoxNew.getRowCount(this.owner));
    }

    @Override
    public final void notifyDataSetChanged() {        
        // The wrapped adapter is notified first, then this adapter's own observers, so observers
        // of both adapters hear the change.
        adapter.notifyDataSetChanged();
        super.notifyDataSetChanged();
    }

    @Override
    public final void notifyDataSetInvalidated() {
        adapter.notifyDataSetInvalidated();
        super.notifyDataSetInvalidated();
    }
}
