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
		if (!this.container.modal)
		{
			if (this.container.opaque)
			{
				// Opaque containers go back to the activity's default orientation.
				this.container.activity.setRequestedOrientation(this.container.activity.getDefaultOrientation());
			}
			else
			{
				// allowedOrientations needs at least four entries. Entries 0 and 1 form one pair
				// and entries 2 and 3 the other: both pairs give UNSPECIFIED, only the second pair
				// gives LANDSCAPE, otherwise PORTRAIT.
				boolean firstPair;
				if (this.container.activity.allowedOrientations[0] || this.container.activity.allowedOrientations[1])
				{
					firstPair = true;
				}
				else
				{
					firstPair = false;
				}

				boolean secondPair;
				if (this.container.activity.allowedOrientations[2] || this.container.activity.allowedOrientations[3])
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
				if (!this.container.activity.allowedOrientations[0] || !this.container.activity.allowedOrientations[1] || !this.container.activity.allowedOrientations[2] || !this.container.activity.allowedOrientations[3])
				{
					if (this.container.activity.allowedOrientations[0] && this.container.activity.allowedOrientations[1])
					{
						orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
					}
					else if (this.container.activity.allowedOrientations[2] && this.container.activity.allowedOrientations[3])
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
