/*
 * Builds the management settings screen. It loads a preference XML, looks up each entry by key,
 * registers itself as the click listener for every entry, and then removes the entries the current
 * user's rights or function ids exclude. Clicks are routed by comparing the clicked Preference
 * with the cached fields. Most entries open a manager activity, and three promotion entries first
 * need a feature unlock. The gratuity entry opens a dialog, while the tax, invoice and order
 * entries go to settingPresenter.
 */
package app.settings;

import android.content.Intent;
import android.os.Bundle;

import androidx.preference.Preference;

import dialog.BaseDialog;
import app.dialog2.GratuitySettingDialog;
import app.dialog2.SimpleDialog;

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
 * Because it extends NumberSettingsFragment, the invoice and order number dialogs and the
 * inherited settingActivity, settingPresenter, posApp, screen and company fields are available
 * here.
 */
public class ManagementSettingsFragment extends NumberSettingsFragment {

    /**
     * These hold the entries of the loaded screen. onPreferenceClick compares against them by
     * reference, so each must be the exact object that findPreference returned.
     */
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
     * On confirm, settingPresenter.deleteCompany is given the company passed to this method.
     */
    public void showCompanyDialog(Company company) {
        // The dialog is built with the inherited settingActivity and the company argument. The
        // gratuity entry passes the inherited company field here.
        final GratuitySettingDialog dialog = new GratuitySettingDialog(settingActivity, company);
        dialog.setListener(new SimpleDialog.SimpleResultListener<Company>() {
            @Override
            public void onResult(Company result) {
                settingPresenter.deleteCompany(company);

            }
        });
        // show is called only after the listener is attached, so a result from the dialog always
        // has a listener to reach.
        dialog.show();
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // The superclass handler runs first for every click and its return value is dropped. This
        // method always reports the click as handled by returning true.
        super.onPreferenceClick(preference);
        // Each branch compares by reference with one cached field. A preference matching none of
        // them falls through every branch and is still reported as handled.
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
            // The modifier manager is the only launch here that carries an extra, the int 1 under
            // the key "type".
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
            // The same feature key string goes to isUnlocked and, when that returns false, to
            // showUnlock, so the manager activity opens only for an unlocked feature. All three
            // promotion checks pass null as the third argument.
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
            showCompanyDialog(company);
        } else if (preference == serviceFeePref) {
            // The two-argument Intent constructor sets the target class just as setClass does on
            // the empty Intents above.
            Intent intent = new Intent(settingActivity, MgrServiceFeeActivity.class);
            startActivity(intent);
        } else if (preference == taxPref) {
            // The tax, invoice number and order number entries open nothing directly. Each is
            // handed to settingPresenter, with the cached company passed for tax.
            settingPresenter.editCompany(company);
        } else if (preference == invoiceNumPref) {
            settingPresenter.loadSettings();
        } else if (preference == orderNumPref) {
            settingPresenter.loadOptions();
        }
        return true;
    }

    @Override
    public void onCreatePreferences(
            Bundle savedInstanceState,
            String rootKey
    ) {
        // addPreferencesFromResource(...) comes before super.onCreatePreferences, which reads screen. The lookups come
        // after both.
        addPreferencesFromResource(ColorIds.managementPreferences);
        // Every key below must exist on the loaded screen exactly as spelled, including
        // preQuantityDiscount. A missing key yields null, and its setOnPreferenceClickListener call then throws.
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

        // Every entry is given this fragment through setOnPreferenceClickListener. h later tells them apart only by identity
        // with these fields.
        tableGroupPref.setOnPreferenceClickListener(this);
        tablePref.setOnPreferenceClickListener(this);
        categoryPref.setOnPreferenceClickListener(this);
        departmentPref.setOnPreferenceClickListener(this);
        itemPref.setOnPreferenceClickListener(this);
        modifierPref.setOnPreferenceClickListener(this);
        kitchenNotePref.setOnPreferenceClickListener(this);
        voidReasonPref.setOnPreferenceClickListener(this);
        pricePref.setOnPreferenceClickListener(this);
        quantityDiscountPref.setOnPreferenceClickListener(this);
        combineDiscountPref.setOnPreferenceClickListener(this);
        paymentPref.setOnPreferenceClickListener(this);
        discountPref.setOnPreferenceClickListener(this);
        gratuityPref.setOnPreferenceClickListener(this);
        serviceFeePref.setOnPreferenceClickListener(this);
        taxPref.setOnPreferenceClickListener(this);
        invoiceNumPref.setOnPreferenceClickListener(this);
        orderNumPref.setOnPreferenceClickListener(this);

        // Each hasPermission check covers a group of entries, and when it fails the whole group is
        // passed to removePreference. An entry can fall under more than one check, as the quantity and
        // combination discounts do here.
        if (!posApp.hasRight(1018, 2)) {
            // Removal comes after the listeners are registered, so even entries that end up
            // removed are looked up, and their keys must exist in the XML.
            this.screen.removePreference(tableGroupPref);
            this.screen.removePreference(tablePref);
            this.screen.removePreference(categoryPref);
            this.screen.removePreference(departmentPref);
            this.screen.removePreference(itemPref);
            this.screen.removePreference(modifierPref);
        }

        // The checks are independent. For example, a user who fails only this check loses kitchen
        // notes, void reasons and both number entries but keeps everything else.
        if (!posApp.hasRight(1018, 1)) {
            this.screen.removePreference(kitchenNotePref);
            this.screen.removePreference(voidReasonPref);
            this.screen.removePreference(invoiceNumPref);
            this.screen.removePreference(orderNumPref);
        }

        // The quantity and combination discounts can be removed twice, here and again by the
        // hasFunctionId checks below. A second removal of an entry that is already gone leaves the
        // screen unchanged.
        if (!posApp.hasRight(1018, 4)) {
            this.screen.removePreference(pricePref);
            this.screen.removePreference(quantityDiscountPref);
            this.screen.removePreference(combineDiscountPref);
        }

        if (!posApp.hasRight(1018, 8)) {
            this.screen.removePreference(paymentPref);
        }

        if (!posApp.hasRight(1018, 16)) {
            this.screen.removePreference(discountPref);
        }

        if (!posApp.hasRight(1018, 32)) {
            this.screen.removePreference(gratuityPref);
        }

        if (!posApp.hasRight(1018, 64)) {
            this.screen.removePreference(serviceFeePref);
        }

        if (!posApp.hasRight(1018, 128)) {
            this.screen.removePreference(taxPref);
        }

        // Unlike the hasRight checks, these remove an entry when the check returns true. For
        // example, if hasRight(1018, 4) is true and hasFunctionId(10802) is also true, the price
        // and combination entries stay and only the quantity discount entry goes.
        if (posApp.hasFunctionId(10802)) {
            this.screen.removePreference(quantityDiscountPref);
        }

        if (posApp.hasFunctionId(10803)) {
            this.screen.removePreference(combineDiscountPref);
        }

        // The department entry goes to removePreference unconditionally, after all the checks, whatever the
        // permissions.
        this.screen.removePreference(departmentPref);
    }
}
