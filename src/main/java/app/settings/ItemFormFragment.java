/*
 * Sets up the item-form screen on top of PrinterSettingsFragment4. It sets the title, hides four
 * sections of the inherited layout and fills the fields when the view is bound. It copies the
 * input into the printer setting only when validation passes, and its true or false result tells
 * the caller whether the page may close.
 */
package app.settings;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import app.res.ResourceIds;
import app.ui.PrinterSettingsFragment4;

public class ItemFormFragment extends PrinterSettingsFragment4 {
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        activity.setTitle(getString(ResourceIds.titleItemForm));

        // GONE rather than INVISIBLE, so the four hidden sections also take up no layout space and
        // the remaining form closes up.
        rootView.findViewById(com.dormevo.ixvovex.ResourceIds.headerSection).setVisibility(View.GONE);
        rootView.findViewById(com.dormevo.ixvovex.ResourceIds.detailSection).setVisibility(View.GONE);
        rootView.findViewById(com.dormevo.ixvovex.ResourceIds.extraSection).setVisibility(View.GONE);
        rootView.findViewById(com.dormevo.ixvovex.ResourceIds.footerSection).setVisibility(View.GONE);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Save and Back both run this: valid fields are copied into the printer setting. Otherwise the
     * page stays open with the error shown.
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
}
