/*
 * Lets the user pick a number from a string array shown in a spinner, preselecting the entry whose
 * text equals limit. On OK, the selected entry is parsed to an int and passed to the listener.
 */
package app.dialog2;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import app.util.NumberUtils;

import com.dormevo.ixvovex.R;

public class OptionPickerDialog extends SimpleDialog<Integer>
        implements AdapterView.OnItemSelectedListener {

    private final Spinner spinner;

    public OptionPickerDialog(Context context, int limit) {
        super(context, R.layout.dialog_option_picker);
        spinner = findViewById(R.id.optionSpinner);
        spinner.setOnItemSelectedListener(this);

        String[] options = resources.getStringArray(R.array.optionPicker);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context,
                android.R.layout.simple_spinner_dropdown_item,
                options);
        spinner.setAdapter(adapter);

        // Matching compares text: limit 10 matches "10" but not "10.0". If nothing matches, the
        // spinner keeps its default selection. If several entries match, the last one wins.
        for (int i = 0; i < options.length; i++) {
            if (String.valueOf(limit).equals(options[i])) {
                spinner.setSelection(i);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == okButton) {
            if (listener != null) {
                // Reads the selection at OK time rather than tracking it through onItemSelected.
                listener.onResult(NumberUtils.parseIntOrZero(spinner.getSelectedItem().toString()));
                dismiss();
            }
        }
        super.onClick(v);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
