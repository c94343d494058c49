package unnamed;

import android.view.View;

/**
 * Tag a repeat-box row child carries under R.id.picture_tag: the link to the view, dropped
 * (set to null) before the tag is replaced or cleared.
 */
public final class PictureTag {
	public View view;

	public PictureTag(View view) {
		this.view = view;
	}
}
