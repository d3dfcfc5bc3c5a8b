/*
 * Sends a company record to the facade from a settings screen in one of two ways. saveCompany
 * closes the activity once the save succeeds, and syncCompany calls updateCompany and restarts the
 * app on success. Both methods wrap the facade call in an ApiResponseHandler, show it through a
 * ProgressTask bound to the same activity, and run it on AsyncTask's shared thread pool instead of
 * the default serial executor.
 */
package app.presenter;

import android.os.AsyncTask;

import com.dormevo.pos.bean.Company;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.SettingCompanyActivity;
import com.dormevo.ixvovex.async.ApiResponseHandler;
import com.dormevo.ixvovex.async.ProgressTask;
import com.dormevo.ixvovex.util.ActivityUtils;

import app.facade.CompanyFacade;

public class CompanyPresenter extends BasePresenter<SettingCompanyActivity> {

    private final SettingCompanyActivity activity;
    private final CompanyFacade companyService;

    public CompanyPresenter(SettingCompanyActivity activity) {
        super(activity);
        this.activity = activity;
        // Built once from the activity, this single facade instance serves both methods.
        this.companyService = new CompanyFacade(activity);
    }

    public void saveCompany(final Company company) {
        new ProgressTask<>(new ApiResponseHandler<Void>(activity) {
            @Override
            public ApiResponse<Void> request() {
                return companyService.saveCompany(company);
            }

            @Override
            public void onSuccess(ApiResponse<Void> response) {
                // Only a successful response closes the screen; the handler captures the company
                // through the final parameter.
                activity.finish();
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void syncCompany(final Company company) {
        new ProgressTask<>(new ApiResponseHandler<Void>(activity) {
            @Override
            public ApiResponse<Void> request() {
                return companyService.updateCompany(company);
            }

            @Override
            public void onSuccess(ApiResponse<Void> response) {
                ActivityUtils.restartApp(activity);
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }
}
