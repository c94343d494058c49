/*
 * Handles the copy item of an edit field's menu. It copies the field's whole text to the clipboard
 * through the text-only android.text.ClipboardManager obtained from the activity.
 */
package unnamed;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;

import com.garvavex.sprat.SpEditText;
import com.garvavex.sprat.SpratAndroidActivity;

public final class CopyMenuItemListener
    implements android.view.MenuItem.OnMenuItemClickListener
{
    final SpratAndroidActivity activity;
    private final SpEditText editText;

    public CopyMenuItemListener(SpratAndroidActivity activity, SpEditText editText)
    {
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuitem)
    {
        // The result stays false after a copy, so the click is reported as not consumed and the
        // menu system may handle it further.
        boolean consumed = false;
        // For IME actions done and search nothing is copied and the click counts as
        // handled.
        if (editText.getImeAction() == EditorInfo.IME_ACTION_DONE || editText.getImeAction() == EditorInfo.IME_ACTION_SEARCH)
        {
            consumed = true;
        } else
        {
            ((ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE)).setText(editText.getText());
        }
        return consumed;
    }
}
