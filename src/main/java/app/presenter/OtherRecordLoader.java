/*
 * Lists, shows and deletes inventory records through InventorySiopFacade. Each request runs in a
 * ProgressTask and each result goes to an InventoryRecordHost. loadInventoryRecords searches by
 * date range, operation type and keyword. loadInventoryItems fetches one record's line items and
 * shows them alongside that record. deleteInventoryRecords removes a batch in one request. The
 * activity is stored as BaseActivity for handlers and tasks, and cast to the host interface at
 * construction.
 */
package app.presenter;

import android.os.AsyncTask;

import app.facade.InventorySiopFacade;
import com.dormevo.pos.bean.InventorySIOP;
import com.dormevo.pos.bean.InventorySIOperationItem;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.BaseActivity;
import com.dormevo.ixvovex.InventoryRecordHost;
import com.dormevo.ixvovex.async.ApiResponseHandler;
import com.dormevo.ixvovex.async.ProgressTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter for other record screen.
 */
public class OtherRecordLoader extends BasePresenter<InventoryRecordHost> {

    private final BaseActivity activity;

    private final InventoryRecordHost host;
    private final InventorySiopFacade service;

    public OtherRecordLoader(BaseActivity activity) {
        super(activity);
        this.activity = activity;
        // The cast throws ClassCastException at construction if the activity does not implement
        // InventoryRecordHost.
        host = (InventoryRecordHost) activity;
        service = new InventorySiopFacade(activity);
    }

    public void deleteInventoryRecords(final List<InventorySIOP> inventorySIOPs) {
        ApiResponseHandler<Void> handler = new ApiResponseHandler<Void>(activity) {
            @Override
            public ApiResponse<Void> request() {
                // The whole list is sent in a single request, not one call per record.
                return service.deleteSiops(inventorySIOPs);
            }

            @Override
            public void onSuccess(ApiResponse<Void> response) {
                // The host gets a new empty list instead of a re-query. A later
                // loadInventoryRecords call fills it again.
                host.showRecords(new ArrayList<InventorySIOP>());
            }
        };
        new ProgressTask<>(handler, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void loadInventoryRecords(final String startDate, final String endDate, final int optType, final String keyword) {
        ApiResponseHandler<List<InventorySIOP>> handler = new ApiResponseHandler<List<InventorySIOP>>(activity) {
            @Override
            public ApiResponse<List<InventorySIOP>> request() {
                // All four filters are passed to the facade unchanged.
                return service.findSiopsByRange(startDate, endDate, optType, keyword);
            }

            @Override
            public void onSuccess(ApiResponse<List<InventorySIOP>> response) {
                host.showRecords(response.getData());
            }
        };
        new ProgressTask<>(handler, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void loadInventoryItems(final InventorySIOP inventorySIOP) {
        ApiResponseHandler<List<InventorySIOperationItem>> handler = new ApiResponseHandler<List<InventorySIOperationItem>>(activity) {
            @Override
            public ApiResponse<List<InventorySIOperationItem>> request() {
                // Only the record's id is sent. The caller's record object is reused for the
                // detail display, so its fields are not fetched again.
                return service.getSiopOperationItems(inventorySIOP.getId());
            }

            @Override
            public void onSuccess(ApiResponse<List<InventorySIOperationItem>> response) {
                host.showRecordDetail(inventorySIOP, response.getData());
            }
        };
        new ProgressTask<>(handler, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }
}
