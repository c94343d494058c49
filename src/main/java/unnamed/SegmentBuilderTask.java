/*
 * Rebuilds a segment bar's buttons on the main thread in two passes. The first pass clears the bar
 * and creates one equally weighted button per label, copying the label, image name, selected flag
 * and two ints from parallel arrays, and marking the first and last buttons. The second pass gives
 * each button a background: its image if one loads, otherwise a top-to-bottom gradient built from
 * the bar's color and alpha, with corners rounded only at the bar's outer ends. Each array must be
 * at least as long as labels.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;

final class SegmentBuilderTask implements Runnable {
	final SegmentBarLayout owner;
	private final String[] labels;
	private final String[] subLabels;
	private final boolean[] flags;
	/**
	 * Copied into each button's tint field.
	 */
	private final int[] widths;
	/**
	 * Copied into each button's style field.
	 */
	private final int[] heights;

	SegmentBuilderTask(SegmentBarLayout segmentBarLayout, String[] items,
			String[] type, boolean[] selected, int[] width, int[] height) {
		this.owner = segmentBarLayout;
		this.labels = items;
		this.subLabels = type;
		this.flags = selected;
		this.widths = width;
		this.heights = height;
	}

	@Override
	public final void run() {

		this.owner.setOrientation(LinearLayout.HORIZONTAL);
		// Clearing both the child views and the list keeps them in step, so a rebuild replaces the
		// buttons instead of appending to them.
		this.owner.removeAllViews();
		this.owner.segments.clear();
		int i = 0;
		while (i < this.labels.length) {
			final SegmentButton segmentButton = new SegmentButton(this.owner);
			segmentButton.text = this.labels[i];
			segmentButton.iconName = this.subLabels[i];
			segmentButton.selected = this.flags[i];
			segmentButton.tint = this.widths[i];
			segmentButton.style = this.heights[i];
			segmentButton.index = i;
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			// Weight 1 on every button splits the bar's width equally among them.
			layoutParams.weight = 1;
			segmentButton.setLayoutParams(layoutParams);
			if (i == 0) {
				segmentButton.first = true;
			}
			// A single label gets both the first and last marks.
			if (i == this.labels.length - 1) {
				segmentButton.last = true;
			}
			segmentButton.setSingleLine(false);
			segmentButton.setGravity(Gravity.CENTER);
			segmentButton.setText(segmentButton.text);
			// setTextSize takes scaled pixels, so a bar height of 60 gives 30sp text.
			segmentButton.setTextSize(this.owner.height / 2);

			this.owner.segments.add(segmentButton);
			this.owner.addView(segmentButton);

			i++;
		}

		int c = 0;
		while (c < this.owner.segments.size()) {

			final SegmentButton segmentButton = this.owner.segments.get(c);
			boolean hasImage = false;
			// An empty icon name skips loading, and a name that fails to load falls back to the
			// gradient.
			if (segmentButton.iconName.length() > 0) {
				Bitmap image = this.owner.activity
						.loadBitmap(segmentButton.iconName);
				if (image != null) {
					BitmapDrawable backroundDrawable = new BitmapDrawable(
							this.owner.activity.getResources(), image);
					backroundDrawable.setGravity(Gravity.CENTER_HORIZONTAL
							| Gravity.CENTER_VERTICAL | Gravity.FILL_VERTICAL
							| Gravity.FILL_HORIZONTAL);
					segmentButton.setBackgroundDrawable(backroundDrawable);
					hasImage = true;

				}
			}
			if (!hasImage) {

				// Calculate gradient
				int baseColor = (int) (this.owner.alpha * 255) << 24 | 0xFFFFFF
						& this.owner.color;
				// baseColor swaps the color's alpha for alpha*255; for example, alpha 0.5 with
				// color 0xFF336699 gives 0x7F336699. alphaPart keeps just that alpha byte.
				int alphaPart = Color.alpha( baseColor ) << 24;
				// The high end lightens each channel by 32 when selected and by 64 otherwise,
				// capped at 255: red 200 becomes 232 selected and 255 not.
				int colorHigh = alphaPart | Math.min(255, Color.red( baseColor ) + ( segmentButton.selected ? 32 : 64) ) << 16;
				colorHigh |= Math.min(255, Color.green( baseColor ) + ( segmentButton.selected ? 32 : 64) ) << 8;
				colorHigh |= Math.min(255, Color.blue( baseColor ) + ( segmentButton.selected ? 32 : 64) );
				// Low end darkens by 32 when selected but lightens by 32 otherwise, kept within 0..255.
				// Red 128: 96 selected, 160 not.
				int colorLow = Color.alpha( baseColor ) << 24;
				colorLow |= Math.min(255, Math.max(0, Color.red( baseColor ) - ( segmentButton.selected ? 32 : -32) )) << 16;
				colorLow |= Math.min(255, Math.max(0, Color.green( baseColor ) - ( segmentButton.selected ? 32 : -32) )) << 8;
				colorLow |= Math.min(255, Math.max(0, Color.blue( baseColor ) - ( segmentButton.selected ? 32 : -32) ));
				// The default corner radius is a fifth of the bar height, so 60 gives 12. Modes 0
				// and 1 use a third instead (20) and a fixed grey-to-near-white gradient that
				// keeps only the alpha from color.
				int topRadius=this.owner.height/5;
				if( this.owner.mode == 0 || this.owner.mode == 1 ) {
					 topRadius = this.owner.height/3;
					 colorHigh = alphaPart | 0x858585;
					 colorLow = alphaPart | 0xFAFAFA;
				} 
				
				 
				GradientDrawable drawable;
				// A sole button rounds all four corners, the first rounds its left corners, the
				// last its right, and middle buttons stay square.
				if( this.owner.segments.size() == 1 ) {
					drawable = new GradientDrawable( GradientDrawable.Orientation.TOP_BOTTOM, new int[]{ colorHigh, colorLow } );
					drawable.setCornerRadius(topRadius);
				} else if( segmentButton.index == 0 ) {
					// setCornerRadii takes x/y pairs in the order top-left, top-right,
					// bottom-right, bottom-left, so only the left side rounds.
					float[] radii = new float[]{ topRadius, topRadius, 0, 0, 0, 0, topRadius, topRadius };
				    drawable = new GradientDrawable( GradientDrawable.Orientation.TOP_BOTTOM, new int[]{ colorHigh, colorLow } );
				    drawable.setCornerRadii(radii);
				} else if( segmentButton.index == this.owner.segments.size() - 1 ) {
					// Only the top-right and bottom-right pairs are non-zero, rounding the right
					// side.
					float[] radii = new float[]{ 0, 0, topRadius, topRadius, topRadius, topRadius, 0, 0 };
					drawable = new GradientDrawable( GradientDrawable.Orientation.TOP_BOTTOM, new int[]{ colorHigh, colorLow } );
					drawable.setCornerRadii(radii);
				}  else {
					drawable = new GradientDrawable( GradientDrawable.Orientation.TOP_BOTTOM, new int[]{ colorHigh, colorLow } );
				}
				segmentButton.setBackgroundDrawable(drawable);
			}
		
			c++;
		}
	}
}
