/*
 * Builds the display-options page of a printer setting screen. fillFields hides the header and
 * text-input areas, shows the extra option area, and turns a fixed list of settingsMap keys into
 * checkable chips plus one checkbox. Each chip and the checkbox write their state straight into
 * settingsMap, and savePrinterSetting stores it once validateInputs passes. bindPrinterView and
 * fillFields both rebuild the page. When the activity reports a pending save request, the rebuild
 * ends by validating, saving and notifying the activity.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;

import com.dormevo.ixvovex.PrinterArrayRes;
import com.dormevo.ixvovex.ResourceIds;
import com.dormevo.ixvovex.util.FunctionPermissionUtil;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import com.dormevo.ixvovex.LayoutIds;
import com.dormevo.ixvovex.StringIds;

public class DisplayOptionsFragment extends PrinterSettingsFragment4 {

    /**
     * Drops every element equal to removeValue, not just the first, and removes through the
     * iterator so the list is not changed behind the loop. Since equals is called on each element,
     * a null element throws.
     */
    private void removeEntries(List<String> values, String removeValue) {
        Iterator<String> iterator = values.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().equals(removeValue)) {
                iterator.remove();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity.setTitle(getString(StringIds.printerSettingTitle));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected boolean validateBeforeSave() {
        // Returns false without saving when validation fails, so fillFields then skips
        // onSettingSaved.
        if (validateInputs()) {
            savePrinterSetting();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void bindPrinterView() {
        fillFields();
    }

    @Override
    protected void fillFields() {
        super.fillFields();
        ChipGroup chipGroup = rootView.findViewById(ResourceIds.optionChipGroup);
        View headerContainer = rootView.findViewById(ResourceIds.headerLayout);
        headerContainer.setVisibility(View.GONE);
        View storeNameForShopDiningContainer = rootView.findViewById(ResourceIds.textInputLayout);
        storeNameForShopDiningContainer.setVisibility(View.GONE);

        View footerContainer = rootView.findViewById(ResourceIds.extraOptionLayout);
        footerContainer.setVisibility(View.VISIBLE);

        // Keys pair with labels by position: label i of displayOptionNames is shown for the key at
        // index i, and the chip listener writes back under that same key, so both lists must keep
        // the same order.
        final List<String> printerOptionValues = new ArrayList<>(
                Arrays.asList("displayTableName", "displayGuestNumber", "displayOrderNumber", "displayCustomerName",
                        "displayCustomerDetail", "displayStaffName", "displayOrderTime", "displayKitchenAmount",
                        "displayBothName", "displayBarcode"));
        final List<String> printerOptionText = new ArrayList<>(
                Arrays.asList(resources.getStringArray(PrinterArrayRes.displayOptionNames)));

        // Barcode is dropped when function 1029 is available or when the app lacks right (1029,
        // 1). Both lists lose their barcode entry, so positions stay paired.
        if (FunctionPermissionUtil.isFunctionAvailable(1029)
                || !app.hasRight(1029, 1)) {
            removeEntries(printerOptionValues, "displayBarcode");
            removeEntries(printerOptionText, getString(StringIds.barcodeOption));
        }

        // Each Boolean is unboxed by setChecked below, so a key missing from settingsMap throws
        // NullPointerException there.
        List<Boolean> optionChecked = new ArrayList<>();
        for (String key : printerOptionValues) {
            optionChecked.add(settingsMap.get(key));
        }

        LayoutInflater inflater = LayoutInflater.from(activity);
        // Clears old chips so that calling bindPrinterView again does not add a second set.
        chipGroup.removeAllViews();
        // The loop runs over the label count, so optionChecked needs at least that many
        // entries or get(i) throws.
        for (int i = 0; i < printerOptionText.size(); i++) {
            final Chip chip = (Chip) inflater.inflate(LayoutIds.chipItem, chipGroup, false);
            chip.setText(printerOptionText.get(i));
            chip.setChecked(optionChecked.get(i));
            final int position = i;
            chip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Writes under the key fixed at creation through position. chip.isChecked()
                    // holds the same value as isChecked here.
                    settingsMap.put(printerOptionValues.get(position), chip.isChecked());
                }
            });
            chipGroup.addView(chip);
        }

        // Unboxed as well, so "displayPrintSeparate" must be present in settingsMap.
        checkBox.setChecked(settingsMap.get("displayPrintSeparate"));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settingsMap.put("displayPrintSeparate", isChecked);
            }
        });

        // Runs only after every chip and listener is in place, so the save sees the page as built.
        // A failed validation leaves the activity unnotified.
        if (activity.isSaveRequested() && validateBeforeSave()) {
            activity.onSettingSaved();
        }
    }

}
