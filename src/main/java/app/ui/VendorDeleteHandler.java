/*
 * Confirm listener attached to the vendor edit dialog. On confirm it formats a message with the
 * vendor's company name and opens a TwoButtonDialog titled with the host activity's title, whose
 * answer goes to a VendorCallback. The static runDeleteVendor lets other classes reach the private
 * deleteVendor, which passes the vendor to the presenter's queryVendors.
 */
package app.ui;

import com.dormevo.pos.bean.InventoryVendor;
import com.dormevo.ixvovex.BaseActivity;

import app.dialog.TwoButtonDialog;
import app.dialog2.BaseDialog2;

import app.common.AppConstants;

class VendorDeleteHandler implements BaseDialog2.ConfirmListener {
    final VendorListFragment fragment;
    /**
     * Null when the dialog was opened from the add menu item, since showVendorDialog then receives
     * null.
     */
    final InventoryVendor vendor;

    VendorDeleteHandler(VendorListFragment fragment, InventoryVendor vendor) {
        this.fragment = fragment;
        this.vendor = vendor;
    }

    @Override
    public void onConfirm() {
        String message = String.format(fragment.getString(AppConstants.deleteConfirmFormat), vendor.getCompanyName());
        // The activity and presenter are read through VendorListFragment's static accessors
        // because those fields are private to the fragment.
        BaseActivity activity = VendorListFragment.getHostActivity(fragment);
        CharSequence title = VendorListFragment.getHostActivity(fragment).getTitle();
        InventoryVendor v = vendor;
        TwoButtonDialog.showTexts(activity, title, message, new VendorCallback(this, v));
    }

    public static void runDeleteVendor(VendorDeleteHandler handler, InventoryVendor vendor) {
        handler.deleteVendor(vendor);
    }

    private void deleteVendor(InventoryVendor vendor) {
        VendorListFragment.getPresenter(fragment).queryVendors(vendor);
    }
}
