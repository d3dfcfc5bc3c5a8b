/*
 * Handles the first confirmation for a vendor by opening a second two-button dialog that names the
 * vendor's company. Its ConfirmDeleteListener then calls confirmDelete, which reaches the private
 * deleteVendor and passes the vendor id to the fragment's presenter.
 */
package com.dormevo.ixvovex.fragment;

import common.CommonStringRes;
import app.dialog.TwoButtonDialog;
import app.dialog2.BaseDialog2;

import com.dormevo.pos.bean.InventoryVendor;

import java.util.HashSet;

class VendorDeleteCallback
  implements BaseDialog2.ConfirmListener
{
  final VendorListFragment fragment;
  final InventoryVendor vendor;
  
  VendorDeleteCallback(VendorListFragment fragment, InventoryVendor vendor)
  {
    this.fragment = fragment;
    this.vendor = vendor;
  }
  
  @Override
  public void onConfirm()
  {
    String message = String.format(fragment.getString(CommonStringRes.confirmDeleteMessage), new Object[] { vendor.getCompanyName() });
    TwoButtonDialog.showTexts(fragment.activity, fragment.activity.getTitle(), message, new ConfirmDeleteListener(this, vendor));
  }
  
  private void deleteVendor(InventoryVendor vendor)
  {
    HashSet ids = new HashSet(1);
    // The id is sent as a one-element set.
    ids.add(Integer.valueOf(vendor.getId()));
    fragment.presenter.loadVendorsByIds(ids);
  }

  /**
   * This static entry point lets ConfirmDeleteListener, a separate class, run the private
   * deleteVendor on the given callback.
   */
  public static void confirmDelete(VendorDeleteCallback callback, InventoryVendor vendor)
  {
    callback.deleteVendor(vendor);
  }
}
