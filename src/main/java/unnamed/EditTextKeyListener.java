package unnamed;

import android.view.KeyEvent;
import android.view.View;

import com.garvavex.sprat.SpEditText;

/**
 * Enter reports the text and event 14 to the engine when released. A field given a return key
 * type (setReturnKey__N) keeps Enter from typing a new line; with none set it types as usual.
 */
public final class EditTextKeyListener implements View.OnKeyListener {
    final SpEditText editText;

    public EditTextKeyListener(SpEditText editText) {
        this.editText = editText;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_ENTER) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            SpEditText.sendNativeChange(editText);
        }
        return SpEditText.returnKeyTypeOf(editText) != 0;
    }
}
