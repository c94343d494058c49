package unnamed;

import android.view.View;

import com.garvavex.sprat.SpRepeatBoxNew;

public final class RepeatBoxClickListener implements View.OnClickListener {
    final SpRepeatBoxNew repeatBox;

    public RepeatBoxClickListener(SpRepeatBoxNew srbn) {
        repeatBox = srbn;
    }

    /**
     * A plain click selects with flags (true, false, false); long press uses (false, true, false).
     */
    @Override
    public final void onClick(View v) {
        SpRepeatBoxNew.selectRow(repeatBox, v, true, false, false);
    }
}
