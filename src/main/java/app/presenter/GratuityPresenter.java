/*
 * Presenter for the gratuity screen that saves a Company through CompanyGateway in a ProgressTask
 * and, once the save reports success, asks the activity to reload its percentages.
 */
package app.presenter;

import android.os.AsyncTask;

import app.facade.CompanyGateway;

import com.dormevo.pos.bean.Company;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.MgrGratuityActivity;
import com.dormevo.ixvovex.async.ApiResponseHandler;
import com.dormevo.ixvovex.async.ProgressTask;

/**
 * Gratuity activity presenter.
 */
public class GratuityPresenter extends BasePresenter<MgrGratuityActivity> {
    private final MgrGratuityActivity activity;
    private final CompanyGateway gratuityService;

    public GratuityPresenter(MgrGratuityActivity activity) {
        super(activity);
        this.activity = activity;
        this.gratuityService = new CompanyGateway(activity);
    }

    /**
     * loadPercentages is called only from onSuccess and never directly here, so the reload follows
     * the save instead of running alongside it.
     */
    public void saveGratuity(final Company element) {
        new ProgressTask<>(new ApiResponseHandler<Void>(activity) {
            @Override
            public ApiResponse<Void> request() {
                return gratuityService.saveCompany(element);
            }

            @Override
            public void onSuccess(ApiResponse<Void> response) {
                activity.loadPercentages();
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }
}
