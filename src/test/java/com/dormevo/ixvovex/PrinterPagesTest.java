/*
 * Opens SettingPrinterActivity with the first stored printer's type and id as intent extras, then
 * waits for the printer's own editor to appear in the fragment container. Each test then places
 * one editor page in that container through show, passing a printer setting read from PrinterDao
 * as the "bundlePrinter" argument. It clicks the page's controls and Save, then reads the printer
 * back through a new PrinterDao to see what was stored. AsyncTask work runs inline, and each test
 * starts from a fresh database that tearDown resets.
 */
package com.dormevo.ixvovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import app.dao.PrinterDao;
import app.ui.DisplayOptionsFragment;
import com.dormevo.ixvovex.fragment.PrinterSettingFragment5;
import com.dormevo.ixvovex.util.TestDatabase;
import com.dormevo.pos.bean.POSPrinterSetting;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The printer editor pages of the printer settings screen, opened by its intent for a stored
 * printer: a printer named on the name-only page is stored once its enabling is confirmed, and an
 * order detail chosen on the display options page is printed from then on.
 */
@RunWith(RobolectricTestRunner.class)
public class PrinterPagesTest {

    private SQLiteDatabase db;
    private POSPrinterSetting printer;
    private SettingPrinterActivity activity;

    @Before
    public void setUp() throws Exception {
        // Running AsyncTask bodies on the calling thread keeps loads and saves in step with the
        // looper idles that follow each click.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        db = TestDatabase.fresh(RuntimeEnvironment.getApplication());
        // The printer comes from the app's settings list; only its id and type are used to open
        // the screen.
        printer = POSApp.getInstance().getPrinterSettings().get(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingPrinterActivity.class);
        intent.putExtra("printerType", printer.getPrintType());
        intent.putExtra("printerId", printer.getId());
        activity = Robolectric.buildActivity(SettingPrinterActivity.class, intent).setup().get();
        // The printer's own editor, which the screen shows once the printer is loaded, comes first.
        for (int i = 0; i < 100 && activity.getSupportFragmentManager()
                .findFragmentById(ViewIds.fragmentContainer) == null; i++) {
            // The loop stops as soon as a fragment is in the container. If none appears after 100
            // rounds of 100 ms, it simply ends and the test goes on. A page shown later replaces
            // the editor instead of being replaced by it.
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
    }

    @After
    public void tearDown() throws Exception {
        ShadowPausedAsyncTask.reset();
        TestDatabase.reset();
    }

    /**
     * commitNow runs the replace at once, so the page's views can be found right after; the idle
     * then lets any work the page posted run.
     */
    private void show(Fragment page, POSPrinterSetting setting) {
        Bundle args = new Bundle();
        args.putParcelable("bundlePrinter", setting);
        page.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction()
                .replace(ViewIds.fragmentContainer, page).commitNow();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void namedPrinterIsStoredOnceItsEnablingIsConfirmed() {
        // The setting is read fresh from the database and marked disabled before it is handed to
        // the page. This is what makes Save ask for the enabling to be confirmed.
        POSPrinterSetting setting = new PrinterDao(db).queryPrinterById(printer.getId());
        setting.setEnable(false);
        show(new PrinterSettingFragment5(), setting);

        ((EditText) activity.findViewById(ResourceIds.etPrinterName)).setText("Bar printer");
        // Save alone does not finish the edit. The latest dialog is the prompt, and its OK button
        // carries the save through to the database.
        activity.findViewById(ViewIds.buttonSave).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        prompt.findViewById(ViewIds.okButton).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("Bar printer", new PrinterDao(db).queryPrinterById(printer.getId()).getPrinterName());
        // After the save the screen finishes itself.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void displayOptionChosenOnItsPageIsStored() {
        POSPrinterSetting setting = new PrinterDao(db).queryPrinterById(printer.getId());
        // The stored value is remembered so the test holds whatever the default is. One click
        // toggles it, so if it was true, false is expected after Save, and the reverse.
        boolean tableName = setting.isDisplayTableName();
        show(new DisplayOptionsFragment(), setting);

        ChipGroup chips = activity.findViewById(ResourceIds.optionChipGroup);
        // The first chip is the table name option, checked by its label before it is clicked.
        assertEquals("Table name", ((Chip) chips.getChildAt(0)).getText().toString());
        chips.getChildAt(0).performClick();
        activity.findViewById(ViewIds.btnSave).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(!tableName, new PrinterDao(db).queryPrinterById(printer.getId()).isDisplayTableName());
    }

    @Test
    public void barcodeOptionHasItsChipOnTheDisplayOptionsPage() {
        POSPrinterSetting setting = new PrinterDao(db).queryPrinterById(printer.getId());
        boolean barcode = setting.isDisplayBarCode();
        // The cashier is logged in with logInCashier before show, so the page is built with that
        // login in place; the barcode chip is then expected last in the group.
        TestDatabase.logInCashier(db, 1029);
        show(new DisplayOptionsFragment(), setting);

        ChipGroup chips = activity.findViewById(ResourceIds.optionChipGroup);
        Chip last = (Chip) chips.getChildAt(chips.getChildCount() - 1);
        assertEquals("Barcode option", last.getText().toString());
        last.performClick();
        activity.findViewById(ViewIds.btnSave).performClick();
        ShadowLooper.idleMainLooper();

        // The same toggle rule applies as for the table name: the stored barcode flag must be the
        // opposite of what it was before the click.
        assertEquals(!barcode, new PrinterDao(db).queryPrinterById(printer.getId()).isDisplayBarCode());
    }
}
