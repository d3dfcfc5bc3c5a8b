/*
 * Manages payment gateways for the gateway management screen by turning each user action into one
 * background request through the gateway facade. Each public method builds an ApiResponseHandler
 * whose request() makes a single facade call and whose onSuccess passes the whole response to
 * showPaymentGateways. Every action, delete included, therefore refreshes the screen from the list
 * the facade returns instead of editing the shown list locally. Tasks go to AsyncTask's shared
 * thread pool, so two actions started close together may finish in either order, and the callback
 * that runs last sets what is shown.
 */
package app.presenter;

import android.os.AsyncTask;

import app.facade.PaymentGatewayFacade;
import com.dormevo.pos.bean.PaymentGateway;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.MgrPaymentGatewayActivity;
import com.dormevo.ixvovex.async.ApiResponseHandler;
import com.dormevo.ixvovex.async.ProgressTask;

import java.util.List;

public class PaymentGatewayPresenter extends BasePresenter<MgrPaymentGatewayActivity> {

    /**
     * Kept as the concrete activity type so the callbacks can call showPaymentGateways, and also
     * passed to every handler and task.
     */
    private final MgrPaymentGatewayActivity activity;
    /**
     * Built once in the constructor and shared by every request this presenter starts.
     */
    private final PaymentGatewayFacade service;

    public PaymentGatewayPresenter(MgrPaymentGatewayActivity activity) {
        super(activity);
        this.activity = activity;
        this.service = new PaymentGatewayFacade(activity);
    }

    /**
     * The whole gateway goes to addPaymentGateway, and the returned list replaces what is shown.
     */
    public void saveGateway(final PaymentGateway gateway) {
        new ProgressTask<List<PaymentGateway>>(new ApiResponseHandler<List<PaymentGateway>>(activity) {
            @Override
            public ApiResponse<List<PaymentGateway>> request() {
                return PaymentGatewayPresenter.this.service.addPaymentGateway(gateway);
            }

            @Override
            public void onSuccess(ApiResponse<List<PaymentGateway>> response) {
                PaymentGatewayPresenter.this.activity.showPaymentGateways(response);
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Only the id is sent, and getId() is read inside request(), not when this method is called,
     * so a null gateway fails inside the task instead of here.
     */
    public void deleteGateway(final PaymentGateway gateway) {
        new ProgressTask<List<PaymentGateway>>(new ApiResponseHandler<List<PaymentGateway>>(activity) {
            @Override
            public ApiResponse<List<PaymentGateway>> request() {
                return PaymentGatewayPresenter.this.service.deletePaymentGateway(gateway.getId());
            }

            @Override
            public void onSuccess(ApiResponse<List<PaymentGateway>> response) {
                PaymentGatewayPresenter.this.activity.showPaymentGateways(response);
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Takes no input and fetches the current gateway list, which goes to the same display call as
     * the change actions.
     */
    public void loadGateways() {
        new ProgressTask<List<PaymentGateway>>(new ApiResponseHandler<List<PaymentGateway>>(activity) {
            @Override
            public ApiResponse<List<PaymentGateway>> request() {
                return PaymentGatewayPresenter.this.service.getPaymentGateways();
            }

            @Override
            public void onSuccess(ApiResponse<List<PaymentGateway>> response) {
                PaymentGatewayPresenter.this.activity.showPaymentGateways(response);
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Sends the whole gateway to savePaymentGateway, where saveGateway uses addPaymentGateway; the
     * response is displayed the same way.
     */
    public void updateGateway(final PaymentGateway gateway) {
        new ProgressTask<List<PaymentGateway>>(new ApiResponseHandler<List<PaymentGateway>>(activity) {
            @Override
            public ApiResponse<List<PaymentGateway>> request() {
                return PaymentGatewayPresenter.this.service.savePaymentGateway(gateway);
            }

            @Override
            public void onSuccess(ApiResponse<List<PaymentGateway>> response) {
                PaymentGatewayPresenter.this.activity.showPaymentGateways(response);
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }


}
