/*
 * Sends each payment gateway request through one private run helper, which wraps a Supplier of the
 * facade call in a ProgressTask on the thread pool. Loading and the three changes all answer with
 * the full gateway list. The load flag picks which activity callback gets it: onGatewaysLoaded for
 * a load, onGatewaysRefreshed after an add, update or delete. The list always arrives in a map
 * under "serviceData".
 */
package app.presenter;

import android.os.AsyncTask;

import app.facade.PaymentGatewayFacade;
import com.dormevo.pos.bean.PaymentGateway;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.PaymentGatewayActivity;
import com.dormevo.ixvovex.async.ApiResponseHandler;
import com.dormevo.ixvovex.async.ProgressTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

/**
 * Loads, adds, updates and deletes payment gateways for PaymentGatewayActivity through the payment
 * gateway service; each returned list is handed over under "serviceData".
 */
public class PaymentGatewayTask extends BasePresenter<PaymentGatewayActivity> {

    private final PaymentGatewayActivity activity;
    private final PaymentGatewayFacade service;

    public PaymentGatewayTask(PaymentGatewayActivity activity) {
        super(activity);
        this.activity = activity;
        this.service = new PaymentGatewayFacade(activity);
    }

    /**
     * A new map per response; its only key is "serviceData", with the list as value even when it
     * is null.
     */
    private static Map<String, Object> result(ApiResponse<List<PaymentGateway>> response) {
        Map<String, Object> map = new HashMap<>();
        map.put("serviceData", response.getData());
        return map;
    }

    /**
     * The Supplier is invoked only inside request(), so the facade call runs on the worker thread,
     * not on the caller's.
     */
    private void run(final boolean load, final Supplier<ApiResponse<List<PaymentGateway>>> call) {
        new ProgressTask<List<PaymentGateway>>(new ApiResponseHandler<List<PaymentGateway>>(activity) {
            @Override
            public ApiResponse<List<PaymentGateway>> request() {
                return call.get();
            }

            @Override
            public void onSuccess(ApiResponse<List<PaymentGateway>> response) {
                // The flag is fixed when run is called; only a successful response reaches this
                // point.
                if (load) {
                    activity.onGatewaysLoaded(result(response));
                } else {
                    activity.onGatewaysRefreshed(result(response));
                }
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    public void loadGateways() {
        run(true, service::getPaymentGateways);
    }

    public void saveGateway(final PaymentGateway gateway) {
        run(false, () -> service.addPaymentGateway(gateway));
    }

    public void updateGateway(final PaymentGateway gateway) {
        run(false, () -> service.savePaymentGateway(gateway));
    }

    public void deleteGateway(final PaymentGateway gateway) {
        // Only the gateway's id is sent for a delete.
        run(false, () -> service.deletePaymentGateway(gateway.getId()));
    }
}
