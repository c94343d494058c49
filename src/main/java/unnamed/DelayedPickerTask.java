/*
 * Runnable that, when run, posts a new PickerUpdateTask carrying this task and the stored index to
 * the picker with a delay of 100.
 */
package unnamed;

import com.garvavex.sprat.SpDatePicker;

public final class DelayedPickerTask implements Runnable
{
	final SpDatePicker picker;
	private final int index;

	public DelayedPickerTask( final SpDatePicker picker, final int index )
	{
		this.picker = picker;
		this.index = index;
	}

	@Override
	public final void run ()
	{
		this.picker.postDelayed( new PickerUpdateTask( this, index ), 100 );
	}
}
