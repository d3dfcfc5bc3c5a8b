/*
 * Builds the management settings screen: it inflates prefManage, finds each entry by key,
 * registers this fragment as each entry's click listener, and then removes the entries the current
 * user's rights do not allow. Clicks are matched by identity, and most open a Mgr activity. The
 * three promotion entries first check a feature key and otherwise show a feature-required prompt.
 * The gratuity, tax, invoice-number and order-number entries call showCompanyDialog or
 * settingsStore instead. company, settingsStore, app, settingActivity and preferenceScreen are not
 * declared here and come from the base class.
 */
package app.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.preference.Preference;

import com.dormevo.pos.bean.Company;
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
import com.dormevo.ixvovex.ThemeResourceIds;
import com.dormevo.ixvovex.util.ActivityUtils;
import app.dialog2.GratuitySettingDialog;
import app.dialog2.SimpleDialog;

public class ManageSettingsFragment extends BaseInvoiceSettingsFragment {

    /**
     * Every Preference field is assigned in onCreatePreferences, so none of them may be read
     * before it runs.
     */
    private Preference categoryPref;
    private Preference itemPref;
    private Preference pricePref;
    private Preference quantityDiscountPref;
    private Preference combineDiscountPref;
    private Preference tablePref;
    private Preference tableGroupPref;
    private Preference modifierPref;
    private Preference kitchenNotePref;
    private Preference voidReasonPref;
    private Preference invoiceNumPref;
    private Preference orderNumPref;
    private Preference paymentPref;
    private Preference discountPref;
    private Preference gratuityPref;
    private Preference serviceFeePref;
    private Preference taxPref;
    private Preference departmentPref;

