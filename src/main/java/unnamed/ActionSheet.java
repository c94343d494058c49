/*
 * Shows a bottom sheet of tappable rows over a page. show builds a translucent shade filling the
 * page, stacks one centred row per added item in a white column, and pins that column to the
 * shade's bottom; dismiss detaches the shade from its parent. Rows are built only inside show, so
 * items added later appear on the next show.
 */
package unnamed;

import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvavex.sprat.SpratAndroidActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * A sheet of rows at the bottom of a page. A tap on a row closes the sheet and tells the listener
 * the row's index; a tap beside the rows closes it.
 */
public final class ActionSheet
{
    private final SpratAndroidActivity activity;
    private final List<PopupItem> items = new ArrayList<PopupItem>();
    private ActionSheetClickListener listener;
    /**
     * Non-null only between show and dismiss, which is what isShowing reports.
     */
    private AbsoluteLayout shade;

    public ActionSheet(SpratAndroidActivity activity)
    {
        this.activity = activity;
    }

    public void addItem(PopupItem item)
    {
        items.add(item);
    }

    public PopupItem getItem(int index)
    {
        return items.get(index);
    }

    public void setOnItemClickListener(ActionSheetClickListener listener)
    {
        this.listener = listener;
    }

    public void show(OverlayLayout page)
    {
        shade = new AbsoluteLayout(activity);
        shade.setBackgroundColor(0x80000000);
        shade.setOnTouchListener(new View.OnTouchListener()
        {
            public boolean onTouch(View v, MotionEvent event)
            {
                // Returning true consumes every touch on the shade, so the page beneath gets none
                // while the sheet is up.
                if (event.getAction() == MotionEvent.ACTION_UP)
                    dismiss();
                return true;
            }
        });
        LinearLayout rows = new LinearLayout(activity);
        rows.setOrientation(LinearLayout.VERTICAL);
        rows.setBackgroundColor(Color.WHITE);
        for (int i = 0; i < items.size(); i++)
        {
            final int index = i;
            TextView row = new TextView(activity);
            row.setText(items.get(i).title);
            row.setGravity(Gravity.CENTER);
            row.setPadding(0, 24, 0, 24);
            row.setCompoundDrawablesWithIntrinsicBounds(items.get(i).icon, null, null, null);
            row.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    // Dismissing before calling the listener lets the listener show this sheet
                    // again without its new shade being removed.
                    dismiss();
                    if (listener != null)
                        listener.onItemClick(ActionSheet.this, index);
                }
            });
            rows.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // A page not yet laid out reports zero size, so the screen size stands in.
        int width = page.getWidth() > 0 ? page.getWidth() : activity.getScreenWidth();
        int height = page.getHeight() > 0 ? page.getHeight() : activity.getScreenHeight();
        // AT_MOST caps the column at the page height; with a page 800 high and rows measuring 300,
        // the column is placed at y 500.
        rows.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
        shade.addView(rows, new AbsoluteLayout.LayoutParams(width, rows.getMeasuredHeight(), 0, height - rows.getMeasuredHeight()));
        page.addView(shade, new AbsoluteLayout.LayoutParams(width, height, 0, 0));
    }

    public void dismiss()
    {
        // The parent check lets dismiss run twice or before show without failing.
        if (shade != null && shade.getParent() != null)
            ((ViewGroup) shade.getParent()).removeView(shade);
        shade = null;
    }

    public boolean isShowing()
    {
        return shade != null;
    }
}
