/*
 * Serves a return-list screen through the ReturnListHost interface: the activity is cast to that
 * interface once in the constructor, and each method runs one facade call in a ProgressTask on
 * AsyncTask's thread pool and reports to the host. InventoryReturnFacade handles the list and the
 * submit, InventoryOperationGateway the items of a single return.
 */
package app.presenter;

import android.os.AsyncTask;

import app.facade.InventoryOperationGateway;
import app.facade.InventoryReturnFacade;

import com.dormevo.pos.bean.InventoryOperationItem;
import com.dormevo.pos.bean.InventoryReturn;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.BaseActivity;
import com.dormevo.ixvovex.ReturnListHost;
import com.dormevo.ixvovex.async.ApiResponseHandler;
import com.dormevo.ixvovex.async.ProgressTask;

import java.util.List;

public class InventoryReturnLoader extends BasePresenter<ReturnListHost> {

    private final BaseActivity activity;

    private final ReturnListHost host;
    private final InventoryReturnFacade returnApi;
    private final InventoryOperationGateway operationApi;

    public InventoryReturnLoader(BaseActivity activity) {
        super(activity);
        this.activity = activity;
        // The cast makes the constructor throw ClassCastException for any activity that does not
        // implement ReturnListHost.
        host = (ReturnListHost) activity;
        returnApi = new InventoryReturnFacade(activity);
        operationApi = new InventoryOperationGateway(activity);
    }

    /**
     * Sends the list through returnApi.deleteInventoryReturns and then calls host.onReturnSaved
     * without passing any data back.
     */
    public void submitReturns(List<InventoryReturn> returnList) {
        var callback = new ApiResponseHandler<Void>(activity) {
            @Override
            public ApiResponse<Void> request() {
                return returnApi.deleteInventoryReturns(returnList);
            }

            @Override
            public void onSuccess(ApiResponse<Void> response) {
                host.onReturnSaved();
            }
        };
        new ProgressTask<>(callback, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void loadReturns(String startDate, String endDate, String keyword) {
        var callback = new ApiResponseHandler<List<InventoryReturn>>(activity) {
            @Override
            public ApiResponse<List<InventoryReturn>> request() {
                return returnApi.findInventoryReturns(startDate, endDate, keyword);
            }

            @Override
            public void onSuccess(ApiResponse<List<InventoryReturn>> response) {
                // The whole response, not just its data, goes to the host.
                host.onReturnsLoaded(response);
            }
        };
        new ProgressTask<>(callback, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void loadReturnItems(InventoryReturn inventoryReturn) {
        var callback = new ApiResponseHandler<List<InventoryOperationItem>>(activity) {
            @Override
            public ApiResponse<List<InventoryOperationItem>> request() {
                // Uses the return's id with a fixed second argument of 1; the host receives the
                // original return together with the item list, so it can show both.
                return operationApi.listInventoryOperations(inventoryReturn.getId(), 1);
            }

            @Override
            public void onSuccess(ApiResponse<List<InventoryOperationItem>> response) {
                host.showReturnDetail(inventoryReturn, response.getData());
            }
        };
        new ProgressTask<>(callback, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

}
