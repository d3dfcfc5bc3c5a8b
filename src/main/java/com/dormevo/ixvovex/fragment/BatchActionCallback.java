/*
 * Dialog button listener that holds a callback and a list of items; confirming passes both to
 * InventoryMenuCallback.saveItems, and cancelling passes this listener to CancelUtil.cancel.
 */
package com.dormevo.ixvovex.fragment;

import java.util.List;

import dialog.ButtonDialog;
import dialog.CancelUtil;

public final class BatchActionCallback implements ButtonDialog.ButtonListener {
   public final InventoryMenuCallback callback;
   public final List items;

   public BatchActionCallback(InventoryMenuCallback callback, List items) {
      this.callback = callback;
      this.items = items;
   }

   @Override
   public final void onConfirm() {
      InventoryMenuCallback.saveItems(this.callback, this.items);
   }

   @Override
   public void onCancel() {
      CancelUtil.cancel(this);
   }
}
