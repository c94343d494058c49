/*
 * Handles the cut item of an edit field's menu. The field's whole text goes to the clipboard
 * through the text-only android.text.ClipboardManager, and then the field is emptied.
 */
package unnamed;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;

import com.garvavex.sprat.SpEditText;
import com.garvavex.sprat.SpratAndroidActivity;

public final class CutMenuItemListener
    implements android.view.MenuItem.OnMenuItemClickListener
{
    final SpratAndroidActivity activity;
    private final SpEditText editText;

    public CutMenuItemListener(SpratAndroidActivity activity, SpEditText editText)
    {
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuitem)
    {
        // The result stays false after a cut, so the click is reported as not consumed.
        boolean consumed = false;
        // For IME actions done and search the field is left alone and the click is
        // consumed.
        if (editText.getImeAction() == EditorInfo.IME_ACTION_DONE || editText.getImeAction() == EditorInfo.IME_ACTION_SEARCH)
        {
            consumed = true;
        } else
        {
            ((ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE)).setText(editText.getText());
            // The field is cleared only after copying, and the order matters: swapping the two
            // lines would put an empty string on the clipboard.
            editText.setText("");
        }
        return consumed;
    }
}
