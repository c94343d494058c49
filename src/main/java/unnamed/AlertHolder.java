package unnamed;

import android.app.AlertDialog;

/** Receives the engine alert's dialog once AlertDialogRunnable has built it, so code can close it. */
public final class AlertHolder
{
    public AlertDialog dialog;
}
