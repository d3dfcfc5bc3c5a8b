/*
 * Handles inventory purchase work for any screen that implements PurchaseListHost: saving a batch
 * of purchases, searching them by time range and text, and loading the items of one purchase. Each
 * method runs one gateway call through a ProgressTask on AsyncTask's thread pool and reports back
 * through the host interface. The BaseActivity reference drives the handler and the progress task.
 */
package app.presenter;

import android.os.AsyncTask;

import app.facade.InventoryOperationGateway;
import app.facade.InventoryPurchaseGateway;

import com.dormevo.pos.bean.InventoryOperationItem;
import com.dormevo.pos.bean.InventoryPurchase;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.BaseActivity;
import com.dormevo.ixvovex.PurchaseListHost;
import com.dormevo.ixvovex.async.ApiResponseHandler;
import com.dormevo.ixvovex.async.ProgressTask;

import java.util.List;

public class InventoryPurchaseTasks extends BasePresenter<PurchaseListHost> {

    /**
     * Held as BaseActivity for the handler and progress task, while host is the same object seen
     * through the callback interface.
     */
    private final BaseActivity activity;

    private final PurchaseListHost host;
    private final InventoryPurchaseGateway inventoryService;
    private final InventoryOperationGateway purchaseService;

    public InventoryPurchaseTasks(BaseActivity activity) {
        super(activity);
        this.activity = activity;
        // The cast requires the passed activity to implement PurchaseListHost; otherwise
        // construction fails with a ClassCastException.
        host = (PurchaseListHost) activity;
        this.inventoryService = new InventoryPurchaseGateway(activity);
        this.purchaseService = new InventoryOperationGateway(activity);
    }

    public void saveInventoryPurchases(final List<InventoryPurchase> list) {
        ProgressTask<Void> task = new ProgressTask<>(new ApiResponseHandler<Void>(activity) {
            @Override
            public ApiResponse<Void> request() {
                return inventoryService.savePurchases(list);
            }

            @Override
            public void onSuccess(ApiResponse<Void> response) {
                host.onPurchaseSaved();
            }
        }, activity);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void searchPurchases(final String startTime, final String endTime, final String searchText) {
        ProgressTask<List<InventoryPurchase>> task = new ProgressTask<>(new ApiResponseHandler<List<InventoryPurchase>>(activity) {
            @Override
            public ApiResponse<List<InventoryPurchase>> request() {
                return inventoryService.listPurchases(startTime, endTime, searchText);
            }

            @Override
            public void onSuccess(ApiResponse<List<InventoryPurchase>> response) {
                // The whole response, not just its data, goes to the host, unlike the other two
                // methods here, which pass data or nothing.
                host.onPurchasesLoaded(response);
            }
        }, activity);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void loadPurchaseItems(InventoryPurchase purchase) {
        ProgressTask<List<InventoryOperationItem>> task = new ProgressTask<>(new ApiResponseHandler<List<InventoryOperationItem>>(activity) {
            @Override
            public ApiResponse<List<InventoryOperationItem>> request() {
                // purchase is captured without final, which Java allows because it is effectively
                // final; the second argument to listInventoryOperations is fixed at 0.
                return purchaseService.listInventoryOperations(purchase.getId(), 0);
            }

            @Override
            public void onSuccess(ApiResponse<List<InventoryOperationItem>> response) {
                host.showPurchaseDetail(purchase, response.getData());
            }
        }, activity);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }
}
