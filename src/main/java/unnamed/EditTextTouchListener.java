package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.garvavex.sprat.SpEditText;

/**
 * Sees the touches of the whole window while the field has the focus (the activity hands them
 * over): a press outside the field closes the keyboard and moves the focus to the page's focus
 * sink. It never consumes the touch.
 */
public final class EditTextTouchListener implements View.OnTouchListener {
    final SpEditText editText;

    public EditTextTouchListener(SpEditText editText) {
        this.editText = editText;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() != MotionEvent.ACTION_DOWN || !editText.hasFocus()) {
            return false;
        }
        int[] location = SpEditText.getScratchLocation();
        editText.getLocationOnScreen(location);
        float x = event.getRawX();
        float y = event.getRawY();
        if (x >= location[0] && x < location[0] + editText.getWidth()
                && y >= location[1] && y < location[1] + editText.getHeight()) {
            return false;
        }
        editText.closeKeyboard__N();
        editText.clearFocus();
        LinearLayout sink = SpEditText.parentLayoutOf(editText);
        if (sink != null) {
            sink.requestFocus();
        }
        return false;
    }
}
