package unnamed;

import android.content.DialogInterface;

import com.garvavex.sprat.SpRepeatBoxNew;

/**
 * Dialog listener which cancels (dismisses) the dialog without performing any action.
 */
public final class CancelDialogListener implements DialogInterface.OnClickListener {

    final SpRepeatBoxNew box;

    public CancelDialogListener(final SpRepeatBoxNew repeatBox) {
        this.box = repeatBox;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // cancel() notifies any cancel listener before dismissing.
        dialog.cancel();
    }

}
