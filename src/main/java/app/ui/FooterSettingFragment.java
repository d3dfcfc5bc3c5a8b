/*
 * Builds the footer page of a printer setting screen. fillFields turns three settingsMap keys into
 * checkable chips, hides the header area, and shows the text-input area titled as footer, with an
 * edit box filled from the printer setting. Chip changes go straight into settingsMap, while the
 * footer text is copied into printerSetting only by validateBeforeSave, which then saves.
 * fillFields stores the edit box in footerEdit, so it must run before validateBeforeSave, and it
 * ends by saving when the activity reports a pending save request.
 */
package app.ui;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.ixvovex.PrinterArrayRes;
import com.dormevo.ixvovex.ResourceIds;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.dormevo.ixvovex.LayoutIds;
import com.dormevo.ixvovex.StringIds;
import app.util2.StringHelper;

public class FooterSettingFragment extends PrinterSettingsFragment4 {


    private EditText footerEdit;

    /**
     * Filters are set before setText, so the 45-character cap also trims a longer stored footer
     * when it is shown. A null or empty footer leaves the box untouched.
     */
    private void configureFooterInput(EditText footerEdit, POSPrinterSetting ps) {
        footerEdit.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        footerEdit.setSingleLine(true);
        footerEdit.setLines(1);
        footerEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(45)});
        if (!TextUtils.isEmpty(ps.getFooter())) {
            footerEdit.setText(StringHelper.joinLines(ps.getFooter()));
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
        if (validateInputs()) {
            // Stores the text exactly as it stands in the box.
            printerSetting.setFooter(footerEdit.getText().toString());
            super.savePrinterSetting();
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
        final List<String> printerOptionValues = new ArrayList<>(
                Arrays.asList("displayCustomerName", "displayCustomerDetail", "displayKitchenAmount"));


        // Labels pair with keys by position, and the loop below runs over the label count. So
        // footerOptionNames must have no more than three entries, in the same order as the keys.
        final List<String> printerOptionText = new ArrayList<>(
                Arrays.asList(resources.getStringArray(PrinterArrayRes.footerOptionNames)));


        // Each Boolean is unboxed by setChecked, so every key must be present in settingsMap.
        List<Boolean> optionChecked = new ArrayList<>();
        for (String key : printerOptionValues) {
            optionChecked.add(settingsMap.get(key));
        }

        LayoutInflater inflater = LayoutInflater.from(activity);
        chipGroup.removeAllViews();

        for (int i = 0; i < printerOptionText.size(); i++) {
            final Chip chip = (Chip) inflater.inflate(LayoutIds.chipItem, chipGroup, false);
            chip.setText(printerOptionText.get(i));
            chip.setChecked(optionChecked.get(i));
            final int position = i;
            chip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    settingsMap.put(printerOptionValues.get(position), chip.isChecked());
                }
            });
            chipGroup.addView(chip);
        }

        View headerContainer = rootView.findViewById(ResourceIds.headerLayout);
        headerContainer.setVisibility(View.GONE);

        View storeNameForShopDiningContainer = rootView.findViewById(ResourceIds.textInputLayout);
        storeNameForShopDiningContainer.setVisibility(View.VISIBLE);
        TextView titleView = rootView.findViewById(ResourceIds.textInputTitle);
        titleView.setText(getString(StringIds.footerTitle));

        // Reassigned on each rebuild, so validateBeforeSave reads the box from the latest view.
        footerEdit = rootView.findViewById(ResourceIds.textInputEdit);
        configureFooterInput(footerEdit, printerSetting);

        // Comes after footerEdit is set, because validateBeforeSave reads it.
        if (activity.isSaveRequested() && validateBeforeSave()) {
            activity.onSettingSaved();
        }
    }

}
