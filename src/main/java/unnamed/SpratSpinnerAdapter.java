/*
 * Adapter that serves the spinner's options array. The count and items come straight from the
 * array, each id is its position, and each row is a LabelTextView. The font settings packed by
 * SpratSpinner.setForeground__N are unpacked by fixed index, and only when a new view is created,
 * so reused views keep the font they were made with.
 */
package unnamed;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.garvavex.sprat.AndroidUI;

final class SpratSpinnerAdapter extends BaseAdapter {
  final SpratSpinner spinner;

  SpratSpinnerAdapter (final SpratSpinner spin) {
    spinner = spin;
  }

  public final
  int getCount () {
    // A null options array gives zero items.
    return (spinner.options == null) ? 0 : spinner.options.length;
  }

  public final
  Object getItem (final int index) {
    return spinner.options[index];
  }

  public final
  long getItemId (final int index) {
    return (long) index;
  }

  public final
  View getView (final int position, final View convertView, final ViewGroup parent) {
    LabelTextView view;

    // A recycled LabelTextView is reused as is; any other view is ignored and a new one is made.
    if (convertView != null && convertView instanceof LabelTextView) {
      view = (LabelTextView) convertView;
    }
    else {
      view = new LabelTextView (spinner.activity);

      // Before the first setForeground__N call, new rows keep their default font.
      if (spinner.foreground != null) {
        // Casts follow the fixed order in setForeground__N. The spinner's alpha, stored in
        // borderWidth, is passed along as well.
        AndroidUI.queueAutoFontSize
          (view,
           (Typeface) spinner.foreground[0],
           ((Integer) spinner.foreground[1]).intValue (),
           ((Integer) spinner.foreground[2]).intValue (),
           ((Integer) spinner.foreground[3]).intValue (),
           ((Integer) spinner.foreground[4]).intValue (),
           ((Integer) spinner.foreground[5]).intValue (),
           ((Integer) spinner.foreground[6]).intValue (),
           ((Boolean) spinner.foreground[7]).booleanValue (),
           ((Boolean) spinner.foreground[8]).booleanValue (),
           ((Boolean) spinner.foreground[9]).booleanValue (),
           ((Boolean) spinner.foreground[10]).booleanValue (),
           ((Boolean) spinner.foreground[11]).booleanValue (),
           spinner.borderWidth, false);
      }
    }

    // A position outside the array, or a null array, gives an empty label instead of a lookup.
    if (spinner.options != null &&
        position >= 0 && position < spinner.options.length) {
      view.setText (spinner.options[position]);
    }
    else {
      view.setText ("");
    }

    return view;
  }

}
