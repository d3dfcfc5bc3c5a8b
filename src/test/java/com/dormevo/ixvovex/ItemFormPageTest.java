/*
 * Robolectric test of the item form page hosted by the printer settings activity. It opens
 * SettingPrinterActivity for the first stored printer and waits for the activity's own fragment to
 * appear. It then puts an ItemFormFragment in its place, with that printer read from PrinterDao as
 * its argument, and checks the title and the hidden sections. Finally it saves a font size and
 * reads it back from the database.
 */
package com.dormevo.ixvovex;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dormevo.ixvovex.util.TestDatabase;
import com.dormevo.pos.bean.POSPrinterSetting;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.dao.PrinterDao;
import app.settings.ItemFormFragment;

/**
 * The item form page (ItemFormFragment) on the printer settings screen that hosts the printer
 * editor pages, opened by its intent for a stored printer: the page shows the editor's fields
 * without its four sections, and a font size saved there is stored with the printer.
 */
@RunWith(RobolectricTestRunner.class)
public class ItemFormPageTest {

    private SQLiteDatabase db;

    @Before
    public void setUp() throws Exception {
        // AsyncTask work runs inline, so the save has been written before the looper idle that
        // follows it returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        db = TestDatabase.fresh(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        ShadowPausedAsyncTask.reset();
        // The test database helper is reset as well, after the executor.
        TestDatabase.reset();
    }

    @Test
    public void fontSizeSavedOnThePageIsStoredWithThePrinter() {
        // The printer is the first one the app's settings list holds in the fresh database.
        POSPrinterSetting printer = POSApp.getInstance().getPrinterSettings().get(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingPrinterActivity.class);
        intent.putExtra("printerType", printer.getPrintType());
        intent.putExtra("printerId", printer.getId());
        SettingPrinterActivity activity = Robolectric.buildActivity(SettingPrinterActivity.class, intent).setup().get();
        // The loop waits up to 100 rounds of 100 ms of looper time for the activity to add its
        // first fragment. The page put in next then replaces that fragment, instead of the
        // activity's own commit landing after it.
        for (int i = 0; i < 100 && activity.getSupportFragmentManager()
                .findFragmentById(ViewIds.fragmentContainer) == null; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        ItemFormFragment page = new ItemFormFragment();
        Bundle args = new Bundle();
        // The page gets the printer as stored, read back by id, under "bundlePrinter".
        args.putParcelable("bundlePrinter", new PrinterDao(db).queryPrinterById(printer.getId()));
        page.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction()
                .replace(ViewIds.fragmentContainer, page).commitNow();
        ShadowLooper.idleMainLooper();

        assertEquals("Item form", activity.getTitle().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.headerSection).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.footerSection).getVisibility());
        ((EditText) activity.findViewById(ViewIds.fontSize)).setText("30");
        activity.findViewById(ViewIds.btnSave).performClick();
        ShadowLooper.idleMainLooper();

        // The new font size is read back from the database, not from the page.
        assertEquals(30, new PrinterDao(db).queryPrinterById(printer.getId()).getFontSize());
    }
}
