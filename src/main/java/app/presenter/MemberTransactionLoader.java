/*
 * Lists and clears a member's orders for a date range through OrderReportFacade, each request in
 * its own ProgressTask. Both methods take the same three filters (start date, end date and member
 * name) and pass them to the facade unchanged as strings, so their format is whatever the facade
 * expects. On success, a load pushes the returned orders to the activity, while a clear only tells
 * the activity to empty its records without querying again.
 */
package app.presenter;

import android.os.AsyncTask;

import app.facade.OrderReportFacade;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.MgrMemberTransactionActivity;
import com.dormevo.ixvovex.async.ApiResponseHandler;
import com.dormevo.ixvovex.async.ProgressTask;

import java.util.List;

/**
 * Presenter to handle member transaction logic.
 */
public class MemberTransactionLoader extends BasePresenter<MgrMemberTransactionActivity> {

    private final MgrMemberTransactionActivity activity;
    private final OrderReportFacade service;

    public MemberTransactionLoader(MgrMemberTransactionActivity activity) {
        super(activity);
        this.activity = activity;
        service = new OrderReportFacade(activity);
    }

    public void clearTransactions(final String fromDate, final String toDate, final String memberName) {
        ApiResponseHandler<Void> handler = new ApiResponseHandler<Void>(activity) {
            @Override
            public ApiResponse<Void> request() {
                // The clear request returns no payload, so success is the only signal the handler
                // acts on.
                return service.clearOrders(fromDate, toDate, memberName);
            }

            @Override
            public void onSuccess(ApiResponse<Void> response) {
                // The view is emptied locally instead of being reloaded, so what the server still
                // holds for the range is not fetched here.
                activity.clearRecords();
            }
        };
        new ProgressTask<>(handler, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void loadOrders(final String startDate, final String endDate, final String memberName) {
        ApiResponseHandler<List<Order>> handler = new ApiResponseHandler<List<Order>>(activity) {
            @Override
            public ApiResponse<List<Order>> request() {
                return service.listOrders(startDate, endDate, memberName);
            }

            @Override
            public void onSuccess(ApiResponse<List<Order>> response) {
                // Only the data list reaches the activity. A null list is passed through as is.
                activity.showRecords(response.getData());
            }
        };
        new ProgressTask<>(handler, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }
}
