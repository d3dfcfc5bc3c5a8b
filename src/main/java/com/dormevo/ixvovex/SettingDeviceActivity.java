/*
 * Hosts one device-settings fragment chosen by the int extra "printerType", keeps a reference to
 * it for the presenter's callbacks, and reports back whether settings changed. onCreate either
 * builds the fragment for the requested type or, after a restart, takes back the instances the
 * fragment manager saved in onSaveInstanceState. SettingDevicePresenter pushes printer and display
 * lists through the show and update methods, which forward them to the matching fragment. Leaving
 * by the back guard or by isCloseAllowed runs finishWithResult, which returns the settingUpdated
 * flag.
 */
package com.dormevo.ixvovex;

import android.content.Intent;
import android.os.Bundle;

import androidx.preference.Preference;

import com.dormevo.pos.bean.KitchenDisplay;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.ixvovex.fragment.PrinterSettingFragment;

import java.util.List;

import app.util.BackPressUtil;
import app.presenter.SettingDevicePresenter;
import app.settings.DeviceSettingsFragment;
import app.settings.KitchenDisplayFragment;
import app.settings.KitchenPrinterFragment;
import app.settings.PrinterSettingsFragment;

public class SettingDeviceActivity extends BaseMvpActivity<SettingDeviceActivity, SettingDevicePresenter> {


    /**
     * At most one of these five fields is set per launch, by the printerType branch in onCreate;
     * the rest stay null.
     */
    private KitchenPrinterFragment kitchenPrinterFragment;
    private PrinterSettingsFragment wristbandPrinterFragment;
    private PrinterSettingFragment receiptPrinterFragment;

    private KitchenDisplayFragment kdsFragment;
    private DeviceSettingsFragment cfdFragment;

    /**
     * Set through setUpdatePreference, kept across restarts under "isUpdatePreference", and
     * returned to the caller as "bundleSettingUpdate".
     */
    private boolean settingUpdated;

    @Override
    protected SettingDevicePresenter createPresenter() {
        return new SettingDevicePresenter(this);
    }

