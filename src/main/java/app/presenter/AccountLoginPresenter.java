package app.presenter;

import android.os.AsyncTask;

import app.remote.AccountApi;
import app.ui.helpers.LicenseManager;
import com.dormevo.pos.bean.Account;
import com.dormevo.pos.product.bean.License;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.AccountLoginActivity;
import com.dormevo.ixvovex.async.ApiResponseHandler;
import com.dormevo.ixvovex.async.ProgressTask;

/**
 * Logs an account in on the account server. A refusal is shown by the response handler; on
 * success the licence the server returns is stored and the screen closes.
 */
public class AccountLoginPresenter extends WeakReferenceHolder<AccountLoginActivity> {

    private final AccountLoginActivity activity;
    private final AccountApi accountService;

    public AccountLoginPresenter(AccountLoginActivity activity) {
        this.activity = activity;
        this.accountService = new AccountApi(activity);
    }

    public void login(final Account account) {
        new ProgressTask<License>(new ApiResponseHandler<License>(activity) {
            @Override
            public ApiResponse<License> request() {
                return AccountLoginPresenter.this.accountService.login(account);
            }

            @Override
            public void onSuccess(ApiResponse<License> response) {
                new LicenseManager(activity).saveLicenseDetails(response.getData());
                AccountLoginPresenter.this.activity.finish();
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }
}
