/*
 * Display settings screen built on the printer settings form. It hides the printer-only rows,
 * shows the display panel, and turns each display option into a chip bound to a key in
 * settingsMap, plus a checkbox for separate printing. fillFields builds all of this, and it also
 * saves and tells the host when the host has asked for a save. Saving means validateInputs
 * followed by savePrinterSetting.
 */
package app.settings;

import app.ui.PrinterSettingsFragment4;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;

import com.dormevo.ixvovex.ArrayIds;
import com.dormevo.ixvovex.ViewIds;
import com.dormevo.ixvovex.util.FunctionPermissionUtil;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import app.res.ResourceIds;

import com.dormevo.ixvovex.LayoutIds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class DisplaySettingsFragment extends PrinterSettingsFragment4 {

    /**
     * Removes every element equal to key through the iterator, so removing during the walk is
     * allowed; a key that is not present leaves the list unchanged.
     */
    private void removeFromList(List<String> list, String key) {
        Iterator<String> iterator = list.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().equals(key)) {
                iterator.remove();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity.setTitle(getString(ResourceIds.displayTitle));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected boolean validateBeforeSave() {
        // Returns true only when the inputs pass and the setting has been saved.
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
    protected void fillFields() {
        super.fillFields();
        ChipGroup group = (ChipGroup) rootView.findViewById(
                ViewIds.chipGroup);
        rootView.findViewById(ViewIds.optionalRow).setVisibility(View.GONE);
        rootView.findViewById(ViewIds.optionalPanel).setVisibility(View.GONE);
        rootView.findViewById(ViewIds.displayPanel).setVisibility(View.VISIBLE);

        // keys and labels are parallel lists: chip i shows labels[i] and writes keys[i], so the
        // displayOptions array must list its labels in this order.
        final List<String> keys = new ArrayList<>(Arrays.asList("displayTableName",
                "displayGuestNumber",
                "displayOrderNumber",
                "displayCustomerName",
                "displayCustomerDetail",
                "displayStaffName",
                "displayOrderTime",
                "displayKitchenAmount",
                "displayBothName",
                "displayBarcode"));
        List<String> labels = new ArrayList<>(Arrays.asList(this.resources.getStringArray(ArrayIds.displayOptions)));

        // The barcode option stays only when function 1029 is not available and right 1029, 1 is
        // held. In every other case both its key and its label are removed, which keeps the two
        // lists aligned.
        if (!(FunctionPermissionUtil.isFunctionAvailable(1029)) && app.hasRight(1029, 1)) {
            //do nothing
        } else {
            removeFromList(keys, "displayBarcode");
            removeFromList(labels, getString(ResourceIds.barcodeLabel));
        }

        List<Boolean> checked = new ArrayList<>();
        for (String s : keys) {
            // settingsMap must hold a value for each key; a missing one gives null, which fails
            // when unboxed in setChecked.
            checked.add(settingsMap.get(s));
        }

        LayoutInflater inflater = LayoutInflater.from(activity);
        // Old chips are cleared so that a repeat call does not add duplicates.
        group.removeAllViews();
        for (int i = 0; i < labels.size(); i++) {
            final Chip chip = (Chip) inflater.inflate(LayoutIds.chipItem,
                    group, false);
            chip.setText(labels.get(i));
            chip.setChecked(checked.get(i));
            // Captured per chip so that each listener writes its own key.
            final int index = i;
            chip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    settingsMap.put(keys.get(index), chip.isChecked());
                }
            });
            group.addView(chip);
        }

        checkBox.setChecked(settingsMap.get("displayPrintSeparate"));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settingsMap.put("displayPrintSeparate", isChecked);
            }
        });

        // When the host has asked to exit, it exits only if validateBeforeSave saved something. With no
        // changes the screen stays open.
        if (activity.isSaveRequested()) {
            if (validateBeforeSave()) {
                activity.onSettingSaved();
            }
        }
    }
}
