/*
 * Receives the action sheet and the index of its clicked item.
 */
package unnamed;

public interface ActionSheetClickListener
{
    void onItemClick(ActionSheet sheet, int index);
}
