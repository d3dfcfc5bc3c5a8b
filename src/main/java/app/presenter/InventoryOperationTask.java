/*
 * Submits inventory adjustments, checks, purchases and returns, and loads check items and the
 * current inventory, each through its own facade. A public method wraps one facade call in an
 * ApiResponseHandler, starts it in a ProgressTask on AsyncTask.THREAD_POOL_EXECUTOR, and in
 * onSuccess reports back to the same activity through the InventoryItemHost interface. The
 * constructor keeps that activity under two types. activity is used for finishing and for the task
 * plumbing, and host receives the screen callbacks. The constructor also builds all five facades
 * from it.
 */
package app.presenter;

import android.os.AsyncTask;

import com.dormevo.pos.bean.InventoryAdjust;
import com.dormevo.pos.bean.InventoryAnalysis;
import com.dormevo.pos.bean.InventoryCheck;
import com.dormevo.pos.bean.InventoryDTO;
import com.dormevo.pos.bean.InventoryOperationItem;
import com.dormevo.pos.bean.InventoryPurchase;
import com.dormevo.pos.bean.InventoryReturn;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.BaseActivity;
import com.dormevo.ixvovex.InventoryItemHost;
import com.dormevo.ixvovex.async.ApiResponseHandler;
import com.dormevo.ixvovex.async.ProgressTask;

import app.facade.InventoryAdjustFacade;
import app.facade.InventoryCheckFacade;
import app.facade.InventoryGateway;
import app.facade.InventoryPurchaseGateway;
import app.facade.InventoryReturnFacade;

import java.util.List;

/**
 * Task to do calculate inventory.
 */
public class InventoryOperationTask extends BasePresenter<InventoryItemHost> {

    private final BaseActivity activity;

    private final InventoryItemHost host;
    private final InventoryGateway inventoryService;
    private final InventoryPurchaseGateway purchaseService;
    private final InventoryReturnFacade returnService;
    private final InventoryAdjustFacade adjustService;
    private final InventoryCheckFacade checkService;

    public InventoryOperationTask(BaseActivity activity) {
        super(activity);
        this.activity = activity;
        // The activity passed in must implement InventoryItemHost; otherwise this cast throws
        // ClassCastException and the constructor fails before any facade is created.
        host = (InventoryItemHost) activity;
        inventoryService = new InventoryGateway(activity);
        purchaseService = new InventoryPurchaseGateway(activity);
        returnService = new InventoryReturnFacade(activity);
        adjustService = new InventoryAdjustFacade(activity);
        checkService = new InventoryCheckFacade(activity);
    }


    /**
     * The List<InventoryAnalysis> in the response is not read; on success host.submitAdjust runs
     * first and the activity is finished after it.
     */
    public void adjust(InventoryAdjust ia,List<InventoryOperationItem> items) {
        final ApiResponseHandler<List<InventoryAnalysis>> responseHandler = new ApiResponseHandler<List<InventoryAnalysis>>(activity) {

            @Override
            public ApiResponse<List<InventoryAnalysis>> request() {
                return adjustService.analyzeAdjustment(ia,items);
            }

            @Override
            public void onSuccess(ApiResponse<List<InventoryAnalysis>> data) {
                host.submitAdjust();
                activity.finish();
            }
        };

        // activity rather than host is given to the task and the handler; both refer to the same
        // object, cast once in the constructor.
        ProgressTask<List<InventoryAnalysis>> asyncTask = new ProgressTask<List<InventoryAnalysis>>(responseHandler, activity);
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);

    }

    /**
     * The analysis result is ignored; host gets back the same items list that was sent, and the
     * activity then finishes.
     */
    public void check(final InventoryCheck inventoryCheck,final List<InventoryOperationItem> items) {
        final ApiResponseHandler<List<InventoryAnalysis>> responseHandler = new ApiResponseHandler<List<InventoryAnalysis>>(activity) {

            @Override
            public ApiResponse<List<InventoryAnalysis>> request() {
                return checkService.analyzeCheck(inventoryCheck,items);
            }

            @Override
            public void onSuccess(ApiResponse<List<InventoryAnalysis>> data) {
                // items is the reference captured at call time, so changes the caller makes to
                // that list before success are what host receives.
                host.setCheckItems(items);
                activity.finish();
            }
        };

        ProgressTask<List<InventoryAnalysis>> asyncTask = new ProgressTask<List<InventoryAnalysis>>(responseHandler, activity);
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);

    }

    /**
     * Same pattern as adjust: the result of analyzePurchase is unused, submitPurchase is called,
     * then the activity finishes.
     */
    public void purchase(InventoryPurchase inventoryPurchase,List<InventoryOperationItem> items){
        final ApiResponseHandler<List<InventoryAnalysis>> responseHandler = new ApiResponseHandler<List<InventoryAnalysis>>(activity) {

            @Override
            public ApiResponse<List<InventoryAnalysis>> request() {
                return purchaseService.analyzePurchase(inventoryPurchase,items);
            }

            @Override
            public void onSuccess(ApiResponse<List<InventoryAnalysis>> data) {
                host.submitPurchase();
                activity.finish();
            }
        };

        ProgressTask<List<InventoryAnalysis>> asyncTask = new ProgressTask<List<InventoryAnalysis>>(responseHandler, activity);
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);

    }


    /**
     * Unlike adjust, check and purchase, success here does not finish the activity; it only calls
     * submitReturn.
     */
    public void returnItems(final InventoryReturn inventoryReturn,List<InventoryOperationItem> items) {
        final ApiResponseHandler<List<InventoryAnalysis>> responseHandler = new ApiResponseHandler<List<InventoryAnalysis>>(activity) {

            @Override
            public ApiResponse<List<InventoryAnalysis>> request() {
                return returnService.calculateInventoryAnalysis(inventoryReturn,items);
            }

            @Override
            public void onSuccess(ApiResponse<List<InventoryAnalysis>> data) {
                host.submitReturn();
            }
        };

        ProgressTask<List<InventoryAnalysis>> asyncTask = new ProgressTask<List<InventoryAnalysis>>(responseHandler, activity);
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * The long date bounds go straight to queryCheckItems, and the whole response, not just its
     * list, goes to onCheckItemsLoaded.
     */
    public void loadItems(final long dateFrom,final long dateTo) {
        ApiResponseHandler<List<InventoryOperationItem>> responseHandler = new ApiResponseHandler<List<InventoryOperationItem>>(activity) {


            @Override
            public ApiResponse<List<InventoryOperationItem>> request() {
                return checkService.queryCheckItems(dateFrom,dateTo);
            }

            @Override
            public void onSuccess(ApiResponse<List<InventoryOperationItem>> data) {
                host.onCheckItemsLoaded(data);
            }
        };

        ProgressTask<List<InventoryOperationItem>> task = new ProgressTask<>(responseHandler, activity);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Takes no arguments; the full ApiResponse from getInventory is handed to onInventoryLoaded.
     */
    public void loadInventory() {

        ApiResponseHandler<InventoryDTO> responseHandler = new ApiResponseHandler<InventoryDTO>(activity) {

            @Override
            public ApiResponse<InventoryDTO> request() {
                return inventoryService.getInventory();
           }
            @Override
            public void onSuccess(ApiResponse<InventoryDTO> data) {
                host.onInventoryLoaded(data);
            }
        };

        ProgressTask<InventoryDTO> asyncTask = new ProgressTask<>(responseHandler, activity);
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }
}
