package com.dormevo.ixvovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The purchase screen lists every feature sold in the app; without the store's answer (billing
 * answers unpaid here) no feature shows a price or can be bought.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    @Test
    public void featuresStayClosedWithoutStore() {
        PurchaseActivity activity = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ListView list = activity.findViewById(R.id.purchaseList);
        assertEquals(PurchaseActivity.featureIds.length, list.getAdapter().getCount());

        View row = list.getAdapter().getView(0, null, list);
        assertEquals(activity.getString(R.string.purchasePriceUnavailable),
                ((TextView) row.findViewById(R.id.featurePrice)).getText().toString());
        assertFalse(((Button) row.findViewById(R.id.featureBuy)).isEnabled());
    }
}
