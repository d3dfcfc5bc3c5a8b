/*
 * Edits a printer's footer text and three print display options on top of the shared printer
 * settings behaviour of PrinterSettingsFragment4. fillFields rebuilds the option chips from
 * settingsMap, switches the shared layout to its footer section and loads the current footer into
 * a single-line field limited to 45 characters. validateBeforeSave copies the footer into
 * printerSetting before the base class saves it. When the activity has a pending save request,
 * fillFields performs the save at once and reports it.
 */
package app.settings;

import app.ui.PrinterSettingsFragment4;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import resources.ResourceIds;
import app.util2.StringUtils;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.ixvovex.ArrayIds;
import com.dormevo.ixvovex.R_id;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.dormevo.ixvovex.LayoutIds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PrinterFooterFragment extends PrinterSettingsFragment4 {

    private EditText footerEdit;

    /**
     * Input filters also apply to setText, so a stored footer longer than 45 characters shows only
     * its first 45. The field keeps its current text when the stored footer is empty.
     */
    private void styleFooterEdit(EditText editor, POSPrinterSetting setting) {
        editor.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        editor.setSingleLine(true);
        editor.setLines(1);
        editor.setFilters(new InputFilter[]{new InputFilter.LengthFilter(45)});
        if (!TextUtils.isEmpty(setting.getFooter())) {
            editor.setText(StringUtils.joinLines(setting.getFooter()));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity.setTitle(getString(ResourceIds.printerFooter));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected boolean validateBeforeSave() {
        if (validateInputs()) {
            printerSetting.setFooter(footerEdit.getText().toString());
            super.savePrinterSetting();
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
        ChipGroup chipGroup = rootView.findViewById(R_id.chipGroup);

        // Keys and names are matched by index. printerDisplayOptions must list its names in this
        // key order, with no more than three entries. Each key must be present in settingsMap,
        // because a missing one unboxes null in setChecked.
        List<String> fieldKeysCustomer = new ArrayList<>(Arrays.asList("displayCustomerName", "displayCustomerDetail", "displayKitchenAmount"));
        List<String> fieldNamesCustomer = new ArrayList<>(Arrays.asList(resources.getStringArray(ArrayIds.printerDisplayOptions)));
        List<Boolean> fieldsCustomer = new ArrayList<>();
        for (String field : fieldKeysCustomer) {
            // Values are read from settingsMap by key, and the chip listeners below write back
            // under the same keys.
            fieldsCustomer.add(settingsMap.get(field));
        }

        LayoutInflater inflater = LayoutInflater.from(activity);
        // Old chips are cleared because fillFields can run more than once, for example from
        // bindPrinterView.
        chipGroup.removeAllViews();

        // Add option chips
        for (int i = 0; i < fieldNamesCustomer.size(); i++) {
            Chip chip = (Chip) inflater.inflate(LayoutIds.chipItem, chipGroup, false);
            chip.setText(fieldNamesCustomer.get(i));
            chip.setChecked(fieldsCustomer.get(i));
            // 可以根据需要添加监听器来处理用户选择状态的变化
            int finalI = i;
            chip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // finalI fixes the index for each chip, so each listener updates only its own
                    // key.
                    String key = fieldKeysCustomer.get(finalI);
                    settingsMap.put(key, chip.isChecked());
                }
            });
            chipGroup.addView(chip);
        }
        // The shared layout is switched to its footer section and the header section is hidden.
        View group = rootView.findViewById(R_id.headerLayout);
        group.setVisibility(View.GONE);
        View group2 = rootView.findViewById(R_id.footerLayout);
        group2.setVisibility(View.VISIBLE);
        TextView title = rootView.findViewById(R_id.tvTitle);
        title.setText(getString(ResourceIds.footer));
        footerEdit = rootView.findViewById(R_id.etFooter);
        styleFooterEdit(footerEdit, printerSetting);
        // A save requested by the activity runs here, after the footer field exists;
        // onSettingSaved is called only when validation passes.
        if (activity.isSaveRequested()) {
            if (validateBeforeSave()) {
                activity.onSettingSaved();
            }
        }
    }

}
