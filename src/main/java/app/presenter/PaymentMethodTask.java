/*
 * Routes every payment method request through one private run helper that wraps a Supplier of the
 * facade call in a ProgressTask on the thread pool. Loading, adding, updating and deleting all
 * answer with the full method list. The boolean passed to run picks onMethodsLoaded for a load or
 * onMethodsRefreshed after a change. Either way the list is wrapped in a map under "serviceData".
 */
package app.presenter;

import android.os.AsyncTask;

import app.facade.PaymentMethodFacade;
import com.dormevo.pos.bean.PaymentMethod;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.PaymentMethodActivity;
import com.dormevo.ixvovex.async.ApiResponseHandler;
import com.dormevo.ixvovex.async.ProgressTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

/**
 * Loads, adds, updates and deletes payment methods for PaymentMethodActivity through the payment
 * method service; each returned list is handed over under "serviceData".
 */
public class PaymentMethodTask extends BasePresenter<PaymentMethodActivity> {

    private final PaymentMethodActivity activity;
    private final PaymentMethodFacade service;

    public PaymentMethodTask(PaymentMethodActivity activity) {
        super(activity);
        this.activity = activity;
        this.service = new PaymentMethodFacade(activity);
    }

    /**
     * A new map per response, with "serviceData" as its only key, holding null too if the response
     * has no data.
     */
    private static Map<String, Object> result(ApiResponse<List<PaymentMethod>> response) {
        Map<String, Object> map = new HashMap<>();
        map.put("serviceData", response.getData());
        return map;
    }

    private void run(final boolean load, final Supplier<ApiResponse<List<PaymentMethod>>> call) {
        new ProgressTask<List<PaymentMethod>>(new ApiResponseHandler<List<PaymentMethod>>(activity) {
            @Override
            public ApiResponse<List<PaymentMethod>> request() {
                // The facade call is made here on the worker thread; the Supplier only defers it
                // from the caller.
                return call.get();
            }

            @Override
            public void onSuccess(ApiResponse<List<PaymentMethod>> response) {
                // Reached only for a successful response; the flag was set by the public method
                // that called run.
                if (load) {
                    activity.onMethodsLoaded(result(response));
                } else {
                    activity.onMethodsRefreshed(result(response));
                }
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    public void loadPaymentMethods() {
        run(true, service::getPaymentMethods);
    }

    public void addPaymentMethod(final PaymentMethod method) {
        run(false, () -> service.addPaymentMethod(method));
    }

    public void updatePaymentMethod(final PaymentMethod method) {
        run(false, () -> service.savePaymentMethod(method));
    }

    public void deletePaymentMethod(final PaymentMethod method) {
        // A delete sends just the method's id.
        run(false, () -> service.deletePaymentMethod(method.getId()));
    }
}
