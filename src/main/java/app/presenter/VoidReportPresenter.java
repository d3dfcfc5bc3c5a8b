/*
 * Runs the void report's order query in a ProgressTask and hands the resulting orders to
 * ReportVoidActivity.
 */
package app.presenter;

import android.os.AsyncTask;

import app.facade.ReportGateway;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.ReportVoidActivity;
import com.dormevo.ixvovex.async.ApiResponseHandler;
import com.dormevo.ixvovex.async.ProgressTask;

import java.util.List;

public class VoidReportPresenter extends BasePresenter<ReportVoidActivity> {

    private final ReportVoidActivity activity;

    private final ReportGateway service;

    /**
     * Constructor.
     *
     * @param activity the activity
     */
    public VoidReportPresenter(ReportVoidActivity activity) {
        super(activity);
        this.activity = activity;
        // ReportGateway is built with the activity as its context, as in the tax report presenter.
        this.service = new ReportGateway(activity);
    }

    /**
     * The two date strings go unchanged to queryOrdersByRange; no order type is sent, unlike in
     * the tax report query.
     */
    public void queryVoidOrders(String dateFrom, String dateTo) {
        new ProgressTask<>(
                new ApiResponseHandler<List<Order>>(activity) {
                    @Override
                    public ApiResponse<List<Order>> request() {
                        return service.queryOrdersByRange(dateFrom, dateTo);
                    }

                    @Override
                    public void onSuccess(ApiResponse<List<Order>> response) {
                        // Only getData() is passed on, so the screen never sees the status or any
                        // other part of the response.
                        activity.showOrders(response.getData());
                    }
                },
                activity
        ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

}
