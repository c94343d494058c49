package unnamed;

import com.garvavex.sprat.AndroidUI;
import com.garvavex.sprat.SpEditText;

/**
 * Applies the input rules the engine sets in one call: they are kept on the field for the
 * checks made while editing (validateInput, the text watcher), and the keyboard type, masking,
 * length limit, hint and action key go to the view.
 */
public final class SetBehaviourRunnable implements Runnable {
    final SpEditText editText;
    private final int maxLength;
    private final String hint;
    private final int imeAction;
    private final int minLength;
    private final int minValue;
    private final int maxValue;
    private final boolean upperCase;
    private final int inputType;
    private final String pattern;

    public SetBehaviourRunnable(SpEditText editText, int maxLength, String hint, int imeAction, int minLength,
            int minValue, int maxValue, boolean upperCase, int inputType, String pattern, String extra) {
        this.editText = editText;
        this.maxLength = maxLength;
        this.hint = hint;
        this.imeAction = imeAction;
        this.minLength = minLength;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.upperCase = upperCase;
        this.inputType = inputType;
        this.pattern = pattern;
    }

    @Override
    public final void run() {
        SpEditText.storeInputType(editText, inputType);
        SpEditText.storeMaxLength(editText, maxLength);
        SpEditText.storeMinLength(editText, minLength);
        SpEditText.storeMinValue(editText, minValue);
        SpEditText.storeMaxValue(editText, maxValue);
        SpEditText.storeUpperCase(editText, upperCase);
        SpEditText.storeHintText(editText, hint);
        SpEditText.storeImeAction(editText, imeAction);
        // The last flag adds the capital-letters keyboard (0x1000) to a text input type.
        AndroidUI.applyInputBehaviour(editText, inputType, pattern, maxLength, hint, upperCase);
        if (imeAction >= 0) {
            editText.setImeOptions(imeAction);
        }
    }
}
