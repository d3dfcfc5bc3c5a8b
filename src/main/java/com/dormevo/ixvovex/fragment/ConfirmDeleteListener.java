/*
 * Relays the confirm button of a two-button dialog to VendorDeleteCallback.confirmDelete, passing
 * on the callback and vendor it was built with, so that callback's private deleteVendor runs.
 */
package com.dormevo.ixvovex.fragment;

import app.dialog.TwoButtonDialog;

import com.dormevo.pos.bean.InventoryVendor;

public final class ConfirmDeleteListener
  implements TwoButtonDialog.ConfirmListener
{
  public final VendorDeleteCallback callback;
  public final InventoryVendor vendor;
  
  public ConfirmDeleteListener(VendorDeleteCallback callback, InventoryVendor vendor)
  {
    this.callback = callback;this.vendor = vendor;
  }
  
  @Override
  public final void onConfirm()
  {
    VendorDeleteCallback.confirmDelete(callback, vendor);
  }
}