    /**
     * Shows GratuitySettingDialog for company. settingsStore.deleteCompany is called only from the
     * listener's onResult, not when the dialog opens.
     */
    public void showCompanyDialog(final Company company) {
        GratuitySettingDialog dg = new GratuitySettingDialog(settingActivity, company);
        // The listener is attached before show(), so it is in place before the dialog can return a
        // result.
        dg.setListener(new SimpleDialog.SimpleResultListener<Company>() {
            @Override
            public void onResult(Company result) {
                // Passes the captured company argument, not the result value, to deleteCompany.
                settingsStore.deleteCompany(company);
            }
        });
        dg.show();
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Base handling runs first, and its return value is ignored.
        super.onPreferenceClick(preference);
        // Branches compare object identity with the fields found in onCreatePreferences; a
        // preference without a matching branch gets only the super call.
        if (preference == tableGroupPref) {
            // tables group setting
            Intent setIntent = new Intent();
            setIntent.setClass(settingActivity, MgrTableGroupActivity.class);
            startActivity(setIntent);
        } else if (preference == tablePref) {
            // tables setting
            Intent setIntent = new Intent();
            setIntent.setClass(settingActivity, MgrTableActivity.class);
            startActivity(setIntent);
        } else if (preference == categoryPref) {
            // Category setting
            Intent setIntent = new Intent();
            setIntent.setClass(settingActivity, MgrCategoryActivity.class);
            startActivity(setIntent);
        } else if (preference == departmentPref) {
            Intent setIntent = new Intent();
            setIntent.setClass(settingActivity, MgrDepartmentActivity.class);
            startActivity(setIntent);
        } else if (preference == itemPref) {
            // item setting
            Intent setIntent = new Intent();
            setIntent.setClass(settingActivity, MgrItemActivity.class);
            startActivity(setIntent);
        } else if (preference == modifierPref) {
            // Menu attribute setting
            Intent setIntent = new Intent();
            setIntent.setClass(settingActivity,
                    MgrModifierActivity.class);
            // Only the modifier screen gets an extra: type set to 1.
            setIntent.putExtra("type", 1);
            startActivity(setIntent);
        } else if (preference == kitchenNotePref) {
            // kitchen note setting
            Intent setIntent = new Intent();
            setIntent.setClass(settingActivity, MgrKitchenNoteActivity.class);
            startActivity(setIntent);
        } else if (preference == voidReasonPref) {
            // void reason setting
            Intent setIntent = new Intent();
            setIntent.setClass(settingActivity, MgrVoidReasonActivity.class);
            startActivity(setIntent);
        }  else if (preference == pricePref) {
            // Each promotion branch uses the same feature key for the availability check and for
            // the prompt, so changing one key means changing both.
            if (ActivityUtils.isFeatureAvailable("com.dormevo.ixvovex.feature.price", settingActivity, null)) {
                // mgr price promotion discount setting
                Intent setIntent = new Intent();
                setIntent.setClass(settingActivity,
                        MgrPromotionPriceDiscountActivity.class);
                startActivity(setIntent);
            } else {
                // Shown instead of the activity when the feature check fails; the third argument
                // to isFeatureAvailable is null in all three checks.
                ActivityUtils.showFeatureRequired(settingActivity, "com.dormevo.ixvovex.feature.price");
            }
        }else if (preference == quantityDiscountPref) {
            if (ActivityUtils.isFeatureAvailable("com.dormevo.ixvovex.feature.discount.quantity", settingActivity, null)) {
                // mgr quantity discount promotion setting
                Intent setIntent = new Intent();
                setIntent.setClass(settingActivity,
                        MgrPromotionQuantityDiscountActivity.class);
                startActivity(setIntent);
            } else {
                ActivityUtils.showFeatureRequired(settingActivity, "com.dormevo.ixvovex.feature.discount.quantity");
            }
        } else if (preference == combineDiscountPref) {
            if (ActivityUtils.isFeatureAvailable("com.dormevo.ixvovex.feature.discount.combination", settingActivity, null)) {
                // mgr combine discount promotion setting
                Intent setIntent = new Intent();
                setIntent.setClass(settingActivity,
                        MgrPromotionCombineDiscountActivity.class);
                startActivity(setIntent);
            } else {
                ActivityUtils.showFeatureRequired(settingActivity, "com.dormevo.ixvovex.feature.discount.combination");
            }
        } else if ((preference == paymentPref)) {
            Intent setIntent = new Intent();
            setIntent.setClass(settingActivity,
                    MgrPaymentMethodActivity.class);
            startActivity(setIntent);
        } else if (preference == discountPref) {
            // mgr discount promotion setting
            Intent setIntent = new Intent();
            setIntent.setClass(settingActivity, MgrDiscountActivity.class);
            startActivity(setIntent);
        } else if (preference == gratuityPref) {
            // Uses the fragment's company field, which showCompanyDialog captures for its result
            // listener.
            showCompanyDialog(company);
        } else if (preference == serviceFeePref) {
            // service fee setting
            Intent setIntent = new Intent(settingActivity,
                    MgrServiceFeeActivity.class);
            // The two-argument Intent constructor sets the same component that setClass sets in
            // the other branches.
            startActivity(setIntent);
        } else if (preference == taxPref) {
            // These three entries stay on this screen and call settingsStore directly: tax edits
            // the company, invoice number loads settings, and order number loads options.
            settingsStore.editCompany(company);
        } else if (preference == invoiceNumPref) {
            settingsStore.loadSettings();
        } else if (preference == orderNumPref) {
            settingsStore.loadOptions();
        }

        // Returns true for every preference, matched or not.
        return true;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The XML must be inflated before super and before the findPreference calls below, or
        // those calls find nothing.
        addPreferencesFromResource(ThemeResourceIds.prefManage);
        super.onCreatePreferences(savedInstanceState, rootKey);

        // Each key must exist in prefManage, because a null result would throw at the listener
        // registration below.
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

        // Every preference tested in h is passed to setOnPreferenceClickListener with this fragment. A new entry belongs in
        // both the d and the setOnPreferenceClickListener lists.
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

        // Each block checks permission 1018 with a different power-of-two value (1, 2, 4 … 128).
        // When access is denied, that group's preferences are passed to removePreference.
        if (!app.hasRight(1018, 2)) {
            // Flag 2 covers the catalog group: table groups, tables, categories, departments,
            // items and modifiers.
            preferenceScreen.removePreference(tableGroupPref);
            preferenceScreen.removePreference(tablePref);
            preferenceScreen.removePreference(categoryPref);
            preferenceScreen.removePreference(departmentPref);
            preferenceScreen.removePreference(itemPref);
            preferenceScreen.removePreference(modifierPref);
        }

        // Flag 1 covers kitchen notes, void reasons, invoice numbering and order numbering.
        if (!app.hasRight(1018, 1)) {
            preferenceScreen.removePreference(kitchenNotePref);
            preferenceScreen.removePreference(voidReasonPref);
            preferenceScreen.removePreference(invoiceNumPref);
            preferenceScreen.removePreference(orderNumPref);
        }

        // Flag 4 covers the three promotion entries; the function-id checks below can remove two
        // of them even when this right is held.
        if (!app.hasRight(1018, 4)) {
            preferenceScreen.removePreference(pricePref);
            preferenceScreen.removePreference(quantityDiscountPref);
            preferenceScreen.removePreference(combineDiscountPref);
        }
        // Flags 8 through 128 each cover a single entry: payment, discount, gratuity, service fee
        // and tax, in that order.
        if (!app.hasRight(1018, 8)) {
            preferenceScreen.removePreference(paymentPref);
        }
        if (!app.hasRight(1018, 16)) {
            preferenceScreen.removePreference(discountPref);
        }
        if (!app.hasRight(1018, 32)) {
            preferenceScreen.removePreference(gratuityPref);
        }
        if (!app.hasRight(1018, 64)) {
            preferenceScreen.removePreference(serviceFeePref);
        }
        if (!app.hasRight(1018, 128)) {
            preferenceScreen.removePreference(taxPref);
        }
        // These are checked independently of the flag-4 block, so either condition alone sends the
        // preference to removePreference.
        if (app.hasFunctionId(10802)){
            // Unlike the rights checks, the presence of a function id removes the entry rather
            // than keeping it.
            preferenceScreen.removePreference(quantityDiscountPref);
        }
        if (app.hasFunctionId(10803)) {
            preferenceScreen.removePreference(combineDiscountPref);
        }
        // Runs whatever the rights allowed; if flag 2 already removed the entry, removePreference
        // finds nothing and returns false.
        preferenceScreen.removePreference(departmentPref);
    }

}
