package unnamed;

import android.view.View;
import android.widget.AdapterView;

/**
 * Reports a change of the spinner's selected index as event 14, with the handle the engine
 * registered for it, unless the engine said the change comes from its own data set
 * (prepareIndexChangesComesFromDataSet__N): while it says so, and for the index that a
 * setOptions__N made meanwhile selects, which Android reports later.
 */
final class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
    final SpratSpinner spinner;

    SpinnerSelectionListener(SpratSpinner spinner) {
        this.spinner = spinner;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        TouchHandler handle = spinner.eventHandle;
        boolean fromDataSet = position == spinner.dataSetIndex;
        spinner.dataSetIndex = AdapterView.INVALID_POSITION;
        if (!fromDataSet && spinner.isIndexChangeAllowed() && handle != null) {
            handle.fireEvent(14);
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
