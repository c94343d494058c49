/*
 * Forwards every click on a row view to SpRepeatBoxNew.selectRow with the flags true, false,
 * false. The long-click listener in RepeatBoxLongClickListener passes false, true, false instead.
 */
package unnamed;

import android.view.View;

import com.garvavex.sprat.SpRepeatBoxNew;

public final class RepeatBoxClickListener implements View.OnClickListener {
    final SpRepeatBoxNew repeatBox;

    public RepeatBoxClickListener(SpRepeatBoxNew repeatBox) {
        this.repeatBox = repeatBox;
    }

    @Override
    public final void onClick(View v) {
        SpRepeatBoxNew.selectRow(repeatBox, v, true, false, false);
    }
}
