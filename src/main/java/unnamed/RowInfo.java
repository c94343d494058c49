/*
 * Holds one row's style values and builds a string key from them. Without an image name, the key
 * uses only the type and background transparency. With an image name, it also includes the name,
 * padding, margin and height, so two rows with the same type and transparency but no image share a
 * key.
 */
package unnamed;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.garvavex.sprat.SpRepeatBoxNew;

public final class RowInfo {
	final SpRepeatBoxNew owner;
	public String key;
	
	public int type;
	public String imageName;
	public int padding;
	public int margin;
	public int height;
	public boolean visible;
	public BitmapDrawable background;
	public Drawable drawable;
	public boolean backgroundTransparent;

	private RowInfo(SpRepeatBoxNew owner) {
		this.owner = owner;
	}

	public RowInfo(SpRepeatBoxNew owner, byte byte0) {
		this(owner);
	}
	
	public final void buildKey() {		
		if (imageName == null || imageName.length() == 0)
			key = "c:" + type + ",bgTransparent:" + backgroundTransparent;
		else
			key = "c:" + type + ",i:" + imageName + ",p:" + padding + ",m:" + margin + ",h:" + height + ",bgTransparent:" + backgroundTransparent;
	}
}
