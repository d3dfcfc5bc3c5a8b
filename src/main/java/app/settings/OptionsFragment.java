/*
 * Reuses the printer settings screen as a general options screen: it retitles the host, fills the
 * inherited fields and then hides five rows this screen does not offer. Saving happens only once
 * validateInputs passes. When the host has a pending save request, filling the fields also
 * performs that save and tells the host it finished.
 */
package app.settings;

import app.ui.PrinterSettingsFragment4;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import app.res.ResourceIds;

import com.dormevo.ixvovex.R;

/**
 * Options screen built on PrinterSettingsFragment4, with several items hidden.
 */
public class OptionsFragment extends PrinterSettingsFragment4 {

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Set after super.onActivityCreated, so it replaces any title set there.
        activity.setTitle(getString(ResourceIds.options));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected boolean validateBeforeSave() {
        // Returns false without saving when validation fails; the caller only reports a finished
        // save on true.
        if (validateInputs()) {
            savePrinterSetting();
            return true;
        }
        return false;
    }

    @Override
    public void bindPrinterView() {
        // Binding here is just fillFields, which also hides rows and may save.
        fillFields();
    }

    @Override
    protected void fillFields() {
        super.fillFields();

        // The rows are hidden after the parent has filled the fields.
        View viewClearPosDB = rootView.findViewById(R.id.itemClearPosDB);
        viewClearPosDB.setVisibility(View.GONE);

        View viewSendErrorInfo = rootView.findViewById(R.id.itemSendErrorInfo);
        viewSendErrorInfo.setVisibility(View.GONE);

        View viewFullScreen = rootView.findViewById(R.id.itemFullScreen);
        viewFullScreen.setVisibility(View.GONE);

        View viewHideNavigationBar = rootView.findViewById(R.id.itemHideNavigationBar);
        viewHideNavigationBar.setVisibility(View.GONE);

        View viewMinimizeCrash = rootView.findViewById(R.id.itemMinimizeCrash);
        viewMinimizeCrash.setVisibility(View.GONE);

        // A dirty host saves during fillFields and exits only if something was actually saved.
        if (activity.isSaveRequested()) {
            if (validateBeforeSave()) {
                activity.onSettingSaved();
            }
        }
    }

}
