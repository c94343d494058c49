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

    public CutMenuItemListener(SpratAndroidActivity spratandroidactivity, SpEditText speditext)
    {
        activity = spratandroidactivity;
        editText = speditext;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuitem)
    {
        boolean flag = false;
        // For IME actions done (6) and search (3) the field is left alone and the click is
        // consumed.
        if (editText.getImeAction() == EditorInfo.IME_ACTION_DONE || editText.getImeAction() == EditorInfo.IME_ACTION_SEARCH)
        {
            flag = true;
        } else
        {
            ((ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE)).setText(editText.getText());
            // The text is copied to the clipboard before the field is cleared.
            editText.setText("");
        }
        return flag;
    }
}
