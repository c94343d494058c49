/*
 * Handles a click on the alert's negative button. It first marks the alert with this id as
 * closing, then fires event 70 on the activity with the same id.
 */
package unnamed;

import android.content.DialogInterface;

import com.garvavex.sprat.SpratAndroidActivity;

final class AlertNegativeClickListener
    implements android.content.DialogInterface.OnClickListener
{
    final AlertDialogRunnable parent;
    private final long id;

    AlertNegativeClickListener(AlertDialogRunnable parent, long id)
    {
        this.parent = parent;
        this.id = id;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        SpratAndroidActivity.setAlertIsClosing(id);
        parent.activity.fireEvent(70, id);
    }
}
