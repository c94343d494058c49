package unnamed;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A header or footer panel of a PullRefreshView: a FrameLayout whose child 0 is the inner
 * FrameLayout the panel's content goes into.
 */
public class FooterLayout extends FrameLayout {

	public FooterLayout(Context context) {
		super(context);
		FrameLayout inner = new FrameLayout(context);
		inner.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		addView(inner);
		setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
	}
}
