package unnamed;

import android.view.View;
import android.widget.AdapterView;

/**
 * Reports a change of the spinner's selected index as event 14, with the handle the engine
 * registered for it, unless the engine said the change comes from its own data set
 * (prepareIndexChangesComesFromDataSet__N).
 */
final class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
    final SpratSpinner spinner;

    SpinnerSelectionListener(SpratSpinner spinner) {
        this.spinner = spinner;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        TouchHandler handle = spinner.eventHandle;
        if (spinner.isIndexChangeAllowed() && handle != null) {
            handle.fireEvent(14);
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
