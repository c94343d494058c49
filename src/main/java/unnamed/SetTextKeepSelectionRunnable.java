package unnamed;

import com.garvavex.sprat.SpEditText;

/**
 * Replaces the text from the engine and puts the cursor and selection back where they were
 * (cut to the new length). The engine is not told of its own change.
 */
public final class SetTextKeepSelectionRunnable implements Runnable {
    final SpEditText editText;
    private final String value;

    public SetTextKeepSelectionRunnable(SpEditText editText, String value) {
        this.editText = editText;
        this.value = value;
    }

    @Override
    public final void run() {
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        SpEditText.storeSilentUpdate(editText, true);
        SpEditText.storeBlockNativeNotify(editText, true);
        try {
            editText.setText(value);
            int length = editText.length();
            if (start >= 0 && end >= 0) {
                editText.setSelection(Math.min(start, length), Math.min(end, length));
            }
        } finally {
            SpEditText.storeBlockNativeNotify(editText, false);
            SpEditText.storeSilentUpdate(editText, false);
        }
    }
}
