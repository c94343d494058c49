package unnamed;

import android.view.View;

import com.garvavex.sprat.SpEditText;

/**
 * The clear button empties the field; the text watcher then hides the button and tells the
 * engine.
 */
public final class ClearClickListener implements View.OnClickListener {
    final SpEditText editText;

    public ClearClickListener(SpEditText editText) {
        this.editText = editText;
    }

    @Override
    public final void onClick(View v) {
        editText.setText("");
    }
}
