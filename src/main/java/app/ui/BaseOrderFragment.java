package app.ui;

import android.os.Bundle;
import android.view.View;

import com.dormevo.ixvovex.ResourceIds;

import com.dormevo.ixvovex.StringIds;

/**
 * Reuses the printer settings form but hides the model, print mode, font size, cut paper and
 * drawer rows.
 */
public class BaseOrderFragment extends PrinterSettingsFragment4 {

      @Override
      public void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);

      }

      @Override
      public void onActivityCreated(Bundle savedInstanceState) {
          super.onActivityCreated(savedInstanceState);
          activity.setTitle(getString(StringIds.titlePrinterSetting));

      }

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
          this.fillFields();
      }

      @Override
      protected void fillFields() {
          super.fillFields();
          rootView.findViewById(ResourceIds.layoutPrinterModel).setVisibility(View.GONE);
          rootView.findViewById(ResourceIds.layoutPrintMode).setVisibility(View.GONE);
          rootView.findViewById(ResourceIds.layoutFontSize).setVisibility(View.GONE);
          rootView.findViewById(ResourceIds.layoutCutPaper).setVisibility(View.GONE);
          rootView.findViewById(ResourceIds.layoutOpenDrawer).setVisibility(View.GONE);
          // When the activity asks for a save, the setting is saved and finished as soon as the form is filled, but
          // only when the inputs validate; otherwise the screen stays open.
          if (activity.isSaveRequested() && validateBeforeSave()) {
              activity.onSettingSaved();
          }
      }
  }
