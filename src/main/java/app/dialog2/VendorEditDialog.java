/*
 * Edits one vendor in a dialog. The constructor fills the fields from the given vendor, or starts
 * a blank one. A click on the first button validates the company name, copies every field back
 * onto that vendor and hands it to the save callback. The delete path only wires the confirm
 * button to the delete listener. The dialog itself never changes the vendor list.
 */
package app.dialog2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import app.messages.MessageIds;
import resources.ResourceIds;

import com.dormevo.pos.bean.InventoryVendor;
import com.dormevo.ixvovex.R;

import dialog.DialogBase;

import java.util.List;

/**
 * Dialog for a vendor's company, contact, phone, email and address. It rejects an empty company
 * name and one already held by another vendor of the list.
 */
public class VendorEditDialog extends BaseDialog2<InventoryVendor> {

    /**
     * Not final because the constructor replaces a null argument with a new vendor, so later code
     * can read and fill it without null checks.
     */
    private InventoryVendor vendor;
    /**
     * Read only by validateInput, to find another vendor with the same company name. It may
     * include the vendor being edited, which the id comparison skips.
     */
    private final List<InventoryVendor> vendors;
    private final EditText companyEdit;
    private final EditText contactEdit;
    private final EditText phoneEdit;
    private final EditText emailEdit;
    private final EditText addressEdit;

    public VendorEditDialog(Context context, InventoryVendor vendor, List<InventoryVendor> vendors) {
        super(context, R.layout.dialog_vendor_edit);
        setTitle(ResourceIds.titleVendor);
        this.vendors = vendors;
        this.vendor = vendor;
        companyEdit = findViewById(R.id.etCompanyName);
        contactEdit = findViewById(R.id.etContactPerson);
        phoneEdit = findViewById(R.id.etPhone);
        emailEdit = findViewById(R.id.etEmail);
        addressEdit = findViewById(R.id.etAddress);
        // A null vendor means a new one: it has nothing to delete, so the delete button is hidden.
        if (this.vendor == null) {
            this.vendor = new InventoryVendor();
            confirmButton.setVisibility(View.GONE);
        } else {
            companyEdit.setText(vendor.getCompanyName());
            contactEdit.setText(vendor.getContactPerson());
            phoneEdit.setText(vendor.getPhone());
            emailEdit.setText(vendor.getEmail());
            addressEdit.setText(vendor.getAddress());
        }
    }

    public void setOnSaveListener(DialogBase.ItemSaveListener<InventoryVendor> listener) {
        setDataCallback(listener::onSave);
    }

    public void setOnDeleteListener(DialogBase.ItemDeleteListener listener) {
        setConfirmListener(listener::onDelete);
    }

    /**
     * The name is trimmed before both checks, so "  Acme " is checked and compared as "Acme". The
     * comparison is case-sensitive, so "acme" does not clash with "Acme". The first failure sets
     * an error on the company field and stops.
     */
    private boolean validateInput() {
        String name = companyEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            companyEdit.setError(context.getString(MessageIds.errorEmpty));
            return false;
        }
        for (InventoryVendor v : vendors) {
            if (v.getId() != vendor.getId() && name.equals(v.getCompanyName())) {
                companyEdit.setError(context.getString(ResourceIds.errorNameExists));
                return false;
            }
        }
        return true;
    }

    /**
     * Every field is trimmed and written onto the vendor object passed in, so a caller holding
     * that object sees the edits even before the callback runs.
     */
    private void applyInput() {
        vendor.setCompanyName(companyEdit.getText().toString().trim());
        vendor.setContactPerson(contactEdit.getText().toString().trim());
        vendor.setPhone(phoneEdit.getText().toString().trim());
        vendor.setEmail(emailEdit.getText().toString().trim());
        vendor.setAddress(addressEdit.getText().toString().trim());
    }

    @Override
    public void onClick(View v) {
        // Saving needs a valid name and a save callback; otherwise the dialog stays open and the
        // vendor object is left untouched. Every click, handled or not, still goes on to the base
        // class afterwards.
        if (v == firstButton && validateInput() && dataCallback != null) {
            applyInput();
            dataCallback.onResult(vendor);
            dismiss();
        }
        super.onClick(v);
    }
}
