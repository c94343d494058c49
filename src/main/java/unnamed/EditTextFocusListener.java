package unnamed;

import android.view.View;

import com.garvavex.sprat.SpEditText;

/**
 * On focus the cursor goes where the alignment puts the text and event 44 goes to the engine; on
 * losing focus the input is checked against the field's rules (event 56 when it fails).
 */
public final class EditTextFocusListener implements View.OnFocusChangeListener {
    final SpEditText editText;

    public EditTextFocusListener(SpEditText editText) {
        this.editText = editText;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            editText.setSelection(SpEditText.keyCursorPosition(editText, editText.getGravity()));
            long ref = SpEditText.nativeFocusRefOf(editText);
            if (ref != 0) {
                editText.activity.sendNativeEvent(44, ref);
            }
        } else {
            editText.validateInput();
        }
    }
}
