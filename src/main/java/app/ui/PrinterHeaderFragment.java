/*
 * Edits only a printer setting's header text and a print-separate flag, hiding the other sections
 * of the shared printer layout. Views are bound in onActivityCreated and again in fillFields.
 * savePrinterSetting copies the header text into printerSetting. If the activity has a save
 * pending, fillFields validates and saves straight away.
 */
package app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import resources.ResourceIds;

import com.dormevo.ixvovex.R;
import com.dormevo.ixvovex.SettingPrinterActivity;

public class PrinterHeaderFragment extends PrinterSettingsFragment4 {

	private EditText headerEdit;
	private SettingPrinterActivity settingActivity;

	private void bindViews() {
		headerEdit = rootView.findViewById(R.id.headerEdit);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		bindViews();
		headerEdit.setText(printerSetting.getHeader());
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the host is not a SettingPrinterActivity.
		settingActivity = (SettingPrinterActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Relies on onAttach having set settingActivity, since onAttach runs before onCreate in
		// the fragment lifecycle.
		settingActivity.setTitle(getString(ResourceIds.printerSettingTitle));
	}

	@Override
	protected boolean validateBeforeSave() {
		boolean result = false;
		if (validateInputs()) {
			savePrinterSetting();
			result = true;
		}
		return result;
	}

	@Override
	public void bindPrinterView() {
		fillFields();
	}

	@Override
	protected void savePrinterSetting() {
		super.savePrinterSetting();
		printerSetting.setHeader(headerEdit.getText().toString());
	}

	@Override
	protected void fillFields() {
		super.fillFields();
		bindViews();
		// Reuses the full printer-setting layout and shows only the header and separate-print
		// sections.
		rootView.findViewById(R.id.headerLayout).setVisibility(View.VISIBLE);
		rootView.findViewById(R.id.displayDataLayout).setVisibility(View.GONE);
		rootView.findViewById(R.id.modelLayout).setVisibility(View.GONE);
		rootView.findViewById(R.id.receiptSizeLayout).setVisibility(View.GONE);
		rootView.findViewById(R.id.printerSeparateLayout).setVisibility(View.VISIBLE);

		headerEdit.setText(printerSetting.getHeader());

		// save when the activity requests it
		if (settingActivity.isSaveRequested() && validateBeforeSave()) {
			// The save runs before the checkbox below is set up, so it sees the flag as it was
			// before this fill.
			settingActivity.onSettingSaved();
		}

        // checkBox and settingsMap are superclass members. The state is set before the listener is
        // attached, so this first setChecked does not write back into the map.
        checkBox.setChecked(settingsMap.get("displayPrintSeparate"));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the map changes here. Nothing is written to printerSetting.
                settingsMap.put("displayPrintSeparate", isChecked);
            }
        });
	}


}
