/*
 * Handles the paste item of an edit field's menu. It reads text from the clipboard through the
 * text-only android.text.ClipboardManager and puts it into the field.
 */
package unnamed;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;

import com.garvavex.sprat.SpEditText;
import com.garvavex.sprat.SpratAndroidActivity;

public final class PasteTextMenuItemListener
    implements android.view.MenuItem.OnMenuItemClickListener
{
    final SpratAndroidActivity activity;
    private final SpEditText editText;

    public PasteTextMenuItemListener(SpratAndroidActivity activity, SpEditText editText)
    {
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuitem)
    {
        // The result stays false after a paste attempt, so the click is reported as not consumed.
        boolean consumed = false;
        // For IME actions done and search nothing is pasted and the click counts as
        // handled.
        if (editText.getImeAction() == EditorInfo.IME_ACTION_DONE || editText.getImeAction() == EditorInfo.IME_ACTION_SEARCH)
        {
            consumed = true;
        } else
        {
            CharSequence text = ((ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE)).getText();
            // Null or empty clipboard text leaves the field untouched. Otherwise the field's whole
            // content is replaced; nothing is inserted at the cursor.
            if (text != null && text.length() > 0)
            {
                editText.setText(text);
            }
        }
        return consumed;
    }
}
