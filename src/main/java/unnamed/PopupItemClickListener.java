/*
 * Told after a ListPopup closes, with the tapped row's index.
 */
package unnamed;

public interface PopupItemClickListener
{
    void onItemClick(ListPopup popup, int index);
}
