/*
 * Robolectric tests of MgrZipCodeActivity on the database set up by TestDatabase.init. add opens
 * the add dialog from the menu, fills the zip code, fee, street and city, presses save, and
 * returns the dialog so that field errors can be read. stored lists every zip code through
 * CustomerZipcodeDao. The import test answers the activity's file-picker request with an empty
 * file and reads the dialog that is shown.
 */
package com.dormevo.ixvovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.dormevo.pos.bean.CustomerZipcode;
import com.dormevo.ixvovex.util.TestDatabase;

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

import java.io.File;
import java.io.FileWriter;
import java.util.List;

import app.dao.CustomerZipcodeDao;
import app.dao.DatabaseManager;

/**
 * Delivery zip codes as their manager screen edits them: a zip code typed into the add dialog is
 * stored with its fee, and the same zip code a second time is refused; an empty import file is
 * reported as unreadable.
 */
@RunWith(RobolectricTestRunner.class)
public class ZipCodeManagementTest {

    private MgrZipCodeActivity activity;

    @Before
    public void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        TestDatabase.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(MgrZipCodeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        ShadowPausedAsyncTask.reset();
    }

    /**
     * The fee is entered as text, so "2.5" is stored as 2.5. Street and city are always the same
     * fixed values. The dialog is returned even after a refused save, so its errors can still be
     * checked.
     */
    private Dialog add(String zip, String fee) {
        shadowOf(activity).clickMenuItem(ViewIds.menuAdd);
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails at once if the add menu item opened no dialog, rather than failing later with a
        // null pointer.
        assertNotNull(dialog);
        ((EditText) dialog.findViewById(ResourceIds.zipCodeInput)).setText(zip);
        ((EditText) dialog.findViewById(ResourceIds.deliveryFeeInput)).setText(fee);
        ((EditText) dialog.findViewById(ResourceIds.streetInput)).setText("Main St");
        ((EditText) dialog.findViewById(ResourceIds.cityInput)).setText("Springfield");
        dialog.findViewById(R.id.firstButton).performClick();
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    private List<CustomerZipcode> stored() {
        return new CustomerZipcodeDao(DatabaseManager.getInstance().openDatabase()).findAll();
    }

    @Test
    public void newZipCodeIsStoredAndDuplicateRefused() {
        // Counts are compared against what the database already holds after init, rather than
        // against zero.
        int before = stored().size();
        add("20500", "2.5");
        List<CustomerZipcode> zips = stored();
        assertEquals(before + 1, zips.size());
        // get() throws if no stored row has zip code "20500", which fails the test.
        CustomerZipcode saved = zips.stream().filter(z -> "20500".equals(z.getZipCode())).findFirst().get();
        assertEquals(2.5, saved.getDeliveryFee(), 0.001);

        // Same zip code, different fee. The refusal is judged by the unchanged row count and by
        // the error on the zip field, not by the fee.
        Dialog second = add("20500", "3");
        assertEquals(before + 1, stored().size());
        assertNotNull(((EditText) second.findViewById(ResourceIds.zipCodeInput)).getError());
    }

    @Test
    public void emptyImportFileIsReportedAndNothingStored() throws Exception {
        int before = stored().size();
        File file = new File(activity.getCacheDir(), "zipcodes.csv");
        // Opening and closing a FileWriter leaves a file of zero bytes in the cache directory.
        new FileWriter(file).close();
        shadowOf(activity).clickMenuItem(ViewIds.menuImport);
        // The import menu starts an activity for a result. The test takes that intent and replies
        // with RESULT_OK and the file's Uri, as a picker would.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file)));
        ShadowLooper.idleMainLooper();

        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.text_message);
        // The expected message is the importFileReadError string from resources.ResourceIds,
        // filled in with the file's path.
        assertEquals(String.format(activity.getString(resources.ResourceIds.importFileReadError),
                Uri.fromFile(file).getPath()), message.getText().toString());
        assertEquals(before, stored().size());
    }
}
