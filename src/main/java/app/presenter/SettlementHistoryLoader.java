/*
 * Drives the settlement history screen with two date-range requests through
 * PaymentSettlementFacade, each run in a ProgressTask. loadSettlements lists settlements between
 * two dates and gives the data to the view. refreshSettlements calls the facade's query method for
 * a range and then tells the view to clear its settlements. Both pass the dates through as
 * strings.
 */
package app.presenter;

import android.os.AsyncTask;

import app.facade.PaymentSettlementFacade;
import com.dormevo.pos.bean.PaymentSettlement;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.OpSettlementHistoryActivity;
import com.dormevo.ixvovex.async.ApiResponseHandler;
import com.dormevo.ixvovex.async.ProgressTask;

import java.util.List;

/**
 * The presenter handles logic for settlement history screen.
 */
public class SettlementHistoryLoader extends BasePresenter<OpSettlementHistoryActivity> {

    /**
     * The same activity serves as the handler's and ProgressTask's context and as the target of
     * every callback.
     */
    private final OpSettlementHistoryActivity view;
    private final PaymentSettlementFacade service;

    public SettlementHistoryLoader(OpSettlementHistoryActivity view) {
        super(view);
        this.view = view;
        service = new PaymentSettlementFacade(view);
    }

    /**
     * Runs the settlement query for the range but discards the result. The view is cleared when it
     * finishes, and only loadSettlements passes settlement data to it.
     */
    public void refreshSettlements(final String fromDate, final String toDate) {
        ApiResponseHandler<List<PaymentSettlement>> handler = new ApiResponseHandler<List<PaymentSettlement>>(view) {
            @Override
            public ApiResponse<List<PaymentSettlement>> request() {
                // Uses queryPaymentSettlements, a different facade method from the
                // listPaymentSettlements call in loadSettlements.
                return service.queryPaymentSettlements(fromDate, toDate);
            }

            @Override
            public void onSuccess(ApiResponse<List<PaymentSettlement>> response) {
                view.clearSettlements();
            }
        };
        new ProgressTask<>(handler, view).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }


    public void loadSettlements(final String fromDate, final String toDate) {
        ApiResponseHandler<List<PaymentSettlement>> handler = new ApiResponseHandler<List<PaymentSettlement>>(view) {
            @Override
            public ApiResponse<List<PaymentSettlement>> request() {
                // The dates reach the facade unchanged, so their format is whatever
                // listPaymentSettlements expects.
                return service.listPaymentSettlements(fromDate, toDate);
            }

            @Override
            public void onSuccess(ApiResponse<List<PaymentSettlement>> response) {
                // The response data is handed to setSettlements as is, including when it is null.
                view.setSettlements(response.getData());
            }
        };
        new ProgressTask<>(handler, view).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

}
