/*
 * Edits one printer setting on a screen hosted by SettingPrinterActivity. onCreate loads the
 * setting from the saved bundle or the fragment arguments. initViews binds a spinner, switches,
 * checkboxes and edit boxes to it, and most listeners write changes straight into that printer
 * object. onActivityCreated takes the presenter, builds a sample order for test prints and picks
 * the feature module name that the save button checks. Most buttons go through saveIfValid, which
 * validates the boxes and copies them into the printer, before the presenter saves or test-prints.
 * The Wi-Fi switch also keeps per-printer flags and their total in AppSettings, mirrored in the
 * static wifiCount.
 */
package com.dormevo.ixvovex.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.ixvovex.ArrayIds;
import com.dormevo.ixvovex.SettingPrinterActivity;
import com.dormevo.ixvovex.StringIds2;
import com.dormevo.ixvovex.ViewIds;
import com.dormevo.ixvovex.util.AppSettings;
import com.dormevo.ixvovex.util.FeatureUtil;
import com.dormevo.ixvovex.util.DefaultDataFactory;

import app.res.ResourceIds;
import dialog.ButtonDialog;
import app.util.CurrencyUtil;
import app.ui.helpers.PathUtils;
import app.ui.helpers.NumberStepper;
import ui.ViewUtil;
import app.util.NetworkUtils;
import app.adapter.StringSpinnerAdapter;
import app.util2.ValueUtils;
import app.util2.CrashReporter;
import app.util2.RangeInputFilter;
import app.settings.FragmentActionCallback;
import app.res.ids.StringResIds;
import app.presenter.PrinterSettingTasks;

import java.io.FileOutputStream;
import java.util.List;

public abstract class PrinterSettingDetailFragment extends BaseFragment implements View.OnClickListener {

   /**
    * Null until initViews looks it up; refreshIpAddress checks for that before writing to it.
    */
   private TextView ipAddressText;
   /**
    * Current printer to be modified.
    */
   POSPrinterSetting printer;
   /**
    * Spinner to speciy printer type.
    */
   private Spinner printerTypeSpinner;
   /**
    * Raw int values for printer type spinner.
    */
   private int[] printerTypeValues;

   /**
    * EditText to config initial command.
    */
   EditText commInitialEdit;
   /**
    * EditText to config cut command.
    */
   private EditText commCutEdit;
   /**
    * EditText to config drawer command.
    */
   private EditText drawerEdit;
   /**
    * EditText to config beep command.
    */
   private EditText beepEdit;

   /**
    * Edittext box for paper width.
    */
   private EditText widthEdit;
   /**
    * Edittext box for paper height.
    */
   private EditText heightEdit;
   /**
    * Switch to enable printer or disable printer.
    */
   private SwitchCompat wifiSwitch;

   /**
    * Static, so one value is shared by every instance of this fragment. initViews loads it from
    * the NumOfWifi setting, and the Wi-Fi switch recomputes it.
    */
   private static int wifiCount;

   /**
    * Order which is used for print test page.
    */
   private Order order;

   /**
    * OrderItems which is used for print test page.
    */
   private List<OrderItem> orderItems;

   /**
    * An instance of the presenter.
    */
   private PrinterSettingTasks presenter;

   /**
    * Activity which holds the printer setting fragment.
    */
   private SettingPrinterActivity settingActivity;

   /**
    * View.
    */
   View rootView;

   /**
    * Selected IP Address.
    */
   String ipAddress;

   /**
    * AppSetting - manage setting configuration.
    */
   AppSettings settingsStore;

   /**
    * Feature module name.
    */
   private String featureModule;

   /**
    * Passes the printer object to the presenter as it stands; unlike saveIfValid, it neither
    * validates the boxes nor copies them into the object.
    */
   private void savePrinter() {
      presenter.saveSetting(printer);
   }

