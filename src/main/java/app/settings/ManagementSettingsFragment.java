package app.settings;

import android.content.Intent;
import android.os.Bundle;

import androidx.preference.Preference;

import app.dialog.BaseDialog;
import app.dialog.GratuityDialog;

import com.dormevo.pos.bean.Company;
import com.dormevo.ixvovex.ColorIds;
import com.dormevo.ixvovex.MgrCategoryActivity;
import com.dormevo.ixvovex.MgrDepartmentActivity;
import com.dormevo.ixvovex.MgrDiscountActivity;
import com.dormevo.ixvovex.MgrItemActivity;
import com.dormevo.ixvovex.MgrKitchenNoteActivity;
import com.dormevo.ixvovex.MgrModifierActivity;
import com.dormevo.ixvovex.MgrPaymentMethodActivity;
import com.dormevo.ixvovex.MgrPromotionCombineDiscountActivity;
import com.dormevo.ixvovex.MgrPromotionPriceDiscountActivity;
import com.dormevo.ixvovex.MgrPromotionQuantityDiscountActivity;
import com.dormevo.ixvovex.MgrServiceFeeActivity;
import com.dormevo.ixvovex.MgrTableActivity;
import com.dormevo.ixvovex.MgrTableGroupActivity;
import com.dormevo.ixvovex.MgrVoidReasonActivity;
import com.dormevo.ixvovex.util.FeatureUtil;

/**
 * Management menu. Each entry opens a manager screen, a dialog or a presenter call. The permission
 * and feature checks in onCreatePreferences act on groups of entries.
 */
public class ManagementSettingsFragment extends NumberSettingsFragment {

    private Preference tableGroupPref;
    private Preference tablePref;
    private Preference categoryPref;
    private Preference departmentPref;
    private Preference itemPref;
    private Preference modifierPref;
    private Preference kitchenNotePref;
    private Preference quantityDiscountPref;
    private Preference pricePref;
    private Preference combineDiscountPref;
    private Preference paymentPref;
    private Preference discountPref;
    private Preference gratuityPref;
    private Preference serviceFeePref;
    private Preference taxPref;
    private Preference invoiceNumPref;
    private Preference orderNumPref;
    private Preference voidReasonPref;

    /**
     * On confirm, settingPresenter.updateGratuity is given the company passed to this method.
     */
    public void showCompanyDialog(Company company) {
        final GratuityDialog dialog = new GratuityDialog(settingActivity, company);
        dialog.setOnConfirmListener(new BaseDialog.OnConfirmListener<Company>() {
            @Override
            public void onConfirm(Company result) {
                settingPresenter.updateGratuity(company);

            }
        });
        dialog.show();
    }

    @Override
    public boolean h(Preference preference) {
        super.h(preference);
        if (preference == tableGroupPref) {
            Intent intent = new Intent();
            intent.setClass(settingActivity, MgrTableGroupActivity.class);
            startActivity(intent);
        } else if (preference == tablePref) {
            Intent intent = new Intent();
            intent.setClass(settingActivity, MgrTableActivity.class);
            startActivity(intent);
        } else if (preference == categoryPref) {
            Intent intent = new Intent();
            intent.setClass(settingActivity, MgrCategoryActivity.class);
            startActivity(intent);
        } else if (preference == departmentPref) {
            Intent intent = new Intent();
            intent.setClass(settingActivity, MgrDepartmentActivity.class);
            startActivity(intent);
        } else if (preference == itemPref) {
            Intent intent = new Intent();
            intent.setClass(settingActivity, MgrItemActivity.class);
            startActivity(intent);
        } else if (preference == modifierPref) {
            Intent intent = new Intent();
            intent.setClass(settingActivity, MgrModifierActivity.class);
            // The modifier manager is the only one started with an extra, "type" set to 1.
            intent.putExtra("type", 1);
            startActivity(intent);
        } else if (preference == kitchenNotePref) {
            Intent intent = new Intent();
            intent.setClass(settingActivity, MgrKitchenNoteActivity.class);
            startActivity(intent);
        } else if (preference == voidReasonPref) {
            Intent intent = new Intent();
            intent.setClass(settingActivity, MgrVoidReasonActivity.class);
            startActivity(intent);
        } else if (preference == pricePref) {
            // Price, quantity and combination promotions need their named feature unlocked.
            // Otherwise the unlock prompt for that same feature id is shown instead.
            if (FeatureUtil.isUnlocked("com.dormevo.ixvovex.feature.price", settingActivity, null)) {
                Intent intent = new Intent();
                intent.setClass(settingActivity, MgrPromotionPriceDiscountActivity.class);
                startActivity(intent);
            } else {
                FeatureUtil.showUnlock(settingActivity, "com.dormevo.ixvovex.feature.price");
            }
        } else if (preference == quantityDiscountPref) {
            if (FeatureUtil.isUnlocked("com.dormevo.ixvovex.feature.discount.quantity", settingActivity, null)) {
                Intent intent = new Intent();
                intent.setClass(settingActivity, MgrPromotionQuantityDiscountActivity.class);
                startActivity(intent);
            } else {
                FeatureUtil.showUnlock(settingActivity, "com.dormevo.ixvovex.feature.discount.quantity");
            }
        } else if (preference == combineDiscountPref) {
            if (FeatureUtil.isUnlocked("com.dormevo.ixvovex.feature.discount.combination", settingActivity, null)) {
                Intent intent = new Intent();
                intent.setClass(settingActivity, MgrPromotionCombineDiscountActivity.class);
                startActivity(intent);
            } else {
                FeatureUtil.showUnlock(settingActivity, "com.dormevo.ixvovex.feature.discount.combination");
            }
        } else if (preference == paymentPref) {
            Intent intent = new Intent();
            intent.setClass(settingActivity, MgrPaymentMethodActivity.class);
            startActivity(intent);
        } else if (preference == discountPref) {
            Intent intent = new Intent();
            intent.setClass(settingActivity, MgrDiscountActivity.class);
            startActivity(intent);
        } else if (preference == gratuityPref) {
            // Gratuity, tax and both numbering entries open no activity here. Tax and numbering
            // are delegated to settingPresenter.
            showCompanyDialog(company);
        } else if (preference == serviceFeePref) {
            Intent intent = new Intent(settingActivity, MgrServiceFeeActivity.class);
            startActivity(intent);
        } else if (preference == taxPref) {
            settingPresenter.editTax(company);
        } else if (preference == invoiceNumPref) {
            settingPresenter.loadInvoiceNumber();
        } else if (preference == orderNumPref) {
            settingPresenter.loadOrderNumber();
        }
        return true;
    }

