/*
 * Creates the scroll view's gesture detectors: a scale detector and a gesture detector, both using
 * the scroll view as listener. It then attaches a double-tap listener that reaches the view back
 * through this task. Run it on a thread with a Looper, such as the main thread, because
 * GestureDetector's listener-only constructor needs one.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.ScaleGestureDetector;

import com.garvavex.sprat.SpScrollView;
import com.garvavex.sprat.SpratAndroidActivity;

public final class ScrollViewGestureSetupTask implements Runnable {
	  final SpScrollView scrollView;
	  private final SpratAndroidActivity activity;

	  public ScrollViewGestureSetupTask(SpScrollView scrollView, SpratAndroidActivity activity) {
	    this.scrollView = scrollView;
	    this.activity = activity;
	  }

	  public final void run() {
	    SpScrollView.setScaleDetector(scrollView, new ScaleGestureDetector(activity, scrollView));
	    SpScrollView.setGestureDetector(scrollView, new GestureDetector(scrollView));
	    SpScrollView.getGestureDetector(scrollView).setOnDoubleTapListener(new ScrollViewDoubleTapListener(this,activity));
	  }
}
