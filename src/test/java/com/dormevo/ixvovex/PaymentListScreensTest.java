/*
 * Opens the older payment method and gateway screens straight from their classes and drives their
 * list and dialogs. The helpers idle the main looper before reading the latest dialog, lay a
 * ListView out before clicking a row, and find a method's row by name. Results are read back
 * through PaymentMethodService and PaymentGatewayService. Each test starts from a fresh database
 * with background tasks run inline.
 */
package com.dormevo.ixvovex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import com.dormevo.ixvovex.util.TestDatabase;
import com.dormevo.pos.bean.PaymentGateway;
import com.dormevo.pos.bean.PaymentMethod;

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

import app.service.PaymentGatewayService;
import app.service.PaymentMethodService;

/**
 * The payment method and gateway lists of the older settings screens, opened by their intents
 * (nothing in the program leads to them): a method added from the menu is stored and one picked
 * from the list is deleted after its confirmation; a stored gateway picked from the list is changed.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentListScreensTest {

    @Before
    public void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        TestDatabase.fresh(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        ShadowPausedAsyncTask.reset();
        // The next test's application opens a database of its own.
        TestDatabase.reset();
    }

    /**
     * Idles first, so a dialog posted by the last click is shown before it is taken.
     */
    private static Dialog latestDialog() {
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * A layout pass creates the rows as children, so getChildAt(position) gives the row view that
     * performItemClick passes to the listener.
     */
    private static void clickRow(ListView list, int position) {
        list.measure(1000, 4000);
        list.layout(0, 0, 1000, 4000);
        list.performItemClick(list.getChildAt(position), position, position);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Index of the first method whose name matches exactly, or -1; used to find the row and to
     * prove the deletion.
     */
    private static int indexOf(List<PaymentMethod> methods, String name) {
        for (int i = 0; i < methods.size(); i++) {
            if (name.equals(methods.get(i).getName())) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void paymentMethodIsAddedAndDeleted() {
        PaymentMethodActivity activity = Robolectric.buildActivity(PaymentMethodActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        // menu_add opens the add dialog; firstButton saves the typed name.
        shadowOf(activity).clickMenuItem(R.id.menu_add);
        Dialog dialog = latestDialog();
        ((EditText) dialog.findViewById(ResourceIds.etName)).setText("Voucher");
        dialog.findViewById(R.id.firstButton).performClick();
        ShadowLooper.idleMainLooper();
        List<PaymentMethod> methods = new PaymentMethodService().getPaymentMethodList();
        int row = indexOf(methods, "Voucher");
        // The list shows every stored method, so the index found in the service list is the row's
        // position.
        assertEquals(methods.size(), ((ListView) activity.findViewById(R.id.listView)).getAdapter().getCount());

        clickRow(activity.findViewById(R.id.listView), row);
        // confirmButton in the edit dialog opens a prompt, and that prompt's button1 completes the
        // delete.
        latestDialog().findViewById(R.id.confirmButton).performClick();
        latestDialog().findViewById(R.id.button1).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(-1, indexOf(new PaymentMethodService().getPaymentMethodList(), "Voucher"));
    }

    @Test
    public void storedGatewayIsChanged() {
        // The gateway is stored before the screen opens, so it is the list's row 0.
        PaymentGateway terminal = new PaymentGateway();
        terminal.setName("Counter");
        terminal.setType(1);
        terminal.setUrl("10.0.0.9");
        terminal.setAuthenticationKey("key");
        terminal.setRegisterId("1");
        new PaymentGatewayService().add(terminal);
        PaymentGatewayActivity activity = Robolectric.buildActivity(PaymentGatewayActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        clickRow(activity.findViewById(R.id.listView), 0);
        Dialog dialog = latestDialog();
        ((EditText) dialog.findViewById(ResourceIds.etRegisterId)).setText("2");
        dialog.findViewById(R.id.firstButton).performClick();
        ShadowLooper.idleMainLooper();

        List<PaymentGateway> gateways = new PaymentGatewayService().listAll();
        assertEquals(1, gateways.size());
        assertEquals("2", gateways.get(0).getRegisterId());
        // Only the register id was edited; the URL keeps its stored value.
        assertEquals("10.0.0.9", gateways.get(0).getUrl());
    }
}
