/*
 * Runs the payment method management screen through the payment method facade, one background task
 * per action. Adding, updating, deleting and loading each make a single facade call inside
 * request() and pass the full ApiResponse to showPaymentMethods. No list is kept in the presenter,
 * so what is shown always comes from the latest list the facade returned. All tasks share
 * AsyncTask's thread pool, so overlapping requests can finish out of order.
 */
package app.presenter;

import android.os.AsyncTask;

import app.facade.PaymentMethodFacade;
import com.dormevo.pos.bean.PaymentMethod;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.MgrPaymentMethodActivity;
import com.dormevo.ixvovex.async.ApiResponseHandler;
import com.dormevo.ixvovex.async.ProgressTask;

import java.util.List;

public class PaymentMethodPresenter extends BasePresenter<MgrPaymentMethodActivity> {

    /**
     * Typed as MgrPaymentMethodActivity so onSuccess can reach showPaymentMethods without a cast.
     */
    private final MgrPaymentMethodActivity activity;
    /**
     * One facade per presenter, created with the activity as its context.
     */
    private final PaymentMethodFacade service;

    public PaymentMethodPresenter(MgrPaymentMethodActivity activity) {
        super(activity);
        this.activity = activity;
        this.service = new PaymentMethodFacade(activity);
    }

    /**
     * The whole method object goes to addPaymentMethod, and the returned list replaces what is
     * shown.
     */
    public void savePaymentMethod(final PaymentMethod method) {
        new ProgressTask<List<PaymentMethod>>(new ApiResponseHandler<List<PaymentMethod>>(activity) {
            @Override
            public ApiResponse<List<PaymentMethod>> request() {
                return PaymentMethodPresenter.this.service.addPaymentMethod(method);
            }

            @Override
            public void onSuccess(ApiResponse<List<PaymentMethod>> response) {
                PaymentMethodPresenter.this.activity.showPaymentMethods(response);
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * The method's id is read when request() runs, so the object must still be non-null at that
     * point; the reply list replaces the displayed one.
     */
    public void deletePaymentMethod(final PaymentMethod method) {
        new ProgressTask<List<PaymentMethod>>(new ApiResponseHandler<List<PaymentMethod>>(activity) {
            @Override
            public ApiResponse<List<PaymentMethod>> request() {
                return PaymentMethodPresenter.this.service.deletePaymentMethod(method.getId());
            }

            @Override
            public void onSuccess(ApiResponse<List<PaymentMethod>> response) {
               PaymentMethodPresenter.this.activity.showPaymentMethods(response);
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Plain reload with no arguments; the same display path as the change actions, so callers can
     * use it after any edit.
     */
    public void loadPaymentMethods() {
        new ProgressTask<List<PaymentMethod>>(new ApiResponseHandler<List<PaymentMethod>>(activity) {
            @Override
            public ApiResponse<List<PaymentMethod>> request() {
                return PaymentMethodPresenter.this.service.getPaymentMethods();
            }

            @Override
            public void onSuccess(ApiResponse<List<PaymentMethod>> response) {
                PaymentMethodPresenter.this.activity.showPaymentMethods(response);
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Passes the whole object to savePaymentMethod, not addPaymentMethod, which is the only
     * difference from savePaymentMethod in this class.
     */
    public void updatePaymentMethod(final PaymentMethod method) {
        new ProgressTask<List<PaymentMethod>>(new ApiResponseHandler<List<PaymentMethod>>(activity) {
            @Override
            public ApiResponse<List<PaymentMethod>> request() {
                return PaymentMethodPresenter.this.service.savePaymentMethod(method);
            }

            @Override
            public void onSuccess(ApiResponse<List<PaymentMethod>> response) {
                PaymentMethodPresenter.this.activity.showPaymentMethods(response);
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

}
