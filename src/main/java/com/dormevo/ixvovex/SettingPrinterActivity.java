package com.dormevo.ixvovex;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;

import androidx.fragment.app.Fragment;

import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.product.bean.ApiResponse;

import app.presenter.PrinterSettingTasks;
import app.ui.PrinterDisplayFragment;
import app.ui.PrinterImageFragment;
import app.ui.PrinterLogoFragment;
import app.ui.PrinterSettingFragment;
import app.ui.helpers.BackPressRegistrar;

/**
 * Edits one printer, chosen by the "printerType" and "printerId" extras. The printer is loaded
 * through the presenter and its form is shown once it arrives: kitchen printers (types 2 and 8)
 * get the kitchen form, every other type the form with header, footer and printable fields.
 */
public class SettingPrinterActivity extends BaseMvpActivity<SettingPrinterActivity, PrinterSettingTasks> {

    private int printerType;
    private int printerId;
    private POSPrinterSetting printerSetting;
    private Fragment settingFragment;

    /**
     * Set while a save was asked for before the form could take it; the form saves once it is
     * filled.
     */
    private boolean saveRequested;
    private boolean editing;
    private Bitmap previewBitmap;

    @Override
    protected PrinterSettingTasks createPresenter() {
        return new PrinterSettingTasks(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activitySettingDevice);

        Intent intent = getIntent();
        printerType = intent.getIntExtra("printerType", 1);
        printerId = intent.getIntExtra("printerId", 0);

        if (savedInstanceState != null) {
            printerSetting = savedInstanceState.getParcelable("bundlePrinter");
            settingFragment = getSupportFragmentManager().findFragmentById(ViewIds.fragmentContainer);
        } else {
            presenter.loadSetting(printerId, printerType);
        }
        BackPressRegistrar.registerBackHandler(this, getOnBackPressedDispatcher(), new PrinterBackGuard(this));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("bundlePrinter", printerSetting);
    }

    public void onSettingLoaded(ApiResponse<POSPrinterSetting> result) {
        printerSetting = result.getData();
        showSettingForm();
    }

    private void showSettingForm() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("bundlePrinter", printerSetting);
        if (printerSetting.getPrintType() == 2 || printerSetting.getPrintType() == 8) {
            settingFragment = new PrinterSettingFragment();
        } else {
            settingFragment = new PrinterDisplayFragment();
        }
        settingFragment.setArguments(bundle);
        editing = true;
        getSupportFragmentManager().beginTransaction().replace(ViewIds.fragmentContainer, settingFragment).commit();
    }

    /**
     * Static entry for PrinterBackGuard: the back press closes the screen with its result.
     */
    static boolean checkBackPressed(SettingPrinterActivity activity) {
        return activity.finishWithResult();
    }

    /**
     * Static entry for PrinterRefreshTask.
     */
    static void refresh(SettingPrinterActivity activity) {
        activity.refreshPrinterView();
    }

    public boolean finishWithResult() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putBoolean("bundleSettingUpdate", !editing);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
        return true;
    }

    // ---- Saving: the form saves itself and reports back ----

    public boolean isSaveRequested() {
        return saveRequested;
    }

    public boolean isPendingSave() {
        return saveRequested;
    }

    public boolean hasPendingSave() {
        return saveRequested;
    }

    public boolean isEditing() {
        return editing;
    }

    /**
     * The form has copied its fields into its printer and saved it; the screen closes.
     */
    public void onSettingSaved() {
        saveRequested = false;
        finishEditing();
    }

    public void onPrinterSaved() {
        onSettingSaved();
    }

    public void completeSave() {
        onSettingSaved();
    }

    public void finishEditing() {
        editing = false;
        finishWithResult();
    }

    public void refreshPrinterView() {
        if (printerSetting != null) {
            showSettingForm();
        }
    }

    public void reloadPrinters() {
        presenter.loadSetting(printerId, printerType);
    }

    // ---- Logo and bottom image ----

    public void onImageUploaded() {
        refreshLogo();
    }

    public void onImagesCleared() {
        previewBitmap = null;
        refreshLogo();
    }

    /**
     * The image arrives as base64; it becomes the preview and the logo page shows its file.
     */
    public void onImageLoaded(String base64Str, boolean isLogo) {
        if (base64Str != null) {
            byte[] bytes = Base64.decode(base64Str, Base64.DEFAULT);
            previewBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }
        Fragment fragment = getSupportFragmentManager().findFragmentById(ViewIds.fragmentContainer);
        if (fragment instanceof PrinterLogoFragment) {
            String name = isLogo ? printerSetting.getLogoName() : printerSetting.getBottomImageName();
            ((PrinterLogoFragment) fragment).onImageSaved(getFilesDir().getPath() + "/" + name, isLogo);
        }
    }

    private void refreshLogo() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(ViewIds.fragmentContainer);
        if (fragment instanceof PrinterLogoFragment) {
            ((PrinterLogoFragment) fragment).refreshImages();
        }
    }

    public Bitmap getPreviewBitmap() {
        return previewBitmap;
    }

    public boolean isPreviewShown() {
        return getSupportFragmentManager().findFragmentById(ViewIds.fragmentContainer) instanceof PrinterImageFragment;
    }

    public void refreshPreview() {
        getSupportFragmentManager().beginTransaction().replace(ViewIds.fragmentContainer, new PrinterImageFragment()).commit();
    }
}
