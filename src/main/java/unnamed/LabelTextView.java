package unnamed;

import android.widget.TextView;

import com.garvavex.sprat.AndroidUI;
import com.garvavex.sprat.SpratAndroidActivity;

/**
 * The text view of labels, date fields and spinner rows. With a FontSizeAdjuster set
 * (AndroidUI.applyTextStyle) the text size is fitted to the view on each measure, size change and
 * new text.
 */
public class LabelTextView extends TextView implements AndroidUI.HasAutomaticFontSize {
    private AndroidUI.FontSizeAdjuster fontSizeAdjuster;

    public LabelTextView(SpratAndroidActivity activity) {
        super(activity);
    }

    @Override
    public void setFontSizeAdjuster(AndroidUI.FontSizeAdjuster f) {
        fontSizeAdjuster = f;
        if (f != null)
            f.requestFit();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (fontSizeAdjuster != null) {
            int[] size = fontSizeAdjuster.onMeasure(widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(size[0], size[1]);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (fontSizeAdjuster != null)
            fontSizeAdjuster.onSizeChanged(w, h);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (fontSizeAdjuster != null)
            fontSizeAdjuster.requestFit();
    }
}
