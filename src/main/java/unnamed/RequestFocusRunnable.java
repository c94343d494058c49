package unnamed;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.garvavex.sprat.SpEditText;

/**
 * Gives the field the focus and opens the keyboard for it; a field not on screen yet keeps the
 * request until its page has shown (SpEditText.focusIfRequested).
 */
public final class RequestFocusRunnable implements Runnable {
    final SpEditText editText;

    public RequestFocusRunnable(SpEditText editText) {
        this.editText = editText;
    }

    @Override
    public final void run() {
        if (!editText.isShown()) {
            SpEditText.storeFocusOnStart(editText, true);
            return;
        }
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
