/*
 * Runnable that gives the owner a scale detector and a gesture detector, both reporting to the
 * owner itself. It then attaches a double-tap listener that reaches the owner through this task.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.ScaleGestureDetector;

import com.garvavex.sprat.SpRepeatBoxNew;
import com.garvavex.sprat.SpratAndroidActivity;

public final class RepeatBoxGestureSetupTask implements Runnable {
	final SpRepeatBoxNew owner;
	private final SpratAndroidActivity activity;
	
	public RepeatBoxGestureSetupTask(SpRepeatBoxNew owner, SpratAndroidActivity activity) {
		this.owner = owner;		
		this.activity = activity;
	}

	@Override
	public final void run() {
		SpRepeatBoxNew.setScaleDetector(this.owner, new ScaleGestureDetector(this.activity, this.owner));
		SpRepeatBoxNew.setGestureDetector(this.owner, new GestureDetector(this.owner));
		// This runs after setGestureDetector, because the detector is read back from the owner
		// here.
		this.owner.getGestureDetector().setOnDoubleTapListener(new RepeatBoxDoubleTapListener(this, this.activity));
	}
}
