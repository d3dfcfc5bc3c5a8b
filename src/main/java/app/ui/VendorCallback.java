/*
 * Confirm listener that, when confirmed, passes the handler and vendor it was built with to
 * VendorDeleteHandler.runDeleteVendor.
 */
package app.ui;

import app.dialog.TwoButtonDialog;

import com.dormevo.pos.bean.InventoryVendor;

public final class VendorCallback implements TwoButtonDialog.ConfirmListener {
   public final VendorDeleteHandler dialog;
   public final InventoryVendor vendor;

   public VendorCallback(VendorDeleteHandler dialog, InventoryVendor vendor) {
      this.dialog = dialog;
      this.vendor = vendor;
   }

   @Override
   public final void onConfirm() {
      VendorDeleteHandler.runDeleteVendor(this.dialog, this.vendor);
   }
}
