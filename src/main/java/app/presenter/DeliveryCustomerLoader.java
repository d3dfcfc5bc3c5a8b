/*
 * Loads the delivery data for the take-order screen: loadDeliveryCustomer wraps a TakeOrderFacade
 * call in an ApiResponseHandler, runs it through a ProgressTask on AsyncTask's shared thread pool,
 * and passes the response data to the activity's setDeliveryData.
 */
package app.presenter;

import android.os.AsyncTask;

import app.facade.TakeOrderFacade;

import com.dormevo.pos.bean.TakeOrderDeliveryDto;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.OpDeliveryCustomerActivity;
import com.dormevo.ixvovex.async.ApiResponseHandler;
import com.dormevo.ixvovex.async.ProgressTask;

public class DeliveryCustomerLoader extends BasePresenter<OpDeliveryCustomerActivity> {
    private final OpDeliveryCustomerActivity activity;
    private final TakeOrderFacade deliveryApi;

    public DeliveryCustomerLoader(OpDeliveryCustomerActivity activity) {
        super(activity);
        this.activity = activity;
        // The facade is built once here and reused for each load.
        deliveryApi = new TakeOrderFacade(activity);
    }

    public void loadDeliveryCustomer() {
        var callback = new ApiResponseHandler<TakeOrderDeliveryDto>(activity) {
            @Override
            public ApiResponse<TakeOrderDeliveryDto> request() {
                return deliveryApi.loadTakeOrderDelivery();
            }

            @Override
            public void onSuccess(ApiResponse<TakeOrderDeliveryDto> response) {
                activity.setDeliveryData(response.getData());
            }
        };
        // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of queuing
        // behind them on the default serial executor; null is passed as the parameter array
        // because the handler carries all its inputs.
        new ProgressTask<>(callback, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }
}
