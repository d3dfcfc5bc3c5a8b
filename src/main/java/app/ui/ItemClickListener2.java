/*
 * Click listener that forwards each click, together with the adapter and view holder it was built
 * with, to ItemListFragment.ItemAdapter.onItemClick.
 */
package app.ui;

import android.view.View;

public final class ItemClickListener2 implements android.view.View.OnClickListener {
   public final ItemListFragment.ItemAdapter owner;
   public final ItemListFragment.ItemAdapter.ItemViewHolder item;

   public ItemClickListener2(ItemListFragment.ItemAdapter owner, ItemListFragment.ItemAdapter.ItemViewHolder item) {
      this.owner = owner;
      this.item = item;
   }

   public final void onClick(View v) {
      ItemListFragment.ItemAdapter.onItemClick(this.owner, this.item, v);
   }
}
