/*
 * Holds a growable, synchronized Vector of views, created empty by the package-private
 * constructor.
 */
package unnamed;

import android.view.View;

import java.util.Vector;

public final class ViewList {

	public Vector<View> views;

	ViewList() {
		views = new Vector<View>();
	}
}
