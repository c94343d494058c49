/*
 * Keeps added items in order, and on each show() rebuilds the adapter from their titles, so items
 * added later appear at the next show. The row position given to the click handler matches the
 * items index, so the listener can call getItem(position) to get the tapped PopupItem.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;

import com.garvavex.sprat.SpratAndroidActivity;

import java.util.ArrayList;
import java.util.List;

/** A list of rows that drops down from an anchor view; a tap closes it and tells the listener the row. */
public final class ListPopup
{
    private final SpratAndroidActivity activity;
    private final List<PopupItem> items = new ArrayList<PopupItem>();
    /**
     * May stay null; a tap then only dismisses the window.
     */
    private PopupItemClickListener listener;
    final ListPopupWindow window;

    public ListPopup(SpratAndroidActivity activity)
    {
        this.activity = activity;
        this.window = new ListPopupWindow(activity);
    }

    public void addItem(PopupItem item)
    {
        items.add(item);
    }

    public PopupItem getItem(int index)
    {
        return items.get(index);
    }

    public void setOnItemClickListener(PopupItemClickListener listener)
    {
        this.listener = listener;
    }

    public void show(View anchor)
    {
        List<String> titles = new ArrayList<String>();
        for (PopupItem item : items)
            titles.add(item.title);
        // simple_list_item_1 holds one text line per row, so each item's icon is not shown here.
        window.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, titles));
        window.setAnchorView(anchor);
        window.setModal(true);
        window.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Dismissal comes before the callback, so a listener that shows another popup does
                // so after this one has closed.
                window.dismiss();
                if (listener != null)
                    listener.onItemClick(ListPopup.this, position);
            }
        });
        window.show();
    }
}
