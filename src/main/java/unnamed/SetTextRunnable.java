/*
 * Holds a string and the view it is meant for, and sets it on that view when run.
 */
package unnamed;

import android.widget.TextView;

import com.garvavex.sprat.SpEditText;

/**
 * Sets a text view's text on the UI thread (AndroidUI.queueText, SpEditText.setTextValue__N).
 */
public final class SetTextRunnable implements Runnable {
    private final String text;
    private final TextView textView;

    public SetTextRunnable(String text, TextView textView) {
        this.text = text;
        this.textView = textView;
    }

    /**
     * The arguments come in the opposite order to the other constructor; the edit text serves as
     * the target TextView.
     */
    public SetTextRunnable(SpEditText editText, String text) {
        this(text, editText);
    }

    @Override
    public void run() {
        textView.setText(text);
    }
}