    @Override
    public void onCreatePreferences(
            Bundle savedInstanceState,
            String rootKey
    ) {
        // n(...) comes before super.onCreatePreferences, which reads screen. The lookups come
        // after both.
        n(ColorIds.managementPreferences);
        // Every key below must exist on the loaded screen exactly as spelled, including
        // preQuantityDiscount. A missing key yields null, and its C0 call then throws.
        super.onCreatePreferences(savedInstanceState, rootKey);
        // get preference
        tableGroupPref = findPreference("prefTableGroup");
        tablePref = findPreference("prefTable");
        categoryPref = findPreference("prefCategory");
        departmentPref = findPreference("prefDepartment");
        itemPref = findPreference("prefItem");
        modifierPref = findPreference("prefSupp");
        kitchenNotePref = findPreference("prefKitchenNote");
        voidReasonPref = findPreference("prefVoidReason");
        pricePref = findPreference("prefPrice");
        quantityDiscountPref = findPreference("preQuantityDiscount");
        combineDiscountPref = findPreference("prefCombineDiscount");
        paymentPref = findPreference("prefPayment");
        discountPref = findPreference("prefDiscount");
        gratuityPref = findPreference("prefGratuity");
        serviceFeePref = findPreference("prefServiceFee");
        taxPref = findPreference("prefTax");
        invoiceNumPref = findPreference("prefInvoiceNum");
        orderNumPref = findPreference("prefOrderNum");

        // Every entry is given this fragment through C0. h later tells them apart only by identity
        // with these fields.
        tableGroupPref.C0(this);
        tablePref.C0(this);
        categoryPref.C0(this);
        departmentPref.C0(this);
        itemPref.C0(this);
        modifierPref.C0(this);
        kitchenNotePref.C0(this);
        voidReasonPref.C0(this);
        pricePref.C0(this);
        quantityDiscountPref.C0(this);
        combineDiscountPref.C0(this);
        paymentPref.C0(this);
        discountPref.C0(this);
        gratuityPref.C0(this);
        serviceFeePref.C0(this);
        taxPref.C0(this);
        invoiceNumPref.C0(this);
        orderNumPref.C0(this);

        // Each hasPermission check covers a group of entries, and when it fails the whole group is
        // passed to Y0. An entry can fall under more than one check, as the quantity and
        // combination discounts do here.
        if (!posApp.hasPermission(1018, 2)) {
            this.screen.Y0(tableGroupPref);
            this.screen.Y0(tablePref);
            this.screen.Y0(categoryPref);
            this.screen.Y0(departmentPref);
            this.screen.Y0(itemPref);
            this.screen.Y0(modifierPref);
        }

        if (!posApp.hasPermission(1018, 1)) {
            this.screen.Y0(kitchenNotePref);
            this.screen.Y0(voidReasonPref);
            this.screen.Y0(invoiceNumPref);
            this.screen.Y0(orderNumPref);
        }

        if (!posApp.hasPermission(1018, 4)) {
            this.screen.Y0(pricePref);
            this.screen.Y0(quantityDiscountPref);
            this.screen.Y0(combineDiscountPref);
        }

        if (!posApp.hasPermission(1018, 8)) {
            this.screen.Y0(paymentPref);
        }

        if (!posApp.hasPermission(1018, 16)) {
            this.screen.Y0(discountPref);
        }

        if (!posApp.hasPermission(1018, 32)) {
            this.screen.Y0(gratuityPref);
        }

        if (!posApp.hasPermission(1018, 64)) {
            this.screen.Y0(serviceFeePref);
        }

        if (!posApp.hasPermission(1018, 128)) {
            this.screen.Y0(taxPref);
        }

        // Feature ids 10802 and 10803 are checked whether or not the permission check above
        // passed.
        if (posApp.isFeatureHidden(10802)) {
            this.screen.Y0(quantityDiscountPref);
        }

        if (posApp.isFeatureHidden(10803)) {
            this.screen.Y0(combineDiscountPref);
        }

        // The department entry goes to Y0 unconditionally, after all the checks, whatever the
        // permissions.
        this.screen.Y0(departmentPref);
    }
}
