/*
 * Runs the tax report's order query off the UI thread and gives the resulting orders to
 * ReportTaxActivity.
 */
package app.presenter;

import android.os.AsyncTask;

import app.facade.ReportGateway;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.ReportTaxActivity;
import com.dormevo.ixvovex.async.ApiResponseHandler;
import com.dormevo.ixvovex.async.ProgressTask;

import java.util.List;

public class TaxReportPresenter extends BasePresenter<ReportTaxActivity> {

    private final ReportTaxActivity activity;

    private final ReportGateway service;

    /**
     * Constructor.
     *
     * @param activity the activity
     */
    public TaxReportPresenter(ReportTaxActivity activity) {
        super(activity);
        this.activity = activity;
        // The gateway uses the activity as its context.
        this.service = new ReportGateway(activity);
    }

    /**
     * Captures the date range and order type and passes them unchanged to
     * ReportGateway.queryTaxOrders, so their format is whatever that gateway expects.
     */
    public void queryOrders(String dateFrom, String dateTo, int orderType) {
        new ProgressTask<>(
                new ApiResponseHandler<List<Order>>(activity) {
                    @Override
                    public ApiResponse<List<Order>> request() {
                        return service.queryTaxOrders(dateFrom, dateTo, orderType);
                    }

                    @Override
                    public void onSuccess(ApiResponse<List<Order>> response) {
                        // Only the response's data list reaches the screen, unlike the management
                        // presenters, which pass the whole response.
                        activity.setOrders(response.getData());
                    }
                },
                activity
        ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

}
