package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.garvavex.sprat.SpEditText;

/**
 * Follows the text as it is typed or set: keeps it upper-case when the field asks for that,
 * refreshes the clear button and tells the engine the new text (notifyNativeText, then event
 * 75), except while the engine itself is setting the text.
 */
public final class EditTextWatcher implements TextWatcher {
    final SpEditText editText;

    public EditTextWatcher(SpEditText editText) {
        this.editText = editText;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        String text = s.toString();
        if (SpEditText.upperCaseOf(editText)) {
            String upper = text.toUpperCase();
            if (!upper.equals(text)) {
                // The replacement comes back here once more, already upper-case.
                s.replace(0, s.length(), upper);
                return;
            }
        }
        if (text.equals(SpEditText.lastTextOf(editText))) {
            return;
        }
        SpEditText.storeLastText(editText, text);
        SpEditText.refreshClearButton(editText);
        if (SpEditText.blockNativeNotifyOf(editText)) {
            return;
        }
        editText.onNativeTextChanged(SpEditText.nativeRefOf(editText), text);
        long ref = SpEditText.nativeChangeRefOf(editText);
        if (ref != 0) {
            editText.activity.sendNativeEvent(75, ref);
        }
    }
}