   /**
    * Setup printer type spinner, init value and listener.
    */
   private void setupPrinterTypeSpinner() {
      String[] array;
      // Setting ids 21 to 26 get the kitchen printer lists; every other id gets the general lists.
      // Labels and values are parallel arrays, so spinner position i maps to printerTypeValues[i].
      if (printer.getId() >= 21 && printer.getId() <= 26) {
         array = resources.getStringArray(ArrayIds.settingKitchenPrinterArray);
         printerTypeValues = resources.getIntArray(ArrayIds.settingKitchenPrinterValue);
      } else {
         array = resources.getStringArray(ArrayIds.printerTypeArray);
         printerTypeValues = resources.getIntArray(ArrayIds.printerTypeValue);
      }
      printerTypeSpinner = rootView.findViewById(ViewIds.printTypeSpinner);
      StringSpinnerAdapter adapter = new StringSpinnerAdapter(settingActivity, array);
      printerTypeSpinner.setAdapter(adapter);
      // The listener is attached before the setSelection at the end of this method, so the
      // callback that reports the stored type ends at the equality check below.
      printerTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

         @Override
         public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
            int printerType = printerTypeValues[position];
            // Picking the type the printer already has changes nothing, which also makes the
            // programmatic setSelection calls harmless.
            if (printerType == printer.getPrinterType()) {
               return;
            }
            //bluetooth
            if (printerType == 32) {
               // Without Bluetooth hardware the spinner is moved back to the stored type, which
               // then hits the early return above, so the printer keeps its old type.
               if (!settingActivity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH)) {
                  //retrieve index
                  int index = ValueUtils.indexOfIntValue(printerTypeValues, printer.getPrinterType());
                  printerTypeSpinner.setSelection(index);
                  Toast.makeText(settingActivity, ResourceIds.bluetoothUnsupported, Toast.LENGTH_LONG).show();
                  return;
               }
            }

            printer.setPrinterType(printerType);


