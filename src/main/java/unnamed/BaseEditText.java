/*
 * Each hook calls the superclass first and then the adjuster, if one is set. While the adjuster is
 * null, the control behaves as a plain EditText.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.garvavex.sprat.AndroidUI;

/**
 * An EditText whose text size can follow its size: while an adjuster is set, measuring, resizing
 * and every text change hand over to it.
 */
public class BaseEditText extends EditText implements AndroidUI.HasAutomaticFontSize {
    protected AndroidUI.FontSizeAdjuster fontSizeAdjuster;

    public BaseEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setFontSizeAdjuster(AndroidUI.FontSizeAdjuster adjuster) {
        fontSizeAdjuster = adjuster;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The adjuster's width size[0] and height size[1] replace the size the superclass
        // measured. setMeasuredDimension must be called from within onMeasure to take effect.
        if (fontSizeAdjuster != null) {
            int[] size = fontSizeAdjuster.onMeasure(widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(size[0], size[1]);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (fontSizeAdjuster != null) {
            // The adjuster gets the new width and height so it can fit the text to them.
            fontSizeAdjuster.onSizeChanged(w, h);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Every edit asks the adjuster to fit the text again, so longer text can shrink and
        // shorter text can grow.
        if (fontSizeAdjuster != null) {
            fontSizeAdjuster.requestFit();
        }
    }
}
