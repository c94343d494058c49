/*
 * Gives the text view back the color saved in the layout's textColor and full opacity.
 */
package unnamed;

import android.os.Build;

final class TextColorRestoreTask implements Runnable {
	final TextColorRestoreListener owner;

	TextColorRestoreTask(TextColorRestoreListener owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		final LabelTextView view = owner.owner.getTextView();
		view.setTextColor(owner.owner.textColor);

		// Undo the fade-out
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// setAlpha exists only from Honeycomb on, hence the version check.
			view.setAlpha(1);
		}
	}
}
