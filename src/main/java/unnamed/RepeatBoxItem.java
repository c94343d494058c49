package unnamed;

/**
 * A view the repeat box tells that it now lives in one of its rows.
 */
public interface RepeatBoxItem {
	void setInRepeatBox__N(boolean inRepeatBox);
}
