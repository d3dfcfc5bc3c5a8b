/*
 * Opens each payment settings screen straight from its class and drives its list rows, menu items
 * and dialogs. Several helpers work together: latestDialog idles before reading the dialog on
 * screen, addMethod adds a method through the menu, row lays a RecyclerView out and returns a
 * bound row view, and deleteInOpenDialog confirms a delete. Results are read back through the
 * company, payment method, service fee and gateway services. Each test starts from a fresh
 * database and resets it afterwards.
 */
package com.dormevo.ixvovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.ixvovex.util.TestDatabase;
import com.dormevo.pos.bean.PaymentGateway;
import com.dormevo.pos.bean.PaymentMethod;
import com.dormevo.pos.bean.ServiceFee;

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
import app.service.ServiceFeeService;

/**
 * The payment settings screens as the management menu opens them: a gratuity percentage is saved to
 * the company, a payment method added from the menu is stored, and a name that is already taken is
 * refused, a stored method is renamed and deleted, a service fee is added, changed and deleted, and
 * a stored card gateway is changed. Background work runs inline.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentSettingsTest {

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
     * Measures and lays out the list so its rows exist as children for getChildAt.
     */
    private static void layOut(RecyclerView list) {
        list.measure(1000, 2000);
        list.layout(0, 0, 1000, 2000);
    }

    /**
     * Idles first, so a dialog posted by the last click is shown before it is read.
     */
    private static Dialog latestDialog() {
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void gratuityPercentageIsSavedToTheCompany() {
        MgrGratuityActivity activity = Robolectric.buildActivity(MgrGratuityActivity.class).setup().get();
        RecyclerView list = activity.findViewById(Ids.ID_RECYCLER_VIEW);
        layOut(list);
        // The gratuity screen lists three rows, and row 0 edits the company's first gratuity
        // percentage.
        assertEquals(3, list.getAdapter().getItemCount());

        list.getChildAt(0).performClick();
        Dialog dialog = latestDialog();
        ((EditText) dialog.findViewById(ResourceIds.etValue)).setText("18");
        dialog.findViewById(R.id.button1).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(18, new app.service.CompanyService().getCompany().getGratuityPercentage1(), 0.001);
        // Leaving the screen returns RESULT_OK with "bundleSettingUpdate" set, so the caller knows
        // settings changed.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("bundleSettingUpdate", false));
    }

    /**
     * Compares without case, so it also counts a second method whose name differs only in case.
     */
    private static int countNamed(String name) {
        int n = 0;
        List<PaymentMethod> methods = new app.service.PaymentMethodService().getPaymentMethodList();
        for (PaymentMethod m : methods) {
            if (name.equalsIgnoreCase(m.getName())) {
                n++;
            }
        }
        return n;
    }

    /**
     * Adds a method the way a user does: the addItem menu entry opens the dialog and firstButton
     * saves the typed name.
     */
    private static void addMethod(MgrPaymentMethodActivity activity, String name) {
        shadowOf(activity).clickMenuItem(ResourceIds.addItem);
        Dialog dialog = latestDialog();
        ((EditText) dialog.findViewById(ResourceIds.etName)).setText(name);
        dialog.findViewById(R.id.firstButton).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void paymentMethodAddedFromTheMenuIsStored() {
        MgrPaymentMethodActivity activity = Robolectric.buildActivity(MgrPaymentMethodActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        addMethod(activity, "Voucher");

        assertEquals(1, countNamed("Voucher"));
        RecyclerView list = activity.findViewById(ResourceIds.recyclerView);
        // The list shows every stored method, not only the one just added.
        assertEquals(new app.service.PaymentMethodService().getPaymentMethodList().size(),
                list.getAdapter().getItemCount());
    }

    @Test
    public void aNameThatIsTakenIsRefused() {
        MgrPaymentMethodActivity activity = Robolectric.buildActivity(MgrPaymentMethodActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        addMethod(activity, "Voucher");

        // "VOUCHER" differs from the stored name only in case, and the count staying at 1 shows it
        // was refused.
        addMethod(activity, "VOUCHER");

        assertEquals(1, countNamed("Voucher"));
    }

    /** The row view at the position, after a layout pass over the list as it stands. */
    private static View row(RecyclerView list, int position) {
        // Idles first so a reload after the last save reaches the adapter, then lays the list out
        // at an exact size. A missing holder fails with the counts and visibility, which tell why
        // the row was not bound.
        ShadowLooper.idleMainLooper();
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            throw new AssertionError("row " + position + " of " + list.getAdapter().getItemCount()
                    + ", children " + list.getChildCount() + ", visibility " + list.getVisibility());
        }
        return holder.itemView;
    }

    /** Taps the confirm button of the dialog open now and then the action button of its prompt. */
    private static void deleteInOpenDialog() {
        // confirmButton in the edit dialog opens a prompt, and the prompt's action button performs
        // the delete.
        latestDialog().findViewById(R.id.confirmButton).performClick();
        latestDialog().findViewById(ViewIds.actionButton).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void storedPaymentMethodIsRenamedAndDeleted() {
        MgrPaymentMethodActivity activity = Robolectric.buildActivity(MgrPaymentMethodActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        addMethod(activity, "Voucher");
        RecyclerView list = activity.findViewById(ResourceIds.recyclerView);
        // rowOf fails at once if the method is missing, unlike a -1 index that would be tapped.
        int row = rowOf(new app.service.PaymentMethodService().getPaymentMethodList(), "Voucher");

        row(list, row).performClick();
        Dialog dialog = latestDialog();
        ((EditText) dialog.findViewById(ResourceIds.etName)).setText("Coupon");
        dialog.findViewById(R.id.firstButton).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, countNamed("Voucher"));
        assertEquals(1, countNamed("Coupon"));

        // The same position is tapped again, which this test expects to hold the renamed method.
        row(list, row).performClick();
        deleteInOpenDialog();
        assertEquals(0, countNamed("Coupon"));
    }

    private static int rowOf(List<PaymentMethod> methods, String name) {
        for (int i = 0; i < methods.size(); i++) {
            if (name.equals(methods.get(i).getName())) {
                return i;
            }
        }
        throw new AssertionError(name);
    }

    @Test
    public void serviceFeeIsAddedChangedAndDeleted() {
        MgrServiceFeeActivity activity = Robolectric.buildActivity(MgrServiceFeeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // The count before adding gives the new fee's position: it is expected last, at index
        // before.
        int before = new ServiceFeeService().getServiceFeeList().size();

        shadowOf(activity).clickMenuItem(ViewIds.menuAdd);
        Dialog dialog = latestDialog();
        ((EditText) dialog.findViewById(ResourceIds.etName)).setText("Service");
        ((EditText) dialog.findViewById(ResourceIds.etAmount)).setText("10");
        dialog.findViewById(R.id.firstButton).performClick();
        ShadowLooper.idleMainLooper();
        List<ServiceFee> fees = new ServiceFeeService().getServiceFeeList();
        assertEquals(before + 1, fees.size());
        ServiceFee fee = fees.get(fees.size() - 1);
        assertEquals("Service", fee.getName());
        // With only the name and amount typed, the dialog stores the fee as a percentage.
        assertTrue(fee.isPercentage());

        RecyclerView list = activity.findViewById(ViewIds.recyclerView);
        // Tapping the new fee's row opens the edit dialog, and the amount becomes 12.
        row(list, before).performClick();
        dialog = latestDialog();
        ((EditText) dialog.findViewById(ResourceIds.etAmount)).setText("12");
        dialog.findViewById(R.id.firstButton).performClick();
        ShadowLooper.idleMainLooper();
        fees = new ServiceFeeService().getServiceFeeList();
        assertEquals(12, fees.get(fees.size() - 1).getAmount(), 0.001);

        // The same row is deleted, and the count returns to what it was before the add.
        row(list, before).performClick();
        deleteInOpenDialog();
        assertEquals(before, new ServiceFeeService().getServiceFeeList().size());
    }

    @Test
    public void storedGatewayIsChanged() {
        // The screen offers neither add nor delete: gateways come stored.
        PaymentGateway terminal = new PaymentGateway();
        terminal.setName("Counter");
        terminal.setType(1);
        terminal.setUrl("10.0.0.9");
        terminal.setAuthenticationKey("key");
        terminal.setRegisterId("1");
        new PaymentGatewayService().add(terminal);
        // The gateway is stored before the screen opens, so the list's first load shows it at row
        // 0.
        MgrPaymentGatewayActivity activity = Robolectric.buildActivity(MgrPaymentGatewayActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView list = activity.findViewById(ResourceIds.recyclerView);

        row(list, 0).performClick();
        Dialog dialog = latestDialog();
        ((EditText) dialog.findViewById(ResourceIds.etUrl)).setText("127.0.0.1");
        dialog.findViewById(R.id.firstButton).performClick();
        ShadowLooper.idleMainLooper();
        List<PaymentGateway> gateways = new PaymentGatewayService().listAll();
        assertEquals(1, gateways.size());
        assertEquals("127.0.0.1", gateways.get(0).getUrl());
        // Only the URL was edited; the authentication key keeps its stored value.
        assertEquals("key", gateways.get(0).getAuthenticationKey());
    }
}
