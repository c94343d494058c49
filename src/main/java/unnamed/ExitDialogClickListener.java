/*
 * On click, it dismisses the dialog, opens a fixed web address through the activity, then finishes
 * the activity, so the screen closes after the address is handed off.
 */
package unnamed;

import android.content.DialogInterface;

import com.garvavex.sprat.SpratAndroidActivity;

public final class ExitDialogClickListener
    implements android.content.DialogInterface.OnClickListener
{
    final SpratAndroidActivity activity;

    public ExitDialogClickListener(SpratAndroidActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
        activity.openUrl__N("http://developer.example/wiki/");
        activity.finish();
    }
}
