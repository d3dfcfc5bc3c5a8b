/*
 * Records, removes and lists inventory purchases. Each method checks the server flag once and
 * hands its arguments, unchanged, to exactly one of the two services built in the constructor,
 * then returns that service's ApiResponse as is.
 */
package app.facade;

import android.content.Context;

import com.dormevo.core.business.service.InventoryPurchaseService;
import com.dormevo.pos.bean.InventoryAnalysis;
import com.dormevo.pos.bean.InventoryOperationItem;
import com.dormevo.pos.bean.InventoryPurchase;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

/**
 * Purchase calls go to the remote InventoryPurchaseService or to
 * app.service.InventoryPurchaseService, chosen on each call by settings.isEnableServer().
 */
public class InventoryPurchaseGateway extends BaseFacade {
    private final InventoryPurchaseService remote;
    private final app.service.InventoryPurchaseService local;

    public InventoryPurchaseGateway(Context context) {
        super(context);
        remote = new InventoryPurchaseService(context);
        local = new app.service.InventoryPurchaseService();
    }

    /**
     * The purchase header and its item lines travel together in one call, and the result is a list
     * of InventoryAnalysis rows from whichever service ran.
     */
    public ApiResponse<List<InventoryAnalysis>> analyzePurchase(InventoryPurchase purchase, List<InventoryOperationItem> items) {
        if (settings.isEnableServer()) {
            return remote.addPurchase(purchase, items);
        }
        return local.receivePurchase(purchase, items);
    }

    /**
     * Both paths hand the same list to a deletePurchases call, so the list given here is exactly
     * what the service receives.
     */
    public ApiResponse<Void> savePurchases(List<InventoryPurchase> purchases) {
        if (settings.isEnableServer()) {
            return remote.deletePurchases(purchases);
        }
        return local.deletePurchases(purchases);
    }

    /**
     * Dates and keyword stay plain strings; nothing is parsed or checked here before they reach
     * the service.
     */
    public ApiResponse<List<InventoryPurchase>> listPurchases(String startDate, String endDate, String keyword) {
        if (settings.isEnableServer()) {
            return remote.fetchPurchases(startDate, endDate, keyword);
        }
        return local.listPurchases(startDate, endDate, keyword);
    }
}
