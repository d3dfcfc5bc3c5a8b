/*
 * Drives the cash in/out screen's server work through two facades, CashInOutFacade for single cash
 * entries and CashCloseOutFacade for close-out records. Each public method wraps one facade call
 * in a fresh ApiResponseHandler and starts it in a ProgressTask on AsyncTask.THREAD_POOL_EXECUTOR.
 * In onSuccess it tells OpCashInOutActivity which part of its screen to show or refresh. The
 * activity and both facades are fixed in the constructor and shared by all calls; nothing else is
 * kept, so calls do not affect each other here but may finish in any order.
 */
package app.presenter;

import android.os.AsyncTask;

import com.dormevo.pos.bean.CashCloseOut;
import com.dormevo.pos.bean.CashInOut;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.OpCashInOutActivity;
import com.dormevo.ixvovex.async.ApiResponseHandler;
import com.dormevo.ixvovex.async.ProgressTask;

import app.facade.CashCloseOutFacade;
import app.facade.CashInOutFacade;

import java.util.List;

/**
 * Async task for cash in/out operation.
 */

public class CashInOutTask extends BasePresenter<OpCashInOutActivity> {

    /**
     * Held with its concrete type so onSuccess can reach the activity's own update methods.
     */
    private final OpCashInOutActivity activity;
    /**
     * Close-out calls go through this facade and single cash entry calls through the next one;
     * both are built from the same activity.
     */
    private final CashCloseOutFacade cashCloseOutService;
    private final CashInOutFacade cashInOutService;

    public CashInOutTask(OpCashInOutActivity activity) {
        super(activity);
        this.activity = activity;
        cashCloseOutService = new CashCloseOutFacade(activity);
        cashInOutService = new CashInOutFacade(activity);
    }

    public void saveCashInOut(final CashInOut cashInOut,long cashCloseOutId) {

        ApiResponseHandler<Void> responseHandler = new ApiResponseHandler<Void>(activity) {

            @Override
            public ApiResponse<Void> request() {
                // The close-out id is written onto the caller's object inside request(). The same
                // instance then reaches showCashIn carrying that id, and any other holder of
                // cashInOut sees the change too.
                cashInOut.setCloseOutId(cashCloseOutId);
                return cashInOutService.saveCashInOut(cashInOut);
            }

            @Override
            public void onSuccess(ApiResponse<Void> data) {
                activity.showCashIn(cashInOut);
            }
        };

        ProgressTask<Void> asyncTask = new ProgressTask<>(responseHandler, activity);
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * updateCashCloseOut returns a close-out from the server, and onSuccess passes it together
     * with the submitted cco to showCloseOutDiff, returned one first.
     */
    public void submitCashCloseOut(final CashCloseOut cco) {

        ApiResponseHandler<CashCloseOut> responseHandler = new ApiResponseHandler<CashCloseOut>(activity) {

            @Override
            public ApiResponse<CashCloseOut> request() {
                return cashCloseOutService.updateCashCloseOut(cco);
            }

            @Override
            public void onSuccess(ApiResponse<CashCloseOut> data) {
                activity.showCloseOutDiff(data.getData(),cco);
            }
        };

        ProgressTask<CashCloseOut> asyncTask = new ProgressTask<>(responseHandler, activity);
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * After the delete, the activity refreshes its cash-in list rather than its close-out list.
     */
    public void deleteCashCloseOut(final long id) {
        ApiResponseHandler<Void> responseHandler = new ApiResponseHandler<Void>(activity) {

            @Override
            public ApiResponse<Void> request() {
                return cashCloseOutService.deleteCashCloseOut(id);
            }

            @Override
            public void onSuccess(ApiResponse<Void> data) {
                activity.refreshCashInList();
            }
        };

        ProgressTask<Void> asyncTask = new ProgressTask<>(responseHandler, activity);
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Sends the two date strings unchecked to clearCashCloseOut and then has the activity reload
     * its close-out list.
     */
    public void saveNote(final String startDate,final String endDate) {
        ApiResponseHandler<Void> responseHandler = new ApiResponseHandler<Void>(activity) {

            @Override
            public ApiResponse<Void> request() {
                return cashCloseOutService.clearCashCloseOut(startDate, endDate);
            }

            @Override
            public void onSuccess(ApiResponse<Void> data) {
                activity.refreshCloseOutList();
            }
        };

        ProgressTask<Void> asyncTask = new ProgressTask<>(responseHandler, activity);
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Calls deleteCashInOut over the range fromDate to toDate, given as long values unlike the
     * String dates of the close-out calls, then asks the activity to reset its cash in/out state.
     */
    public void linkCashInOut(final long fromDate,final long toDate){
        ApiResponseHandler<Void> responseHandler = new ApiResponseHandler<Void>(activity) {
            @Override
            public ApiResponse<Void> request() {
                return cashInOutService.deleteCashInOut(fromDate, toDate);
            }

            @Override
            public void onSuccess(ApiResponse<Void> data) {
                activity.resetCashInOut();
            }
        };

        ProgressTask<Void> asyncTask = new ProgressTask<>(responseHandler, activity);
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Only the list inside the response, not the response itself, is handed to showCloseOutList.
     */
    public void loadCashCloseOuts(final String dateFrom,final String dateTo){
        ApiResponseHandler<List<CashCloseOut>> responseHandler = new ApiResponseHandler<List<CashCloseOut>>(activity) {

            @Override
            public ApiResponse<List<CashCloseOut>> request() {
                return cashCloseOutService.listCashCloseOuts(dateFrom,dateTo);
            }

            @Override
            public void onSuccess(ApiResponse<List<CashCloseOut>> data) {

                activity.showCloseOutList(data.getData());
            }
        };

        ProgressTask<List<CashCloseOut>> asyncTask = new ProgressTask<>(responseHandler, activity);
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Arguments go to getCashCloseOut in the order loginId, id, and the returned close-out reaches
     * the activity through updateCloseOut.
     */
    public void loadCashCloseOut(int loginId,int id){
        ApiResponseHandler<CashCloseOut> responseHandler = new ApiResponseHandler<CashCloseOut>(activity) {
            @Override
            public ApiResponse<CashCloseOut> request() {
                return cashCloseOutService.getCashCloseOut(loginId,id);
            }

            @Override
            public void onSuccess(ApiResponse<CashCloseOut> data) {
                activity.updateCloseOut(data.getData());
            }
        };

        ProgressTask<CashCloseOut> asyncTask = new ProgressTask<>(responseHandler, activity);
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * As in saveCashInOut, the Void response holds nothing, so onSuccess shows the cashInOut
     * object that was sent.
     */
    public void updateCashInOut(final CashInOut cashInOut) {
        ApiResponseHandler<Void> responseHandler = new ApiResponseHandler<Void>(activity) {

            @Override
            public ApiResponse<Void> request() {
                return cashInOutService.updateCashInOut(cashInOut);
            }

            @Override
            public void onSuccess(ApiResponse<Void> data) {
                activity.showCashInOut(cashInOut);
            }
        };

        ProgressTask<Void> asyncTask = new ProgressTask<>(responseHandler, activity);
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

}
