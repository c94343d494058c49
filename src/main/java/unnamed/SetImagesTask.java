/*
 * Puts a full-screen SpPicture into the container's content layer and loads an image into it. A
 * non-null imagePath goes to the foreground picture; otherwise altImagePath goes to the background
 * picture, so each run updates just one of them. Each picture is created on first use, and both
 * get the same setup: scroll and zoom off, touch set with false, true, and placed at 0, 0 at
 * screen size.
 */
package unnamed;

import android.view.ViewGroup;

import com.garvavex.sprat.SpPicture;

final class SetImagesTask implements Runnable
{
	final OverlayLayout container;
	private final String imagePath;
	private final float scale;
	private final int width;
	private final int height;
	private final boolean option;
	private final int mode;
	private final String altImagePath;

	SetImagesTask(OverlayLayout container, String imagePath, float scale, int width, int height, boolean option, int mode, String altImagePath)
	{
		this.container = container;
		this.imagePath = imagePath;
		this.scale = scale;
		this.width = width;
		this.height = height;
		this.option = option;
		this.mode = mode;
		this.altImagePath = altImagePath;
	}

	@Override
	public final void run()
	{
		if (this.imagePath != null)
		{
			if (this.container.foregroundPicture == null)
			{
				this.container.foregroundPicture = new SpPicture(this.container.activity);
				ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				this.container.contentLayer.addView(this.container.foregroundPicture, layoutParams);
				// If a background picture already exists it is moved back to the top of the
				// content layer, above the new foreground picture.
				if (this.container.backgroundPicture != null)
				{
					this.container.contentLayer.bringChildToFront(this.container.backgroundPicture);
				}
			}
			this.container.foregroundPicture.enableScroll__N(false);
			this.container.foregroundPicture.enableZoom__N(false);
			this.container.foregroundPicture.enableTouch__N(false, true);
			int screenWidth = this.container.activity.getScreenWidth__N();
			int screenHeight = this.container.activity.getScreenHeight__N();
			// Uses the activity's screen size, not width and height, which only go to
			// setImages__N.
			this.container.foregroundPicture.setPosition__N(0, 0, screenWidth, screenHeight, 0, 0);
			this.container.foregroundPicture.setImages__N(this.scale, this.width, this.height, this.imagePath, null, null, null, this.option, this.mode);
			return;
		}
		// Reached only when imagePath is null; altImagePath may be null too and is passed on as
		// is.
		if (this.container.backgroundPicture == null)
		{
			this.container.backgroundPicture = new SpPicture(this.container.activity);
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			this.container.contentLayer.addView(this.container.backgroundPicture, layoutParams);
			this.container.contentLayer.bringChildToFront(this.container.backgroundPicture);
		}
		this.container.backgroundPicture.enableScroll__N(false);
		this.container.backgroundPicture.enableZoom__N(false);
		this.container.backgroundPicture.enableTouch__N(false, true);
		int screenWidth = this.container.activity.getScreenWidth__N();
		int screenHeight = this.container.activity.getScreenHeight__N();
		this.container.backgroundPicture.setPosition__N(0, 0, screenWidth, screenHeight, 0, 0);
		this.container.backgroundPicture.setImages__N(this.scale, this.width, this.height, this.altImagePath, null, null, null, this.option, this.mode);
	}
}
