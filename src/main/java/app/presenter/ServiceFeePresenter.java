/*
 * Drives the service-fee screen: each public method runs one ServiceFeeService call in a
 * ProgressTask and shows the returned fee list through MgrServiceFeeActivity.showServiceFees. Add,
 * update and delete all take a full list from the server's reply, so the screen refreshes from
 * that list rather than reloading. Only delete also asks the app to reload its company, before the
 * list is shown. The calls are independent, and each captures its argument for the background
 * request.
 */
package app.presenter;

import android.os.AsyncTask;

import app.facade.ServiceFeeService;
import com.dormevo.pos.bean.ServiceFee;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.MgrServiceFeeActivity;
import com.dormevo.ixvovex.async.ApiResponseHandler;
import com.dormevo.ixvovex.async.ProgressTask;

import java.util.List;

/**
 * Presenter for service fee management, responsible for data loading and mutation.
 */
public class ServiceFeePresenter extends BasePresenter<MgrServiceFeeActivity> {
    private final MgrServiceFeeActivity activity;

    /**
     * Built with the activity as its context and shared by all four operations.
     */
    private final ServiceFeeService service;

    /**
     * Constructor.
     *
     * @param activity the activity
     */
    public ServiceFeePresenter(MgrServiceFeeActivity activity) {
        super(activity);
        this.activity = activity;
        service = new ServiceFeeService(activity);
    }

    /**
     * Add a service fee.
     *
     * @param serviceFee the service fee to add
     */
    public void save(ServiceFee serviceFee) {
        // The fee list returned by the add call replaces what the screen shows, so no separate
        // loadAll is needed afterward.
        new ProgressTask<>(
                new ApiResponseHandler<List<ServiceFee>>(activity) {
                    @Override
                    public ApiResponse<List<ServiceFee>> request() {
                        return service.addServiceFee(serviceFee);
                    }

                    @Override
                    public void onSuccess(ApiResponse<List<ServiceFee>> response) {
                        activity.showServiceFees(response);
                    }
                },
                activity
        ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * Delete a service fee.
     *
     * @param serviceFee the service fee to delete
     */
    public void delete(ServiceFee serviceFee) {
        new ProgressTask<>(
                new ApiResponseHandler<List<ServiceFee>>(activity) {
                    @Override
                    public ApiResponse<List<ServiceFee>> request() {
                        // Only the id is sent; serviceFee must be non-null or getId throws inside
                        // the request.
                        return service.deleteServiceFee(serviceFee.getId());
                    }

                    @Override
                    public void onSuccess(ApiResponse<List<ServiceFee>> response) {
                        // The company is reloaded before the list is shown, a step that save and
                        // update do not take.
                        app.loadCompany();
                        activity.showServiceFees(response);
                    }
                },
                activity
        ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * Load all service fees.
     */
    public void loadAll() {
        new ProgressTask<>(
                new ApiResponseHandler<List<ServiceFee>>(activity) {
                    @Override
                    public ApiResponse<List<ServiceFee>> request() {
                        return service.fetchServiceFees();
                    }

                    @Override
                    public void onSuccess(ApiResponse<List<ServiceFee>> response) {
                        activity.showServiceFees(response);
                    }
                },
                activity
        ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * Update a service fee.
     *
     * @param serviceFee the service fee to update
     */
    public void update(ServiceFee serviceFee) {
        new ProgressTask<>(
                new ApiResponseHandler<List<ServiceFee>>(activity) {
                    @Override
                    public ApiResponse<List<ServiceFee>> request() {
                        // The whole edited object is sent; the reply is again the full list, shown
                        // just as after an add.
                        return service.updateServiceFee(serviceFee);
                    }

                    @Override
                    public void onSuccess(ApiResponse<List<ServiceFee>> response) {
                        activity.showServiceFees(response);
                    }
                },
                activity
        ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }
}