    /**
     * Always returns true after setting RESULT_OK and finishing, so isCloseAllowed also always
     * returns true.
     */
    private boolean finishWithResult() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putBoolean("bundleSettingUpdate", settingUpdated);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
        return true;
    }

    /**
     * Static entry for SettingDeviceBooleanListener, reaching the private finishWithResult.
     */
    static boolean isCloseAllowed(SettingDeviceActivity activity) {
        return activity.finishWithResult();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activitySettingDevice);

        Intent intent = getIntent();
        // A missing extra defaults to 1, which opens the receipt printer fragment. For example, 2
        // opens the kitchen printer fragment and 4 the kitchen display one, while a value matching
        // no branch adds no fragment.
        int actionFlag = intent.getIntExtra("printerType", 1);

        // On recreation the fragment manager restores the fragments it saved, so the references
        // are looked up by the keys used in onSaveInstanceState instead of building new ones.
        if (savedInstanceState != null) {
            settingUpdated = savedInstanceState.getBoolean("isUpdatePreference");

            kitchenPrinterFragment = (KitchenPrinterFragment) getSupportFragmentManager().getFragment(savedInstanceState, "printerKitchenFragment");
            wristbandPrinterFragment = (PrinterSettingsFragment) getSupportFragmentManager().getFragment(savedInstanceState, "printerWristbandFragment");
            receiptPrinterFragment = (PrinterSettingFragment) getSupportFragmentManager().getFragment(savedInstanceState, "printerReceiptFragment");

            kdsFragment = (KitchenDisplayFragment) getSupportFragmentManager().getFragment(savedInstanceState, "settingKDSFragment");
            cfdFragment = (DeviceSettingsFragment) getSupportFragmentManager().getFragment(savedInstanceState, "settingCFDFragment");

        } else {
            // Types 1, 7 and 8 share one fragment class, which receives the type as its
            // "printerType" argument.
            if (actionFlag == 1 || actionFlag == 7 || actionFlag == 8) {
                receiptPrinterFragment = new PrinterSettingFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("printerType", actionFlag);
                receiptPrinterFragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction().replace(ViewIds.fragmentContainer, receiptPrinterFragment).commit();
            } else if (actionFlag == 2) {
                kitchenPrinterFragment = new KitchenPrinterFragment();
                getSupportFragmentManager().beginTransaction().replace(ViewIds.fragmentContainer, kitchenPrinterFragment).commit();
            } else if (actionFlag == 9) {
                wristbandPrinterFragment = new PrinterSettingsFragment();
                getSupportFragmentManager().beginTransaction().replace(ViewIds.fragmentContainer, wristbandPrinterFragment).commit();
            } else if (actionFlag == 4) {
                kdsFragment = new KitchenDisplayFragment();
                getSupportFragmentManager().beginTransaction().replace(ViewIds.fragmentContainer, kdsFragment).commit();
            } else if (actionFlag == 5) {
                cfdFragment = new DeviceSettingsFragment();
                getSupportFragmentManager().beginTransaction().replace(ViewIds.fragmentContainer, cfdFragment).commit();
            }
        }
        // Back presses go through finishWithResult, so the updated flag reaches the caller on that
        // path too.
        BackPressUtil.addBackPressGuard(this, getOnBackPressedDispatcher(), this::finishWithResult);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isUpdatePreference", settingUpdated);

        // Only fragments currently added are saved, since putFragment works on fragments attached
        // to this manager; the keys must match the lookups in onCreate.
        if (kitchenPrinterFragment != null && kitchenPrinterFragment.isAdded()) {
            getSupportFragmentManager().putFragment(outState, "printerKitchenFragment", kitchenPrinterFragment);
        }

        if (wristbandPrinterFragment != null && wristbandPrinterFragment.isAdded()) {
            getSupportFragmentManager().putFragment(outState, "printerWristbandFragment", wristbandPrinterFragment);
        }

        if (receiptPrinterFragment != null && receiptPrinterFragment.isAdded()) {
            getSupportFragmentManager().putFragment(outState, "printerReceiptFragment", receiptPrinterFragment);
        }

        if (kdsFragment != null && kdsFragment.isAdded()) {
            getSupportFragmentManager().putFragment(outState, "settingKDSFragment", kdsFragment);

        }
        if (cfdFragment != null && cfdFragment.isAdded()) {
            getSupportFragmentManager().putFragment(outState, "settingCFDFragment", cfdFragment);
        }
    }

    /**
     * Requires the receipt fragment, which exists only when the activity was opened with
     * printerType 1, 7 or 8.
     */
    public void updateReceiptType(int actionFlag) {
        receiptPrinterFragment.resetPrinter(actionFlag);
    }

    public void showReceiptPrinters(List<POSPrinterSetting> printerList) {
        receiptPrinterFragment.setPrinters(printerList);
    }

    public void showWristbandPrinters(List<POSPrinterSetting> curList) {
        // The null check lets the presenter call this while another fragment is shown; the list is
        // then dropped.
        if (wristbandPrinterFragment != null) {
            wristbandPrinterFragment.showPrinterNames(curList);
        }
    }

    public void showKitchenPrinters(List<POSPrinterSetting> curList) {
        if (kitchenPrinterFragment != null) {
            kitchenPrinterFragment.updatePrinterNames(curList);
        }
    }

    /**
     * Like updateKdsPreference below, this expects the kitchen display fragment, which is created
     * only for printerType 4.
     */
    public void showKitchenDisplays(List<KitchenDisplay> curList) {
        kdsFragment.onDisplaysLoaded(curList);
    }

    public void setUpdatePreference(boolean isUpdate) {
        settingUpdated = isUpdate;
    }

    public void updateKdsPreference(Preference preference, KitchenDisplay updatedKds) {
        kdsFragment.applyDisplay(preference, updatedKds);
    }
}
