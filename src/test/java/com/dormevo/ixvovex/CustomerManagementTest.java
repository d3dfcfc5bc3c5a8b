/*
 * Each test drives MgrCustomerDetailActivity under Robolectric and checks the outcome by reading
 * the customer table back through the customer DAO that TaskRunner provides. Background AsyncTask
 * work runs inline, and every UI step is followed by idling the main looper, so work posted back
 * has finished before anything is asserted. addCustomer is the shared entry path, and the edit and
 * delete screens are built from a customer read back after that path.
 */
package com.dormevo.ixvovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.dormevo.pos.bean.Customer;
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

import java.util.List;

import app.dao.TaskRunner;

/**
 * Customers as the detail screen edits them: a new customer typed in is stored, and a second
 * customer with a phone number already on file is refused; a customer on file is edited and deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerManagementTest {

    @Before
    public void setUp() throws Exception {
        // AsyncTask background work runs on the calling thread, and the idleMainLooper calls that
        // follow each step deliver what it posts back to the main thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        TestDatabase.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Restores the default AsyncTask executor so the inline one does not carry into other test
        // classes.
        ShadowPausedAsyncTask.reset();
    }

    private MgrCustomerDetailActivity addCustomer(String name, String tel) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MgrCustomerDetailActivity.class);
        // With an empty Customer as the extra, saving stores a new row, which the first test
        // confirms by the count growing by one.
        intent.putExtra("bundleCustomer", (android.os.Parcelable) new Customer());
        MgrCustomerDetailActivity activity =
                Robolectric.buildActivity(MgrCustomerDetailActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        ((EditText) activity.findViewById(ViewIds.et_name)).setText(name);
        ((EditText) activity.findViewById(ViewIds.et_tel)).setText(tel);
        activity.findViewById(ViewIds.btn_save).performClick();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private List<Customer> stored() {
        return new TaskRunner().getCustomerDao().findAll();
    }

    @Test
    public void newCustomerIsStoredAndPhoneMayNotRepeat() {
        // Counts are compared with the count taken before the adds, so rows already in the
        // database do not matter; e.g. with 2 rows, the first save must give 3 and the refused
        // duplicate must leave it at 3.
        int before = stored().size();
        MgrCustomerDetailActivity first = addCustomer("Lena", "555-7777");
        assertEquals(before + 1, stored().size());
        assertTrue(stored().stream().anyMatch(c -> "Lena".equals(c.getName())));
        // The screen closes itself after a successful save; for the duplicate, only the error on
        // the phone field is checked.
        assertTrue(first.isFinishing());

        MgrCustomerDetailActivity second = addCustomer("Other", "555-7777");
        assertEquals(before + 1, stored().size());
        assertNotNull(((EditText) second.findViewById(ViewIds.et_tel)).getError());
    }

    @Test
    public void customerOnFileIsEditedThenDeleted() {
        addCustomer("Mira", "555-8888");
        // findFirst().get() throws if Mira was not stored, so the test fails here and not on a
        // null later; the stored copy carries the id that the later lookups use.
        Customer mira = stored().stream().filter(c -> "Mira".equals(c.getName())).findFirst().get();
        // A customer's row opens the detail screen with the customer as the extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MgrCustomerDetailActivity.class)
                .putExtra("bundleCustomer", (android.os.Parcelable) mira);
        MgrCustomerDetailActivity edit = Robolectric.buildActivity(MgrCustomerDetailActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        ((EditText) edit.findViewById(ViewIds.et_name)).setText("Mira Stone");
        edit.findViewById(ViewIds.btn_save).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Mira Stone", new TaskRunner().getCustomerDao().findById(mira.getId()).getName());

        // A fresh screen is built from the same intent, so it still holds the name Mira from
        // before the edit; the check after deleting goes by id, which the edit left unchanged.
        MgrCustomerDetailActivity delete = Robolectric.buildActivity(MgrCustomerDetailActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        delete.findViewById(ViewIds.btn_delete).performClick();
        // The delete button is followed by a click on the latest dialog's action button, and the
        // row is checked as gone only after that and an idle looper.
        ShadowDialog.getLatestDialog().findViewById(ViewIds.actionButton).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(new TaskRunner().getCustomerDao().findById(mira.getId()));
        assertTrue(delete.isFinishing());
    }
}
