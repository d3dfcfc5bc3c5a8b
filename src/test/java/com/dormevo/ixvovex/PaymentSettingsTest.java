package com.dormevo.ixvovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.PaymentMethod;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.List;

/**
 * The payment settings screens as the management menu opens them: a gratuity percentage is saved to
 * the company, a payment method added from the menu is stored, and a name that is already taken is
 * refused. Background work runs inline.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentSettingsTest {

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        ShadowPausedAsyncTask.reset();
    }

    private static void layOut(RecyclerView list) {
        list.measure(1000, 2000);
        list.layout(0, 0, 1000, 2000);
    }

    private static Dialog latestDialog() {
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void gratuityPercentageIsSavedToTheCompany() {
        MgrGratuityActivity activity = Robolectric.buildActivity(MgrGratuityActivity.class).setup().get();
        RecyclerView list = activity.findViewById(Ids.ID_RECYCLER_VIEW);
        layOut(list);
        assertEquals(3, list.getAdapter().getItemCount());

        list.getChildAt(0).performClick();
        Dialog dialog = latestDialog();
        ((EditText) dialog.findViewById(ResourceIds.etValue)).setText("18");
        dialog.findViewById(R.id.button1).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(18, new app.service.CompanyService().getCompany().getGratuityPercentage1(), 0.001);
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("bundleSettingUpdate", false));
    }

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
        assertEquals(new app.service.PaymentMethodService().getPaymentMethodList().size(),
                list.getAdapter().getItemCount());
    }

    @Test
    public void aNameThatIsTakenIsRefused() {
        MgrPaymentMethodActivity activity = Robolectric.buildActivity(MgrPaymentMethodActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        addMethod(activity, "Voucher");

        addMethod(activity, "VOUCHER");

        assertEquals(1, countNamed("Voucher"));
    }
}
