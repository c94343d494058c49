/*
 * Holds parallel index, time, offset and item arrays plus a cursor for an SpRepeatBoxNew instance.
 * All arrays start null and the cursor starts at -1.
 */
package unnamed;

import com.garvavex.sprat.SpRepeatBoxNew;

public final class RepeatState {

	public int[] indices;
	public long[] times;
	public long[] offsets;
	public Object[] items;
	public int cursor;
	
	final SpRepeatBoxNew box;

	private RepeatState(SpRepeatBoxNew outerClassInstance) {
		indices = null;
		times = null;
		offsets = null;
		items = null;
		cursor = -1;
		this.box = outerClassInstance;
	}

	public RepeatState(SpRepeatBoxNew outerClassInstance, byte unused) {
		this(outerClassInstance);
	}
}
