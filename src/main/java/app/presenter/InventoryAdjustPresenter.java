/*
 * Loads, saves and inspects inventory adjustments for the adjust screen through two facades: one
 * for the adjustment records and one for the operation items attached to them. Each public method
 * wraps one facade call in a ProgressTask on AsyncTask's thread pool and passes the outcome to its
 * own activity callback. A from/to/remark query feeds onAdjustsLoaded, and a batch save ends in
 * onAdjustSaved with no data. Opening one adjustment fetches its items before the dialog is shown.
 */
package app.presenter;

import android.os.AsyncTask;

import com.dormevo.pos.bean.InventoryAdjust;
import com.dormevo.pos.bean.InventoryOperationItem;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.IaOpAdjustActivity;
import com.dormevo.ixvovex.async.ApiResponseHandler;
import com.dormevo.ixvovex.async.ProgressTask;

import app.facade.InventoryAdjustFacade;
import app.facade.InventoryOperationGateway;

import java.util.List;

public class InventoryAdjustPresenter extends BasePresenter<IaOpAdjustActivity> {

    private final IaOpAdjustActivity activity;
    private final InventoryAdjustFacade adjustService;
    private final InventoryOperationGateway operationService;

    public InventoryAdjustPresenter(IaOpAdjustActivity activity) {
        super(activity);
        this.activity = activity;
        this.adjustService = new InventoryAdjustFacade(activity);
        this.operationService = new InventoryOperationGateway(activity);
    }

    public void loadAdjustments(final String from, final String to, final String remark) {
        new ProgressTask<>(new ApiResponseHandler<List<InventoryAdjust>>(activity) {
            @Override
            public ApiResponse<List<InventoryAdjust>> request() {
                // The three strings reach the facade unchanged; nothing here trims them or checks
                // them for null.
                return adjustService.queryAdjustments(from, to, remark);
            }

            @Override
            public void onSuccess(ApiResponse<List<InventoryAdjust>> response) {
                activity.onAdjustsLoaded(response);
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void saveAdjustments(final List<InventoryAdjust> adjustments) {
        new ProgressTask<>(new ApiResponseHandler<Void>(activity) {
            @Override
            public ApiResponse<Void> request() {
                // The whole list goes out in one request, so a single success callback covers
                // every adjustment in it.
                return adjustService.saveAdjustments(adjustments);
            }

            @Override
            public void onSuccess(ApiResponse<Void> response) {
                activity.onAdjustSaved();
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void loadOperationItems(final InventoryAdjust adjust) {
        new ProgressTask<>(new ApiResponseHandler<List<InventoryOperationItem>>(activity) {
            @Override
            public ApiResponse<List<InventoryOperationItem>> request() {
                // The adjustment's id and the constant 2 select the items; a null adjust throws
                // inside request() before the facade is called.
                return operationService.listInventoryOperations(adjust.getId(), 2);
            }

            @Override
            public void onSuccess(ApiResponse<List<InventoryOperationItem>> response) {
                // Only the data list is passed on, paired with the same adjust object that started
                // the request, so the dialog gets the items together with their adjustment.
                activity.showAdjustDialog(adjust, response.getData());
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }
}
