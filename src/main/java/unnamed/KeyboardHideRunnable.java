/*
 * Hides the soft keyboard when asked, then starts showing a view. If hideKeyboard is false, it
 * first hides the keyboard of the focused window. In every case it posts a ViewShowRunnable,
 * carrying the view, focus flag, position, duration and animation flag, 10 ms later on a new
 * Handler. That Handler binds to the running thread's looper, so this task must run on a thread
 * that has one.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.garvavex.sprat.SpratAndroidActivity;

public final class KeyboardHideRunnable
    implements Runnable
{
    final SpratAndroidActivity activity;
    private final boolean hideKeyboard;
    private final View view;
    private final boolean keepFocus;
    private final int x;
    private final int y;
    private final int duration;
    private final boolean animate;

    public KeyboardHideRunnable(SpratAndroidActivity activity, boolean hideKeyboard, View view, boolean keepFocus, int x, int y, int duration, boolean animate)
    {
        this.activity = activity;
        this.hideKeyboard = hideKeyboard;
        this.view = view;
        this.keepFocus = keepFocus;
        this.x = x;
        this.y = y;
        this.duration = duration;
        this.animate = animate;
    }

    @Override
    public final void run()
    {
        if (!hideKeyboard)
        {
            InputMethodManager inputmethodmanager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Each check guards the next. With no active input method, no focused view, or a
            // focused view not yet attached to a window, the hide is skipped.
            if (inputmethodmanager.isActive() && activity.getCurrentFocus() != null && activity.getCurrentFocus().getWindowToken() != null)
            {
                // Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS, so a keyboard shown with
                // SHOW_FORCED stays up.
                inputmethodmanager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 2);
            }
        }
        (new Handler()).postDelayed(new ViewShowRunnable(this, view, keepFocus, x, y, duration, animate), 10L);
    }
}
