/*
 * Click handler for a dialog's list items. It dismisses the dialog and sends result 80 with
 * {"index": which}, where which is the tapped position, through the activity's static
 * sendResultData, tagged with the handle the listener was built with.
 */
package unnamed;

import android.content.DialogInterface;

import com.garvavex.sprat.SpratAndroidActivity;

import org.json.JSONException;
import org.json.JSONObject;

public final class DialogItemClickListener implements DialogInterface.OnClickListener {
    final SpratAndroidActivity activity;
    private final long handle;

    public DialogItemClickListener(SpratAndroidActivity activity, long handle) {
        this.activity = activity;
        this.handle = handle;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        JSONObject obj = new JSONObject();
        try {
            obj.put("index", which);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SpratAndroidActivity.sendResultData(this.activity, 80, obj.toString(), this.handle);
    }
}
