/*
 * Builds and shows a modal alert dialog on the thread that runs it, then records the dialog so it
 * can be found by id. The dialog is stored in the shared holder before it is configured. After it
 * is shown, a weak reference to it is put in the activity's alert-dialog map under the id. Up to
 * three buttons are added according to buttonCount, and each button's listener reports the click
 * back to the activity with the same id.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ProgressBar;

import com.garvavex.sprat.SpratAndroidActivity;

import java.lang.ref.WeakReference;

public final class AlertDialogRunnable
    implements Runnable
{
    final SpratAndroidActivity activity;
    private final AlertHolder holder;
    private final String title;
    private final String message;
    private final int buttonCount;
    private final String positiveText;
    private final String neutralText;
    private final String negativeText;
    private final long id;

    public AlertDialogRunnable(SpratAndroidActivity activity, AlertHolder holder, String title, String message, int buttonCount, String positiveText, String neutralText, String negativeText, 
            long id)
    {
        this.activity = activity;
        this.holder = holder;
        this.title = title;
        this.message = message;
        this.buttonCount = buttonCount;
        this.positiveText = positiveText;
        this.neutralText = neutralText;
        this.negativeText = negativeText;
        this.id = id;
    }

    @Override
    public final void run()
    {
        AlertDialog alertdialog = (new android.app.AlertDialog.Builder(activity)).create();
        // Neither a touch outside nor the back key dismisses it, so the user can close it only
        // with a button. With buttonCount 0 there is none.
        alertdialog.setCanceledOnTouchOutside(false);
        alertdialog.setCancelable(false);
        // The holder points to this dialog right away, before setup and show, so it refers to the
        // dialog even while it is being built.
        holder.dialog = alertdialog;
        if (title != null)
        {
            // The title is trimmed, while the message below is set as given.
            alertdialog.setTitle(title.trim());
        }
        if (message != null)
        {
            alertdialog.setMessage(message);
            // This is an exact-match check. Only this message text gets a ProgressBar as the
            // dialog's view.
            if (message.equals("Waiting for debugger to connect"))
            {
                alertdialog.setView(new ProgressBar(activity));
            }
        }
        if (buttonCount > 0)
        {
            DialogInterface.OnClickListener onclicklistener = new AlertPositiveClickListener(this, id);
            String s = positiveText;
            String s1 = s;
            // A null positive label falls back to the platform's localized OK string. The neutral
            // and negative labels get no such fallback.
            if (s == null)
            {
                s1 = activity.getString(android.R.string.ok);
            }
            alertdialog.setButton(DialogInterface.BUTTON_POSITIVE, s1, onclicklistener);
        }
        // Buttons build up by count: 1 gives positive only, 2 adds neutral, and 3 or more also
        // adds negative.
        if (buttonCount >= 2)
        {
            alertdialog.setButton(DialogInterface.BUTTON_NEUTRAL, neutralText, new AlertNeutralClickListener(this, id));
        }
        if (buttonCount >= 3)
        {
            alertdialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, new AlertNegativeClickListener(this, id));
        }
        alertdialog.show();
        // The dialog is stored only after show, and as a weak reference, so the map does not keep
        // it alive on its own.
        WeakReference weakreference = new WeakReference(alertdialog);
        SpratAndroidActivity.getAlertDialogs(activity).put(Long.valueOf(id), weakreference);
    }
}
