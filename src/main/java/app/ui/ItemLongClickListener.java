package app.ui;

import android.view.View;

/**
 * A long press selects the item and shows its image popup.
 */
public final class ItemLongClickListener implements View.OnLongClickListener {
  public final ItemAdapter owner;
  public final ItemAdapter.ItemHolder item;

  public ItemLongClickListener(ItemAdapter owner, ItemAdapter.ItemHolder item) {
    this.owner = owner;
    this.item = item;
  }

  @Override
  public boolean onLongClick(View view) {
    try {
      owner.selectItem(item);
      owner.showItemPopup(item.item);
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Returning true consumes the long press, even when the popup failed.
    return true;
  }
}
