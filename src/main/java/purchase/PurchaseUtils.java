/*
 * Starts PurchaseActivity from the given context; callers need to pass nothing else.
 */
package purchase;

import android.content.Context;
import android.content.Intent;

import com.dormevo.ixvovex.PurchaseActivity;

/**
 * Opens the in-app purchase screen.
 */
public class PurchaseUtils {

    public static void openPurchasePage(Context context) {
        context.startActivity(new Intent(context, PurchaseActivity.class));
    }
}
