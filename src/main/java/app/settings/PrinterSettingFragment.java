/*
 * Edits a printer's receipt header, footer and a set of display flags, with one chip shown per
 * flag. populateViews reads the printer into the two text fields and into a key-to-flag map. It
 * then builds the chips so that chip i, name i and key i line up, and each chip toggle writes
 * straight into that map. trySave checks validate, then applySettings copies the texts and flags
 * back onto the printer. The tax number and tip guide flags are shown and written only when the
 * company has tax or gratuity enabled.
 */
package app.settings;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import app.res.AppStrings;
import app.res.common.CommonLayouts;
import app.util.IdListConverter;

import com.dormevo.ixvovex.LayoutIds;
import com.dormevo.ixvovex.SettingPrinterActivity;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PrinterSettingFragment extends BaseSettingFragment2 {

    private SettingPrinterActivity activity;

    private EditText etHeader;
    private EditText etFooter;
    private ChipGroup chipGroup;

    /**
     * Flag values keyed by the display strings. initData fills it from the printer, the chip
     * listeners update it, and applySettings reads it.
     */
    private Map<String, Boolean> settingMap;
    /**
     * Parallel to itemKeys: position i of each list must name the same setting, because the chips
     * use one index for both.
     */
    private List<String> itemNames;
    private List<String> itemKeys;

    /**
     * Also forces the header and footer sections visible for this fragment.
     */
    private void bindViews() {
        etHeader = rootView.findViewById(com.dormevo.ixvovex.ResourceIds.etHeader);
        etFooter = rootView.findViewById(com.dormevo.ixvovex.ResourceIds.etFooter);
        chipGroup = rootView.findViewById(com.dormevo.ixvovex.ResourceIds.chipGroup);
        rootView.findViewById(com.dormevo.ixvovex.ResourceIds.layoutHeader).setVisibility(View.VISIBLE);
        rootView.findViewById(com.dormevo.ixvovex.ResourceIds.layoutFooter).setVisibility(View.VISIBLE);
    }

    /**
     * Removes only the first equal element and leaves the list as it is when nothing matches. key
     * must not be null, since equals is called on it.
     */
    private void removeKey(List<String> list, String key) {
        Iterator<String> it = list.iterator();
        while (it.hasNext()) {
            if (key.equals(it.next())) {
                it.remove();
                break;
            }
        }
    }

    private List<String> defaultItemNames() {
        // A mutable copy of the resource array, so buildItemKeys can remove entries from it.
        return new ArrayList<>(Arrays.asList(resources.getStringArray(LayoutIds.displayItemNames)));
    }

    /**
     * The key order must match the order of the names array resource, because populateViews pairs
     * the two by index. Example: with tax disabled, both the displayTaxNumber key and the tax
     * number name are removed, so each list shrinks by one and they stay aligned.
     */
    private List<String> buildItemKeys() {
        List<String> keys = new ArrayList<>(
                Arrays.asList(
                        "displayCustomer",
                        "displayTableName",
                        "displayGuestNumber",
                        "displayInvoiceNumber",
                        "displayOrderNumber",
                        "displayStaffName",
                        "displayOrderTime",
                        "displayTaxNumber",
                        "displaySequenceOrder",
                        "displayItemZeroPrice",
                        "displaySinglePrice",
                        "displayItemQty",
                        "displayQtyBeforeItem",
                        "displayKitchenNote",
                        "displayTotalQty",
                        "displayTipGuide",
                        "displayBarcode"));
        if (!company.isTaxEnable()) {
            removeKey(keys, "displayTaxNumber");
            // The name is matched by its displayed text, so this string resource must equal the
            // entry in the names array.
            removeKey(itemNames, getString(AppStrings.taxNumber));
        }
        if (!company.isGratuityEnable()) {
            removeKey(keys, "displayTipGuide");
            removeKey(itemNames, getString(AppStrings.tipGuide));
        }
        return keys;
    }

    /**
     * Order matters here: buildItemKeys trims itemNames, so the names must be loaded before the
     * keys are built.
     */
    private void initData() {
        settingMap = IdListConverter.toDisplayMap(printer);
        itemNames = defaultItemNames();
        itemKeys = buildItemKeys();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity.setTitle(getString(AppStrings.titlePrinterSetting));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (SettingPrinterActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Returns false without touching the printer when validate fails.
     */
    @Override
    protected boolean trySave() {
        if (validate()) {
            applySettings();
            return true;
        }
        return false;
    }

    @Override
    public void refresh() {
        populateViews();
    }

    @Override
    void applySettings() {
        // Base settings are applied first. Then the texts and the flags from settingMap are
        // written to the printer.
        super.applySettings();
        printer.setHeader(etHeader.getText().toString());
        printer.setFooter(etFooter.getText().toString());
        printer.setDisplayTableName(settingMap.get("displayTableName"));
        printer.setDisplayGuestNumber(settingMap.get("displayGuestNumber"));
        printer.setDisplayOrderNumber(settingMap.get("displayOrderNumber"));
        // The tip flag has no chip when gratuity is off, so the printer's existing value is left
        // unchanged in that case.
        if (company.isGratuityEnable()) {
            printer.setEnableTipGuide(settingMap.get("displayTipGuide"));
        }
        printer.setDisplayInvoiceNumber(settingMap.get("displayInvoiceNumber"));
        printer.setDisplayStaffName(settingMap.get("displayStaffName"));
        printer.setDisplayOrderTime(settingMap.get("displayOrderTime"));
        // Same rule for the tax number: it is written only when tax is enabled and the flag had a
        // chip.
        if (company.isTaxEnable()) {
            printer.setDisplayTaxNumber(settingMap.get("displayTaxNumber"));
        }
        printer.setDisplayCustomer(settingMap.get("displayCustomer"));
        printer.setDisplayBarCode(settingMap.get("displayBarcode"));
        printer.setDisplayItemZeroPrice(settingMap.get("displayItemZeroPrice"));
        printer.setDisplayKitchenNote(settingMap.get("displayKitchenNote"));
        printer.setDisplaySequence(settingMap.get("displaySequenceOrder"));
        printer.setDisplayItemQty(settingMap.get("displayItemQty"));
        printer.setDisplayTotalQty(settingMap.get("displayTotalQty"));
        printer.setDisplaySinglePrice(settingMap.get("displaySinglePrice"));
        printer.setDisplayQtyBeforeItem(settingMap.get("displayQtyBeforeItem"));
    }

    @Override
    void populateViews() {
        super.populateViews();
        // Views are looked up again on each populate, after the base populate has run.
        bindViews();
        etHeader.setText(printer.getHeader());
        etFooter.setText(printer.getFooter());
        initData();
        // valueList holds, at index i, the flag for itemKeys at i, which gives the initial checked
        // state of chip i.
        List<Boolean> valueList = new ArrayList<>();
        for (String key : itemKeys) {
            valueList.add(settingMap.get(key));
        }
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Old chips are cleared so that repeated refreshes do not add duplicates.
        chipGroup.removeAllViews();
        for (int i = 0; i < itemNames.size(); i++) {
            Chip chip = (Chip) inflater.inflate(CommonLayouts.chip, chipGroup, false);
            chip.setText(itemNames.get(i));
            chip.setChecked(valueList.get(i));
            // Copied into a final local so each listener keeps its own chip's index.
            final int index = i;
            chip.setOnCheckedChangeListener(
                    new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(
                                CompoundButton buttonView, boolean isChecked) {
                            // Stores the chip's new state under its key; nothing reaches the
                            // printer until applySettings runs.
                            settingMap.put(itemKeys.get(index), chip.isChecked());
                        }
                    });
            chipGroup.addView(chip);
        }
        // A save the activity has pending is attempted here, and completeSave is called only when
        // trySave succeeds.
        if (activity.hasPendingSave() && trySave()) activity.completeSave();
    }
}
