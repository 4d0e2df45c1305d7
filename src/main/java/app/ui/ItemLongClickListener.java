/*
 * Handles a long press by marking the pressed row as selected in its ItemAdapter and then showing
 * the popup for that row's item.
 */
package app.ui;

import android.view.View;

public final class ItemLongClickListener implements View.OnLongClickListener {
  public final ItemAdapter owner;
  public final ItemAdapter.ItemHolder holder;

  public ItemLongClickListener(ItemAdapter owner, ItemAdapter.ItemHolder holder) {
    this.owner = owner;
    this.holder = holder;
  }

  @Override
  public boolean onLongClick(View view) {
    try {
      owner.selectItem(holder);
      owner.showItemPopup(holder.item);
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Returns true even if the calls failed, which consumes the long press so no ordinary click
    // fires afterwards.
    return true;
  }
}
