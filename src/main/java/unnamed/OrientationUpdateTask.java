package unnamed;

import android.content.pm.ActivityInfo;
import android.view.WindowManager;

/**
 * Applies the container's orientation and status bar settings to the activity. Modal containers
 * leave the orientation as it is.
 */
final class OrientationUpdateTask implements Runnable
{
	final OverlayLayout container;

	OrientationUpdateTask(OverlayLayout container)
	{
		this.container = container;
	}

	@Override
	public final void run()
	{
		// Only the page the activity shows sets the orientation and the status bar.
		if (this.container != this.container.activity.currentPage)
		{
			return;
		}
		if (!this.container.modal)
		{
			if (this.container.opaque || this.container.orientation == 10)
			{
				// Opaque containers, and pages of code 10 (predetermined), go back to the
				// activity's default orientation.
				this.container.activity.setRequestedOrientation(this.container.activity.getDefaultOrientation());
			}
			else
			{
				// The page's code 1 (portrait) or 2 (landscape) keeps to its pair of the allowed
				// orientations when that pair has one; code 0 takes them all.
				boolean[] all = this.container.activity.allowedOrientations, allowed = all.clone();
				if (this.container.orientation == 1 && (all[0] || all[1]))
					allowed[2] = allowed[3] = false;
				else if (this.container.orientation == 2 && (all[2] || all[3]))
					allowed[0] = allowed[1] = false;

				// allowedOrientations needs at least four entries. Entries 0 and 1 form one pair
				// and entries 2 and 3 the other: both pairs give UNSPECIFIED, only the second pair
				// gives LANDSCAPE, otherwise PORTRAIT.
				boolean firstPair;
				if (allowed[0] || allowed[1])
				{
					firstPair = true;
				}
				else
				{
					firstPair = false;
				}

				boolean secondPair;
				if (allowed[2] || allowed[3])
				{
					secondPair = true;
				}
				else
				{
					secondPair = false;
				}

				int orientation;
				if (firstPair && secondPair)
				{
					orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
				}
				else if (secondPair)
				{
					orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
				}
				else
				{
					orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				}

				// All four allowed gives SENSOR. A fully allowed pair gives that pair's sensor
				// variant, and otherwise the first choice stands. For example, true, false, false,
				// false gives PORTRAIT.
				if (!allowed[0] || !allowed[1] || !allowed[2] || !allowed[3])
				{
					if (allowed[0] && allowed[1])
					{
						orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
					}
					else if (allowed[2] && allowed[3])
					{
						orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
					}
				}
				else
				{
					orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
				}

				// The orientation is requested only when it differs from the current request.
				if (this.container.activity.getRequestedOrientation() != orientation)
				{
					this.container.activity.setRequestedOrientation(orientation);
				}
			}
		}

		// Showing the status bar clears FLAG_FULLSCREEN and hiding it sets it. The screen layout
		// is updated in both cases.
		if (this.container.showStatusBar)
		{
			this.container.activity.getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		else
		{
			this.container.activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		this.container.activity.updateScreenLayout();
	}
}