            // Changing type resets the paper width, overwriting any typed value. Types 60, 61, 10,
            // 11, 12, 20, 21, 22 and 25 get 72, and every other type gets 48. Example: choosing 13
            // sets 48, then the activity is asked to refresh its printer view.
            if (printerType == 60 || printerType == 61) {
               printer.setPaperWidth(72);
            } else if (printerType == 10
                  || printerType == 11
                  || printerType == 12
                  || printerType == 20
                  || printerType == 21
                  || printerType == 22
                  || printerType == 25
            ) {
               printer.setPaperWidth(72);
            } else {
               printer.setPaperWidth(48);
            }
            settingActivity.refreshPrinterView();
         }

         @Override
         public void onNothingSelected(AdapterView<?> arg0) {

         }
      });

      int selectedIndex = ValueUtils.indexOfIntValue(printerTypeValues, printer.getPrinterType());
      printerTypeSpinner.setSelection(selectedIndex);
   }

   /**
    * Shows or hides the option views according to the print type.
    */
   private void updateViewVisibility() {
      // The label switch and label layout start hidden, and each branch shows what its print type
      // needs. A print type matched by no branch leaves every other view as it was.
      rootView.findViewById(ViewIds.enableLabelSwitch).setVisibility(View.GONE);
      rootView.findViewById(ViewIds.layoutLabel).setVisibility(View.GONE);
      if (printer.getPrintType() == 1) {
         rootView.findViewById(ViewIds.layoutPaperHeight).setVisibility(View.GONE);
         rootView.findViewById(ViewIds.beepCheck).setVisibility(View.GONE);
         rootView.findViewById(ViewIds.layoutOpenDrawer).setVisibility(View.VISIBLE);
      } else if (printer.getPrintType() == 3
            || printer.getPrintType() == 7
            || printer.getPrintType() == 8) {
         rootView.findViewById(ViewIds.layoutPaperHeight).setVisibility(View.GONE);
         rootView.findViewById(ViewIds.beepCheck).setVisibility(View.GONE);
         rootView.findViewById(ViewIds.layoutOpenDrawer).setVisibility(View.GONE);
         rootView.findViewById(ViewIds.drawerCheck).setVisibility(View.GONE);
      } else if (printer.getPrintType() == 2) {
         rootView.findViewById(ViewIds.enableLabelSwitch).setVisibility(View.VISIBLE);
         rootView.findViewById(ViewIds.layoutOpenDrawer).setVisibility(View.GONE);
         rootView.findViewById(ViewIds.drawerCheck).setVisibility(View.GONE);
         // Label format swaps the paper height box and the beep option for the label layout; the
         // label switch listener in initViews repeats the same swap when toggled.
         if (printer.isLabelFormat()) {
            rootView.findViewById(ViewIds.layoutLabel).setVisibility(View.VISIBLE);
            rootView.findViewById(ViewIds.layoutPaperHeight).setVisibility(View.GONE);
            rootView.findViewById(ViewIds.beepCheck).setVisibility(View.GONE);
         } else {
            rootView.findViewById(ViewIds.layoutLabel).setVisibility(View.GONE);
            rootView.findViewById(ViewIds.layoutPaperHeight).setVisibility(View.VISIBLE);
            rootView.findViewById(ViewIds.beepCheck).setVisibility(View.VISIBLE);
         }
      } else if (printer.getPrintType() == 9) {
         rootView.findViewById(ViewIds.layoutLabelSize).setVisibility(View.VISIBLE);
         rootView.findViewById(ViewIds.layoutLabel).setVisibility(View.VISIBLE);
         rootView.findViewById(ViewIds.layoutPaperHeight).setVisibility(View.GONE);
         rootView.findViewById(ViewIds.beepCheck).setVisibility(View.GONE);
         rootView.findViewById(ViewIds.layoutOpenDrawer).setVisibility(View.GONE);
         rootView.findViewById(ViewIds.drawerCheck).setVisibility(View.GONE);
         rootView.findViewById(ViewIds.beepCheck).setVisibility(View.GONE);
         rootView.findViewById(ViewIds.layoutCommInitial).setVisibility(View.GONE);
      }
   }

   /**
    * Print types 1, 7 and 8 are tested before the setting id, so a print type match wins.
    * Otherwise id 30 and ids 21 to 26 each pick a module name. When nothing matches, the field
    * keeps its previous value, null on a new instance, and onClick passes that value to the
    * installed-module check on save.
    */
   private void resolveFeatureModule() {
      if (printer.getPrintType() == 1) {
         featureModule = "com.dormevo.ixvovex.feature.receipt";
         return;
      }
      if (printer.getPrintType() == 7) {
         featureModule = "com.dormevo.ixvovex.feature.order";
         return;
      }
      if (printer.getPrintType() == 8) {
         featureModule = "com.dormevo.ixvovex.feature.pickupprinter";
         return;
      }
      if (printer.getId() == 30) {
         featureModule = "com.dormevo.ixvovex.feature.reportprinter";
         return;
      }
      if (printer.getId() == 21) {
         featureModule = "com.dormevo.ixvovex.feature.kitchen";
         return;
      }
      if (printer.getId() == 22) {
         featureModule = "com.dormevo.ixvovex.feature.kitchen2";
         return;
      }
      if (printer.getId() == 23) {
         featureModule = "com.dormevo.ixvovex.feature.kitchen3";
         return;
      }
      if (printer.getId() == 24) {
         featureModule = "com.dormevo.ixvovex.feature.kitchen4";
         return;
      }
      if (printer.getId() == 25) {
         featureModule = "com.dormevo.ixvovex.feature.kitchen5";
         return;
      }
      if (printer.getId() == 26) {
         featureModule = "com.dormevo.ixvovex.feature.bar";
      }
   }

   /**
    * Saves the given fragment's printer object without validation, through the private
    * savePrinter.
    */
   public static void triggerSave(PrinterSettingDetailFragment fragment) {
      fragment.savePrinter();
   }

   /**
    * These package-level accessors return views and state of a given instance; the views stay null
    * until that instance's initViews has run.
    */
   static SwitchCompat getWifiSwitch(PrinterSettingDetailFragment fragment) {
      return fragment.wifiSwitch;
   }

   static EditText getBeepEdit(PrinterSettingDetailFragment fragment) {
      return fragment.beepEdit;
   }

   static EditText getDrawerEdit(PrinterSettingDetailFragment fragment) {
      return fragment.drawerEdit;
   }

   static SettingPrinterActivity getSettingActivity(PrinterSettingDetailFragment fragment) {
      return fragment.settingActivity;
   }

   static int[] getPrinterTypeValues(PrinterSettingDetailFragment fragment) {
      return fragment.printerTypeValues;
   }

   static Spinner getPrinterTypeSpinner(PrinterSettingDetailFragment fragment) {
      return fragment.printerTypeSpinner;
   }

   /**
    * Getter and setter work on the static field, so they read and write the count shared by all
    * instances.
    */
   static int getWifiCount() {
      return wifiCount;
   }

   static void setWifiCount(int count) {
      wifiCount = count;
   }

   /**
    * Sends a print job through the system print service.
    */
   @SuppressLint("NewApi")
   private void printTestPage() {
      // Hands a PrintTestAdapter to the system PrintManager under a job name made of the app name
      // plus _print; the attributes argument is null, so the print dialog starts from its
      // defaults.
      PrintManager printManager = (PrintManager) settingActivity
            .getSystemService(Context.PRINT_SERVICE);
      String jobName = getString(StringIds2.appName) + "_print";
      PrintDocumentAdapter pda = new PrintTestAdapter();
      printManager.print(jobName, pda, null);
   }

   /**
    * Static nested class, so it holds no reference to the fragment.
    */
   @SuppressLint("NewApi")
   private static class PrintTestAdapter extends PrintDocumentAdapter {
      @Override
      public void onLayout(PrintAttributes arg0, PrintAttributes newAtts,
                           CancellationSignal cancellationSignal, LayoutResultCallback callback,
                           Bundle extras) {
         // A cancelled layout is reported first. Otherwise it returns document info of content
         // type document with no page count, and true to say the layout changed.
         if (cancellationSignal.isCanceled()) {
            callback.onLayoutCancelled();
            return;
         }
         PrintDocumentInfo metaInfo = new PrintDocumentInfo.Builder("doubi").setContentType(
               PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).build();
         callback.onLayoutFinished(metaInfo, true);
      }

      @Override
      public void onWrite(PageRange[] pages, ParcelFileDescriptor destination,
                          CancellationSignal cancellationSignal, WriteResultCallback callback) {
         // Opens a stream on the destination descriptor and closes it in finally; an exception
         // from either step goes to CrashReporter rather than out of the method.
         FileOutputStream out = null;
         try {
            out = new FileOutputStream(destination.getFileDescriptor());
         } catch (Exception e) {
            CrashReporter.recordError(e);
         } finally {
            try {
               if (out != null) {
                  out.close();
               }
            } catch (Exception e) {
               CrashReporter.recordError(e);
            }
         }
      }

   }


   /**
    * This function will do two tasks:.
    * 1. Validate user input,
    * 2. Will load value into PrinterConfig object.
    *
    * @return true if check success
    */
   boolean saveIfValid() {
      // Inputs are copied into printer only after every check passes, so a failed check leaves the
      // object untouched.
      if (validateInputs()) {
         saveInputs();
         return true;
      }
      return false;
   }

   void refreshIpAddress() {
      if (ipAddressText != null) {
         ipAddress = PathUtils.getWifiIp(settingActivity);
         if (PathUtils.isEmpty(ipAddress)) {
            ipAddress = PathUtils.getDefaultIp();
         }
         String msg;
         if (!PathUtils.isEmpty(ipAddress)) {
            String subnetMask = PathUtils.getSubnetMask(settingActivity);
            msg = String.format(getString(ResourceIds.ipAddressFormat), ipAddress, subnetMask);
         } else {
            msg = String.format(getString(ResourceIds.ipAddressFormat), "0.0.0.0", getString(ResourceIds.noNetwork));
         }
         ipAddressText.setText(msg);
      }
   }

   /**
    * init views.
    */
   void initViews() {
      // initViews expects rootView and printer to be set already; every lookup below reads
      // rootView and most bindings read printer.
      setupPrinterTypeSpinner();

      Button saveButton = rootView.findViewById(ViewIds.buttonSave);
      saveButton.setOnClickListener(this);

      widthEdit = rootView.findViewById(ViewIds.paperWidthEdit);
      ImageButton plus = rootView.findViewById(ViewIds.increaseWidthButton);
      ImageButton minus = rootView.findViewById(ViewIds.decreaseWidthButton);
      plus.setOnClickListener(this);
      minus.setOnClickListener(this);

      heightEdit = rootView.findViewById(ViewIds.paperHeightEdit);
      plus = rootView.findViewById(ViewIds.increaseHeightButton);
      minus = rootView.findViewById(ViewIds.decreaseHeightButton);
      plus.setOnClickListener(this);
      minus.setOnClickListener(this);


      Button cancelButton = rootView.findViewById(ViewIds.buttonCancel);
      cancelButton.setOnClickListener(this);
      Button wifiButton = rootView.findViewById(ViewIds.wifiButton);
      wifiButton.setOnClickListener(this);


      // The stored count is loaded before the switch listener exists, so the first recomputation
      // starts from the saved value.
      wifiCount = settingsStore.getNumOfWifi();
      wifiSwitch = rootView.findViewById(ViewIds.wifiSwitch);
      wifiSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

         @Override
         public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {

            if (checked) {
               wifiSwitch.setText(StringResIds.enable);
            } else {
               wifiSwitch.setText(StringResIds.disable);
            }
            printer.setEnable(checked);
            int printerType = printer.getPrinterType();
            // Per-printer flags are written only for printer types 10, 20, 30 and 31. Printer1 is
            // keyed by print type 1, and Printer2 to Printer7 by setting ids 21 to 26. For other
            // types the flags stay as they were, but the total below is still recomputed.
            if (printerType == 10 || printerType == 20 || printerType == 31 || printerType == 30) {
               if (checked) {
                  if (printer.getPrintType() == 1) {
                     settingsStore.putInt("Printer1", 1);
                  }
                  if (printer.getId() == 21) {
                     settingsStore.putInt("Printer2", 1);
                  }
                  if (printer.getId() == 22) {
                     settingsStore.putInt("Printer3", 1);
                  }
                  if (printer.getId() == 23) {
                     settingsStore.putInt("Printer4", 1);
                  }
                  if (printer.getId() == 24) {
                     settingsStore.putInt("Printer5", 1);
                  }
                  if (printer.getId() == 25) {
                     settingsStore.putInt("Printer6", 1);
                  }
                  if (printer.getId() == 26) {
                     settingsStore.putInt("Printer7", 1);
                  }
               } else {
                  if (printer.getPrintType() == 1) {
                     settingsStore.putInt("Printer1", 0);
                  }
                  if (printer.getId() == 21) {
                     settingsStore.putInt("Printer2", 0);
                  }
                  if (printer.getId() == 22) {
                     settingsStore.putInt("Printer3", 0);
                  }
                  if (printer.getId() == 23) {
                     settingsStore.putInt("Printer4", 0);
                  }
                  if (printer.getId() == 24) {
                     settingsStore.putInt("Printer5", 0);
                  }
                  if (printer.getId() == 25) {
                     settingsStore.putInt("Printer6", 0);
                  }
                  if (printer.getId() == 26) {
                     settingsStore.putInt("Printer7", 0);
                  }
               }
            }

            // save the total number of enabled printers
            wifiCount = settingsStore.getPrinter1() + settingsStore.getPrinter2() + settingsStore
                  .getPrinter3() + settingsStore.getPrinter4() + settingsStore.getPrinter5() + settingsStore
                  .getPrinter6() + settingsStore.getPrinter7();
            // Example: if the seven getters return 1, 0, 1, 0, 0, 0, 0, the total is 2. It is
            // stored under NumOfWifi, and the all-Wi-Fi flag below is set true.
            settingsStore.putInt("NumOfWifi", wifiCount);

            // The flag follows the total, not this switch alone: turning this printer off still
            // sets it true while another flag remains 1.
            if (wifiCount > 0) {
               printer.setAllWifiEnable(true);
            } else {
               printer.setAllWifiEnable(false);
            }

         }
      });

      final CheckBox beepCheck = rootView.findViewById(ViewIds.beepCheck);
      beepCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

         @Override
         public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The command box is editable only while the option is on, and validateInputs requires
            // it non-empty only then; the drawer check below follows the same rule.
            printer.setEnableBeep(isChecked);
            beepEdit.setEnabled(isChecked);
         }
      });

      final CheckBox drawerCheck = rootView.findViewById(ViewIds.drawerCheck);
      drawerCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

         @Override
         public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            printer.setEnableDrawer(isChecked);
            drawerEdit.setEnabled(isChecked);
         }
      });

      final CheckBox rasterCheck = rootView.findViewById(ViewIds.rasterCheck);
      rasterCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

         @Override
         public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            printer.setRasterImage(isChecked);
         }
      });

      SwitchCompat labelSwitch = rootView.findViewById(ViewIds.enableLabelSwitch);
      labelSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

         @Override
         public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
            // Writes the flag before reading it back, so the visibility swap below reflects the
            // new state.
            printer.setLabelFormat(checked);

            if (printer.isLabelFormat()) {
               rootView.findViewById(ViewIds.layoutLabel).setVisibility(View.VISIBLE);
               rootView.findViewById(ViewIds.layoutPaperHeight).setVisibility(View.GONE);
               rootView.findViewById(ViewIds.beepCheck).setVisibility(View.GONE);
            } else {
               rootView.findViewById(ViewIds.layoutLabel).setVisibility(View.GONE);
               rootView.findViewById(ViewIds.layoutPaperHeight).setVisibility(View.VISIBLE);
               rootView.findViewById(ViewIds.beepCheck).setVisibility(View.VISIBLE);
            }

         }
      });

      // Print type 9 gets no filters; other types get RangeInputFilter with bounds 1 to 300 for
      // width and 1 to 200 for height.
      if (printer.getPrintType() != 9) {
         widthEdit.setFilters(new InputFilter[]{new RangeInputFilter("1", "300")});
         heightEdit.setFilters(new InputFilter[]{new RangeInputFilter("1", "200")});
      }

      // The command boxes must be found before the checks are set below, because the beep and
      // drawer listeners call setEnabled on them.
      commInitialEdit = rootView.findViewById(ViewIds.commInitialEdit);
      commCutEdit = rootView.findViewById(ViewIds.commCutEdit);
      drawerEdit = rootView.findViewById(ViewIds.commDrawerEdit);
      beepEdit = rootView.findViewById(ViewIds.commBeepEdit);

      commInitialEdit.setText(printer.getCommInitial());
      commCutEdit.setText(printer.getCommCut());
      drawerEdit.setText(printer.getCommDrawer());
      beepEdit.setText(printer.getCommBeep());

      // Views are filled after the listeners are attached, and a listener fires only when the
      // stored value differs from the view's current state. For the Wi-Fi switch that means an
      // enabled printer rewrites the stored flags and count here.
      beepEdit.setEnabled(printer.isEnableBeep());
      beepCheck.setChecked(printer.isEnableBeep());
      drawerCheck.setChecked(printer.isEnableDrawer());
      drawerEdit.setEnabled(printer.isEnableDrawer());
      rasterCheck.setChecked(printer.isRasterImage());
      wifiSwitch.setChecked(printer.isEnable());

      labelSwitch.setChecked(printer.isLabelFormat());


      ipAddressText = rootView.findViewById(ViewIds.tvIpAddress);
      widthEdit.setText(printer.getPaperWidth() + "");
      heightEdit.setText(printer.getPaperHeight() + "");

      // Applied last, after labelSwitch.setChecked may already have changed some of the same
      // views.
      updateViewVisibility();
   }

   /**
    * Save printer setting.
    */
   void saveInputs() {
      // Copies every box into printer; width and height text goes through CurrencyUtil.parseInt.
      printer.setCommInitial(commInitialEdit.getText().toString());
      printer.setCommCut(commCutEdit.getText().toString());
      printer.setCommDrawer(drawerEdit.getText().toString());
      printer.setCommBeep(beepEdit.getText().toString());
      printer.setPaperWidth(CurrencyUtil.parseInt(widthEdit.getText().toString()));
      printer.setPaperHeight(CurrencyUtil.parseInt(heightEdit.getText().toString()));

      // Types 60 and 61 replace the typed drawer and cut commands with fixed byte strings and
      // force raster images. Type 13 turns the drawer off.
      if (printer.getPrinterType() == 60 ||
            printer.getPrinterType() == 61) {
         printer.setCommDrawer("10,14,00,00,00");
         printer.setCommCut("1d,56,42,00");
         printer.setRasterImage(true);
      } else if (printer.getPrinterType() == 13) {
         printer.setEnableDrawer(false);
      }

      // Only print type 1 keeps the drawer option, in line with updateViewVisibility, which shows
      // the drawer layout only for that type.
      if (printer.getPrintType() != 1) {
         printer.setEnableDrawer(false);
      }
   }

   /**
    * Validate if user input is valid.
    *
    * @return true if user input is valid.
    */
   boolean validateInputs() {
      //validate if paperWidth is valid
      int width = CurrencyUtil.parseInt(widthEdit.getText().toString());
      // Checks run in order and stop at the first failure, which marks and focuses that box.
      // Example: width 27 fails with the paper-width error, 28 passes and clears it.
      if (width < 28) {
         widthEdit.setError(getString(ResourceIds.paperWidthTooSmall));
         widthEdit.requestFocus();
         return false;
      } else {
         widthEdit.setError(null);
      }

      // Height must be non-empty only in label format. The beep and drawer commands are required
      // only while those options are on.
      if (printer.isLabelFormat()) {
         if (TextUtils.isEmpty(heightEdit.getText().toString())) {
            heightEdit.setError(getString(StringResIds.errorEmpty));
            heightEdit.requestFocus();
            return false;
         } else {
            heightEdit.setError(null);
         }
      }

      if (printer.isEnableBeep()) {
         if (TextUtils.isEmpty(beepEdit.getText().toString())) {
            beepEdit.setError(getString(StringResIds.errorEmpty));
            beepEdit.requestFocus();
            return false;
         } else {
            beepEdit.setError(null);
         }
      }
      if (printer.isEnableDrawer()) {
         if (TextUtils.isEmpty(drawerEdit.getText().toString())) {
            drawerEdit.setError(getString(StringResIds.errorEmpty));
            drawerEdit.requestFocus();
            return false;
         } else {
            drawerEdit.setError(null);
         }
      }
      return true;
   }

   // ===============================================================================================================
   // Override methods
   // ===============================================================================================================


   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      settingActivity.setTitle(ResourceIds.printerSettingTitle);

      // The presenter comes from the host activity; the save and test-print paths in onClick use
      // it.
      presenter = settingActivity.getPresenter();

      // The sample order and its items are built once here and reused for each test print.
      order = DefaultDataFactory.createSampleOrder(settingActivity);

      orderItems = order.getOrderItems();

      // Reads printer, which onCreate loaded, because the choice depends on its print type and id.
      resolveFeatureModule();


      if (settingActivity.isEditing()) {
         settingActivity.finishEditing();
      }
   }

   @Override
   public void onAttach(Activity activity) {
      super.onAttach(activity);
      settingActivity = (SettingPrinterActivity) activity;
   }

   @Override
   public void onClick(View view) {
      super.onClick(view);
      int id = view.getId();
      if (id == ViewIds.increaseWidthButton) {
         NumberStepper.increment(widthEdit);
      } else if (id == ViewIds.decreaseWidthButton) {
         NumberStepper.decrement(widthEdit);
      } else if (id == ViewIds.increaseHeightButton) {
         NumberStepper.increment(heightEdit);
      } else if (id == ViewIds.decreaseHeightButton) {
         NumberStepper.decrement(heightEdit);
      } else if (id == ViewIds.wifiButton) {
         // A test print first validates the form and copies it into printer, and goes to the
         // presenter only if that succeeds.
         if (saveIfValid()) {
            presenter.testPrint(settingActivity, printer, order, orderItems);
         }
      } else if (id == ViewIds.copyButton) {
         printTestPage();
      } else if (id == ViewIds.buttonCancel) {
         // Cancel still validates and copies the inputs before leaving edit mode, so invalid input
         // keeps the screen open.
         if (saveIfValid()) {
            settingActivity.finishEditing();
         }
      } else if (id == ViewIds.buttonSave) {
         if (saveIfValid()) {
            // An enabled printer is saved only when its feature module is installed; otherwise the
            // activity reloads its printers. A disabled printer instead gets a prompt whose
            // callback is bound to this fragment.
            if (printer.isEnable()) {
               if (FeatureUtil.isModuleInstalled(featureModule, settingActivity, null)) {
                  presenter.saveSetting(printer);
               } else {
                  settingActivity.reloadPrinters();
               }
            } else {
               ButtonDialog.showTextWithListener(settingActivity, settingActivity.getTitle(),
                     ResourceIds.enablePrinterPrompt, new FragmentActionCallback(this));
            }
         }
      }

   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Saved state takes priority over the arguments, and both use the bundlePrinter key. With
      // neither present, printer stays null.
      if (savedInstanceState != null) {
         printer = savedInstanceState.getParcelable("bundlePrinter");
      } else if (getArguments() != null) {
         printer = getArguments().getParcelable("bundlePrinter");
      }
      settingsStore = new AppSettings(context);
   }

   @Override
   public void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      outState.putParcelable("bundlePrinter", printer);
   }

   boolean checkNetworkAvailable() {
      // Shows a toast and returns false when NetworkUtils reports no connection; true otherwise.
      if (!NetworkUtils.isNetworkConnected(settingActivity)) {
         Toast.makeText(settingActivity, StringResIds.networkUnavailable, Toast.LENGTH_LONG).show();
         return false;
      }
      return true;
   }

   void hideKeyboard() {
      // Passes the fragment content view found in rootView to ViewUtil, so it needs rootView to be
      // set.
      ViewUtil.hideKeyboard(rootView.findViewById(ViewIds.fragmentContent));
   }
}
