/*
 * Sends the cash close-out screen's requests to CashCloseOutFacade and applies the answers to
 * OpCashCloseOutActivity. Each public method builds its own ApiResponseHandler. Its request()
 * makes one facade call and its onSuccess updates the activity. The method then starts that
 * handler in a ProgressTask on AsyncTask.THREAD_POOL_EXECUTOR, so it returns before the response
 * arrives. The activity and facade set in the constructor are the only shared state, and calls
 * started one after another may finish in any order.
 */
package app.presenter;

import android.os.AsyncTask;

import com.dormevo.pos.bean.CashCloseOut;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.OpCashCloseOutActivity;
import com.dormevo.ixvovex.async.ApiResponseHandler;
import com.dormevo.ixvovex.async.ProgressTask;

import app.facade.CashCloseOutFacade;

import java.util.Map;

public class CashCloseOutTask extends BasePresenter<OpCashCloseOutActivity> {

    /**
     * Typed as OpCashCloseOutActivity so the handlers can call its own methods such as
     * populateFields, setOrderIds and loadCloseOut.
     */
    private final OpCashCloseOutActivity activity;
    private final CashCloseOutFacade service;

    public CashCloseOutTask(OpCashCloseOutActivity activity) {
        super(activity);
        this.activity = activity;
        service = new CashCloseOutFacade(activity);
    }

    /**
     * The Void response carries nothing to show, so success only closes the activity.
     */
    public void saveCashCloseOut(CashCloseOut cashCloseOut) {
        ApiResponseHandler<Void> responseHandler = new ApiResponseHandler<Void>(activity) {

            @Override
            public ApiResponse<Void> request() {
                return service.saveCashCloseOut(cashCloseOut);
            }
            @Override
            public void onSuccess(ApiResponse<Void> data) {
                activity.finish();
            }
        };

        ProgressTask<Void> asyncTask = new ProgressTask<>(responseHandler, activity);
        // The null literal is passed as the entire varargs array, not as a single element.
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Both dates, the user id, clockOutTime and a fixed false flag go unchanged to
     * queryCashCloseOutSummary, and none of them is checked here.
     */
    public void loadSummary(final String dateFrom,final String dateTo,long userId,int clockOutTime){
        ApiResponseHandler<Map<String, Object>> responseHandler = new ApiResponseHandler<Map<String, Object>>(activity) {
            @Override
            public ApiResponse<Map<String, Object>> request() {
                return service.queryCashCloseOutSummary(dateFrom, dateTo,userId,clockOutTime,false);
            }

            @Override
            public void onSuccess(ApiResponse<Map<String, Object>> response) {
                // Each value is cast directly, so the map must hold Double amounts and a String id
                // list under these four keys; a key that is absent reaches the activity as null.
                Map<String, Object> mapRet = response.getData();

                Double totalCashIn = (Double) mapRet.get("serviceCashInAmount");
                Double totalCashOut = (Double) mapRet.get("serviceCashOutAmount");
                Double totalCashOrder = (Double) mapRet.get("serviceCashOrderAmount");
                String cashOrderIds = (String) mapRet.get("serviceOrderIdList");

                activity.populateFields(totalCashIn, totalCashOut, totalCashOrder);
                activity.setOrderIds(cashOrderIds);
            }
        };

        ProgressTask<Map<String, Object>> asyncTask = new ProgressTask<>(responseHandler, activity);
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Passes id with 0 as the second argument to getCashCloseOut and hands only the object inside
     * the response to loadCloseOut.
     */
    public void loadCashCloseOut(final int id){
        ApiResponseHandler<CashCloseOut> responseHandler = new ApiResponseHandler<CashCloseOut>(activity) {
            @Override
            public ApiResponse<CashCloseOut> request() {
                return service.getCashCloseOut(id,0);
            }

            @Override
            public void onSuccess(ApiResponse<CashCloseOut> cashCloseOut) {
                activity.loadCloseOut(cashCloseOut.getData());
            }
        };

        ProgressTask<CashCloseOut> asyncTask = new ProgressTask<>(responseHandler, activity);
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }
}
