/*
 * Adds on/off receipt display options, shown as chips, to the printer settings screen of its
 * superclass. fillFields copies ten display flags from printerSetting into the displayOptions map
 * and builds one chip per label in the printer_extra_info string array. Toggling a chip updates
 * the map, and savePrinterSetting writes the map back into printerSetting after the superclass
 * save. fillFields also completes a save the host activity marked as pending, then tells the
 * activity when it succeeds.
 */
package app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;

import com.dormevo.ixvovex.R;
import com.dormevo.ixvovex.SettingPrinterActivity;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import resources.ResourceIds;
import app.widget.WidgetLayouts;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PrinterSettingFragment extends PrinterSettingsFragment4 {
    private ChipGroup chipGroup;
    private SettingPrinterActivity printerActivity;
    /**
     * Keyed by the names in fillFields' key list and filled there, so savePrinterSetting depends
     * on fillFields having run first.
     */
    private Map<String, Boolean> displayOptions;

    private void bindChipGroup() {
        chipGroup = rootView.findViewById(R.id.chip_group_extra_info);
    }

    /**
     * Saves only after validateInputs passes, and returns whether it saved.
     */
    @Override
    protected boolean validateBeforeSave() {
        if (validateInputs()) {
            savePrinterSetting();
            return true;
        }
        return false;
    }

    @Override
    public void bindPrinterView() {
        fillFields();
    }

    @Override
    protected void savePrinterSetting() {
        super.savePrinterSetting();
        // Each setter reads one map key; the key displaySequenceOrder feeds the sequence flag.
        printerSetting.setDisplayTableName(displayOptions.get("displayTableName"));
        printerSetting.setDisplayGuestNumber(displayOptions.get("displayGuestNumber"));
        printerSetting.setDisplayStaffName(displayOptions.get("displayStaffName"));
        printerSetting.setDisplayInvoiceNumber(displayOptions.get("displayInvoiceNumber"));
        printerSetting.setDisplayOrderTime(displayOptions.get("displayOrderTime"));
        printerSetting.setDisplaySequence(displayOptions.get("displaySequenceOrder"));
        printerSetting.setDisplayItemZeroPrice(displayOptions.get("displayItemZeroPrice"));
        printerSetting.setDisplayOrderPrice(displayOptions.get("displayOrderPrice"));
        printerSetting.setDisplayKitchenNote(displayOptions.get("displayKitchenNote"));
        printerSetting.setDisplayQtyBeforeItem(displayOptions.get("displayQtyBeforeItem"));
    }

    @Override
    protected void fillFields() {
        super.fillFields();
        bindChipGroup();
        displayOptions = new HashMap<>();
        displayOptions.put("displayTableName", printerSetting.isDisplayTableName());
        displayOptions.put("displayGuestNumber", printerSetting.isDisplayGuestNumber());
        displayOptions.put("displayStaffName", printerSetting.isDisplayStaffName());
        displayOptions.put("displayInvoiceNumber", printerSetting.isDisplayInvoiceNumber());
        displayOptions.put("displayOrderTime", printerSetting.isDisplayOrderTime());
        displayOptions.put("displaySequenceOrder", printerSetting.isDisplaySequence());
        displayOptions.put("displayItemZeroPrice", printerSetting.isDisplayItemZeroPrice());
        displayOptions.put("displayOrderPrice", printerSetting.isDisplayOrderPrice());
        displayOptions.put("displayKitchenNote", printerSetting.isDisplayKitchenNote());
        displayOptions.put("displayQtyBeforeItem", printerSetting.isDisplayQtyBeforeItem());
        // Chip i is tied to keys[i] and takes its starting state from strValues[i], so the
        // printer_extra_info labels must follow this order and may number at most ten.
        final List<String> keys = Arrays.asList("displayTableName", "displayGuestNumber", "displayStaffName", "displayInvoiceNumber", "displayOrderTime",
                "displaySequenceOrder", "displayItemZeroPrice", "displayOrderPrice", "displayKitchenNote", "displayQtyBeforeItem");
        List<String> strKeys = Arrays.asList(resources.getStringArray(R.array.printer_extra_info));
        List<Boolean> strValues = new ArrayList<>();
        for (String key : keys) {
            strValues.add(displayOptions.get(key));
        }
        LayoutInflater inflater = LayoutInflater.from(printerActivity);
        // Cleared first so that running fillFields again does not add a second set of chips.
        chipGroup.removeAllViews();
        for (int i = 0; i < strKeys.size(); i++) {
            final Chip chip = (Chip) inflater.inflate(WidgetLayouts.chipChoice, chipGroup, false);
            chip.setText(strKeys.get(i));
            chip.setChecked(strValues.get(i));
            // Copied into a final local so that each listener keeps its own chip's index.
            final int index = i;
            chip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    displayOptions.put(keys.get(index), chip.isChecked());
                }
            });
            chipGroup.addView(chip);
        }

        // If the activity has a save pending, it runs now that the fields and map are filled, and
        // the activity is notified only when validation passes.
        if (printerActivity.isPendingSave()) {
            if (validateBeforeSave()) {
                printerActivity.onPrinterSaved();
            }
        }

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        printerActivity.setTitle(getString(ResourceIds.titlePrinterSetting));
        // This screen hides the modifier, header and footer rows of the shared layout.
        rootView.findViewById(R.id.row_print_modifier).setVisibility(View.GONE);
        rootView.findViewById(R.id.row_printer_header).setVisibility(View.GONE);
        rootView.findViewById(R.id.row_printer_footer).setVisibility(View.GONE);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Used for the title and for inflating chips; the cast requires a SettingPrinterActivity
        // host.
        printerActivity = (SettingPrinterActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
