/*
 * Holds a registration activity and an account API built from that activity. No methods use either
 * field, so each is only set in the constructor.
 */
package app.presenter;

import app.remote.AccountApi;
import com.dormevo.ixvovex.AccountRegisterActivity;

public class AccountRegisterPresenter extends WeakReferenceHolder<AccountRegisterActivity> {

    private final AccountRegisterActivity activity;
    private final AccountApi accountService;

    public AccountRegisterPresenter(AccountRegisterActivity activity) {
        this.activity = activity;
        this.accountService = new AccountApi(activity);
    }
}
