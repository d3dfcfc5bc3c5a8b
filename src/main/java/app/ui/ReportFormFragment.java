/*
 * Reuses PrinterSettingsFragment4's printer form for reports. Once the activity exists it sets the
 * report title and hides four option rows. Binding fills the fields with fillFields, and saving
 * happens only after validateInputs passes.
 */
package app.ui;

import android.os.Bundle;
import android.view.View;

import com.dormevo.ixvovex.ResourceIds;

public class ReportFormFragment extends PrinterSettingsFragment4 {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity.setTitle(getString(ResourceIds.reportTitle));
        // these option rows do not apply here
        rootView.findViewById(ResourceIds.firstOptionRow).setVisibility(View.GONE);
        rootView.findViewById(ResourceIds.secondOptionRow).setVisibility(View.GONE);
        rootView.findViewById(ResourceIds.thirdOptionRow).setVisibility(View.GONE);
        rootView.findViewById(ResourceIds.fourthOptionRow).setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean validateBeforeSave() {
        // Returns false without saving when validation fails; true means savePrinterSetting has
        // run.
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
}
